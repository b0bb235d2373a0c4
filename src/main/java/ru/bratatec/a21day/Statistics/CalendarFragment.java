/*
 * Shows a month calendar grid for the statistics screen, lists saved note entries newest first,
 * and lets the user page between months and open the notes for a tapped day. onCreateView reads
 * the arguments, splits the note text into entries, pulls each entry's leading date into
 * noteDates, and calls fillCalendar for the current month. The previous and next handlers and
 * fillCalendar share the fields year, month, calendar and dayCells. The handlers move month and
 * year and pin calendar to day 1, and fillCalendar then rebuilds dayCells and a fresh grid
 * adapter. The hosting activity must implement EditListener, which onAttach checks before the edit
 * button can use it.
 */
package ru.bratatec.a21day.Statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.GregorianCalendar;

import ru.bratatec.a21day.R;

public class CalendarFragment extends Fragment {
    /**
     * Replaced with a fresh instance in onCreateView; the navigation handlers later keep it pinned
     * to day 1 of the shown month.
     */
    GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
    GridView gridView;
    Button editButton;
    ImageButton prevButton, nextButton;
    TextView statTextView, yearView;
    LinearLayout calendarLayout, navLayout;
    /**
     * dayCells holds the grid's current cells (headers, blanks, day numbers) and is indexed by
     * click position; noteDates runs parallel to notes and stays null where an entry has no
     * recognised date prefix.
     */
    String[] dayCells, notes, noteDates;
    String statText, todayText, todayDay;
    /**
     * year and month track the month on screen; todayMonth keeps the real current month for
     * comparison while navigating.
     */
    int year, month, todayMonth, dayOfMonth, hourOfDay, minute, weekStart, adCounter, editMode;
    boolean adsIncluded;
    /**
     * Assigned in onAttach from the host activity.
     */
    CalendarFragment.EditListener listener;
    private AdView adView;

    /**
     * Packs the values into the argument bundle; the keys must match the ones read back in
     * onCreateView, or the defaults there apply.
     */
    public static CalendarFragment newInstance(String statText, int weekStart, String theme, int adCounter, boolean adsIncluded) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putInt("numWK", weekStart);
        args.putString("string_textViewStat", statText);
        args.putString("theme", theme);
        args.putInt("counterAd", adCounter);
        args.putBoolean("inclusionADS", adsIncluded);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_statistics2, container, false);

        // Defaults when a key is absent: week starting on Sunday (1), counter 0, flag false.
        weekStart = getArguments().getInt("numWK", 1);
        adCounter = getArguments().getInt("counterAd", 0);
        adsIncluded = getArguments().getBoolean("inclusionADS", false);

        // Set gridView View; swallow move events so the grid does not scroll
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        // Consuming ACTION_MOVE stops the grid scrolling, while returning false for every other
        // action lets taps still reach the item click listener.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    return true;
                else
                    return false;
            }
        });

        yearView = (TextView) rootView.findViewById(R.id.TextViewYear);
        calendarLayout = (LinearLayout) rootView.findViewById(R.id.llcalendar);
        navLayout = (LinearLayout) rootView.findViewById(R.id.llcalendarnav);

        // Maps the theme name to one dark colour used on both layouts; the backgroundN names reuse
        // existing colours, and any unknown name falls back to purple.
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

        // adMob Banner
        adView = (AdView) rootView.findViewById(R.id.adViewStatistic2);
        // The request is built and loaded whether or not the banner ends up visible below.
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("688EFD3FEFA335777D79E13CE02AEE59").
                addTestDevice("296BBFB6D3DC676C0754596E2248BBDE").
                addTestDevice("7A6CE7CAAC8CA3F8B0AE86016ACFB006").
                addTestDevice("46EAA543DDA00FA68E582A9639E890FD").
                addTestDevice("9573A2E7D6AD345FDB3E4F601305A190").
                addTestDevice("60BB3E94F1B2287AED4DBA10789B8DB6").
                addTestDevice("8FDB49669D181CFF3369B8171E5F43E6").
                addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                build();
        adView.loadAd(adRequest);

        // The banner stays visible only when adsIncluded is false and adCounter is at least 3; for
        // example adCounter 2 with adsIncluded false hides it.
        if (adsIncluded) adView.setVisibility(View.GONE);
        else {
            if (adCounter < 3) adView.setVisibility(View.GONE);
        }

        prevButton = (ImageButton) rootView.findViewById(R.id.imageButtonArrowsL);
        nextButton = (ImageButton) rootView.findViewById(R.id.imageButtonArrowsR);
        statTextView = (TextView) rootView.findViewById(R.id.textViewStat);
        // Entries in this text are separated by blank lines and start with a day/month/year date
        // prefix.
        statText = getArguments().getString("string_textViewStat", null);

        // Get the date value afresh: the field stays on the month last shown when the view is rebuilt
        calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        hourOfDay = calendar.get(GregorianCalendar.HOUR_OF_DAY);
        minute = calendar.get(GregorianCalendar.MINUTE);
        year = calendar.get(GregorianCalendar.YEAR);
        month = calendar.get(GregorianCalendar.MONTH);
        // Stays fixed while month moves, so the handlers can tell whether the shown month is the
        // current one.
        todayMonth = calendar.get(GregorianCalendar.MONTH);
        dayOfMonth = calendar.get(GregorianCalendar.DAY_OF_MONTH);

        // todayText is cleared to null for other months, while todayDay keeps the value so it can
        // be restored on return.
        todayText = String.valueOf(dayOfMonth);
        todayDay = String.valueOf(dayOfMonth);

        // Move to the first day of the current month
        calendar.set(year, month, 1);

        // Each entry is a block between blank lines; noteDates is sized to match so both arrays
        // share indices.
        notes = statText.split("\n\n");
        noteDates = new String[notes.length];

        // Parsing is skipped for text of two characters or fewer; entries where neither index 1
        // nor 2 holds '/' keep a null date.
        if (statText.length() > 2) {
            for (int i = 0; i < notes.length; i++) {
                // first and second are the characters at indices 1 and 2, used to detect a
                // one-digit or two-digit day.
                char first = notes[i].charAt(1);
                char second = notes[i].charAt(2);

                // A '/' at index 1 means a one-digit day, so the prefix in d/MM/yyyy form is 9
                // characters long.
                if (first == '/') {
                    char firstD = notes[i].charAt(0);
                    char secondD = notes[i].charAt(1);
                    char thirdD = notes[i].charAt(2);
                    char foursD = notes[i].charAt(3);
                    char fifthsD = notes[i].charAt(4);
                    char six = notes[i].charAt(5);
                    char seven = notes[i].charAt(6);
                    char eight = notes[i].charAt(7);
                    char nine = notes[i].charAt(8);
                    // The joined characters equal the first 9 characters of the entry.
                    noteDates[i] = String.valueOf(firstD) + String.valueOf(secondD) + String.valueOf(thirdD) + String.valueOf(foursD) + String.valueOf(fifthsD) + String.valueOf(six) + String.valueOf(seven) + String.valueOf(eight) + String.valueOf(nine);
                } else if (second == '/') {
                    char firstD = notes[i].charAt(0);
                    char secondD = notes[i].charAt(1);
                    char thirdD = notes[i].charAt(2);
                    char foursD = notes[i].charAt(3);
                    char fifthsD = notes[i].charAt(4);
                    char six = notes[i].charAt(5);
                    char seven = notes[i].charAt(6);
                    char eight = notes[i].charAt(7);
                    char nine = notes[i].charAt(8);
                    char ten = notes[i].charAt(9);
                    noteDates[i] = String.valueOf(firstD) + String.valueOf(secondD) + String.valueOf(thirdD) + String.valueOf(foursD) + String.valueOf(fifthsD) + String.valueOf(six) + String.valueOf(seven) + String.valueOf(eight) + String.valueOf(nine) + String.valueOf(ten);
                }
            }
        }

        // Rebuilds the text in reverse order, so entries A, B, C display as C, B, A with blank
        // lines between them.
        String out = "";
        for (int i = notes.length - 1; i >= 0; i--) {
            if (i == notes.length - 1) out = notes[i];
            else out = out + "\n\n" + notes[i];
        }
        statTextView.setText(out);

        // The first fill shows the current month, with calendar already set to its first day.
        fillCalendar(gridView, calendar, todayText, yearView, weekStart, noteDates);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pre-decrement with wrap: month 0 becomes -1, which resets to 11 and moves to the
                // previous year.
                if (--month < 0) {
                    --year;
                    month = 11;
                }

                // Today's day number goes to the adapter only when the shown month index equals
                // todayMonth; otherwise it is null.
                if (month == todayMonth) todayText = todayDay;
                else todayText = null;

                // Pinning to day 1 lets fillCalendar read the weekday the month starts on.
                calendar.set(year, month, 1);
                fillCalendar(gridView, calendar, todayText, yearView, weekStart, noteDates);
            }
        });
        // Vibrates 40 ms on press and cancels on release; returning false leaves the event for the
        // click listener, which does the navigation.
        prevButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        vibe.vibrate(40);
                        break;
                    case MotionEvent.ACTION_UP:
                        vibe.cancel();
                        break;
                }
                return false;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pre-increment with wrap: month 11 becomes 12, which resets to 0 and moves to the
                // next year.
                if (++month > 11) {
                    ++year;
                    month = 0;
                }

                if (month == todayMonth) todayText = todayDay;
                else todayText = null;

                calendar.set(year, month, 1);
                fillCalendar(gridView, calendar, todayText, yearView, weekStart, noteDates);
            }
        });
        // Same press feedback as the previous button; returning false keeps the click handler
        // working.
        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        vibe.vibrate(40);
                        break;
                    case MotionEvent.ACTION_UP:
                        vibe.cancel();
                        break;
                }
                return false;
            }
        });

        // Builds the tapped cell's date string and shows every note entry whose date prefix
        // matches it.
        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
                String monthStr = "";
                String matchedNotes = "";
                int count = 0;
                // create an instance of the dialog fragment and show it
                CommentDialog dialog = new CommentDialog();

                // Pads the month to two digits, so month index 2 gives "03"; the day is not padded
                // because dayCells holds plain numbers such as "5", matching the 9-character
                // prefix form.
                if (month + 1 < 10)
                    monthStr = "0" + String.valueOf(month + 1);
                else
                    monthStr = String.valueOf(month + 1);
                // For header or blank positions the day part is the weekday label or "null" rather
                // than a day number.
                String dateClick = dayCells[position] + "/" + monthStr + "/" + String.valueOf(year);

                // With empty note text there is nothing to search and no dialog opens.
                if (!statText.equals("")) {
                    String parseLine = null;

                    // Re-parses each entry's prefix in the same way as onCreateView rather than
                    // reading noteDates; matches are joined with blank lines in list order and
                    // counted.
                    for (int i = 0; i < notes.length; i++) {
                        char first = notes[i].charAt(1);
                        char second = notes[i].charAt(2);

                        if (first == '/') {
                            char firstD = notes[i].charAt(0);
                            char secondD = notes[i].charAt(1);
                            char thirdD = notes[i].charAt(2);
                            char foursD = notes[i].charAt(3);
                            char fifthsD = notes[i].charAt(4);
                            char six = notes[i].charAt(5);
                            char seven = notes[i].charAt(6);
                            char eight = notes[i].charAt(7);
                            char nine = notes[i].charAt(8);
                            if (dateClick.equals(String.valueOf(firstD) + String.valueOf(secondD) + String.valueOf(thirdD) + String.valueOf(foursD) + String.valueOf(fifthsD) + String.valueOf(six) + String.valueOf(seven) + String.valueOf(eight) + String.valueOf(nine))) {
                                parseLine = notes[i];
                                if (matchedNotes.equals(""))
                                    matchedNotes += parseLine;
                                else
                                    matchedNotes += "\n\n" + parseLine;

                                count++;
                            }

                        } else if (second == '/') {
                            char firstD = notes[i].charAt(0);
                            char secondD = notes[i].charAt(1);
                            char thirdD = notes[i].charAt(2);
                            char foursD = notes[i].charAt(3);
                            char fifthsD = notes[i].charAt(4);
                            char six = notes[i].charAt(5);
                            char seven = notes[i].charAt(6);
                            char eight = notes[i].charAt(7);
                            char nine = notes[i].charAt(8);
                            char ten = notes[i].charAt(9);
                            if (dateClick.equals(String.valueOf(firstD) + String.valueOf(secondD) + String.valueOf(thirdD) + String.valueOf(foursD) + String.valueOf(fifthsD) + String.valueOf(six) + String.valueOf(seven) + String.valueOf(eight) + String.valueOf(nine) + String.valueOf(ten))) {
                                parseLine = notes[i];
                                if (matchedNotes.equals(""))
                                    matchedNotes += parseLine;
                                else
                                    matchedNotes += "\n\n" + parseLine;

                                count++;
                            }
                        }
                    }
                    // parseLine is non-null only after at least one match, so the dialog appears
                    // only when the tapped day has notes.
                    if (parseLine != null) {
                        dialog.setContent(matchedNotes, count);
                        dialog.show(getFragmentManager(), "basic");
                    }
                }
            }
        });

        editButton = (Button) rootView.findViewById(R.id.buttonEdit2);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value 1 is passed to the host activity through the listener set in onAttach.
                editMode = 1;
                listener.onEditRequested(editMode);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails attachment when the host does not implement EditListener, with the context's
            // string as the message.
            listener = (CalendarFragment.EditListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }

    /**
     * Overwrites the year and month fields from calendar, so callers must set calendar to the
     * first day of the target month first. The notes parameter receives the note dates, not the
     * full entries, and is passed on to the adapter.
     */
    public void fillCalendar(GridView gridView, GregorianCalendar calendar, String todayText, TextView monthText, int weekStart, String[] notes) {
        year = calendar.get(GregorianCalendar.YEAR);
        month = calendar.get(GregorianCalendar.MONTH);

        // A placeholder that each weekStart branch replaces with seven weekday labels.
        String[] weekdays = new String[6];

        // Writes the month name and year into the header text view passed in.
        switch (month) {
            case 0:
                monthText.setText(getString(R.string.january) + " " + year);
                break;
            case 1:
                monthText.setText(getString(R.string.february) + " " + year);
                break;
            case 2:
                monthText.setText(getString(R.string.march) + " " + year);
                break;
            case 3:
                monthText.setText(getString(R.string.april) + " " + year);
                break;
            case 4:
                monthText.setText(getString(R.string.may) + " " + year);
                break;
            case 5:
                monthText.setText(getString(R.string.june) + " " + year);
                break;
            case 6:
                monthText.setText(getString(R.string.july) + " " + year);
                break;
            case 7:
                monthText.setText(getString(R.string.august) + " " + year);
                break;
            case 8:
                monthText.setText(getString(R.string.september) + " " + year);
                break;
            case 9:
                monthText.setText(getString(R.string.october) + " " + year);
                break;
            case 10:
                monthText.setText(getString(R.string.november) + " " + year);
                break;
            case 11:
                monthText.setText(getString(R.string.december) + " " + year);
                break;
            default:
                break;
        }

        // maxDays is the month length (28 to 31); startDay is the weekday of day 1, from 1 for
        // Sunday to 7 for Saturday.
        int maxDays = calendar.getActualMaximum(GregorianCalendar.DATE);
        int startDay = calendar.get(GregorianCalendar.DAY_OF_WEEK);

        // Calculate how many gaps before the first day of the month
        if (weekStart == 1) {
            // Header order must match how startDay is shifted for the same weekStart value. Any
            // weekStart other than 1, 2 or 3 leaves weekdays with six null entries.
            String[] days = {getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday)};

            weekdays = days;

        } else if (weekStart == 2) {
            String[] days = {getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday)};

            weekdays = days;

            // Monday-first order: Monday (2) becomes 1, and Sunday (1) becomes 0, which wraps to
            // 7.
            startDay = startDay - 1;
            if (startDay == 0) startDay = 7;
        } else if (weekStart == 3) {
            String[] days = {getString(R.string.saturday), getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday)};

            weekdays = days;

            // Saturday-first order: Sunday (1) becomes 2, and Saturday (7) becomes 8, which wraps
            // to 1.
            startDay = startDay + 1;
            if (startDay == 8) startDay = 1;
        }

        // Count the number of cells required: maxDays + 6 + startDay
        dayCells = new String[maxDays + 6 + startDay];

        // Indices 0 to 6 hold headers, the next startDay - 1 cells are blanks, and day numbers
        // follow. For example, a 31-day month starting on Wednesday with weekStart 1 has startDay
        // 4 and 41 cells, blanks at 7 to 9, day 1 at index 10 and day 31 at index 40.
        for (int i = 0; i < (maxDays + 6 + startDay); i++) {
            // Place the days headers
            if (i <= 6) dayCells[i] = weekdays[i];
                // Place the blanks
            else if (i > 6 && i < (startDay + 6)) dayCells[i] = null;
                // Place the day number
            else if (i >= (startDay + 6)) dayCells[i] = String.valueOf(i - 6 - startDay + 1);
        }

        // Converts dp to pixels, adding 0.5 before truncating to round; at density 2, 170 dp gives
        // 340.5, which truncates to 340.
        float density = getContext().getResources().getDisplayMetrics().density;


        // Up to 42 cells is six rows of seven (headers plus five weeks) and gets the shorter
        // height; larger grids get 195 dp.
        if (dayCells.length <= 42) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (170 * density + 0.5f));
            params.setMargins((int) (16 * density + 0.5f), (int) (8 * density + 0.5f), (int) (16 * density + 0.5f), (int) (8 * density + 0.5f));
            gridView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (195 * density + 0.5f));
            params.setMargins((int) (16 * density + 0.5f), (int) (8 * density + 0.5f), (int) (16 * density + 0.5f), (int) (8 * density + 0.5f));
            gridView.setLayoutParams(params);
        }

        // A new adapter is built on every fill from the freshly computed cells, headers, offset
        // and today marker.
        CalendarGridAdapter adapter = new CalendarGridAdapter(getActivity(), dayCells, weekdays, startDay, todayText, year, month, weekStart, notes);

        adapter.notifyDataSetChanged();

        // Setting the adapter replaces the previous month's grid content.
        gridView.setAdapter(adapter);
    }

    // The onEdit-callback for the activity that contains this fragment
    public interface EditListener {
        /**
         * Receives the edit mode value; the edit button passes 1.
         */
        void onEditRequested(int edit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume to the banner so it restarts with the screen.
        adView.resume();// Resume the AdView.
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass call.
        adView.pause();// Pause the AdView.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the fragment is destroyed.
        adView.destroy();// Destroy the AdView.
        super.onDestroy();
    }
}
