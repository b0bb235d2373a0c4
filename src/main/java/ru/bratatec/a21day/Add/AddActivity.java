/*
 * Lets the user create a goal record with a name, comment, day count and an optional reminder
 * time, then returns to MainActivity. The theme and toolbar colour come from the "THEME"
 * preference and are applied in onCreate before the layout. The add click builds creation date and
 * time strings and inserts a row through AlarmDatabase. If a reminder time was picked, it
 * schedules a broadcast for that row plus a daily midnight broadcast. A billing processor reports
 * whether ad removal is owned; if not, a preloaded interstitial is shown after the click. The
 * picker writes hour and minute, and onClick reads them later.
 */
package ru.bratatec.a21day.Add;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

import ru.bratatec.a21day.AlarmDatabase;
import ru.bratatec.a21day.Alarm.AlarmReceiver;
import ru.bratatec.a21day.Alarm.AlarmReceiverAll;
import ru.bratatec.a21day.DisableAds.DisableAdsActivity;
import ru.bratatec.a21day.MainActivity;
import ru.bratatec.a21day.R;
import ru.bratatec.a21day.XorStringDecoder;

/**
 * Acts both as the add button's click listener and as the billing handler; its billing callbacks
 * are empty, so purchase state is read on demand.
 */
public class AddActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    final String LOG_TAG = "myLogs";
    Toolbar toolbar;


    /**
     * Reminder time set by the picker. Both stay 0 until a time is chosen, so the picker first
     * opens at 00:00 and onClick stores 0 and 0 when nothing was picked.
     */
    int hour, minute;


    /**
     * Re-read from the "hour24h" preference on each add click, defaulting to true.
     */
    boolean is24Hour;

    EditText celEdit, commentEdit, dayEdit;
    TextView timeText;
    Button addButton;
    CheckBox timeCheckBox;

    AlarmDatabase database;
    AlarmManager alarmManager;
    /**
     * alarmIntent targets AlarmReceiver for one record and allAlarmIntent targets AlarmReceiverAll
     * daily. Both are built in onClick, so scheduleDailyAlarm needs allAlarmIntent assigned first.
     */
    PendingIntent alarmIntent, allAlarmIntent;

    /**
     * alarmFlag is 1 only when the reminder box is checked and a time was picked. rowId is the _id
     * put into the record's alarm intent and used as its request code.
     */
    long alarmFlag, rowId;
    /**
     * These strings are rebuilt on each add click and written into the new record.
     */
    String time, date, dateFull, month, createdText, minuteText, timeLabel, dayCode;


    /**
     * Holds the "THEME" and "hour24h" settings read by this screen.
     */
    SharedPreferences newPreferencesAdd;

    // Биллинг для удаления рекламы
    BillingProcessor billingAdd;

    // Реклама во весь экран AdmobInterstitial
    private InterstitialAd interstitialAd;

    // Класс для удаления рекламы
    DisableAdsActivity disableAds = new DisableAdsActivity();

    // Класс для декодирования ключей
    XorStringDecoder keyProvider = new XorStringDecoder();


    // Показ полноэкранного баннера, если он уже загружен
    private void showInterstitial() {
        // Показываем полноразмерный баннер
        if (interstitialAd.isLoaded()) {
            // Loading is asynchronous, so a click before the ad arrives only logs and shows
            // nothing.
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }


    /**
     * Repeats AlarmReceiverAll once a day from the next midnight. It needs alarmManager from
     * onCreate and allAlarmIntent from onClick.
     */
    public void scheduleDailyAlarm() {
        // Only hour and minute are changed, so seconds and milliseconds keep their current values.
        // The lenient Calendar turns hour 24 into 00 of the next day, e.g. 15:42:10 becomes
        // 00:00:10 tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24); // 24 - полночь следующих суток
        calendar.set(Calendar.MINUTE, 0); // ровно 00 минут
        // устанавливаем ежедневное событие
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            // From API 19 setRepeating is used, otherwise setInexactRepeating. Both repeat every
            // INTERVAL_DAY from the computed start.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, allAlarmIntent);
        }else{
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, allAlarmIntent);
        }
    }


    /**
     * Opens the picker at the current hour and minute fields. On confirm it writes an "HH:MM"
     * label into timeText and updates the fields.
     */
    public void showTimePicker() {
        // Формат 12-24 часа из настроек
        boolean is24HourView = newPreferencesAdd.getBoolean("hour24h", true);
        TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                String min =  String.valueOf(minutes);
                String hourText = String.valueOf(hourOfDay);

                // Проверка cеток, показ "0"
                if (hourOfDay < 10) {
                    // Both parts are zero-padded in 24-hour form whatever the picker mode, e.g. 7
                    // and 5 give "07:05". The label then no longer equals the time_edit prompt,
                    // which onClick uses to tell that a time was picked.
                    hourText = "0" + String.valueOf(hourOfDay);
                }
                if (minutes < 10) {
                    min = "0" + String.valueOf(minutes);
                }

                timeText.setText(hourText + ":" + min);
                hour = hourOfDay;
                minute = minutes;
            }
        }, hour, minute, is24HourView);
        // The dialog itself handles its buttons, so OK still delivers the chosen time to onTimeSet
        // and Cancel only closes it. The labels come from app strings.
        tpd.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), tpd);
        tpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), tpd);
        tpd.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the billing processor consume the result of its purchase flow; any other result
        // goes to the default handling.
        if (!billingAdd.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the add button registers this listener. Any other id would just open and close the
     * database and maybe show the ad.
     */
    @Override
    public void onClick(View v) {

        String nameFor = celEdit.getText().toString();
        String commentFor = commentEdit.getText().toString();
        String dayConstantString = dayEdit.getText().toString();
        Log.d("myLogs","dayConstantString - " + dayConstantString);
        // Считывем константу дней
        int dayConstant = dayConstantString.equals("") ? 21 : Integer.valueOf(dayEdit.getText().toString());
        // Тип для даты наступления цели 0
        int dataType = 0;
        // An empty day field gives dayConstant 21 and dayCode "0/". Entering "30" gives 30 and
        // "0/30". Text that is not an integer makes Integer.valueOf throw NumberFormatException.
        dayCode = String.valueOf(dataType) + "/" + dayEdit.getText().toString();

        // Получаем день.месяц.год
        // Переменные для записи времени
        // Проверяем дату, и если меньше 10 вствлем 0
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so 1 is added before padding, e.g. MONTH 2 becomes "03".
        month +=1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (month < 10) {
            this.month = "0" + String.valueOf(month);
        } else {
            this.month = String.valueOf(month);
        }

        // The current time feeds the creation label. It also decides whether the picked reminder
        // is still ahead today.
        int timeHour = calendar.get(Calendar.HOUR_OF_DAY);
        int timeMinute = calendar.get(Calendar.MINUTE);
        String timeOut;
        String timeAmPm;

        // The 24-hour output pads minutes but not hours, e.g. 9:07 gives "9:07".
        is24Hour = newPreferencesAdd.getBoolean("hour24h", true);
        if (is24Hour) {
            if (timeMinute<10) {
                minuteText = "0" + String.valueOf(timeMinute);
            } else {
                minuteText = String.valueOf(timeMinute);
            }
            timeOut = String.valueOf(timeHour) + ":" + minuteText;
        } else {
            // 12-hour format: 14:05 becomes "2:05 PM", 12:05 "12:05 PM" and 0:05 "12:05 AM".
            if (timeHour >= 12) {
                int hour = (timeHour == 12) ? 12 : timeHour - 12;
                    if (timeMinute<10) {
                        minuteText = "0" + String.valueOf(timeMinute);
                    } else {
                        minuteText = String.valueOf(timeMinute);
                    }
                timeAmPm = " PM";
                timeOut = String.valueOf(hour) + ":" + minuteText + timeAmPm;
            } else {
                if (timeMinute<10) {
                    minuteText = "0" + String.valueOf(timeMinute);
                } else {
                    minuteText = String.valueOf(timeMinute);
                }
                timeAmPm = " AM";
                timeOut = String.valueOf((timeHour == 0) ? 12 : timeHour) + ":" + minuteText + timeAmPm;
            }
        }

        // time and timeLabel carry the same text into separate columns of the record.
        time = timeOut;
        timeLabel = time;
        // The day is not padded but the month is, so day 5 of month 3 gives "5/03/" followed by
        // the year. The same string fills date, dateFull and the date argument.
        String currentDateString = String.valueOf(day) + "/" + this.month + "/" + String.valueOf(year);
        dateFull = currentDateString;
        date = currentDateString;
        // A localized label, then "date - time" and two line breaks, stored with the record.
        createdText = getString(R.string.time_stat_created) + ": " +
                dateFull + " - " + time + "\n\n";

        // A fresh connection is opened for each click and closed after the switch.
        database = new AlarmDatabase(this);
        database.open();

        switch (v.getId()) {
            case R.id.buttonAdd:
                // Запускаем Alarmanager если настройка вкл
                if (timeCheckBox.isChecked()) {
                    // timeText keeps the time_edit prompt until the picker sets a time. A checked
                    // box with no picked time therefore still stores flag 0.
                    if (timeText.getText().toString().equals(getString(R.string.time_edit))) {
                        alarmFlag = 0;
                    } else {
                        alarmFlag = 1;
                    }
                } else {
                    alarmFlag = 0;
                }



                // Сохраняем цель в БД
                database.insertRecord(nameFor, commentFor, 0, dayConstant,
                        hour, minute, this.date, alarmFlag, currentDateString,
                        timeLabel, this.time, createdText, dayCode);

                // Walks all records and keeps the _id of the last row returned, which is taken as
                // the new record's id. With no rows, rowId keeps its previous value.
                Cursor c = database.getAllRecords();
                if (c.moveToFirst()) {
                    int idColIndex = c.getColumnIndex("_id");
                    do {
                        // Получаем ID записи БД
                        rowId = c.getInt(idColIndex);
                    } while (c.moveToNext());
                }
                c.close();

                // Recomputes the same flag as before the insert. It schedules only when a time was
                // actually picked.
                if (timeCheckBox.isChecked()) {
                    if (timeText.getText().toString().equals(getString(R.string.time_edit))) {
                        alarmFlag = 0;
                    } else {
                        Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);

                        //Добавим в intent id записи в БД
                        alarmIntent.putExtra("id", rowId);
                        //Добавим в intent название события
                        alarmIntent.putExtra("name", nameFor);

                        //Выставляем выбранное время
                        Calendar calendarAM = Calendar.getInstance();
                        // Only hour and minute are replaced, so the trigger keeps today's date and
                        // the current seconds.
                        calendarAM.set(Calendar.HOUR_OF_DAY, hour);
                        calendarAM.set(Calendar.MINUTE, minute);

                        // The daily intent always uses request code 0 with FLAG_UPDATE_CURRENT, so
                        // each add reuses one PendingIntent. The record's intent uses (int) rowId,
                        // giving each record its own PendingIntent and refreshing its extras if an
                        // id repeats.
                        allAlarmIntent = PendingIntent.getBroadcast(AddActivity.this, 0,
                                new Intent(getApplicationContext(), AlarmReceiverAll.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        //Добавим в intent id записи в БД и название события
                        this.alarmIntent = PendingIntent.getBroadcast(AddActivity.this,
                                (int) rowId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        //Запускаем наш alarmIntent с помощью alarmManager
                        if (hour > timeHour || (hour == timeHour && minute > timeMinute)) {
                            // The one-shot alarm is set only when the picked time is later today.
                            // At 14:30 a pick of 15:00 schedules it, but 14:30 or 09:00 does not.
                            // Both branches still call scheduleDailyAlarm.
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarAM.getTimeInMillis(), this.alarmIntent);
                            scheduleDailyAlarm();
                        } else {
                            scheduleDailyAlarm();
                        }
                        alarmFlag = 1;
                    }
                } else {
                    alarmFlag = 0;
                }


                // This activity is not finished here. CLEAR_TOP removes it when a MainActivity
                // instance lies below it in the task.
                Intent intent = new Intent(this, MainActivity.class);
                // Очищаем стек над MainActivity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
        database.close();

        // Показываем полноэкранный баннер, если реклама не отключена
        if (!billingAdd.isPurchased(disableAds.noad)) {
            // isPurchased reads the purchase cache loaded in onCreate, so the ad is skipped only
            // once ad removal is known as owned.
            showInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newPreferencesAdd = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme must be applied before setContentView so the inflated views use it. Any
        // unknown value, including the default "AppTheme", falls to AppThemePurple, and the
        // "backgroundN" keys reuse the colour themes.
        String theme = newPreferencesAdd.getString("THEME", "AppTheme");

        switch (theme) {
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
        }

        setContentView(R.layout.activity_add);

        celEdit = (EditText) findViewById(R.id.editTextCel);
        commentEdit = (EditText) findViewById(R.id.editTextComment);
        dayEdit = (EditText) findViewById(R.id.editTextDay);

        toolbar  = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Relies on the toolbar set just above being the action bar. The resulting home item is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Задаем цвет тулбара
        switch (theme) {
            // Mirrors the style switch above, so a new theme key needs an entry in both.
            case "purple":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
            case "blue":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                break;
            case "green":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Green);
                break;
            case "yellow":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Yellow);
                break;
            case "black":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;
            case "burgund":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                break;
            case "litePink":
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_litePink);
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
        }

        // Инициализация биллинга
        billingAdd = new BillingProcessor(this, keyProvider.decode(), this);
        // initialize connects the processor to the billing service. loadOwnedPurchasesFromGoogle
        // fills the local cache that isPurchased later reads, and the constructor's key comes from
        // keyProvider.decode().
        billingAdd.initialize();
        billingAdd.loadOwnedPurchasesFromGoogle();

        // Вставляем Interstitial для полноразмерной рекламы
        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads_addactivity_id));

        // Создаем AdRequest.Builder с тестовыми устройствами.
        AdRequest.Builder builderAdd = new AdRequest.Builder();

        // Создаем AdRequest и загружаем рекламу.
        interstitialAd.loadAd(builderAdd.addTestDevice("68ED169435C86A7320617F8A15E481A6").addTestDevice("2909FFDCEEC659AEC03572F412B54A0B")
                .addTestDevice("7AE99EAE647136AA271B5C4CC392D421").addTestDevice("4697C0DD4DFF7B57C32A4B4A955D08B4")
                .addTestDevice("959CB898C32EF74CD0DC51FD20D47274").addTestDevice("6044ED002C08ADFC968F60890A46F189")
                .addTestDevice("8F4DC82CD8140D21BFE6CEE2078D23B8").addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());

        //AlarmManager
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Активация текста таймпикера при понадобеиии
        timeText = (TextView) findViewById(R.id.textViewTime);
        // timeText starts disabled with the time_off text. A disabled view receives no clicks, so
        // the picker opens only after the checkbox enables it.
        timeText.setText(R.string.time_off);
        timeText.setEnabled(false);

        addButton = (Button) findViewById(R.id.buttonAdd);
        addButton.setOnClickListener(this);

        database = new AlarmDatabase(this);

        // Включение и выключение выбора времени напоминания
        timeCheckBox = (CheckBox) findViewById(R.id.checkBoxTime);
        // Toggling swaps the label between time_off and the time_edit prompt. This drops a
        // previously shown time, though hour and minute keep their values.
        timeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeCheckBox.isChecked()) {
                    timeText.setText(R.string.time_edit);
                    timeText.setEnabled(true);
                } else {
                    timeText.setText(R.string.time_off);
                    timeText.setEnabled(false);
                }
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });


        //Обработчик колбеков
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        // After an ad is closed, a new one is requested so a later click can show it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }


    /**
     * The billing callbacks do nothing; ownership is checked through isPurchased when the add
     * click finishes.
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onDestroy() {
        // Releases the billing processor's service connection before the activity goes away.
        if (billingAdd != null) {
            billingAdd.release();
        }
        super.onDestroy();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow finishes this screen without saving anything.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
