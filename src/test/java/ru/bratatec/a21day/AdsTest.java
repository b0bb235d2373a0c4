/*
 * Robolectric tests of the ad, purchase, consent and rate-prompt behaviour, run by driving real
 * activities and checking buttons, logged messages, preferences, dialogs and started intents.
 * Helpers follow user paths: fromDrawer opens a screen from MainActivity's navigation menu,
 * saveGoalFromMain stores a goal through the add screen, and openFirstGoal reads the first
 * database row to open that goal's progress screen. The main looper is idled by hand, so callbacks
 * posted by the ad and billing code run only at the points each test chooses. Preferences and the
 * database are shared app state, so the order of steps matters: buyNoad must write its cache entry
 * before any activity that reads purchases is built.
 */
package ru.bratatec.a21day;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import ru.bratatec.a21day.Add.AddActivity;
import ru.bratatec.a21day.DisableAds.DisableAdsActivity;
import ru.bratatec.a21day.Performance.PerformanceActivity;
import ru.bratatec.a21day.SupportProject.SupportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The rate prompt reads the time through System.currentTimeMillis, which follows the looper's clock
// only in instrumented classes.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.kobakei.ratethisapp")
public class AdsTest {

    /**
     * Matched exactly against log messages under tag "TAG"; if the app's text changes,
     * loggedNotLoaded stops finding it and the interstitial assertions flip.
     */
    private static final String NOT_LOADED = "The interstitial wasn't loaded yet.";

    /**
     * Runs before each test: with Runnable::run as the executor, each AsyncTask runs on the
     * calling thread as soon as it is executed, so the restored purchase history is in place
     * before the test's next step instead of waiting on a background executor.
     */
    @Before
    public void runBillingTasksInPlace() {
        // the billing client restores its history in an AsyncTask
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void supportButtonWaitsForEachAdAnswer() {
        Activity support = Robolectric.buildActivity(SupportActivity.class, fromDrawer(R.id.suppor_project))
                .create().start().resume().get();
        Button button = support.findViewById(R.id.buttonAD);
        // Disabled until an ad answer arrives on a looper callback; idle() delivers it.
        assertFalse(button.isEnabled());
        idle();
        assertTrue(button.isEnabled());

        // Each click asks for a new ad, so the button goes through the same disabled-then-enabled
        // cycle again.
        button.performClick();
        assertFalse(button.isEnabled());
        idle();
        assertTrue(button.isEnabled());
    }

    @Test
    public void disableAdsCannotStartAPurchaseWithoutStore() {
        // setup() runs create, start and resume in order; the intent comes from the drawer as in
        // the real app.
        Activity disableAds = Robolectric.buildActivity(DisableAdsActivity.class, fromDrawer(R.id.disableAds)).setup().get();
        Button button = disableAds.findViewById(R.id.buttonDisableAds);
        assertTrue(button.isEnabled());
        // With no store connection in the test environment, the click ends in the purchase error
        // toast rather than a purchase flow.
        button.performClick();
        assertEquals(disableAds.getString(R.string.erorr_purchase), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialsAfterSavingAndEverySecondCountedPress() {
        saveGoalFromMain();
        // Saving a goal tries to show an interstitial that never loaded, and the app logs that
        // under tag "TAG".
        assertTrue(loggedNotLoaded());

        PerformanceActivity performance = openFirstGoal();
        Button add = performance.findViewById(R.id.buttonAdd);
        // The interstitialAd field is read by reflection and compared by identity to see whether a
        // new ad object was made.
        Object ad = interstitial(performance);
        add.performClick();
        add.performClick();
        // Presses 1 and 2 leave the same object in the field; press 3 replaces it, so replacement
        // follows a press count, the counterAd_perf value checked in the next test.
        assertSame(ad, interstitial(performance));
        add.performClick();
        assertNotSame(ad, interstitial(performance));
    }

    @Test
    public void boughtNoadDisablesItsButtonAndTheInterstitials() {
        // Written before DisableAdsActivity is built, so the owned product is known when the
        // screen sets up its button.
        buyNoad();
        Activity disableAds = Robolectric.buildActivity(DisableAdsActivity.class).setup().get();
        assertFalse(((Button) disableAds.findViewById(R.id.buttonDisableAds)).isEnabled());

        saveGoalFromMain();
        // With the product owned, saving shows no interstitial, so the not-loaded message never
        // appears.
        assertFalse(loggedNotLoaded());

        PerformanceActivity performance = openFirstGoal();
        Button add = performance.findViewById(R.id.buttonAdd);
        Object ad = interstitial(performance);
        for (int i = 0; i < 3; i++) {
            add.performClick();
        }
        assertSame(ad, interstitial(performance));
        // The press counter stays at its default 0 after three presses, so owning the product
        // stops the counting itself.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(performance).getInt("counterAd_perf", 0));
    }

    @Test
    public void consentFormUntilAChoiceIsStoredAndFromTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first MainActivity start shows the consent form at once.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive choice is stored as consentStatusUnknowns = true after the looper runs the
        // answer.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("consentStatusUnknowns", false));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second start shows no new dialog: the latest dialog is still the first form.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());

        MenuItem item = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ads_in_eea);
        assertTrue(item.isVisible());
        // The ads_in_eea menu item reopens the form even after a stored choice.
        again.onOptionsItemSelected(item);
        idle();
        assertNotSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void ratePromptAfterTwoDaysAndTwoLaunchesOpensTheStore() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Two starts count as two launches; neither shows the rate prompt yet.
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());

        // Moves the looper clock forward two days; the instrumented rate-prompt classes read that
        // clock, so the third start counts as two days after install.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consent, rate);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button of the rate prompt starts an ACTION_VIEW intent pointing at this
        // package's store page.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ru.bratatec.a21day", store.getDataString());
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent fromDrawer(int itemId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Pops the intent MainActivity started for the menu item; null if the item started
        // nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void saveGoalFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        Activity add = Robolectric.buildActivity(AddActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.editTextCel)).setText("Run");
        add.findViewById(R.id.buttonAdd).performClick();
    }

    private static boolean loggedNotLoaded() {
        // Scans every message logged under "TAG" since the test began.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (NOT_LOADED.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private static PerformanceActivity openFirstGoal() {
        AlarmDatabase database = new AlarmDatabase(RuntimeEnvironment.getApplication());
        database.open();
        Cursor cursor = database.getAllRecords();
        // The result of moveToFirst is not checked, so an empty table makes getLong throw; callers
        // save a goal first.
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        cursor.close();
        database.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerformanceActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(PerformanceActivity.class, intent).setup().get();
    }

    private static Object interstitial(PerformanceActivity performance) {
        // Reflection on a private field: renaming interstitialAd breaks these tests with a
        // reflection error, not an assertion.
        return ReflectionHelpers.getField(performance, "interstitialAd");
    }

    // The billing client's own purchase cache, as it stores an owned product.
    private static void buyNoad() {
        // An owned purchase: productId of the noad product and purchaseState 0.
        String purchase = "{\"productId\":\"ru.bratatec.a21day.noad\",\"purchaseState\":0,\"purchaseTime\":1}";
        // The cache value joins product id, purchase JSON and signature with ">>>>>"; commit()
        // writes synchronously, so the activity built next reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ru.bratatec.a21day_preferences.products.cache.v2_6",
                        "ru.bratatec.a21day.noad>>>>>" + purchase + ">>>>>signature")
                .commit();
    }
}
