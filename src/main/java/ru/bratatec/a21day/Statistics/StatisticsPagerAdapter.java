package ru.bratatec.a21day.Statistics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.bratatec.a21day.SelectTheme.StatisticActivityST.StatisticFragment;

/**
 * Two-page pager: page 0 is the statistics fragment, page 1 the calendar. Fields hold the
 * arguments both pages are built from.
 */
public class StatisticsPagerAdapter extends FragmentPagerAdapter {
    String date;
    String startDate;
    String endDate;
    String period;
    String title;
    String subtitle;
    String category;
    String source;
    int rangeMode;
    int year;
    boolean showAll;
    String selectedDay;

    public StatisticsPagerAdapter(FragmentManager fm){
        super(fm);
    }

    /**
     * Fragments are built from the current field values, so setArguments must run before the pager
     * asks for a page. Any position other than 0 or 1 returns null.
     */
    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        switch (i){
            case 0:
                fragment = StatisticFragment.newInstance(date, startDate, endDate, period, title, subtitle, category, source, year, showAll);
                break;
            case 1:
                fragment = CalendarFragment.newInstance(source, rangeMode, selectedDay, year, showAll);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:

                break;
        }
        return null;
    }

    /**
     * Stores the values read when pages are created; fragments that already exist keep the values
     * they were built with.
     */
    public void setArguments(String arg_date, String arg_startdate, String arg_enddate, String arg_period, String arg_title, String arg_subtitle, String arg_category, String arg_source, int arg_mode, String arg_selectedDay, int arg_year, boolean arg_showAll){
        date = arg_date;
        startDate = arg_startdate;
        endDate = arg_enddate;
        period = arg_period;
        title = arg_title;
        subtitle = arg_subtitle;
        category = arg_category;
        source = arg_source;
        rangeMode = arg_mode;
        selectedDay = arg_selectedDay;
        year = arg_year;
        showAll = arg_showAll;
    }

}
