/*
 * Shows a repetition counter screen whose look comes from a theme name passed in the launching
 * intent under "THEME". That name picks both the activity style and the background image. onCreate
 * applies the style before inflating the layout, fills in the counter, goal name, percentage and a
 * last-edit timestamp, then wires up the add button, comment area, statistics link and navigation
 * drawer. Each tap on the add button increments the shared completedCount, appends a dated entry
 * to historyText and rebuilds every label from that count. Menu and drawer items start other
 * activities, and the theme name is passed on whenever statistics is opened.
 */
package ru.bratatec.a21day.SelectTheme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;

import java.util.Calendar;

import ru.bratatec.a21day.AboutApp.AboutAppFragment;
import ru.bratatec.a21day.AboutApp.OtherApp;
import ru.bratatec.a21day.DisableAds.DisableAdsActivity;
import ru.bratatec.a21day.Performance.CommentDialogFragment;
import ru.bratatec.a21day.R;
import ru.bratatec.a21day.SelectTheme.StatisticActivityST.StatisticST;
import ru.bratatec.a21day.SettingsPref;
import ru.bratatec.a21day.SupportProject.SupportActivity;

//стартовая страница

public class PerformanceActivitySelectTheme extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    /**
     * Looked up once in onCreate; the add-button listener rewrites dayText, percentText,
     * progressText, dataText and addCommentText on every tap.
     */
    TextView dayText, nameText, addCommentText, percentText, progressText, dataText, descText, statText;
    Button addButton;
    ImageView backgroundImage;

    /**
     * completedCount is the running tally: it starts at 1 and is clamped on each tap. goalCount is
     * the fixed target of 21, and percent is their ratio times 100, rounded.
     */
    int completedCount, goalCount, percent;
    /**
     * Scratch strings rebuilt on each tap. historyText starts as "" and only grows, one entry per
     * tap; without that initial value the first concatenation would begin with the text "null".
     */
    String lastEditLabel, lastCommentLabel, dateString, monthString, timeString, minuteString, historyText = "", percentString, countString, progressString, themeName;
    /**
     * Float copy of completedCount, so the percentage division is done in floating point rather
     * than truncated integer division.
     */
    float progressFraction;
    /**
     * Read again from the "hour24h" preference, default true, each time a timestamp is built, so a
     * settings change applies from the next tap.
     */
    boolean use24Hour;

    /**
     * Default shared preferences, fetched at the start of onCreate before the first timestamp
     * needs the hour format.
     */
    SharedPreferences prefs;
    //=================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {//-------------------------------------------------------------------
        super.onCreate(savedInstanceState);

        // Fixed to portrait, so the layout is only ever shown upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Get shared preference
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //check theme
        themeName = getIntent().getStringExtra("THEME");

        // THEME -----------------------------------------------------------------------
        switch (themeName) {
            // setTheme must run before setContentView because a style is applied as views are
            // inflated. The intent must carry a THEME extra, since a switch on a null String
            // throws NullPointerException.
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
            // The image backgrounds have no style of their own, so each borrows a colour style for
            // the toolbar and accents; for example background3 uses the red style.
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
            // Any other name falls back to the purple style.
            default:
                setTheme(R.style.AppThemePurple);
                break;
        }
        // THEME END -------------------------------------------------------------------
        setContentView(R.layout.activity_performance);

        // Find the view by its id
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, which both the options menu from onCreateOptionsMenu
        // and the drawer toggle attach to.
        setSupportActionBar(toolbar);

        backgroundImage = (ImageView) findViewById(R.id.iv);

        //THEME---------------------------------------------------------------------------------
        switch (themeName) {
            // Second pass over the same names picks the drawable. It must come after
            // setContentView, because the ImageView exists only once the layout is inflated.
            // Colour names map to gradient drawables, and background names map to the image with
            // the same name.
            case "purple":
                backgroundImage.setImageResource(R.drawable.gradient_purple);
                break;
            case "blue":
                backgroundImage.setImageResource(R.drawable.gradient_blue);
                break;
            case "green":
                backgroundImage.setImageResource(R.drawable.gradient_green);
                break;
            case "yellow":
                backgroundImage.setImageResource(R.drawable.gradient_yellow);
                break;
            case "black":
                backgroundImage.setImageResource(R.drawable.gradient_black);
                break;
            case "burgund":
                backgroundImage.setImageResource(R.drawable.gradient_burgund);
                break;
            case "litePink":
                backgroundImage.setImageResource(R.drawable.gradient_litepink);
                break;
            case "red":
                backgroundImage.setImageResource(R.drawable.gradient_red);
                break;
            case "green2":
                backgroundImage.setImageResource(R.drawable.gradient_green2);
                break;
            case "background2":
                backgroundImage.setImageResource(R.drawable.background2);
                break;
            case "background3":
                backgroundImage.setImageResource(R.drawable.background3);
                break;
            case "background4":
                backgroundImage.setImageResource(R.drawable.background4);
                break;
            case "background5":
                backgroundImage.setImageResource(R.drawable.background5);
                break;
            case "background6":
                backgroundImage.setImageResource(R.drawable.background6);
                break;
            case "background7":
                backgroundImage.setImageResource(R.drawable.background7);
                break;
            case "background8":
                backgroundImage.setImageResource(R.drawable.background8);
                break;
            case "background9":
                backgroundImage.setImageResource(R.drawable.background9);
                break;
            case "background10":
                backgroundImage.setImageResource(R.drawable.background10);
                break;
            default:
                backgroundImage.setBackgroundResource(R.drawable.gradient_purple);
                break;
        }
        // THEME END ------------------------------------------------------------------------------


        dayText = (TextView) findViewById(R.id.textViewDAY);
        nameText = (TextView) findViewById(R.id.textViewNAME);
        addCommentText = (TextView) findViewById(R.id.textViewAddCom);
        percentText = (TextView) findViewById(R.id.textViewPROC);
        progressText = (TextView) findViewById(R.id.textViewProgress);
        dataText = (TextView) findViewById(R.id.textViewData);
        descText = (TextView) findViewById(R.id.textViewDesc);
        statText = (TextView) findViewById(R.id.textViewStat);
        statText.setText(getString(R.string.stats));

        // Initial state: the counter starts at 1, not 0, so the first screen shows 1/21.
        completedCount = 1;
        goalCount = 21;
        //show days completed_def
        dayText.setText(String.valueOf(completedCount));
        // cal goal name
        nameText.setText(getString(R.string.my_goal));
        //add description
        descText.setText(getString(R.string.description_no));
        // get current year,month,day from calendar
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), so 1 is added. Below 10 the month gets a
        // leading zero while day and year do not, so day 5 of month 3 gives "5/03/" followed by
        // the year.
        int month = (c.get(Calendar.MONTH) + 1);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // re record month on formate 00 - at number < 10
        if (month < 10)
            monthString = "0" + String.valueOf(month);
        else monthString = String.valueOf(month);
        // get current hour,minute
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // get data time in required 12/24 format
        use24Hour = prefs.getBoolean("hour24h", true);
        // In 24-hour mode only the minute is zero-padded, so 9 h 5 min gives "9:05". In 12-hour
        // mode hours 13–23 drop 12 and get PM, 12 stays "12 PM", 0 becomes 12 AM and 1–11 stay AM.
        // For example, hour 0 minute 7 gives "12:07 AM" and hour 15 minute 30 gives "3:30 PM".
        if (use24Hour) {
            if (minute < 10)
                minuteString = "0" + String.valueOf(minute);
            else
                minuteString = String.valueOf(minute);
            timeString = String.valueOf(hour) + ":" + minuteString;
        } else {
            if (hour >= 12) {
                if (hour != 12) {
                    hour = hour - 12;
                }
                if (minute < 10)
                    minuteString = "0" + String.valueOf(minute);
                else
                    minuteString = String.valueOf(minute);
                timeString = String.valueOf(hour) + ":" + minuteString + " PM";
            } else {
                if (hour == 0) {
                    hour = 12;
                }
                if (minute < 10)
                    minuteString = "0" + String.valueOf(minute);
                else
                    minuteString = String.valueOf(minute);
                timeString = String.valueOf(hour) + ":" + minuteString + " AM";
            }
        }// end formate 12/24
        // set date/time for showed on starting screen
        dateString = String.valueOf(day) + "/" + monthString + "/" + String.valueOf(year);
        // The progress label shows the completed count against the goal, here "1/21" after the
        // completed_perf text.
        progressText.setText(getString(R.string.completed_perf) + " " + completedCount + "/" + goalCount);
        dataText.setText(getString(R.string.last_edit_perf) + ":" + "\n" + dateString + " - " + timeString);
        // set data compile and visual
        progressFraction = completedCount;
        // Worked example: 1 / 21 = 0.0476, times 100 is 4.76, which rounds to 5 and is shown as
        // "5%". Integer division would have given 0.
        percent = Math.round((progressFraction / goalCount) * 100);
        percentString = percent + "%";
        percentText.setText(percentString);
        //change TextViewDay Size
        updateDayTextSize(completedCount);
        // add Button Starting screen
        addButton = (Button) findViewById(R.id.buttonAdd);

        // action button addButton on startScrin VERSION >= 21 ANIMATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The ripple animation is started only on API 21 and later; on older devices the
            // background stays still.
            RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.rippleBackground);
            rippleBackground.startRippleAnimation();
        }

        // The tap steps run in order: raise and clamp the count, resize dayText, take the current
        // time, append to history, then refresh the labels. The clock is read on each tap, so
        // every history entry carries its own moment.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add 1 to the completed_def days
                completedCount++;
                // if on despay more 6 placed, the number was 999999/-99999
                if (completedCount >= 999999) {
                    completedCount = 999999;
                }// limited placed for simbol
                else if (completedCount <= -99999) {
                    completedCount = -99999;
                }
                // change TextViewDay Size
                updateDayTextSize(completedCount);
                // get data time for compile
                countString = String.valueOf(completedCount);
                // get current year,month,day from calendar
                Calendar c = Calendar.getInstance();
                // Same date and 12/24-hour formatting as in onCreate, repeated so the stamp shows
                // the moment of this tap and the current hour24h setting.
                int year = c.get(Calendar.YEAR);
                int month = (c.get(Calendar.MONTH) + 1);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // re record month on formate 00 - at number < 10
                if (month < 10)
                    monthString = "0" + String.valueOf(month);
                else monthString = String.valueOf(month);
                // get current hour,minute
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                // get data time in required 12/24 format
                use24Hour = prefs.getBoolean("hour24h", true);
                if (use24Hour) {
                    if (minute < 10)
                        minuteString = "0" + String.valueOf(minute);
                    else
                        minuteString = String.valueOf(minute);
                    timeString = String.valueOf(hour) + ":" + minuteString;
                } else {
                    if (hour >= 12) {
                        if (hour != 12) {
                            hour = hour - 12;
                        }
                        if (minute < 10)
                            minuteString = "0" + String.valueOf(minute);
                        else
                            minuteString = String.valueOf(minute);
                        timeString = String.valueOf(hour) + ":" + minuteString + " PM";
                    } else {
                        if (hour == 0) {
                            hour = 12;
                        }
                        if (minute < 10)
                            minuteString = "0" + String.valueOf(minute);
                        else
                            minuteString = String.valueOf(minute);
                        timeString = String.valueOf(hour) + ":" + minuteString + " AM";
                    }
                }// end formate 12/24
                // set date/time for showed on starting screen
                dateString = String.valueOf(day) + "/" + monthString + "/" + String.valueOf(year);
                // get data for compile text
                String completedLabel = " " + getString(R.string.completed_perf) + " ";
                String repetitionLabel = " " + getString(R.string.repetition_perf) + ".";
                // The comment is read straight from the addCommentText label. While that label
                // still shows the new_comm_perf placeholder, no comment was entered for this tap.
                String commentString = addCommentText.getText().toString();

                // compile history text days
                if (commentString.equals(getString(R.string.new_comm_perf))) {
                    // Null marks "no comment" for the dataText branch below. Each history entry is
                    // date, " - ", time, the completed label, the count and the repetition label.
                    // With a comment, a line with the your_comm_perf label and the comment
                    // follows, and the entry always ends with a blank line.
                    commentString = null;
                    historyText = historyText + dateString + " - " + timeString + completedLabel + countString + repetitionLabel + "\n\n";
                } else
                    historyText = historyText + dateString + " - " + timeString + completedLabel + countString + repetitionLabel + "\n" + getString(R.string.your_comm_perf) + ": " + commentString + "\n\n";
                // set days to the screen
                countString = String.valueOf(completedCount);
                dayText.setText(countString);
                //set procent on screen
                progressFraction = completedCount;
                // Same percentage formula. With a goal of 21, a count of 21 gives exactly 100%,
                // and counts past the goal exceed it: 42 gives 200%.
                percent = Math.round((progressFraction / goalCount) * 100);
                percentString = percent + "%";
                percentText.setText(percentString);
                // set progress text on screen
                progressString = countString + "/" + goalCount;
                progressText.setText(getString(R.string.completed_perf) + " " + countString + "/" + goalCount);
                // set text label last Edit and comment
                lastEditLabel = getString(R.string.last_edit_perf);
                lastCommentLabel = getString(R.string.last_comm_perf);
                // make text on compile for this label
                if (commentString == null) {
                    dataText.setText(lastEditLabel + ":" + "\n" + dateString + " - " + timeString);
                } else {
                    dataText.setText(lastEditLabel + ":" + "\n" + dateString + " - " + timeString + "\n\n" + lastCommentLabel + ":" + "\n" + commentString);
                }
                // Resetting the placeholder ties a comment to one tap only; the next tap records
                // none unless a new comment replaces the placeholder text.
                addCommentText.setText(getString(R.string.new_comm_perf));
            }//end pined addbutton
        });//end click addbutton

        //pined vibrate addbutton

        addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //vibratirovanie
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // ACTION_DOWN starts a 40 ms pulse and ACTION_UP cancels it, so a quick release
                // cuts the pulse short.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        vibrator.vibrate(40);
                        break;
                    case MotionEvent.ACTION_UP:
                        vibrator.cancel();
                        break;
                }
                // Returning false leaves the event unconsumed, so the button still shows its
                // pressed state and the click listener above still fires.
                return false;
            }
        });//end vibrate addbutton

        // click tap on input comment >>>
        RelativeLayout commentLayout = (RelativeLayout) findViewById(R.id.RLayoutAddCom);
        // Tapping the comment area opens CommentDialogFragment with the tag "basic", the same tag
        // showAboutDialog uses.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the comment dialog
                new CommentDialogFragment().show(getSupportFragmentManager(), "basic");
            }
        });

        // Statistics listener
        statText = (TextView) findViewById(R.id.textViewStat);
        statText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the current theme name so the statistics screen receives it under the
                // same "THEME" key.
                openStatistics(themeName);
            }
        });

        // Action slide menu
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button. syncState sets the icon
        // to match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are routed to onNavigationItemSelected in this activity.
        navigationView.setNavigationItemSelectedListener(this);
    }

    /* jump in activity statistics */
    public void openStatistics(String nameOfTheme) {
        // With FLAG_ACTIVITY_CLEAR_TOP, if StatisticST is already in the task, the activities
        // above it are closed rather than stacking another copy on top.
        Intent intent = new Intent(this, StatisticST.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("THEME", nameOfTheme);
        startActivity(intent);
    }

    /* INFLATE menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_performance, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /* handle menu item clicks */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;

        // Only buttonStat is handled here; any other item goes to the superclass, and its result
        // is returned.
        if (id == R.id.buttonStat) {
            openStatistics(themeName);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /*action by menu items */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch except about_app opens one screen with the same NEW_TASK | CLEAR_TOP flags;
        // about_app shows a dialog in place. An item matching no branch only closes the drawer.
        if (id == R.id.settings) {
            Intent intent = new Intent(this, SettingsPref.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.about_app) {
            showAboutDialog();
        } else if (id == R.id.suppor_project) {
            Intent intent = new Intent(this, SupportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.other_app) {
            Intent intent = new Intent(getApplicationContext(), OtherApp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.theme) {
            Intent intent = new Intent(getApplicationContext(), SelectThemeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.disableAds) {
            Intent intent = new Intent(getApplicationContext(), DisableAdsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // The drawer is closed and true is returned for every item, unmatched ones included, which
        // marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    } //END onNavigationItemSelected()

    /* Change size number of days depend length number */
    public void updateDayTextSize(int count) {
        // Length counts the minus sign, so -5 counts as 2 characters and -99999 as 6. One or two
        // characters give size 80, three give 75, four 65, five 55 and six 45; 1000 has four
        // characters, so it gets 65. Any other length keeps the previous size. setTextSize(float)
        // takes scaled pixels.
        int lenDay = String.valueOf(count).length();
        //check and changed sise complete days in TEXT
        switch (lenDay) {
            case 1:
                dayText.setTextSize(80);
                break;
            case 2:
                dayText.setTextSize(80);
                break;
            case 3:
                dayText.setTextSize(75);
                break;
            case 4:
                dayText.setTextSize(65);
                break;
            case 5:
                dayText.setTextSize(55);
                break;
            case 6:
                dayText.setTextSize(45);
                break;
        }// end check and changed sise complete days in TEXT
    }

    /* Launch activity of about Dialog */
    public void showAboutDialog() {
        // Shows the about dialog through the support fragment manager, tagged "basic".
        new AboutAppFragment().show(getSupportFragmentManager(), "basic");
    }
}
