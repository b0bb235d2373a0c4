/*
 * Shows one tracked record loaded from AlarmDatabase by the "id" extra and lets the user log one
 * more repetition per tap of the add button. onCreate applies the saved theme before inflating the
 * layout, copies the record's columns into the text views and then wires the add button, comment
 * area, statistics link, options menu and navigation drawer. Each tap raises the shared count,
 * stamps the current date and time, appends an entry to the statLog history and writes count,
 * timestamp, history and optional comment back through updateProgress. Unless the no-ads product
 * is owned, taps also advance a counter kept in preferences that periodically shows an
 * interstitial ad. Deleting the record also cancels its alarm before returning to MainActivity.
 */
package ru.bratatec.a21day.Performance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.skyfishjy.library.RippleBackground;

import java.util.Calendar;

import ru.bratatec.a21day.AboutApp.AboutAppFragment;
import ru.bratatec.a21day.AboutApp.OtherApp;
import ru.bratatec.a21day.Alarm.AlarmReceiver;
import ru.bratatec.a21day.AlarmDatabase;
import ru.bratatec.a21day.DeleteDialogFragment;
import ru.bratatec.a21day.DisableAds.DisableAdsActivity;
import ru.bratatec.a21day.EditActivity;
import ru.bratatec.a21day.MainActivity;
import ru.bratatec.a21day.R;
import ru.bratatec.a21day.SelectTheme.SelectThemeActivity;
import ru.bratatec.a21day.SettingsPref;
import ru.bratatec.a21day.Statistics.Statistics;
import ru.bratatec.a21day.SupportProject.SupportActivity;
import ru.bratatec.a21day.XorStringDecoder;

/**
 * Implements the billing callbacks so BillingProcessor can report to it, the navigation listener
 * for drawer items, and DeleteDialogFragment.DeleteListener, whose onDelete removes the record.
 */
public class PerformanceActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler, NavigationView.OnNavigationItemSelectedListener, DeleteDialogFragment.DeleteListener{

    /**
     * Opened in onCreate and closed in onDestroy; every read, update and delete of the record goes
     * through it, so it must not be used before onCreate opens it.
     */
    AlarmDatabase dbHelper;
    DisableAdsActivity disableAds = new DisableAdsActivity();
    /**
     * Its decode() result is passed as the key argument when BillingProcessor is built in
     * onCreate.
     */
    XorStringDecoder billingKeys = new XorStringDecoder();
    /**
     * Queried with isPurchased on every add tap, given activity results first, and released in
     * onDestroy.
     */
    BillingProcessor billingHelper;

    TextView dayView, nameView, commentView, percentView, progressView, dateView, descriptionView, statView;
    ImageView backgroundImage;
    Toolbar toolbar;
    Button addButton;
    /**
     * Whole history text of the record, loaded from the "stat" column, grown by one entry per tap
     * and written back in full each time.
     */
    String statLog;
    String lastCommentLabel;
    String progressText, lastComment, lastEditLabel, progressPercent, timeText, minuteText, dateText, countText,
            monthText;
    /**
     * count and total come from the "day" and "dayConstant" columns; only count changes on taps,
     * total stays as loaded. adCounter mirrors the preference "counterAd_perf".
     */
    int count, percent, adCounter, total;
    /**
     * Float copy of count so that count/total is float division; with ints, 7/21 would give 0
     * instead of 0.333.
     */
    float progressValue;
    /**
     * Row id from the "id" extra, 0 when the extra is absent; used for loading, updating,
     * deleting, cancelling the alarm and for the Statistics and EditActivity intents.
     */
    long entryId;
    SharedPreferences prefs;
    AlarmManager alarmManager;
    /**
     * Column indexes resolved by name from the cursor once it has a first row, then used for every
     * getString call in the row loop.
     */
    int idColumn, nameColumn, commentColumn, dayColumn, dayConstantColumn, dateColumn, timeColumn, statColumn,
            lastCommentColumn;
    /**
     * Re-read from preference "hour24h" (default true) on each tap, so a change in settings
     * applies to the next entry without reopening the screen.
     */
    boolean is24Hour;


    //-INTERSTITIAL AD----------------------------------------------------------------------------
    // Определите объект InterstitialAd.
    private InterstitialAd interstitialAd;
    // Создайте экземпляр InterstitialAd.
    private InterstitialAd createInterstitialAd() {
        // Builds a new ad object for the performance ad unit; only closing is handled, so a failed
        // load stays failed until showInterstitialOrReload requests again.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads_performance_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown ad is replaced by a freshly requested one so that the next qualifying
                // tap has new content to show.
                createAndLoadAd();
            }
            @Override
            public void onAdLoaded() {}
            @Override
            public void onAdFailedToLoad(int errorCode) {}
        });
        return interstitialAd;
    }
    // Загрузка рекламы
    private void createAndLoadAd() {
        interstitialAd = createInterstitialAd();
        requestAd();
    }
    // Запрос рекламы
    private void requestAd() {
        // Device ids listed here receive test ads from the ads library instead of live ones; the
        // request carries nothing else.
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
    // Проверка на загрузку полноэкранной рекламы. Если она загружена, то показываем,
    // а если нет, то пробуем загрузить еще раз
    private void showInterstitialOrReload() {
        // A null or not yet loaded ad is never shown; that tap shows nothing and only starts a new
        // load, so a later qualifying tap may show it.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            createAndLoadAd();
        }
    }


    //IN APP BILLING CALLBACKS--------------------------------------------------------------------
    @Override
    public void onBillingError(int errorCode, Throwable error) {}

    /**
     * All four billing callbacks are empty; ownership is checked directly with isPurchased at tap
     * time rather than tracked from these events.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {}

    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingInitialized() {}


    //DIALOGS-------------------------------------------------------------------------------------
    public void openStatistics(long id){
        // Statistics receives the record id under the "id" extra; CLEAR_TOP removes activities
        // above an existing Statistics instance in the task.
        Intent intent = new Intent(this, Statistics.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id);

        startActivity(intent);
    }
    @Override
    public void onDelete(Long item){
        entryId = item;
        // The row is removed first; the alarm cancel below uses the same id.
        dbHelper.deleteRecord(entryId);

        //Удаление будильника при удалении "дела". Передаем id.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent delIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        delIntent.putExtra("id", entryId);
        // The request code is the id cast to int, so it must equal the code used when the alarm
        // was scheduled; AlarmManager.cancel matches on request code plus intent action, data,
        // component and categories, not on the "id" extra.
        PendingIntent delPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), (int)entryId, delIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(delPendingIntent);


        // Goes back to the main screen since the record shown here no longer exists.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        Toast.makeText(getApplicationContext(), R.string.entry_del, Toast.LENGTH_LONG).show();
    }
    public void showAboutDialog(){
        AboutAppFragment dialogFragment = new AboutAppFragment();
        dialogFragment.show(getSupportFragmentManager(), "basic");
    }


    //NAVIGATION DRAWER---------------------------------------------------------------------------
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each known item opens its screen or the about dialog; other ids open nothing, and in
        // every case the drawer closes and true marks the selection as handled.
        int id = item.getItemId();

        if (id == R.id.settings) {
            Intent intent = new Intent(this, SettingsPref.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.about_app) {
            showAboutDialog();
        } else if (id == R.id.suppor_project) {
            Intent intent = new Intent(this, SupportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.other_app) {
            Intent intent = new Intent(getApplicationContext(), OtherApp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.theme) {
            Intent intent = new Intent(getApplicationContext(), SelectThemeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(id == R.id.disableAds){
            Intent intent = new Intent(getApplicationContext(), DisableAdsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen in portrait regardless of device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Lets this window appear above the keyguard, so the screen can be shown while the device
        // is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        //-СОЗДАНИЕ ПРЕФЕРЕНЦИЙ/ТЕМЫ/ДРУГИХ НУЖНЫХ ДАННЫХ---------------------------------------------------------
        //preference
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //SET THEME BACKGROUND
        String themeName = prefs.getString("THEME", "AppTheme");
        // setTheme must run before setContentView below, or the layout would inflate with the
        // manifest theme. The "background" names reuse colour styles, e.g. "background5" gets the
        // blue style; unknown names, including the default "AppTheme", fall back to purple.
        switch (themeName){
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

            //new background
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

        setContentView(R.layout.activity_performance);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backgroundImage = (ImageView)findViewById(R.id.iv);
        // Second switch on the same name picks the background image, so both switches must be kept
        // in step when a theme is added; "background5" here loads drawable background5.
        switch (themeName){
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

            //new background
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

        //-In APP BILLING--(Init)---------------------------------------------------------------------
        // Create the helper, passing it our context and the public key to verify signatures with
        billingHelper = new BillingProcessor(this, billingKeys.decode(), this);
        // Initializing and loading owned purchases here lets the isPurchased check on later taps
        // see purchases made earlier.
        billingHelper.initialize();
        billingHelper.loadOwnedPurchasesFromGoogle();

        //INIT DATA-----------------------------------------------------------------------------------
        dbHelper = new AlarmDatabase(this);
        // The database must be open before getRecord below and before any tap calls
        // updateProgress.
        dbHelper.open();

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        //Get db_id from intent. Initial is 0
        Intent intent = getIntent();
        // An id that matches no row leaves the cursor empty, so the views keep their layout text
        // and only "0 rows" is logged.
        entryId = intent.getLongExtra("id", 0);

        //UI----------------------------------------------------------------------------------------
        dayView = (TextView)findViewById(R.id.textViewDAY);
        nameView = (TextView)findViewById(R.id.textViewNAME);
        commentView = (TextView)findViewById(R.id.textViewAddCom);
        percentView = (TextView)findViewById(R.id.textViewPROC);
        progressView = (TextView)findViewById(R.id.textViewProgress);
        dateView = (TextView)findViewById(R.id.textViewData);
        descriptionView = (TextView)findViewById(R.id.textViewDesc);
        statView = (TextView)findViewById(R.id.textViewStat);
        statView.setText(getString(R.string.stats));

        //-COLUMN MATCH-----------------------------------------------------------------------------
        Cursor performanceCursor = dbHelper.getRecord(entryId);
        // moveToFirst returns false for an empty cursor, which skips all column lookups and view
        // updates.
        if (performanceCursor.moveToFirst()) {
            // определяем номера столбцов по имени в выборке
            idColumn = performanceCursor.getColumnIndex("_id");
            nameColumn = performanceCursor.getColumnIndex("name");
            commentColumn = performanceCursor.getColumnIndex("comment");
            dayColumn = performanceCursor.getColumnIndex("day");
            dayConstantColumn = performanceCursor.getColumnIndex("dayConstant");
            dateColumn = performanceCursor.getColumnIndex("date");
            timeColumn = performanceCursor.getColumnIndex("time");
            statColumn = performanceCursor.getColumnIndex("stat");
            lastCommentColumn = performanceCursor.getColumnIndex("lastCom");
            // Each row overwrites the same views and fields, so if several rows came back, the
            // last one supplies count, total and statLog.
            do{
                // получаем значения по номерам столбцов и заносим в TextView
                statLog = performanceCursor.getString(statColumn);
                lastEditLabel = getString(R.string.last_edit_perf) + ":";
                lastCommentLabel = getString(R.string.last_comm_perf) + ":";
                lastComment = performanceCursor.getString(lastCommentColumn);
                // A null last comment shows nothing; otherwise it is appended under its label
                // after a blank line, matching the format the add handler builds.
                if (lastComment == null)
                    lastComment = "";
                else
                    lastComment = "\n\n" + lastCommentLabel + "\n" + lastComment;

                // An empty description column shows the "no description" text instead of a blank
                // view.
                if (performanceCursor.getString(commentColumn).equals("")) {
                    descriptionView.setText(getString(R.string.description_no));
                }else{
                    descriptionView.setText(performanceCursor.getString(commentColumn));
                }

                dayView.setText(performanceCursor.getString(dayColumn));
                nameView.setText(performanceCursor.getString(nameColumn));
                progressView.setText(getString(R.string.completed_perf) + " " + performanceCursor.getString
                        (dayColumn) + "/" + performanceCursor.getString(dayConstantColumn));
                dateView.setText(lastEditLabel + "\n" + performanceCursor.getString(dateColumn) + " - " +
                        performanceCursor.getString(timeColumn) + lastComment);
                // Both columns must hold integer text; anything else makes parseInt throw and
                // onCreate fail.
                count = Integer.parseInt(performanceCursor.getString(dayColumn));
                total = Integer.parseInt(performanceCursor.getString(dayConstantColumn));
                //progress in percent
                progressValue = count;
                // Example: count 7 and total 21 give 7/21*100 = 33.33, rounded to 33 and shown as
                // "33%"; counts above total show more than 100%.
                percent = Math.round(((progressValue/total)*100));
                progressPercent = percent + "%";
                percentView.setText(progressPercent);

                //CHECK SIZE TEXT DAY COUNTER
                updateDayTextSize(count);
            } while (performanceCursor.moveToNext());
        } else
            Log.d("mLog","0 rows");
        performanceCursor.close();

        //BUTTON ADD INCREMENT COUNT -------------------------------------------------------------------
        addButton = (Button)findViewById(R.id.buttonAdd);
        // The ripple animation is started only on API 21 and above; older devices show the button
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            final RippleBackground rippleBackground =(RippleBackground)findViewById(R.id.rippleBackground);
            rippleBackground.startRippleAnimation();
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only users without the "ru.bratatec.a21day.noad" purchase advance the ad
                // counter; the increment below happens either way.
                if(!billingHelper.isPurchased("ru.bratatec.a21day.noad")) {
                    incrementAdCounter();
                }

                // The caps keep the number at most six characters, the widest case
                // updateDayTextSize handles. Since count only rises here, the lower cap acts only
                // on a stored value already below it, e.g. -200000 becomes -199999 and is clamped
                // to -99999.
                count++;
                if(count >= 999999){
                    count = 999999;
                }else if(count <= -99999){
                    count = -99999;
                }
                //CHECK SIZE TEXT DAY COUNTER
                updateDayTextSize(count);
                countText = String.valueOf(count);
                //TIME
                final Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added; months below 10 get a leading zero,
                // e.g. index 2 becomes "03", while the day is never padded.
                int month = now.get(Calendar.MONTH)+1;
                int day = now.get(Calendar.DAY_OF_MONTH);
                if(month < 10){
                    monthText = "0"+String.valueOf(month);
                }else{
                    monthText = String.valueOf(month);
                }
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);

                // Only the minutes are padded in either format; the hour is written as is.
                is24Hour = prefs.getBoolean("hour24h", true);

                if(is24Hour){
                    if(minute < 10){
                        minuteText = "0"+String.valueOf(minute);
                    }else{
                        minuteText = String.valueOf(minute);
                    }
                    // 24-hour example: 9:05 becomes "9:05" and 21:40 becomes "21:40".
                    timeText = String.valueOf(hour) + ":" + minuteText;
                }else{
                    //Max hour is 12, min is 1
                    if(hour >= 12) {
                        //If hour is 12 then keep 12 else hour-12
                        hour = (hour == 12) ? 12 : hour-12;

                        // Afternoon example: 13:07 becomes "1:07 PM", while 12:30 keeps its hour
                        // as "12:30 PM".
                        if(minute < 10){
                            minuteText = "0"+String.valueOf(minute);
                        }else{
                            minuteText = String.valueOf(minute);
                        }
                        timeText = String.valueOf(hour) + ":" + minuteText + " PM";
                    }else{
                        //If hour is 00 then set 12 else hour
                        hour = (hour == 0) ? 12 : hour;

                        // Morning example: 0:15 becomes "12:15 AM" and 9:40 stays "9:40 AM".
                        if(minute < 10){
                            minuteText = "0"+String.valueOf(minute);
                        }else{
                            minuteText = String.valueOf(minute);
                        }
                        timeText = String.valueOf(hour) + ":" + minuteText + " AM";
                    }
                }

                // Date is day/month/year, e.g. the fifth day of month index 2 gives "5/03/"
                // followed by the year.
                dateText = String.valueOf(day)+"/"+monthText+"/"+String.valueOf(year);

                String completedText = " " + getString(R.string.completed_perf) + " ";
                String repeatText = " " + getString(R.string.repetition_perf)+".";
                String textFromComment = commentView.getText().toString();
                // If the comment view still holds the new-comment placeholder, no comment was
                // entered: the entry gets no comment line and textFromComment becomes null. That
                // null picks the shorter last-edit text below and is what updateProgress stores.
                if(textFromComment.equals( getString(R.string.new_comm_perf))){
                    statLog += dateText + " - " + timeText + completedText + countText + repeatText + "\n\n";
                    textFromComment = null;
                }else{
                    // With a comment, the entry gets a second line with the comment label and
                    // text; either way a blank line separates entries in statLog.
                    statLog += dateText + " - " + timeText + completedText + countText + repeatText + "\n" +
                            getString(R.string.your_comm_perf)+ ": " + textFromComment + "\n\n";
                }
                countText = String.valueOf(count);
                dayView.setText(countText);
                //progress in percent
                progressValue = count;
                // Same percentage rule as in onCreate, recomputed from the new count, e.g. 8 of 21
                // gives 38.1, shown as "38%".
                percent = Math.round(((progressValue/total)*100));
                progressPercent = percent + "%";
                percentView.setText(progressPercent);

                // progressText such as "8/21" is saved by updateProgress together with count,
                // date, time, the full statLog and the comment or null. The placeholder is then
                // put back so the next tap starts without a comment.
                progressText = countText + "/" + total;
                progressView.setText(getString(R.string.completed_perf) + " " + countText + "/" + total);

                // Mirrors the last-edit text built in onCreate, so the screen matches what a
                // reload would show.
                if(textFromComment == null){
                    dateView.setText(lastEditLabel + "\n" + dateText + " - " + timeText);
                }else{
                    dateView.setText(lastEditLabel + "\n" + dateText + " - " + timeText + "\n\n"
                            +lastCommentLabel + "\n" + textFromComment);
                }


                //statLog STRING TO BASE WITH ALL OTHERS SETTINGS TEXTSTAT
                dbHelper.updateProgress(entryId, count, dateText, timeText, statLog, progressText, textFromComment);
                //CLEANING
                commentView.setText(getString(R.string.new_comm_perf));
            }
        });
        // Vibrates for 40 ms on press and cancels on release.
        addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        vibrator.vibrate(40);
                        break;
                    case MotionEvent.ACTION_UP:
                        vibrator.cancel();
                        break;
                }

                // Returning false leaves the event unconsumed, so the click listener above still
                // runs for the same touch.
                return false;
            }
        });

        //INTERSTITIAL AD-----------------------------------------------------------------------------
        interstitialAd = createInterstitialAd();
        // The first ad is requested at startup so one can be loaded by the time the counter
        // reaches 2.
        requestAd();

        //-ACTIONS----------------------------------------------------------------------------
        //Dialog with comment
        RelativeLayout addCommentLayout = (RelativeLayout)findViewById(R.id.RLayoutAddCom);
        // Tapping the comment area opens CommentDialogFragment.
        addCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialogFragment commentDialog = new CommentDialogFragment();
                commentDialog.show(getSupportFragmentManager(), "basic");
            }
        });

        //OPEN STATISTICS
        statView = (TextView)findViewById(R.id.textViewStat);
        // Both the statistics text and the menu's stat item open Statistics with the same id.
        statView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStatistics(entryId);
            }
        });

        //-NAVIGATION DRAWER--------------------------------------------------------------------------
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_performance, menu);
        return true;
    }
    @Override
    protected void onDestroy(){
        // Closes the database opened in onCreate and frees the billing connection.
        dbHelper.close();
        if(billingHelper != null)
            billingHelper.release();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        int id = item.getItemId();

        if (id == R.id.buttonStat){
            openStatistics(entryId);
        }else {
            // Settings is checked apart from the chain below, so after starting SettingsPref it
            // also reaches the final else, and the result comes from super.onOptionsItemSelected.
            if (id == R.id.settings){
                Intent intent = new Intent(this, SettingsPref.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            if (id == R.id.buttonDel) {
                DeleteDialogFragment deleteDialogFragment = new DeleteDialogFragment();
                // The dialog gets the record id; the deletion itself is done in onDelete.
                deleteDialogFragment.setItemId(entryId);
                deleteDialogFragment.show(getSupportFragmentManager(), "basic");
            }else if (id == R.id.buttonEdit){
                Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", entryId);
                startActivity(intent);
            }
            else {
                result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }
    //Adjust counter text size by number of digits
    public void updateDayTextSize(int count){
        // The length includes a minus sign, so -5 counts as two characters and gets size 80;
        // 999999 has six and gets 45; seven or more characters leave the size unchanged.
        int countLength = String.valueOf(count).length();
        if(countLength == 1 || countLength == 2){
            dayView.setTextSize(80);
        }else if(countLength == 3){
            dayView.setTextSize(75);
        }else if(countLength == 4){
            dayView.setTextSize(65);
        }else if(countLength == 5){
            dayView.setTextSize(55);
        }else if(countLength == 6){
            dayView.setTextSize(45);
        }
    }

    //In-App Billing result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true for results of the purchase flow; only other results
        // go to super.
        if(!billingHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onRestart(){
        super.onRestart();
        onStart();
    }
    //Увеличиваем счетчик нажатий. Если счетчик равен 2, то пробуем показать интерстициальную
    // рекламу, а счетчик сбрасываем в единицу
    public void incrementAdCounter(){
        // The value lives in preferences, so it carries across visits. Trace from 0: taps go 0→1,
        // 1→2, then at 2 an ad is tried and the value resets to 1, so an ad is tried on the third,
        // fifth, seventh tap and so on.
        adCounter = prefs.getInt("counterAd_perf", 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (adCounter == 2) {
            showInterstitialOrReload();
            adCounter = 1;
        } else {
            adCounter++;
        }
        // commit writes synchronously, so the value is stored before the handler continues.
        editor.putInt("counterAd_perf", adCounter);
        editor.commit();
    }
}
