package ru.bratatec.a21day.Complete;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bratatec.a21day.AlarmDatabase;
import ru.bratatec.a21day.Performance.PerformanceActivity;
import ru.bratatec.a21day.R;
import ru.bratatec.a21day.ThemeResources;

/**
 * Reminder screen: the goal of the "id" extra over the lock screen, with a button to its progress
 * screen.
 */
public class CompletedActivity extends AppCompatActivity {

    long entryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened by the reminder, so it shows over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        ThemeResources themeRes = ThemeResources.of(PreferenceManager.getDefaultSharedPreferences(this).getString("THEME", "AppTheme"));
        setTheme(themeRes.style);
        setContentView(R.layout.activity_completed);
        ((ImageView) findViewById(R.id.iv)).setImageResource(themeRes.background);

        entryId = getIntent().getLongExtra("id", 0);
        AlarmDatabase database = new AlarmDatabase(this);
        database.open();
        Cursor cursor = database.getRecord(entryId);
        if (cursor.moveToFirst()) {
            ((TextView) findViewById(R.id.textViewNAME)).setText(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        database.close();

        Button openButton = (Button) findViewById(R.id.buttonOpen);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompletedActivity.this, PerformanceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", entryId);
                startActivity(intent);
                finish();
            }
        });
    }
}
