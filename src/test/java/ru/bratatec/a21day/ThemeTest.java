/*
 * Robolectric tests of theme and background selection. Picking a free theme stores it under
 * "THEME" and marks its row, and a MainActivity reopened afterwards uses it. The paid background
 * previews stay unclickable whether or not billing has answered. A purchase button pressed before
 * billing has answered only shows a toast. The apply button leads through the preview copies of
 * the completed, progress and statistics screens, passing the chosen theme along.
 */
package ru.bratatec.a21day;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ru.bratatec.a21day.SelectTheme.CompletedActivitySelectTheme;
import ru.bratatec.a21day.SelectTheme.PerformanceActivitySelectTheme;
import ru.bratatec.a21day.SelectTheme.SelectThemeActivity;
import ru.bratatec.a21day.SelectTheme.StatisticActivityST.StatisticST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Before
    public void runBillingTasksInPlace() {
        // the billing client restores its history in an AsyncTask
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void freePreviewIsStoredMarkedAndReopensMainInIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Triggers the navigation item just as a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.theme, 0);
        Intent toThemes = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectThemeActivity.class.getName(), toThemes.getComponent().getClassName());

        ActivityController<SelectThemeActivity> controller = Robolectric.buildActivity(SelectThemeActivity.class, toThemes).setup();
        SelectThemeActivity themes = controller.get();
        themes.findViewById(R.id.iv_blue).performClick();
        // Tapping the blue preview saves "blue" under "THEME" right away.
        assertEquals("blue", PreferenceManager.getDefaultSharedPreferences(themes).getString("THEME", null));
        View blue = themes.findViewById(R.id.ll_blue);
        // The chosen row gets a ColorDrawable in colorForTheme; the other rows keep some other
        // background.
        assertEquals(themes.getResources().getColor(R.color.colorForTheme), ((ColorDrawable) blue.getBackground()).getColor());
        assertFalse(themes.findViewById(R.id.ll_purple).getBackground() instanceof ColorDrawable);

        // Going up from the theme list starts MainActivity; the list's lifecycle is ended before
        // the started intent is read.
        themes.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        controller.pause().stop().destroy();
        Intent toMain = shadowOf(themes).getNextStartedActivity();
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The reopened main screen takes the blue style and the blue gradient background.
        assertEquals(R.style.AppThemeBlue, reopened.getThemeResId());
        ImageView background = reopened.findViewById(R.id.iv);
        assertEquals(R.drawable.gradient_blue, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void paidBackgroundsStayLockedAndBuyOnlyOnceBillingIsUp() {
        // shown, but the looper not yet idled: billing has not answered
        SelectThemeActivity themes = Robolectric.buildActivity(SelectThemeActivity.class).create().start().resume().get();
        // Paid previews 3 to 10 must not be clickable.
        int[] previews = {R.id.iv_background3, R.id.iv_background4, R.id.iv_background5, R.id.iv_background6,
                R.id.iv_background7, R.id.iv_background8, R.id.iv_background9, R.id.iv_background10};
        for (int id : previews) {
            assertFalse(themes.findViewById(id).isClickable());
        }
        // Background 2 is free and is clickable from the start.
        assertTrue(themes.findViewById(R.id.iv_background2).isClickable());

        themes.findViewById(R.id.button1_background3).performClick();
        // Before billing has answered, a purchase button only shows the initiate_purchase toast.
        assertEquals(themes.getString(R.string.initiate_purchase), ShadowToast.getTextOfLatestToast());

        // billing answers: connected, nothing owned
        ShadowToast.reset();
        // Idling lets billing connect; with nothing owned the paid previews stay locked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : previews) {
            assertFalse(themes.findViewById(id).isClickable());
        }
        themes.findViewById(R.id.button1_background3).performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void applyButtonLeadsThroughThePreviewScreens() {
        SelectThemeActivity themes = Robolectric.buildActivity(SelectThemeActivity.class).setup().get();
        themes.findViewById(R.id.button2_blue).performClick();
        Intent toCompleted = shadowOf(themes).getNextStartedActivity();
        assertEquals(CompletedActivitySelectTheme.class.getName(), toCompleted.getComponent().getClassName());
        // The theme name is sent to the completed preview as the "THEME" extra.
        assertEquals("blue", toCompleted.getStringExtra("THEME"));

        Activity completed = Robolectric.buildActivity(CompletedActivitySelectTheme.class, toCompleted).setup().get();
        completed.findViewById(R.id.buttonOpen).performClick();
        Intent toPerformance = shadowOf(completed).getNextStartedActivity();
        assertEquals(PerformanceActivitySelectTheme.class.getName(), toPerformance.getComponent().getClassName());

        Activity performance = Robolectric.buildActivity(PerformanceActivitySelectTheme.class, toPerformance).setup().get();
        TextView day = performance.findViewById(R.id.textViewDAY);
        // The progress preview starts at day 1, and one press of the add button moves it to 2.
        assertEquals("1", day.getText().toString());
        performance.findViewById(R.id.buttonAdd).performClick();
        assertEquals("2", day.getText().toString());

        performance.findViewById(R.id.textViewStat).performClick();
        Intent toStatistic = shadowOf(performance).getNextStartedActivity();
        assertEquals(StatisticST.class.getName(), toStatistic.getComponent().getClassName());
        Activity statistic = Robolectric.buildActivity(StatisticST.class, toStatistic).setup().get();
        // Idling attaches the pager's fragments, so the tabs and the goal text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = statistic.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(statistic.getString(R.string.stats), tabs.getTabAt(0).getText().toString());
        assertEquals(statistic.getString(R.string.calendar), tabs.getTabAt(1).getText().toString());
        TextView goal = statistic.findViewById(R.id.textViewCel);
        // The statistics preview shows the my_goal string as the goal name.
        assertEquals(statistic.getString(R.string.my_goal), goal.getText().toString());
    }
}
