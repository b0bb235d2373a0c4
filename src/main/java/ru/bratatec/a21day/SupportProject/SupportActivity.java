/*
 * Shows a screen with a button that plays an interstitial ad. The screen is coloured from the
 * "THEME" string in the default shared preferences. The button stays disabled while an ad request
 * is pending. The ad listener enables it again whether the load succeeds or fails. Closing a shown
 * ad, or clicking when no ad is loaded, replaces interstitialAd with a new instance and requests
 * again. The options menu opens SettingsPref or closes the screen.
 */
package ru.bratatec.a21day.SupportProject;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ru.bratatec.a21day.R;
import ru.bratatec.a21day.SettingsPref;

public class SupportActivity extends AppCompatActivity {
    SharedPreferences preferences;
    Button adsButton;
    /**
     * Replaced by a new instance on every reload rather than loaded again.
     */
    private InterstitialAd interstitialAd;

    /**
     * Both load callbacks enable the button with the same text. After a failed load, a click
     * therefore reaches onAdButtonClicked's reload branch instead of leaving the button stuck
     * disabled.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads_support_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsButton.setEnabled(true);
                adsButton.setText(R.string.view_ads);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adsButton.setEnabled(true);
                adsButton.setText(R.string.view_ads);
            }

            @Override
            public void onAdClosed() {
                // The closed ad is replaced right away, so the button is ready for the next show
                // once the new request finishes.
                reloadAd();
            }
        });
        return interstitialAd;
    }

    /**
     * Builds a new ad and listener and then requests it; requestAd reads the field this assigns,
     * so the order matters.
     */
    private void reloadAd() {
        interstitialAd = createInterstitialAd();
        requestAd();
    }

    private void requestAd() {
        // Disabled until the listener reports the load result; both callbacks enable it again.
        adsButton.setEnabled(false);
        // Devices added with addTestDevice receive test ads from this request instead of live
        // ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("68ED169435C86A7320617F8A15E481A6")
                .addTestDevice("2909FFDCEEC659AEC03572F412B54A0B")
                .addTestDevice("7AE99EAE647136AA271B5C4CC392D421")
                .addTestDevice("4697C0DD4DFF7B57C32A4B4A955D08B4")
                .addTestDevice("959CB898C32EF74CD0DC51FD20D47274")
                .addTestDevice("6044ED002C08ADFC968F60890A46F189")
                .addTestDevice("8F4DC82CD8140D21BFE6CEE2078D23B8")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void onAdButtonClicked() {
        // The null check covers a click before the first ad exists; an ad that is not loaded yet,
        // or failed, leads to a fresh request.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            reloadAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView, or the layout is inflated with the
        // manifest theme.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default "AppTheme" has no case of its own, so it and any unknown value fall to the
        // purple theme.
        String theme = preferences.getString("THEME","AppTheme");
        switch (theme){
            case "purple":
                setTheme(R.style.AppThemePurple);
                break;
            case "blue":
                setTheme(R.style.AppThemeBlue);
                break;
            case "green":
                setTheme(R.style.AppThemeGreen);
                break;
            case "yellow":
                setTheme(R.style.AppThemeYellow);
                break;
            case "black":
                setTheme(R.style.AppThemeBlack);
                break;
            case "burgund":
                setTheme(R.style.AppThemeBurgund);
                break;
            case "litePink":
                setTheme(R.style.AppThemeLitePink);
                break;
            case "red":
                setTheme(R.style.AppThemeRed);
                break;
            case "green2":
                setTheme(R.style.AppThemeGreen2);
                break;
            case "background2":
                setTheme(R.style.AppThemePurple);
                break;
            case "background3":
                setTheme(R.style.AppThemeRed);
                break;
            case "background4":
                setTheme(R.style.AppThemeBlack);
                break;
            case "background5":
                setTheme(R.style.AppThemeBlue);
                break;
            case "background6":
                setTheme(R.style.AppThemeBlack);
                break;
            case "background7":
                setTheme(R.style.AppThemeBlack);
                break;
            case "background8":
                setTheme(R.style.AppThemeBurgund);
                break;
            case "background9":
                setTheme(R.style.AppThemePurple);
                break;
            case "background10":
                setTheme(R.style.AppThemeLitePink);
                break;
            default:
                setTheme(R.style.AppThemePurple);
                break;
        }
        setContentView(R.layout.activity_support);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Colours the toolbar from the same preference string. "yellow" and "litePink" have no
        // case in this switch, so they get the purple default here.
        switch (theme){
            case "purple":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
            case "blue":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                break;
            case "green":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Green);
                break;
            case "black":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;
            case "burgund":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                break;
            case "red":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_red);
                break;
            case "green2":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_green2);
                break;
            case "background2":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
            case "background3":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_red);
                break;
            case "background4":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;
            case "background5":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                break;
            case "background6":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;
            case "background7":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;
            case "background8":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                break;
            case "background9":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
            case "background10":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                break;
            default:
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
        }
        adsButton = (Button)findViewById(R.id.buttonAD);
        // Disabled before the first request so a click cannot arrive before an ad object exists.
        adsButton.setEnabled(false);
        adsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdButtonClicked();
            }
        });
        // adsButton is assigned first because requestAd and the ad listener both use it.
        interstitialAd = createInterstitialAd();
        requestAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()){
            case R.id.info:
                Intent intent = new Intent(this, SettingsPref.class);
                // CLEAR_TOP closes any activities above an existing SettingsPref in the task
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case android.R.id.home:
                // The up arrow just closes this screen rather than navigating to a parent
                // activity.
                finish();
                break;
        }
        // Handled items still pass on to the superclass, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }
}
