/*
 * Shows one month as a calendar grid beside a list of dated text entries, and opens a dialog with
 * the entries for a tapped day. The factory packs all inputs into arguments; onCreateView unpacks
 * them, splits the entry text into entries, pulls each entry's leading date into entryDates,
 * prints the entries in reverse order and calls renderCalendar for the current month. The arrow
 * buttons change the shared month, year and calendar fields and call renderCalendar again, which
 * rebuilds dayCells. The grid click handler reads dayCells, month and year, so it always matches
 * the month last rendered. The ad view's resume, pause and destroy calls follow the fragment
 * lifecycle.
 */
package ru.bratatec.a21day.SelectTheme.StatisticActivityST;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.GregorianCalendar;

import ru.bratatec.a21day.R;
import ru.bratatec.a21day.Statistics.CalendarGridAdapter;
import ru.bratatec.a21day.Statistics.CommentDialog;

// Fragment is the support library Fragment
public class StatisticFragment2 extends Fragment {
    ImageButton prevButton;
    ImageButton nextButton;
    GridView calendarGrid;
    TextView yearText;
    LinearLayout calendarLayout;
    LinearLayout navLayout;
    TextView statView;
    /**
     * Day number, as text, that the adapter highlights. It equals todayDay only while the shown
     * month index equals todayMonth, and is null otherwise.
     */
    String selectedDay;
    String todayDay;
    /**
     * Zero-based month index (0 to 11), as GregorianCalendar.MONTH uses it. The arrow handlers
     * change it, and renderCalendar sets it again from the calendar.
     */
    int month;
    int year;
    int todayMonth;
    int dayOfMonth;
    int hourOfDay;
    int minuteOfHour;
    /**
     * Cell texts built by renderCalendar and indexed by grid position in the click handler:
     * weekday names first, then null blanks, then day numbers.
     */
    String[] dayCells;

    String[] entries;
    /**
     * Parallel to entries: index j holds the date prefix of entries[j], or null when that entry
     * has '/' at neither index 1 nor index 2.
     */
    String[] entryDates;
    int firstDayOfWeek;

    Button editButton;

    /**
     * Set in onAttach from the host context.
     */
    StatisticCallbacks callbacks;

    /**
     * Shared by the arrow handlers and renderCalendar. It is kept on day 1 of the shown month, so
     * DAY_OF_WEEK gives the column of the first day.
     */
    GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();

    String statText;

    private AdView adView;
    boolean adsEnabled;
    int adCounter;

    /**
     * Builds the fragment with all of its inputs stored as arguments, so they are read back in the
     * view-creation method. firstDayOfWeek picks the first day of the week (1, 2 or 3). textViewStat holds
     * the entries, separated by blank lines.
     */
    public static StatisticFragment2 newInstance(String textViewStat, int firstDayOfWeek, String theme, int counterAd, boolean inclusionADS) {

        StatisticFragment2 fragment = new StatisticFragment2();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreateView, or the reads fall back to
        // their defaults.
        args.putInt("numWK", firstDayOfWeek);
        args.putString("string_textViewStat", textViewStat);
        args.putString("theme", theme);
        args.putInt("counterAd", counterAd);
        args.putBoolean("inclusionADS", inclusionADS);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Declares no methods. onAttach casts the host context to this type, so the host activity must
     * implement it.
     */
    public interface StatisticCallbacks {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.content_statistics2, container, false);
        // The defaults apply when an argument is absent: 1 starts the week on Sunday, with a
        // counter of 0 and ads off.
        firstDayOfWeek = getArguments().getInt("numWK", 1);
        adCounter = getArguments().getInt("counterAd", 0);
        adsEnabled = getArguments().getBoolean("inclusionADS", false);

        calendarGrid = (GridView) layout.findViewById(R.id.gridView);

        // swallow move events so the grid does not scroll
        calendarGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes drag movement. Every other action returns false, so taps
                // still reach the item click listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE :
                        return true;
                    default :

                }
                return false;
            }
        });

        yearText = (TextView) layout.findViewById(R.id.TextViewYear);
        calendarLayout = (LinearLayout) layout.findViewById(R.id.llcalendar);
        navLayout = (LinearLayout) layout.findViewById(R.id.llcalendarnav);

        // Maps the theme name to one background color, shared by the calendar block and the
        // navigation bar. A missing or unknown name falls back to purple, and each backgroundN
        // name reuses one of the named colors.
        switch (getArguments().getString("theme", "purple")) {
            case "purple":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;

            case "blue":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                break;

            case "green":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Green);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Green);
                break;

            case "yellow":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Yellow);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Yellow);
                break;

            case "black":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Black);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;

            case "burgund":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                break;

            case "litePink":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                break;

            case "red":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_red);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_red);
                break;
            case "green2":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_green2);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_green2);
                break;

            case "background2":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;

            case "background3":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_red);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_red);
                break;

            case "background4":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Black);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;

            case "background5":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                break;

            case "background6":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Black);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;

            case "background7":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Black);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;

            case "background8":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                break;

            case "background9":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;

            case "background10":
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                break;

            default:
                calendarLayout.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                navLayout.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
        }

        adView = (AdView) layout.findViewById(R.id.adViewStatistic2);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("68ED169435C86A7320617F8A15E481A6").
                addTestDevice("2909FFDCEEC659AEC03572F412B54A0B").
                addTestDevice("7AE99EAE647136AA271B5C4CC392D421").
                addTestDevice("4697C0DD4DFF7B57C32A4B4A955D08B4").
                addTestDevice("6044ED002C08ADFC968F60890A46F189").
                addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                build();
        adView.loadAd(adRequest);
        // The ad is requested and then hidden straight away, so it never takes space in the layout
        // here.
        adView.setVisibility(View.GONE);

        prevButton = (ImageButton) layout.findViewById(R.id.imageButtonArrowsL);
        nextButton = (ImageButton) layout.findViewById(R.id.imageButtonArrowsR);
        statView = (TextView) layout.findViewById(R.id.textViewStat);

        // Raw entries text, split below on blank lines.
        statText = getArguments().getString("string_textViewStat", null);

        // Today is read afresh: the field stays on the month last shown when the view is rebuilt.
        calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        hourOfDay = calendar.get(GregorianCalendar.HOUR_OF_DAY);
        minuteOfHour = calendar.get(GregorianCalendar.MINUTE);
        year = calendar.get(GregorianCalendar.YEAR);
        month = calendar.get(GregorianCalendar.MONTH);
        todayMonth = calendar.get(GregorianCalendar.MONTH);
        dayOfMonth = calendar.get(GregorianCalendar.DAY_OF_MONTH);
        selectedDay = String.valueOf(dayOfMonth);
        todayDay = String.valueOf(dayOfMonth);
        // Moves the calendar to day 1 of the current month, as renderCalendar needs to find the
        // column of the first day.
        calendar.set(year, month, 1);

        // Entries are separated by one blank line. An empty string still splits into one empty
        // entry, which is why the next check looks at the text length.
        entries = statText.split("\n\n");
        entryDates = new String[entries.length];

        // each entry starts with a date of the form d/MM/yyyy or dd/MM/yyyy
        if (statText.length() > 2) {
            for (int j = 0; j < entries.length; j++) {
                // A '/' at index 1 means a one-digit day, so the prefix d/MM/yyyy is 9 characters.
                // A '/' at index 2 means a two-digit day, so dd/MM/yyyy is 10 characters.
                if (entries[j].charAt(1) == '/') {
                    entryDates[j] = String.valueOf(entries[j].charAt(0)) + String.valueOf(entries[j].charAt(1)) + String.valueOf(entries[j].charAt(2))
                            + String.valueOf(entries[j].charAt(3)) + String.valueOf(entries[j].charAt(4)) + String.valueOf(entries[j].charAt(5))
                            + String.valueOf(entries[j].charAt(6)) + String.valueOf(entries[j].charAt(7)) + String.valueOf(entries[j].charAt(8));
                }
                else if (entries[j].charAt(2) == '/') {
                    entryDates[j] = String.valueOf(entries[j].charAt(0)) + String.valueOf(entries[j].charAt(1)) + String.valueOf(entries[j].charAt(2))
                            + String.valueOf(entries[j].charAt(3)) + String.valueOf(entries[j].charAt(4)) + String.valueOf(entries[j].charAt(5))
                            + String.valueOf(entries[j].charAt(6)) + String.valueOf(entries[j].charAt(7)) + String.valueOf(entries[j].charAt(8))
                            + String.valueOf(entries[j].charAt(9));
                }
            }
        }

        String writeStat = "";
        // Walks from the last entry to the first and rejoins them with the same blank-line
        // separator. Entries A, B, C are shown as "C\n\nB\n\nA".
        for (int f = entries.length - 1; f >= 0; f--) {
            if (f == (entries.length - 1)) {
                writeStat = entries[f];
            } else {
                writeStat = writeStat + "\n\n" + entries[f];
            }
        }

        statView.setText(writeStat);

        // renderCalendar also sets year and month again from the calendar and fills dayCells,
        // which the grid click handler reads.
        renderCalendar(calendarGrid, calendar, selectedDay, yearText, firstDayOfWeek, entryDates);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back from month 0 wraps to 11 of the previous year.
                month--;
                if (month < 0) {
                    year--;
                    month = 11;
                }
                // Only the month is compared here; the grid adapter compares the year.
                if (month == todayMonth) {
                    selectedDay = todayDay;
                } else {
                    selectedDay = null;
                }
                // The calendar goes back to day 1 of the new month before rendering, so the
                // weekday of the first day is right.
                calendar.set(year, month, 1);
                renderCalendar(calendarGrid, calendar, selectedDay, yearText, firstDayOfWeek, entryDates);
            }
        });
        prevButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A 40 ms vibration starts on press and is cancelled on release. Returning false
                // lets the click listener still run.
                Vibrator vibrator = (Vibrator) StatisticFragment2.this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        vibrator.vibrate(40);
                        break;
                    case MotionEvent.ACTION_UP:
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping forward from month 11 wraps to month 0 of the next year.
                month++;
                if (month > 11) {
                    year++;
                    month = 0;
                }
                if (month == todayMonth) {
                    selectedDay = todayDay;
                } else {
                    selectedDay = null;
                }
                calendar.set(year, month, 1);
                renderCalendar(calendarGrid, calendar, selectedDay, yearText, firstDayOfWeek, entryDates);
            }
        });
        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) StatisticFragment2.this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        vibrator.vibrate(40);
                        break;
                    case MotionEvent.ACTION_UP:
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String monthStr;
                // The zero-based month is turned into a two-digit MM to match entry dates. The day
                // is not padded, just as in the entry prefixes: month index 2 with day cell "5"
                // gives "5/03/" followed by the year.
                if ((month + 1) < 10) {
                    monthStr = "0" + String.valueOf(month + 1);
                } else {
                    monthStr = String.valueOf(month + 1);
                }

                // A header cell gives a weekday name and a blank cell gives the text "null".
                // Neither matches an entry date, so no dialog opens for them.
                String dayData = dayCells[position] + "/" + monthStr + "/" + year;

                int countEntry = 0;

                CommentDialog comDialog = new CommentDialog();

                // With no entry text there is nothing to match, so a tap does nothing.
                if (!statText.equals("")) {
                    String compile = "";
                    String entryToSend = null;

                    // Collects every entry whose date prefix equals dayData, joins them with blank
                    // lines and counts them. Entries with no '/' at index 1 or 2 are skipped.
                    for (int d = 0; d < entries.length; d++) {
                        if (entries[d].charAt(1) == '/') {
                            String readDate = String.valueOf(entries[d].charAt(0)) + String.valueOf(entries[d].charAt(1)) + String.valueOf(entries[d].charAt(2))
                                    + String.valueOf(entries[d].charAt(3)) + String.valueOf(entries[d].charAt(4)) + String.valueOf(entries[d].charAt(5))
                                    + String.valueOf(entries[d].charAt(6)) + String.valueOf(entries[d].charAt(7)) + String.valueOf(entries[d].charAt(8));
                            if (dayData.equals(readDate)) {
                                entryToSend = entries[d];
                                if (compile.equals("")) {
                                    compile = compile + entryToSend;
                                } else {
                                    compile = compile + "\n\n" + entryToSend;
                                }
                                countEntry++;
                            }
                        }
                        else if (entries[d].charAt(2) == '/') {
                            String readDate = String.valueOf(entries[d].charAt(0)) + String.valueOf(entries[d].charAt(1)) + String.valueOf(entries[d].charAt(2))
                                    + String.valueOf(entries[d].charAt(3)) + String.valueOf(entries[d].charAt(4)) + String.valueOf(entries[d].charAt(5))
                                    + String.valueOf(entries[d].charAt(6)) + String.valueOf(entries[d].charAt(7)) + String.valueOf(entries[d].charAt(8))
                                    + String.valueOf(entries[d].charAt(9));

                            if (dayData.equals(readDate)) {
                                entryToSend = entries[d];
                                if (compile.equals("")) {
                                    compile = compile + entryToSend;
                                } else {
                                    compile = compile + "\n\n" + entryToSend;
                                }
                                countEntry++;
                            }
                        }
                    }

                    // entryToSend is set only on a match, so the dialog opens only when at least
                    // one entry belongs to the tapped day.
                    if (entryToSend != null) {
                        comDialog.setContent(compile, countEntry);
                        comDialog.show(getFragmentManager(), "basic");
                    }
                }
            }
        });

        editButton = (Button) layout.findViewById(R.id.buttonEdit2);

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement StatisticCallbacks. Otherwise the ClassCastException
            // is thrown again, with the context's text as its message.
            callbacks = (StatisticCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }

    /**
     * Draws the month the given calendar is on, which must be day 1. It sets the fields year and
     * month, writes the month title, finds the column of day 1 for the chosen week start, builds
     * dayCells, sizes the grid and installs a new adapter. The parameters calendar, selectedDay,
     * yearText and entryDates hide the fields with the same names.
     */
    public void renderCalendar(GridView grid, GregorianCalendar calendar, String selectedDay, final TextView yearText, int weekFirstDay, String[] entryDates) {
        year = calendar.get(GregorianCalendar.YEAR);
        month = calendar.get(GregorianCalendar.MONTH);

        switch (month) {
            case 0 :
                yearText.setText(getString(R.string.january) + " " + year);
                break;
            case 1 :
                yearText.setText(getString(R.string.february) + " " + year);
                break;
            case 2 :
                yearText.setText(getString(R.string.march) + " " + year);
                break;
            case 3 :
                yearText.setText(getString(R.string.april) + " " + year);
                break;
            case 4 :
                yearText.setText(getString(R.string.may) + " " + year);
                break;
            case 5 :
                yearText.setText(getString(R.string.june) + " " + year);
                break;
            case 6 :
                yearText.setText(getString(R.string.july) + " " + year);
                break;
            case 7 :
                yearText.setText(getString(R.string.august) + " " + year);
                break;
            case 8 :
                yearText.setText(getString(R.string.september) + " " + year);
                break;
            case 9 :
                yearText.setText(getString(R.string.october) + " " + year);
                break;
            case 10 :
                yearText.setText(getString(R.string.november) + " " + year);
                break;
            case 11 :
                yearText.setText(getString(R.string.december) + " " + year);
                break;
        }

        int daysInMonth = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        // GregorianCalendar numbers weekdays from 1 (Sunday) to 7 (Saturday). With a Sunday-first
        // week, that number is already the 1-based column.
        int weekday = calendar.get(GregorianCalendar.DAY_OF_WEEK);

        // Each of the three branches below replaces this with a seven-name array in the chosen
        // order.
        String[] weekdays = new String[6];

        // 1 - week starts on Sunday, 2 - on Monday, 3 - on Saturday
        if (weekFirstDay == 1) {
            weekdays = new String[]{getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday),
                    getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday),
                    getString(R.string.saturday)};
        }

        else if (weekFirstDay == 2) {
            weekdays = new String[]{getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday),
                    getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday),
                    getString(R.string.sunday)};

            // For a Monday-first week, each column moves left by one. Monday 2 becomes 1, and
            // Sunday 1 becomes 0, which wraps to 7.
            weekday--;
            if (weekday == 0) {
                weekday = 7;
            }
        }

        else if ((weekFirstDay == 3)) {
            weekdays = new String[]{getString(R.string.saturday), getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday),
                    getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday)};

            // For a Saturday-first week, each column moves right by one. Saturday 7 becomes 8,
            // which wraps to 1, and Sunday 1 becomes 2.
            weekday++;
            if (weekday == 8) {
                weekday = 1;
            }
        }

        // Cells 0 to 6 are the weekday headers. They are followed by weekday - 1 empty cells
        // before day 1, then daysInMonth day numbers. For a 30-day month whose first day is in column 4,
        // that is 30 + 6 + 4 = 40 cells: 7 to 9 are blank, and 10 to 39 hold days 1 to 30.
        dayCells = new String[daysInMonth + 6 + weekday];


        // Fills the three ranges described above, one cell per index.
        for (int i = 0; i < (daysInMonth + 6 + weekday); i++) {
            if (i <= 6) {
                dayCells[i] = weekdays[i];
            }

            else if (i > 6 && i < (weekday + 6)) {
                dayCells[i] = null;
            }
            else if (i >= (weekday + 6)) {
                // Counts days from the first cell after the blanks: with weekday 4, index 10 gives
                // 10 - 6 - 4 + 1 = 1.
                dayCells[i] = String.valueOf(i - 6 - weekday + 1);
            }
        }

        // Sizes in dp are turned into pixels as dp * density + 0.5, which is then cut to an int,
        // so the result is rounded. At density 2, 170 dp gives 340.5, which becomes 340 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        // 42 cells fill six rows of seven: the header row plus five weeks. Any larger month needs
        // a seventh row, so the grid gets 195 dp instead of 170 dp.
        if (dayCells.length <= 42) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (170.0f * scale + 0.5f));
            layoutParams.setMargins((int) (16.0f * scale + 0.5f), (int) (8.0f * scale + 0.5f), (int) (16.0f * scale + 0.5f), (int) (8.0f * scale + 0.5f));
            grid.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (195.0f * scale + 0.5f));
            layoutParams.setMargins((int) (16.0f * scale + 0.5f), (int) (8.0f * scale + 0.5f), (int) (16.0f * scale + 0.5f), (int) (8.0f * scale + 0.5f));
            grid.setLayoutParams(layoutParams);
        }

        // A new adapter is built on every render. It gets the cells along with the week setup, the
        // selected day, the shown year and month, and entryDates, which it uses to mark days.
        CalendarGridAdapter adapter = new CalendarGridAdapter(this.getActivity(), dayCells, weekdays, weekday, selectedDay, year, month, weekFirstDay, entryDates);
        adapter.notifyDataSetChanged();
        grid.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView is assigned in onCreateView, so this and the pause and destroy calls below depend
        // on that having run.
        adView.resume();
    }

    @Override
    public void onPause() {
        // The ad is paused before the fragment's own pause work runs.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Frees the ad view when the fragment is destroyed.
        adView.destroy();
        super.onDestroy();
    }
}
