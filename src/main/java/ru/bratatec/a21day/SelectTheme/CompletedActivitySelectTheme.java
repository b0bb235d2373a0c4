package ru.bratatec.a21day.SelectTheme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bratatec.a21day.R;
import ru.bratatec.a21day.ThemeResources;

/**
 * Preview of the reminder screen in the theme of the "THEME" extra, with the demo goal. Its button
 * goes on to the progress screen preview in the same theme.
 */
public class CompletedActivitySelectTheme extends AppCompatActivity {

    String themeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeName = getIntent().getStringExtra("THEME");

        ThemeResources themeRes = ThemeResources.of(themeName);
        setTheme(themeRes.style);
        setContentView(R.layout.activity_completed);
        ((ImageView) findViewById(R.id.iv)).setImageResource(themeRes.background);
        ((TextView) findViewById(R.id.textViewNAME)).setText(getString(R.string.my_goal));

        Button openButton = (Button) findViewById(R.id.buttonOpen);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompletedActivitySelectTheme.this, PerformanceActivitySelectTheme.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("THEME", themeName);
                startActivity(intent);
                finish();
            }
        });
    }
}
