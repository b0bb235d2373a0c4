/*
 * Shows the goal records on the home screen and routes the user to the other screens. onCreate
 * applies the saved theme and background, starts the consent and rating helpers, opens
 * AlarmDatabase, seeds one goal on the very first launch, and starts loader 0. That loader's
 * MainCursorLoader reads every row off the main thread and hands the cursor to a
 * SimpleCursorAdapter. Returning to the screen or deleting a row forces the loader to run again,
 * so the list follows the database. The connection opened in onCreate is closed in onDestroy.
 */
package ru.bratatec.a21day;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.kobakei.ratethisapp.RateThisApp;

import java.util.Calendar;

import ru.bratatec.a21day.AboutApp.AboutAppFragment;
import ru.bratatec.a21day.AboutApp.OtherApp;
import ru.bratatec.a21day.Add.AddActivity;
import ru.bratatec.a21day.Alarm.AlarmReceiver;
import ru.bratatec.a21day.DisableAds.DisableAdsActivity;
import ru.bratatec.a21day.Performance.PerformanceActivity;
import ru.bratatec.a21day.SelectTheme.SelectThemeActivity;
import ru.bratatec.a21day.SupportProject.SupportActivity;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Opened in onCreate and shared with MainCursorLoader, which queries it from the loader's
     * background thread; closed in onDestroy.
     */
    AlarmDatabase database;
    ListView listView;
    SharedPreferences preferences;
    SimpleCursorAdapter adapter;
    ImageView backgroundImage;
    /**
     * Set from the consent helper during onCreate; when it is false, onPrepareOptionsMenu hides
     * the ads_in_eea menu item.
     */
    private boolean showAds=true;
    private ConsentManager consentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // EEA REGION CHECK
        consentManager = new ConsentManager(MainActivity.this);
        consentManager.requestConsentUpdate();
        showAds=consentManager.isInEeaZone();

        // The THEME value picks both the style here and the background image below; "AppTheme" and
        // any unknown value fall to the purple defaults.
        String themeString = preferences.getString("THEME", "AppTheme");

        // setTheme has to run before setContentView, since a style only applies to views inflated
        // after it is set.
        switch (themeString){
            case "red": setTheme(R.style.AppThemeRed);
                break;
            case "blue": setTheme(R.style.AppThemeBlue);
                break;
            case "burgund": setTheme(R.style.AppThemeBurgund);
                break;
            case "green": setTheme(R.style.AppThemeGreen);
                break;
            case "green2": setTheme(R.style.AppThemeGreen2);
                break;
            case "yellow": setTheme(R.style.AppThemeYellow);
                break;
            case "black": setTheme(R.style.AppThemeBlack);
                break;
            case "litePink": setTheme(R.style.AppThemeLitePink);
                break;
            case "purple": setTheme(R.style.AppThemePurple);
                break;
            // The keys background2 to background10 choose a picture background but reuse one of
            // the colour styles for the widgets.
            case "background2": setTheme(R.style.AppThemePurple);
                break;
            case "background3": setTheme(R.style.AppThemeRed);
                break;
            case "background4": setTheme(R.style.AppThemeBlack);
                break;
            case "background5": setTheme(R.style.AppThemeBlue);
                break;
            case "background6": setTheme(R.style.AppThemeBlack);
                break;
            case "background7": setTheme(R.style.AppThemeBlack);
                break;
            case "background8": setTheme(R.style.AppThemeBurgund);
                break;
            case "background9": setTheme(R.style.AppThemePurple);
                break;
            case "background10": setTheme(R.style.AppThemeLitePink);
                break;
            default: setTheme(R.style.AppThemePurple);
                break;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //set background picture
        backgroundImage = (ImageView) findViewById(R.id.iv);

        switch (themeString){
            case "red": backgroundImage.setImageResource(R.drawable.gradient_red); break;
            case "blue": backgroundImage.setImageResource(R.drawable.gradient_blue); break;
            case "burgund": backgroundImage.setImageResource(R.drawable.gradient_burgund); break;
            case "green": backgroundImage.setImageResource(R.drawable.gradient_green); break;
            case "green2": backgroundImage.setImageResource(R.drawable.gradient_green2); break;
            case "yellow": backgroundImage.setImageResource(R.drawable.gradient_yellow); break;
            case "black": backgroundImage.setImageResource(R.drawable.gradient_black); break;
            case "litePink": backgroundImage.setImageResource(R.drawable.gradient_litepink); break;
            case "purple": backgroundImage.setImageResource(R.drawable.gradient_purple); break;
            case "background2": backgroundImage.setImageResource(R.drawable.background2); break;
            case "background3": backgroundImage.setImageResource(R.drawable.background3); break;
            case "background4": backgroundImage.setImageResource(R.drawable.background4); break;
            case "background5": backgroundImage.setImageResource(R.drawable.background5); break;
            case "background6": backgroundImage.setImageResource(R.drawable.background6); break;
            case "background7": backgroundImage.setImageResource(R.drawable.background7); break;
            case "background8": backgroundImage.setImageResource(R.drawable.background8); break;
            case "background9": backgroundImage.setImageResource(R.drawable.background9); break;
            case "background10": backgroundImage.setImageResource(R.drawable.background10); break;
            default: backgroundImage.setBackgroundResource(R.drawable.gradient_purple); break;
        }

        RateThisApp.onCreate(this);

        RateThisApp.showRateDialogIfNeeded(this);

        RateThisApp.Config appRater = new RateThisApp.Config(2, 2);
        appRater.setUrl("https://play.google.com/store/apps/details?id=ru.bratatec.a21day");
        RateThisApp.init(appRater);

        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddActivity.class);
                startActivity(intent);
            }
        });

        // Returning false leaves the event unconsumed, so the click listener above still opens
        // AddActivity; the touch only adds a 40 ms buzz on press and stops it on release.
        fab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    vib.vibrate(40);
                else if(event.getAction() == MotionEvent.ACTION_UP)
                    vib.cancel();
                return false;
            }
        });

        //database here - first launch
        database = new AlarmDatabase(this);
        // The database has to be open before addInitialRecord runs and before the loader queries
        // it.
        database.open();

        Boolean hasVisited = preferences.getBoolean("hasVisited", false);

        // hasVisited stays false until the first launch completes, so only that launch seeds a
        // goal; commit writes the flag synchronously before the list is set up.
        if(!hasVisited){
            addInitialRecord();
            SharedPreferences.Editor e = preferences.edit();
            e.putBoolean("hasVisited", true);
            e.commit();
        }


        //cursorAdapter
        String[] from = new String[] { "name","day" };
        int[] to = new int[] { R.id.label1, R.id.label2 };

        // The adapter starts with no cursor and gets one in onLoadFinished. CursorAdapter requires
        // an _id column in that cursor, and the name and day columns fill label1 and label2 of
        // each item row.
        adapter = new SimpleCursorAdapter(this, R.layout.item, null, from, to, 0);

        listView = (ListView) findViewById(R.id.lvData);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        // Loader id 0 is the one that onRestart and onContextItemSelected later look up to force a
        // reload.
        getSupportLoaderManager().initLoader(0, null, this);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, PerformanceActivity.class);
                // For a CursorAdapter the id argument is the row's _id, so PerformanceActivity
                // receives the database key, not the list position.
                intent.putExtra("id",id);
                // CLEAR_TOP clears any activities that sit above an existing PerformanceActivity
                // in the task before it is shown.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Syncing the toggle after it is registered makes the toolbar icon match the drawer's
        // current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The null check guards against a missing menu; when ads are not shown, the consent-form
        // entry is hidden.
        if(!showAds && menu !=null) {
            menu.findItem(R.id.ads_in_eea).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.info:
                Intent intent = new Intent(MainActivity.this, SettingsPref.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.privacy_policy:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://policy.example/21days-privacy-policy/")));
                break;
            case R.id.ads_in_eea:
                // Lets the user reopen the consent choice; the item is visible only while showAds
                // is true.
                consentManager.buildConsentForm();
                break;
        }
        // Every item also falls through to the superclass, so its return value is reported rather
        // than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.settings) {
            Intent intent = new Intent(MainActivity.this, SettingsPref.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.about_app) {
            showAboutDialog();
        } else if (id == R.id.suppor_project) {
            Intent intent = new Intent(getApplicationContext(), SupportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.other_app) {
            Intent intent = new Intent(getApplicationContext(), OtherApp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.theme) {
            Intent intent = new Intent(getApplicationContext(), SelectThemeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.disableAds) {
            Intent intent = new Intent(getApplicationContext(), DisableAdsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, including ids that match no branch.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    public void showAboutDialog(){
        AboutAppFragment floatingWindow = new AboutAppFragment();
        floatingWindow.show(getSupportFragmentManager(), "basic");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and it leaves the activity only when the drawer is
        // already shut.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with database.open() in onCreate.
        database.close();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads all records whenever the activity returns from being stopped, such as after
        // another screen covered it, so rows added or changed there appear in the list.
        getSupportLoaderManager().getLoader(0).forceLoad();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item id 1 is the delete entry that onContextItemSelected checks for.
        menu.add(0, 1, 0, R.string.delete_record);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        Toast.makeText(getApplicationContext(), R.string.entry_del, Toast.LENGTH_LONG).show();

        if (item.getItemId() == 1) {
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // acmi.id is the _id of the long-pressed row, so the matching database record is
            // removed.
            database.deleteRecord(acmi.id);
            //delete alarm for deleted record
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            // cancel matches a pending alarm only when the request code and intent equal the ones
            // it was set with, here the AlarmReceiver class and the record id narrowed to int; if
            // no such alarm exists, cancel does nothing.
            PendingIntent actionIntent = PendingIntent.getBroadcast(getApplicationContext(), (int)acmi.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmMgr.cancel(actionIntent);

            //update data in listView
            getSupportLoaderManager().getLoader(0).forceLoad();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    //add initial record - only first launch
    private void addInitialRecord(){
        // If the table already holds rows, they are only logged by id; otherwise one starter goal
        // is inserted.
        Cursor cursor = database.getAllRecords();

        if (cursor.moveToFirst()) {
            int idColIndex = cursor.getColumnIndex("_id");
            do {
                Log.d("mLog", "ID = " + cursor.getInt(idColIndex));
            } while (cursor.moveToNext());
        } else {
            Log.d("mLog", "0 rows");
            int dayConstant = 21; //set general day
            long alarmInfo = 0;
            String name = getString(R.string.my_goal); // set initial goal name

            Calendar myCalendar = Calendar.getInstance(); //set date & time -now
            int iYear = myCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1. Month and minute are padded to two
            // digits, while day and hour are not.
            int iMonth = myCalendar.get(Calendar.MONTH)+1;
            int iDay = myCalendar.get(Calendar.DAY_OF_MONTH);
            int iHour = myCalendar.get(Calendar.HOUR_OF_DAY);
            int iMinute = myCalendar.get(Calendar.MINUTE);

            String minuteStr, monthStr;
            if (iMinute < 10) {
                minuteStr = "0" + String.valueOf(iMinute);
            } else {
                minuteStr = String.valueOf(iMinute);
            }

            if (iMonth < 10) {
                monthStr = "0" + String.valueOf(iMonth);
            } else {
                monthStr = String.valueOf(iMonth);
            }

            // For day 5, month 3, hour 9 and minute 7 this gives "5/03/" followed by the year, and
            // "9:07".
            String date = String.valueOf(iDay) + "/" + monthStr + "/" +
                    String.valueOf(iYear);
            String currentDate = String.valueOf(iDay) + "/" + monthStr + "/" + String.valueOf(iYear);
            String time = String.valueOf(iHour) + ":" + minuteStr;
            String currentTime = String.valueOf(iHour) + ":" + minuteStr;
            String lastComment = "";
            // stat begins the goal's history with a localized created label, the date and time,
            // and a blank line after it.
            String stat = getString(R.string.time_stat_created) + ": " + currentDate + " - " + currentTime + "\n\n";
            String progress = "0/0";

            int idDeadline = 0;

            // The argument order follows insertRecord: date goes to dateConstant and time to
            // timeConstant, while currentDate and currentTime fill date and time. day starts at 0
            // and dayConstant at 21.
            database.insertRecord(name, lastComment, idDeadline, dayConstant, iHour, iMinute, date,
                    alarmInfo, currentDate, time, currentTime, stat, progress);
        }
        // The cursor is closed on both branches once the check is done.
        cursor.close();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new MainCursorLoader(this, database);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor leaves the previous cursor open, and CursorLoader closes the cursors it
        // replaces itself.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Static, so it keeps no reference to the activity. It runs getAllRecords on the loader's
     * background thread, and the activity calls forceLoad whenever the rows change.
     */
    static class MainCursorLoader extends CursorLoader {

        AlarmDatabase database;

        public MainCursorLoader(Context context, AlarmDatabase database) {
            super(context);
            this.database = database;
        }

        @Override
        public Cursor loadInBackground() {
            return database.getAllRecords();
        }
    }

}
