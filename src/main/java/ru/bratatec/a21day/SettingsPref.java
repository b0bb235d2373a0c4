/*
 * Shows the preference screen from R.xml.settings, styled to match the saved theme. onCreate
 * records the theme, the ONE_DAY value and the 24-hour flag as they are on entry. onDestroy reads
 * them again and calls openMainActivity for each one that changed, so the main screen is brought
 * back after a setting it uses has been edited.
 */
package ru.bratatec.a21day;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingsPref extends PreferenceActivity {

    SharedPreferences preferences;
    /**
     * oneDay/newOneDay and use24Hour/newUse24Hour hold the entry and exit values; for the theme,
     * initialTheme is the entry value and currentTheme ends up as the exit value.
     */
    int oneDay, newOneDay;
    String currentTheme, initialTheme;
    boolean use24Hour, newUse24Hour;

    //method for open MainActivity
    public void openMainActivity(){
        Intent intent = new Intent(SettingsPref.this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //get default preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        initialTheme = preferences.getString("THEME", "AppTheme");
        currentTheme = preferences.getString("THEME", "AppTheme");
        // ONE_DAY is stored as a string. Integer.valueOf throws NumberFormatException if it does
        // not parse, and "1" is used when the key is absent.
        oneDay = Integer.valueOf(preferences.getString("ONE_DAY","1"));
        use24Hour = preferences.getBoolean("hour24h", true);

        //set theme
        switch (currentTheme){
            case "red": setTheme(R.style.AppThemeRed_NoGradBlack);
                break;
            case "blue": setTheme(R.style.AppThemeBlue_NoGradBlue);
                break;
            case "burgund": setTheme(R.style.AppThemeBurgund_NoGradBlack);
                break;
            case "green": setTheme(R.style.AppThemeGreen_NoGradGreen);
                break;
            case "green2": setTheme(R.style.AppThemeGreen2_NoGradBlack);
                break;
            case "yellow": setTheme(R.style.AppThemeYellow_NoGradYellow);
                break;
            case "black": setTheme(R.style.AppThemeBlack_NoGradBlack);
                break;
            case "litePink": setTheme(R.style.AppThemeLitePink_NoGradBlack);
                break;
            case "purple": setTheme(R.style.AppThemePurple_NoGradPurple);
                break;
            case "background2": setTheme(R.style.AppThemePurple_NoGradPurple);
                break;
            case "background3": setTheme(R.style.AppThemeRed_NoGradBlack);
                break;
            case "background4": setTheme(R.style.AppThemeBlack_NoGradBlack);
                break;
            case "background5": setTheme(R.style.AppThemeBlue_NoGradBlue);
                break;
            case "background6": setTheme(R.style.AppThemeBlack_NoGradBlack);
                break;
            case "background7": setTheme(R.style.AppThemeBlack_NoGradBlack);
                break;
            case "background8": setTheme(R.style.AppThemeBurgund_NoGradBlue);
                break;
            case "background9": setTheme(R.style.AppThemePurple_NoGradPurple);
                break;
            case "background10": setTheme(R.style.AppThemeLitePink_NoGradBlack);
                break;
            default: setTheme(R.style.AppThemePurple_NoGradPurple);
                break;
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    protected void onDestroy() {

        // Values are read again from the same default preferences that the settings screen edits.
        newOneDay = Integer.valueOf(preferences.getString("ONE_DAY","1"));
        currentTheme = preferences.getString("THEME", "AppTheme");
        newUse24Hour = preferences.getBoolean("hour24h", true);

        //if settings of oneDay changed open MainActivity
        if(oneDay != newOneDay){
            // Each check is independent, so every changed setting makes its own call.
            openMainActivity();
        }

        //if theme changed open MainActivity
        if(!initialTheme.equals(currentTheme)){
            // initialTheme cannot be null here, because getString falls back to "AppTheme" when
            // the key is absent.
            openMainActivity();
        }

        //if Hour Format changed open MainActivity
        if(use24Hour != newUse24Hour){
            openMainActivity();
        }
        super.onDestroy();
    }
}
