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

/**
 * Reminder screen: the goal of the "id" extra over the lock screen, with a button to its progress
 * screen.
 */
public class CompletedActivity extends AppCompatActivity {

    long entryId;

    /**
     * Style and background image of a theme name, as on the progress screen. Unknown names give
     * purple.
     */
    public static int[] themeResources(String theme) {
        switch (theme) {
            case "blue":
                return new int[]{R.style.AppThemeBlue, R.drawable.gradient_blue};
            case "green":
                return new int[]{R.style.AppThemeGreen, R.drawable.gradient_green};
            case "yellow":
                return new int[]{R.style.AppThemeYellow, R.drawable.gradient_yellow};
            case "black":
                return new int[]{R.style.AppThemeBlack, R.drawable.gradient_black};
            case "burgund":
                return new int[]{R.style.AppThemeBurgund, R.drawable.gradient_burgund};
            case "litePink":
                return new int[]{R.style.AppThemeLitePink, R.drawable.gradient_litepink};
            case "red":
                return new int[]{R.style.AppThemeRed, R.drawable.gradient_red};
            case "green2":
                return new int[]{R.style.AppThemeGreen2, R.drawable.gradient_green2};
            case "background2":
                return new int[]{R.style.AppThemePurple, R.drawable.background2};
            case "background3":
                return new int[]{R.style.AppThemeRed, R.drawable.background3};
            case "background4":
                return new int[]{R.style.AppThemeBlack, R.drawable.background4};
            case "background5":
                return new int[]{R.style.AppThemeBlue, R.drawable.background5};
            case "background6":
                return new int[]{R.style.AppThemeBlack, R.drawable.background6};
            case "background7":
                return new int[]{R.style.AppThemeBlack, R.drawable.background7};
            case "background8":
                return new int[]{R.style.AppThemeBurgund, R.drawable.background8};
            case "background9":
                return new int[]{R.style.AppThemePurple, R.drawable.background9};
            case "background10":
                return new int[]{R.style.AppThemeLitePink, R.drawable.background10};
            default:
                return new int[]{R.style.AppThemePurple, R.drawable.gradient_purple};
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened by the reminder, so it shows over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        int[] themeRes = themeResources(PreferenceManager.getDefaultSharedPreferences(this).getString("THEME", "AppTheme"));
        setTheme(themeRes[0]);
        setContentView(R.layout.activity_completed);
        ((ImageView) findViewById(R.id.iv)).setImageResource(themeRes[1]);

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
