/*
 * Supplies a two-page pager: position 0 is a StatisticFragment and position 1 is a
 * CalendarFragment. Both are built from fields that setArguments stores. setArguments has to run
 * before the pager first asks for pages, or the fragments get null and zero values. getItem
 * returns null for any position outside 0 and 1, and getCount keeps the pager from asking for
 * those positions.
 */
package ru.bratatec.a21day.Statistics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.bratatec.a21day.SelectTheme.StatisticActivityST.StatisticFragment;

public class StatisticsPagerAdapter extends FragmentPagerAdapter {
    String alarmText;
    String goalText;
    String descriptionText;
    String dayConstant;
    String progressText;
    String dateConstant;
    String date;
    String statText;
    int weekStart;
    int counterAd;
    boolean inclusionAds;
    String theme;

    public StatisticsPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position other than 0 or 1.
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = StatisticFragment.newInstance(alarmText, goalText, descriptionText, dayConstant, progressText, dateConstant, date, statText, counterAd, inclusionAds);
                break;
            case 1:
                // The calendar page gets only statText, weekStart, theme and the ad values; the
                // text fields go to the statistics page alone.
                fragment = CalendarFragment.newInstance(statText, weekStart, theme, counterAd, inclusionAds);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Each position, including 0, returns null, so the pages carry no titles.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:

                break;
        }
        return null;
    }

    /**
     * FragmentPagerAdapter calls getItem only for a page it has not created yet. Values set after
     * a page exists do not reach that fragment.
     */
    public void setArguments(String alarmText, String goalText, String descriptionText, String dayConstant, String progressText, String dateConstant, String date, String statText, int weekStart, String theme, int counterAd, boolean inclusionAds){
        this.alarmText = alarmText;
        this.goalText = goalText;
        this.descriptionText = descriptionText;
        this.dayConstant = dayConstant;
        this.progressText = progressText;
        this.dateConstant = dateConstant;
        this.date = date;
        this.statText = statText;
        this.weekStart = weekStart;
        this.theme = theme;
        this.counterAd = counterAd;
        this.inclusionAds = inclusionAds;
    }

}
