/*
 * Runs a two-tab statistics screen whose look comes from the "THEME" intent extra. That value
 * picks a style before the layout is inflated and then matching toolbar and tab colours. onCreate
 * raises a stored ad counter until it reaches 3 and connects a StatisticsPagerAdapter to a
 * ViewPager and TabLayout. It then hands the adapter a default set of texts: a 21-day count,
 * "1/21" progress, today's date and a creation timestamp. getCurrentDate and getCurrentTime format
 * the device clock for those texts. Implementing StatisticFragment.Host lets that fragment's
 * onAttach cast succeed.
 */
package ru.bratatec.a21day.SelectTheme.StatisticActivityST;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Calendar;

import ru.bratatec.a21day.DeleteDialogFragment;
import ru.bratatec.a21day.R;
import ru.bratatec.a21day.Statistics.CalendarFragment;
import ru.bratatec.a21day.Statistics.StatisticsPagerAdapter;

public class StatisticST extends AppCompatActivity
        implements
        StatisticFragment.Host,
        StatisticFragment2.StatisticCallbacks,
        CalendarFragment.EditListener,
        DeleteDialogFragment.DeleteListener{

    /**
     * Filled in onCreate and passed together to pagerAdapter.setArguments.
     */
    String theme, timeOffText, goalText, descriptionText, dayCount, progressText, startDate, currentDate, statText;
    SharedPreferences prefs;
    Toolbar toolbar;
    /**
     * Parsed from the string preference "ONE_DAY", which defaults to "1".
     */
    int oneDay;
    boolean inclusionAds;
    /**
     * Mirrors the stored "counterAd" preference after onCreate has raised it, so its range is 0 to
     * 3 unless the stored value was already higher.
     */
    int counterAd;
    @Override
    public void onDelete(Long position) {

    }

    @Override
    public void onEditRequested(int edit) {

    }


    /**
     * Builds the clock text from Calendar. The minute is always zero-padded and the hour never is.
     * The format depends on prefs, so this must run only after onCreate has assigned prefs, or it
     * throws a NullPointerException.
     */
    public String getCurrentTime() {
        String currTime;
        String minute;
        int m, h;

        // Get system time
        Calendar cal = Calendar.getInstance();
        // Get the time
        h = cal.get(Calendar.HOUR_OF_DAY);
        m = cal.get(Calendar.MINUTE);
        // A missing "hour24h" preference counts as 24-hour mode; 9:05 in the morning gives "9:05"
        // and 21:05 gives "21:05".
        if (prefs.getBoolean("hour24h", true)) {
            if (m < 10){
                minute = "0" + String.valueOf(m);
            } else{
                minute = String.valueOf(m);
            }
            currTime = String.valueOf(h) + ":" + minute;
        } else {
            // Afternoon branch: 13:07 becomes "1:07 PM", while noon keeps hour 12 and gives "12:30
            // PM" for 12:30.
            if (h >= 12) {
                if (h != 12){
                    h = h - 12;
                }
                if (m < 10){
                    minute = "0" + String.valueOf(m);
                } else{
                    minute = String.valueOf(m);
                }
                currTime = String.valueOf(h) + ":" + minute + " PM";
            } else {
                // Hour 0 is shown as 12, so 0:15 gives "12:15 AM".
                if (h == 0){
                    h = 12;
                }
                if (m < 10){
                    minute = "0" + String.valueOf(m);
                } else{
                    minute = String.valueOf(m);
                }
                currTime = String.valueOf(h) + ":" + minute + " AM";
            }
        }
        return currTime;
    }



    /**
     * Produces day/month/year with the month zero-padded and the day unpadded. For example, day 5
     * with a Calendar.MONTH value of 2 gives "5/03/" followed by the year.
     */
    public String getCurrentDate() {
        String currDate;
        String day, month, year;
        int d,m,y;


        Calendar cal = Calendar.getInstance();
        // Get the date
        d = cal.get(Calendar.DAY_OF_MONTH);
        m = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 for display.
        m = m + 1;
        y = cal.get(Calendar.YEAR);

        day = String.valueOf(d);
        if (m < 10){
            month = "0" + String.valueOf(m);
        } else{
            month = String.valueOf(m);
        }
        year = String.valueOf(y);

        currDate = day + "/" + month + "/" + year;
        return currDate;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs is assigned first because getCurrentTime, called later in this method, reads it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        theme = intent.getStringExtra("THEME");
        // Integer.valueOf throws NumberFormatException if the stored "ONE_DAY" text is not an
        // integer.
        oneDay = Integer.valueOf(prefs.getString("ONE_DAY", "1"));

        // Switching on a null String throws NullPointerException, so the intent must carry
        // "THEME". The background values reuse the colour styles. Any unlisted value falls back to
        // purple.
        switch (theme) {
            case "purple":
                setTheme(R.style.AppThemePurple_NoGradPurple);
                break;
            case "blue":
                setTheme(R.style.AppThemeBlue_NoGradBlue);
                break;
            case "green":
                setTheme(R.style.AppThemeGreen_NoGradGreen);
                break;
            case "yellow":
                setTheme(R.style.AppThemeYellow_NoGradYellow);
                break;
            case "black":
                setTheme(R.style.AppThemeBlack_NoGradBlack);
                break;
            case "burgund":
                setTheme(R.style.AppThemeBurgund_NoGradBlack);
                break;
            case "litePink":
                setTheme(R.style.AppThemeLitePink_NoGradBlack);
                break;
            case "red":
                setTheme(R.style.AppThemeRed_NoGradBlack);
                break;
            case "green2":
                setTheme(R.style.AppThemeGreen2_NoGradBlack);
                break;
            case "background2":
                setTheme(R.style.AppThemePurple_NoGradPurple);
                break;
            case "background3":
                setTheme(R.style.AppThemeRed_NoGradBlack);
                break;
            case "background4":
                setTheme(R.style.AppThemeBlack_NoGradBlack);
                break;
            case "background5":
                setTheme(R.style.AppThemeBlue_NoGradBlue);
                break;
            case "background6":
                setTheme(R.style.AppThemeBlack_NoGradBlack);
                break;
            case "background7":
                setTheme(R.style.AppThemeBlack_NoGradBlack);
                break;
            case "background8":
                setTheme(R.style.AppThemeBurgund_NoGradBlue);
                break;
            case "background9":
                setTheme(R.style.AppThemePurple_NoGradPurple);
                break;
            case "background10":
                setTheme(R.style.AppThemeLitePink_NoGradBlack);
                break;
            default:
                setTheme(R.style.AppThemePurple_NoGradPurple);
                break;
        }



        // setContentView comes after setTheme so the layout is inflated with the chosen style.
        setContentView(R.layout.activity_statistics);

        //InitID
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabs = (TabLayout) findViewById(R.id.tablayout);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);



        // Repeats the theme-to-colour mapping of the first switch for the toolbar and tab
        // backgrounds. A new theme needs a case in both switches, or its colours fall back to
        // purple here while the style differs.
        switch (theme) {
            case "purple":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
            case "blue":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                break;
            case "green":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Green);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Green);
                break;
            case "yellow":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Yellow);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Yellow);
                break;
            case "black":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;
            case "burgund":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                break;
            case "litePink":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                break;
            case "red":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_red);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_red);
                break;
            case "green2":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_green2);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_green2);
                break;
            case "background2":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
            case "background3":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_red);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_red);
                break;
            case "background4":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;
            case "background5":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                break;
            case "background6":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;
            case "background7":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;
            case "background8":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                break;
            case "background9":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
            case "background10":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                break;
            default:
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                tabs.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
        }

        // The stored counter goes 0, 1, 2, 3 over the first three openings and then stays at 3.
        // The raised value is the one passed to the adapter. commit writes the preference
        // synchronously before the screen continues.
        counterAd = prefs.getInt("counterAd", 0);

        if (counterAd < 3){
            counterAd += 1;
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("counterAd", counterAd);
            ed.commit();
        }

        pagerAdapter = new StatisticsPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.container);
        pager.setAdapter(pagerAdapter);
        // The adapter must be set before setupWithViewPager, since tabs are created from its
        // pages. The titles are applied afterwards because this call replaces the tab titles.
        // getTabAt(0) and getTabAt(1) assume the adapter supplies at least two pages.
        tabs.setupWithViewPager(pager);
        tabs.getTabAt(0).setText(getString(R.string.stats));
        tabs.getTabAt(1).setText(getString(R.string.calendar));

        // Default content for a new entry: resource texts, a 21-day count and progress "1/21".
        timeOffText = getString(R.string.time_off);
        goalText = getString(R.string.my_goal);
        descriptionText = getString(R.string.description_no);
        dayCount = "21";
        progressText = "1/21";
        // The start and current dates are both today's date from the device clock.
        startDate = getCurrentDate();
        currentDate = getCurrentDate();
        statText = "";


        // The text has the form label, ": ", date, " - ", time and two newlines. For example, at
        // 9:05 in 24-hour mode on day 5 of month 03, it ends with "5/03/<year> - 9:05" and a blank
        // line.
        statText = getString(R.string.time_stat_created) + ": " + getCurrentDate() + " - " + getCurrentTime() + "\n\n";
        // The eight strings share one type, so swapping two of them still compiles. The argument
        // order has to be checked against StatisticsPagerAdapter.setArguments by hand.
        pagerAdapter.setArguments(timeOffText, goalText, descriptionText, dayCount, progressText, startDate, currentDate, statText, oneDay, theme, counterAd, inclusionAds);
    }

    /**
     * Although declared after onCreate, these fields are assigned in onCreate before any other
     * method here uses them.
     */
    private ViewPager pager;
    private TabLayout tabs;
    private StatisticsPagerAdapter pagerAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_statistic, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity and then also reaches super. The delete and edit items are
        // consumed by returning true with no other action. Any other item is left to super.
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.buttonDel:
                return true;
            case R.id.buttonEdit:
                return true;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

}
