/*
 * Runs a theme picker screen that stores the chosen theme name under the "THEME" preference key
 * and marks the chosen row on screen. onCreate reads that key to pick a style and toolbar colour,
 * binds every row, buy button, apply button and preview, and starts billingProcessor. Tapping a
 * preview saves the name and re-highlights, and an apply button opens CompletedActivitySelectTheme
 * with the name. The IBillingHandler callbacks and onResume all call refreshPurchaseButtons, which
 * unlocks paid backgrounds 3 to 10 from billingProcessor's owned state. onDestroy compares the
 * stored name with the one read at start and, if it changed, relaunches MainActivity.
 */
package ru.bratatec.a21day.SelectTheme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import ru.bratatec.a21day.MainActivity;
import ru.bratatec.a21day.R;
import ru.bratatec.a21day.XorStringDecoder;

/**
 * Screen for picking the app theme. Colour themes and background2 can always be chosen, while
 * backgrounds 3 to 10 become selectable only when billingProcessor reports them as owned. The IBillingHandler
 * methods at the end react by showing toasts and refreshing the buy buttons.
 */
public class SelectThemeActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    /**
     * Row containers that wrap each theme's preview and buttons; highlightTheme paints one of them
     * with colorForTheme and gives the rest the border drawable. Rows 7 to 10 are bound by
     * findViewById in onCreate.
     */
    LinearLayout themeLayoutBackground7, themeLayoutBackground8, themeLayoutBackground9, themeLayoutBackground10, themeLayoutBackground11,
            themeLayoutBackground12, themeLayoutBackground13, themeLayoutBackground14, themeLayoutBackground15;
    /**
     * Buy buttons use the button1_ ids. The colour-theme and background2 ones are disabled in
     * onCreate. Backgrounds 3 to 10 have their enabled state set by refreshPurchaseButtons, which
     * enables them only while the product is not owned.
     */
    Button buyButtonPurple, buyButtonBlue, buyButtonGreen, buyButtonBlack, buyButtonBurgund, buyButtonRed,
            buyButtonGreen2, buyButtonBackground2, buyButtonBackground3, buyButtonBackground4,
            buyButtonBackground5, buyButtonBackground6, buyButtonBackground7, buyButtonBackground8, buyButtonBackground9, buyButtonBackground10;
    /**
     * Apply buttons use the button2_ ids, and in onClick each one hands its theme name to
     * openCompletedActivity.
     */
    Button applyButtonPurple, applyButtonBlue, applyButtonGreen, applyButtonBlack, applyButtonBurgund, applyButtonRed,
            applyButtonGreen2, applyButtonBackground2, applyButtonBackground3, applyButtonBackground4, applyButtonBackground5, applyButtonBackground6,
            applyButtonBackground7, applyButtonBackground8, applyButtonBackground9, applyButtonBackground10;
    /**
     * Preview images use the iv_ ids; a click on one saves its theme name and moves the highlight.
     * For backgrounds 3 to 10, refreshPurchaseButtons decides whether they are clickable.
     */
    ImageView previewPurple, previewBlue, previewGreen, previewBlack, previewBurgund, previewRed, previewGreen2,
            previewBackground2, previewBackground3, previewBackground4, previewBackground5, previewBackground6, previewBackground7, previewBackground8,
            previewBackground9, previewBackground10;

    /**
     * Default shared preferences; the only key this class reads or writes is "THEME", which holds
     * a theme name such as "purple" or "background5".
     */
    SharedPreferences preferences;
    /**
     * initialTheme is captured in onCreate and currentTheme in onDestroy; comparing the two
     * decides whether MainActivity is relaunched.
     */
    String initialTheme, currentTheme;

    LinearLayout themeLayoutPurple, themeLayoutBlue, themeLayoutGreen, themeLayoutBlack, themeLayoutBurgund, themeLayoutRed,
            themeLayoutGreen2, themeLayoutBackground2, themeLayoutBackground3, themeLayoutBackground4, themeLayoutBackground5, themeLayoutBackground6;

    /**
     * Created in onCreate with this activity as both context and callback handler, released in
     * onDestroy, and asked for ownership by refreshPurchaseButtons.
     */
    BillingProcessor billingProcessor;
    /**
     * Product ids matched by number to the buy buttons and previews: for example
     * productIdBackground5 drives buyButtonBackground5 and previewBackground5 in
     * refreshPurchaseButtons, and is the id passed to purchase from button1_background5.
     */
    public final String productIdBackground3 = "ru.bratatec.a21day.background3";
    public final String productIdBackground4 = "ru.bratatec.a21day.background4";
    public final String productIdBackground5 = "ru.bratatec.a21day.background5";
    public final String productIdBackground6 = "ru.bratatec.a21day.background6";
    public final String productIdBackground7 = "ru.bratatec.a21day.background7";
    public final String productIdBackground8 = "ru.bratatec.a21day.background8";
    public final String productIdBackground9 = "ru.bratatec.a21day.background9";
    public final String productIdBackground10 = "ru.bratatec.a21day.background10";

    /**
     * These flags gate the paid buy buttons in onClick. They are set only in
     * onBillingInitialized and never reset while the activity lives.
     */
    boolean purchasedBackground3 = false;
    boolean purchasedBackground4 = false;
    boolean purchasedBackground5 = false;
    boolean purchasedBackground6 = false;
    boolean purchasedBackground7 = false;
    boolean purchasedBackground8 = false;
    boolean purchasedBackground9 = false;
    boolean purchasedBackground10 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both reads below use the same key and default, so themeName and initialTheme start
        // equal; "AppTheme" is returned when nothing has been saved yet.
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String themeName = preferences.getString("THEME", "AppTheme");
        initialTheme = preferences.getString("THEME", "AppTheme");

        // setTheme has to run before setContentView so the inflated views pick up the style.
        // Background themes reuse a colour style, e.g. "background3" gets AppThemeRed and
        // "background10" gets AppThemeLitePink; the default "AppTheme" or any unlisted name gets
        // AppThemePurple.
        switch (themeName) {
            case ("purple"):
                setTheme(R.style.AppThemePurple);
                break;

            case ("blue"):
                setTheme(R.style.AppThemeBlue);
                break;

            case ("green"):
                setTheme(R.style.AppThemeGreen);
                break;

            case ("yellow"):
                setTheme(R.style.AppThemeYellow);
                break;

            case ("black"):
                setTheme(R.style.AppThemeBlack);
                break;

            case ("burgund"):
                setTheme(R.style.AppThemeBurgund);
                break;

            case ("litePink"):
                setTheme(R.style.AppThemeLitePink);
                break;

            case ("red"):
                setTheme(R.style.AppThemeRed);
                break;

            case ("green2"):
                setTheme(R.style.AppThemeGreen2);
                break;

            case ("background2"):
                setTheme(R.style.AppThemePurple);
                break;

            case ("background3"):
                setTheme(R.style.AppThemeRed);
                break;

            case ("background4"):
                setTheme(R.style.AppThemeBlack);
                break;

            case ("background5"):
                setTheme(R.style.AppThemeBlue);
                break;

            case ("background6"):
                setTheme(R.style.AppThemeBlack);
                break;

            case ("background7"):
                setTheme(R.style.AppThemeBlack);
                break;

            case ("background8"):
                setTheme(R.style.AppThemeBurgund);
                break;

            case ("background9"):
                setTheme(R.style.AppThemePurple);
                break;

            case ("background10"):
                setTheme(R.style.AppThemeLitePink);
                break;


            default:
                setTheme(R.style.AppThemePurple);
                break;


        }
        // The layout is inflated only now, so every findViewById below must come after this line.
        setContentView(R.layout.activity_select_theme);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, which is
        // why it can be dereferenced directly here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The string returned by XorStringDecoder.decode() is passed as the BillingProcessor
        // constructor's key argument; this activity is the IBillingHandler that receives every
        // billing callback.
        XorStringDecoder xorStringDecoder = new XorStringDecoder();
        billingProcessor = new BillingProcessor(this, xorStringDecoder.decode(), this);
        boolean isAvailable = BillingProcessor.isIabServiceAvailable(this);
        if (!isAvailable) {

        }
        // initialize binds to the billing service; onBillingInitialized fires later and sets the
        // purchasedBackground flags. loadOwnedPurchasesFromGoogle then asks the library to refresh
        // its record of owned products, which isPurchased later reads.
        billingProcessor.initialize();
        billingProcessor.loadOwnedPurchasesFromGoogle();


        // Each cast assumes the view with that id in activity_select_theme is a LinearLayout; a
        // mismatch throws ClassCastException here rather than later.
        themeLayoutPurple = (LinearLayout) findViewById(R.id.ll_purple);
        themeLayoutBlue = (LinearLayout) findViewById(R.id.ll_blue);
        themeLayoutGreen = (LinearLayout) findViewById(R.id.ll_green);
        themeLayoutBlack = (LinearLayout) findViewById(R.id.ll_black);
        themeLayoutBurgund = (LinearLayout) findViewById(R.id.ll_burgund);
        themeLayoutRed = (LinearLayout) findViewById(R.id.ll_red);
        themeLayoutGreen2 = (LinearLayout) findViewById(R.id.ll_green2);
        themeLayoutBackground2 = (LinearLayout) findViewById(R.id.ll_background2);

        themeLayoutBackground3 = (LinearLayout) findViewById(R.id.ll_background3);
        themeLayoutBackground4 = (LinearLayout) findViewById(R.id.ll_background4);
        themeLayoutBackground5 = (LinearLayout) findViewById(R.id.ll_background5);
        themeLayoutBackground6 = (LinearLayout) findViewById(R.id.ll_background6);
        themeLayoutBackground7 = (LinearLayout) findViewById(R.id.ll_background7);
        themeLayoutBackground8 = (LinearLayout) findViewById(R.id.ll_background8);
        themeLayoutBackground9 = (LinearLayout) findViewById(R.id.ll_background9);
        themeLayoutBackground10 = (LinearLayout) findViewById(R.id.ll_background10);

        buyButtonPurple = (Button) findViewById(R.id.button1_purple);
        buyButtonBlue = (Button) findViewById(R.id.button1_blue);
        buyButtonGreen = (Button) findViewById(R.id.button1_green);
        buyButtonBlack = (Button) findViewById(R.id.button1_black);
        buyButtonBurgund = (Button) findViewById(R.id.button1_burgund);
        buyButtonRed = (Button) findViewById(R.id.button1_red);
        buyButtonGreen2 = (Button) findViewById(R.id.button1_green2);
        buyButtonBackground2 = (Button) findViewById(R.id.button1_background2);
        buyButtonBackground3 = (Button) findViewById(R.id.button1_background3);
        buyButtonBackground4 = (Button) findViewById(R.id.button1_background4);
        buyButtonBackground5 = (Button) findViewById(R.id.button1_background5);
        buyButtonBackground6 = (Button) findViewById(R.id.button1_background6);
        buyButtonBackground7 = (Button) findViewById(R.id.button1_background7);
        buyButtonBackground8 = (Button) findViewById(R.id.button1_background8);
        buyButtonBackground9 = (Button) findViewById(R.id.button1_background9);
        buyButtonBackground10 = (Button) findViewById(R.id.button1_background10);

        applyButtonPurple = (Button) findViewById(R.id.button2_purple);
        applyButtonBlue = (Button) findViewById(R.id.button2_blue);
        applyButtonGreen = (Button) findViewById(R.id.button2_green);
        applyButtonBlack = (Button) findViewById(R.id.button2_black);
        applyButtonBurgund = (Button) findViewById(R.id.button2_burgund);
        applyButtonRed = (Button) findViewById(R.id.button2_red);
        applyButtonGreen2 = (Button) findViewById(R.id.button2_green2);
        applyButtonBackground2 = (Button) findViewById(R.id.button2_background2);

        applyButtonBackground3 = (Button) findViewById(R.id.button2_background3);
        applyButtonBackground4 = (Button) findViewById(R.id.button2_background4);
        applyButtonBackground5 = (Button) findViewById(R.id.button2_background5);
        applyButtonBackground6 = (Button) findViewById(R.id.button2_background6);
        applyButtonBackground7 = (Button) findViewById(R.id.button2_background7);
        applyButtonBackground8 = (Button) findViewById(R.id.button2_background8);
        applyButtonBackground9 = (Button) findViewById(R.id.button2_background9);
        applyButtonBackground10 = (Button) findViewById(R.id.button2_background10);


        previewPurple = (ImageView) findViewById(R.id.iv_purple);
        previewBlue = (ImageView) findViewById(R.id.iv_blue);
        previewGreen = (ImageView) findViewById(R.id.iv_green);
        previewBlack = (ImageView) findViewById(R.id.iv_black);
        previewBurgund = (ImageView) findViewById(R.id.iv_burgund);
        previewRed = (ImageView) findViewById(R.id.iv_red);
        previewGreen2 = (ImageView) findViewById(R.id.iv_green2);
        previewBackground2 = (ImageView) findViewById(R.id.iv_background2);
        previewBackground3 = (ImageView) findViewById(R.id.iv_background3);
        previewBackground4 = (ImageView) findViewById(R.id.iv_background4);
        previewBackground5 = (ImageView) findViewById(R.id.iv_background5);
        previewBackground6 = (ImageView) findViewById(R.id.iv_background6);
        previewBackground7 = (ImageView) findViewById(R.id.iv_background7);
        previewBackground8 = (ImageView) findViewById(R.id.iv_background8);
        previewBackground9 = (ImageView) findViewById(R.id.iv_background9);
        previewBackground10 = (ImageView) findViewById(R.id.iv_background10);

        // The seven colour-theme previews are free and open to selection from the start.
        previewPurple.setClickable(true);
        previewBlue.setClickable(true);
        previewGreen.setClickable(true);
        previewBlack.setClickable(true);
        previewBurgund.setClickable(true);
        previewRed.setClickable(true);
        previewGreen2.setClickable(true);

// параметры кнопок покупки
        buyButtonPurple.setEnabled(false);
        // The colour themes have nothing to buy, so their buy buttons stay disabled for the life
        // of the screen.
        buyButtonBlue.setEnabled(false);
        buyButtonGreen.setEnabled(false);
        buyButtonBlack.setEnabled(false);
        buyButtonBurgund.setEnabled(false);
        buyButtonRed.setEnabled(false);
        buyButtonGreen2.setEnabled(false);

        // background2 is free like the colour themes, while backgrounds 3 to 10 start locked until
        // refreshPurchaseButtons finds them owned.
        previewBackground2.setClickable(true);
        previewBackground3.setClickable(false);
        previewBackground4.setClickable(false);
        previewBackground5.setClickable(false);
        previewBackground6.setClickable(false);
        previewBackground7.setClickable(false);
        previewBackground8.setClickable(false);
        previewBackground9.setClickable(false);
        previewBackground10.setClickable(false);

        // The starting states match the unowned branch of refreshPurchaseButtons: locked preview,
        // enabled buy button.
        buyButtonBackground2.setEnabled(false);
        buyButtonBackground3.setEnabled(true);
        buyButtonBackground4.setEnabled(true);
        buyButtonBackground5.setEnabled(true);
        buyButtonBackground6.setEnabled(true);
        buyButtonBackground7.setEnabled(true);
        buyButtonBackground8.setEnabled(true);
        buyButtonBackground9.setEnabled(true);
        buyButtonBackground10.setEnabled(true);

        // The toolbar colour follows the same mapping as the style switch above, e.g.
        // "background6" gives colorPrimaryDark_Black. Names with no case here, "AppTheme" among
        // them, get the purple toolbar.
        switch (themeName) {
            case ("purple"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;

            case ("blue"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                break;

            case ("green"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Green);
                break;

            case ("black"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;

            case ("burgund"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                break;

            case ("red"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_red);
                break;

            case ("green2"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_green2);
                break;

            case ("background2"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;

            case ("background3"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_red);
                break;
            case ("background4"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;

            case ("background5"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Blue);
                break;

            case ("background6"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;

            case ("background7"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Black);
                break;

            case ("background8"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_burgund);
                break;

            case ("background9"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;

            case ("background10"):
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_litePink);
                break;


            default:
                toolbar.setBackgroundResource(R.color.colorPrimaryDark_Purple);
                break;
        }
        // Marks the row of the theme stored at launch; a name with no row of its own, such as
        // "AppTheme", falls to highlightTheme's default and marks the purple row.
        highlightTheme(themeName);

//слушатель для кнопок покупки
        buyButtonPurple.setOnClickListener(this);
        // Every buy button, apply button and preview shares this activity as its listener, and
        // onClick tells them apart by view id.
        buyButtonBlue.setOnClickListener(this);
        buyButtonGreen.setOnClickListener(this);
        buyButtonBlack.setOnClickListener(this);
        buyButtonBurgund.setOnClickListener(this);
        buyButtonRed.setOnClickListener(this);
        buyButtonGreen2.setOnClickListener(this);
        buyButtonBackground2.setOnClickListener(this);
        buyButtonBackground3.setOnClickListener(this);
        buyButtonBackground4.setOnClickListener(this);
        buyButtonBackground5.setOnClickListener(this);
        buyButtonBackground6.setOnClickListener(this);
        buyButtonBackground7.setOnClickListener(this);
        buyButtonBackground8.setOnClickListener(this);
        buyButtonBackground9.setOnClickListener(this);
        buyButtonBackground10.setOnClickListener(this);

        //слушатель для кнопок применения темы
        applyButtonPurple.setOnClickListener(this);
        applyButtonBlue.setOnClickListener(this);
        applyButtonGreen.setOnClickListener(this);
        applyButtonBlack.setOnClickListener(this);
        applyButtonBurgund.setOnClickListener(this);
        applyButtonRed.setOnClickListener(this);
        applyButtonGreen2.setOnClickListener(this);
        applyButtonBackground2.setOnClickListener(this);
        applyButtonBackground3.setOnClickListener(this);
        applyButtonBackground4.setOnClickListener(this);
        applyButtonBackground5.setOnClickListener(this);
        applyButtonBackground6.setOnClickListener(this);
        applyButtonBackground7.setOnClickListener(this);
        applyButtonBackground8.setOnClickListener(this);
        applyButtonBackground9.setOnClickListener(this);
        applyButtonBackground10.setOnClickListener(this);

        //слушатель для предпросмотра тем
        previewPurple.setOnClickListener(this);
        previewBlue.setOnClickListener(this);
        previewGreen.setOnClickListener(this);
        previewBlack.setOnClickListener(this);
        previewBurgund.setOnClickListener(this);
        previewRed.setOnClickListener(this);
        previewGreen2.setOnClickListener(this);
        previewBackground2.setOnClickListener(this);
        previewBackground3.setOnClickListener(this);
        previewBackground4.setOnClickListener(this);
        previewBackground5.setOnClickListener(this);
        previewBackground6.setOnClickListener(this);
        previewBackground7.setOnClickListener(this);
        previewBackground8.setOnClickListener(this);
        previewBackground9.setOnClickListener(this);
        previewBackground10.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        // Reads the name last written by saveTheme; with no save during this visit it equals
        // initialTheme.
        currentTheme = preferences.getString("THEME", "AppTheme");
        if (billingProcessor != null) {
            // Releasing here ends the billing service binding before the activity goes away; the
            // null check covers a destroy that happens before onCreate assigned it.
            billingProcessor.release();
        }
        // A changed theme relaunches MainActivity so it is built again after the new name is
        // stored; an unchanged one just closes this screen.
        if (!initialTheme.equals(currentTheme)) {
            openMainActivity();
        }
        super.onDestroy();
    }

    /**
     * Checks if menu option selected.
     * If back button selected - previous activity is shown
     *
     * @param item This menu item is checked.
     * @return The result of the default menu handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Press back button
        if (item.getItemId() == android.R.id.home) {
            // finish closes this screen, and onDestroy then decides whether to relaunch
            // MainActivity; the item is still passed on to the superclass afterwards.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the billing library's
        // purchase flow, and only other results reach the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate on first start and again on every return, for example after the
        // purchase flow, so the locks follow billingProcessor's current view of ownership.
        super.onResume();

        refreshPurchaseButtons();
    }

    @Override
    public void onClick(View v) {
        // Preview cases both save and highlight at once, so the stored theme changes on tap while
        // this screen keeps its launch style; the new style appears only in screens created
        // afterwards.
        switch (v.getId()) {
            case R.id.iv_purple:
                saveTheme("purple");
                highlightTheme("purple");
                break;
            case R.id.iv_blue:
                saveTheme("blue");
                highlightTheme("blue");
                break;
            case R.id.iv_green:
                saveTheme("green");
                highlightTheme("green");
                break;
            case R.id.iv_black:
                saveTheme("black");
                highlightTheme("black");
                break;
            case R.id.iv_burgund:
                saveTheme("burgund");
                highlightTheme("burgund");
                break;
            case R.id.iv_red:
                saveTheme("red");
                highlightTheme("red");
                break;
            case R.id.iv_green2:
                saveTheme("green2");
                highlightTheme("green2");
                break;

            case R.id.iv_background2:
                saveTheme("background2");
                highlightTheme("background2");
                break;

            case R.id.iv_background3:
                saveTheme("background3");
                highlightTheme("background3");
                break;

            case R.id.iv_background4:
                saveTheme("background4");
                highlightTheme("background4");
                break;

            case R.id.iv_background5:
                saveTheme("background5");
                highlightTheme("background5");
                break;

            case R.id.iv_background6:
                saveTheme("background6");
                highlightTheme("background6");
                break;

            case R.id.iv_background7:
                saveTheme("background7");
                highlightTheme("background7");
                break;

            case R.id.iv_background8:
                saveTheme("background8");
                highlightTheme("background8");
                break;

            case R.id.iv_background9:
                saveTheme("background9");
                highlightTheme("background9");
                break;

            case R.id.iv_background10:
                saveTheme("background10");
                highlightTheme("background10");
                break;

            // Apply buttons do no purchase check of their own in onClick and go straight to
            // openCompletedActivity.
            case R.id.button2_background2:
                openCompletedActivity("background2");
                break;
            case R.id.button1_background3:
                // The purchasedBackground flags start false and only onBillingInitialized sets them true. Until it
                // has run, a tap on any paid buy button only shows the toast. After that, it hands
                // this activity and the matching product id to billingProcessor.purchase.
                if (purchasedBackground3) {

                    billingProcessor.purchase(this, productIdBackground3);

                } else {
                    Toast.makeText(this, getString(R.string.initiate_purchase), Toast.LENGTH_SHORT).show();

                }
                break;
            // Same pattern for each background: the button1_ case goes through the purchase gate
            // and the button2_ case opens CompletedActivitySelectTheme with that background's
            // name.
            case R.id.button2_background3:
                openCompletedActivity("background3");
                break;

            case R.id.button1_background4:
                if (purchasedBackground4) {

                    billingProcessor.purchase(this, productIdBackground4);

                } else {
                    Toast.makeText(this, getString(R.string.initiate_purchase), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.button2_background4:
                openCompletedActivity("background4");
                break;

            case R.id.button1_background5:
                if (purchasedBackground5) {

                    billingProcessor.purchase(this, productIdBackground5);

                } else {
                    Toast.makeText(this, getString(R.string.initiate_purchase), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.button2_background5:
                openCompletedActivity("background5");
                break;

            case R.id.button1_background6:
                if (purchasedBackground6) {

                    billingProcessor.purchase(this, productIdBackground6);

                } else {
                    Toast.makeText(this, getString(R.string.initiate_purchase), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.button2_background6:
                openCompletedActivity("background6");
                break;

            case R.id.button1_background7:
                if (purchasedBackground7) {

                    billingProcessor.purchase(this, productIdBackground7);

                } else {
                    Toast.makeText(this, getString(R.string.initiate_purchase), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.button2_background7:
                openCompletedActivity("background7");
                break;

            case R.id.button1_background8:
                if (purchasedBackground8) {

                    billingProcessor.purchase(this, productIdBackground8);

                } else {
                    Toast.makeText(this, getString(R.string.initiate_purchase), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.button2_background8:
                openCompletedActivity("background8");
                break;

            case R.id.button1_background9:
                if (purchasedBackground9) {

                    billingProcessor.purchase(this, productIdBackground9);

                } else {
                    Toast.makeText(this, getString(R.string.initiate_purchase), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.button2_background9:
                openCompletedActivity("background9");
                break;

            case R.id.button1_background10:
                if (purchasedBackground10) {

                    billingProcessor.purchase(this, productIdBackground10);

                } else {
                    Toast.makeText(this, getString(R.string.initiate_purchase), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.button2_background10:
                openCompletedActivity("background10");
                break;


            // The colour themes' apply buttons follow the same path, each with its own name.
            case R.id.button2_purple:
                openCompletedActivity("purple");
                break;
            case R.id.button2_blue:
                openCompletedActivity("blue");
                break;
            case R.id.button2_green:
                openCompletedActivity("green");
                break;
            case R.id.button2_black:
                openCompletedActivity("black");
                break;
            case R.id.button2_burgund:
                openCompletedActivity("burgund");
                break;
            case R.id.button2_red:
                openCompletedActivity("red");
                break;
            case R.id.button2_green2:
                openCompletedActivity("green2");
                break;
        }
    }

    /**
     * commit writes synchronously before returning, so a later getString in onDestroy reads the
     * new name; its boolean success result is not checked.
     */
    public void saveTheme(String nameOfTheme) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("THEME", nameOfTheme);
        editor.commit();
    }

    /**
     * Resets each row bound in onCreate to the border drawable first so only one row stays
     * highlighted. Example: "background4" leaves fifteen rows bordered and only
     * themeLayoutBackground4 coloured.
     */
    public void highlightTheme(String selectedTheme) {
        themeLayoutPurple.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBlue.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutGreen.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutGreen2.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBlack.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBurgund.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutRed.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBackground2.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBackground3.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBackground4.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBackground5.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBackground6.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBackground7.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBackground8.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBackground9.setBackgroundResource(R.drawable.border_for_them);
        themeLayoutBackground10.setBackgroundResource(R.drawable.border_for_them);

        // Each case colours the row whose name matches; names are case-sensitive, so "Purple" is
        // not matched and goes to the default.
        switch (selectedTheme) {
            case ("purple"):
                themeLayoutPurple.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("blue"):
                themeLayoutBlue.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("green"):
                themeLayoutGreen.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("black"):
                themeLayoutBlack.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("burgund"):
                themeLayoutBurgund.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("red"):
                themeLayoutRed.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("green2"):
                themeLayoutGreen2.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background2"):
                themeLayoutBackground2.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background3"):
                themeLayoutBackground3.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background4"):
                themeLayoutBackground4.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background5"):
                themeLayoutBackground5.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background6"):
                themeLayoutBackground6.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background7"):
                themeLayoutBackground7.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background8"):
                themeLayoutBackground8.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background9"):
                themeLayoutBackground9.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background10"):
                themeLayoutBackground10.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background11"):
                themeLayoutBackground11.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background12"):
                themeLayoutBackground12.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background13"):
                themeLayoutBackground13.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background14"):
                themeLayoutBackground14.setBackgroundResource(R.color.colorForTheme);
                break;

            case ("background15"):
                themeLayoutBackground15.setBackgroundResource(R.color.colorForTheme);
                break;


            // Any name without its own case, such as "AppTheme", "yellow" or "litePink",
            // highlights the purple row.
            default:
                themeLayoutPurple.setBackgroundResource(R.color.colorForTheme);
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing MainActivity in the task and,
     * without FLAG_ACTIVITY_SINGLE_TOP, recreates it under the standard launch mode, so its
     * onCreate runs again.
     */
    public void openMainActivity() {
        Intent mainActivity = new Intent(this, MainActivity.class);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivity);
    }

    /**
     * The theme name travels as the "THEME" extra, the same key used in preferences. The same
     * flags as openMainActivity clear any activities above an existing instance of the target.
     */
    public void openCompletedActivity(String nameOfTheme) {
        Intent completedActivity = new Intent(this, CompletedActivitySelectTheme.class);
        completedActivity.putExtra("THEME", nameOfTheme);
        completedActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(completedActivity);
    }

    /**
     * Called by the library after a successful purchase; the refresh unlocks the bought
     * background's preview and disables its buy button.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        Toast.makeText(this, getString(R.string.thank_purchase), Toast.LENGTH_SHORT).show();
        refreshPurchaseButtons();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(this, getString(R.string.erorr_purchase), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        refreshPurchaseButtons();
    }

    @Override
    public void onBillingInitialized() {
        // Sets every purchasedBackground flag, which is what lets the buy buttons in onClick reach
        // billingProcessor.purchase. The enabled and clickable states themselves are then recomputed from
        // billingProcessor, not from these flags.
        purchasedBackground3 = true;
        purchasedBackground3 = true;
        purchasedBackground4 = true;
        purchasedBackground5 = true;
        purchasedBackground6 = true;
        purchasedBackground7 = true;
        purchasedBackground8 = true;
        purchasedBackground9 = true;
        purchasedBackground10 = true;
        // Runs once the service is ready, so locks reflect ownership known at that point; onResume
        // and the other callbacks refresh again later.
        refreshPurchaseButtons();
    }

    // Purchased backgrounds become selectable and their buy buttons are disabled
    private void refreshPurchaseButtons() {

        // Each of the eight blocks asks isPurchased for one product and sets its pair of views to
        // opposite states. Example: owned background7 gives buyButtonBackground7 disabled and
        // previewBackground7 clickable, and unowned gives the reverse. The else branch matters
        // because a refresh can also relock a background that is no longer reported as owned.
        if (billingProcessor.isPurchased(productIdBackground3)) {
            buyButtonBackground3.setEnabled(false);
            previewBackground3.setClickable(true);
        } else {
            buyButtonBackground3.setEnabled(true);
            previewBackground3.setClickable(false);
        }
        if (billingProcessor.isPurchased(productIdBackground4)) {
            buyButtonBackground4.setEnabled(false);
            previewBackground4.setClickable(true);
        } else {
            buyButtonBackground4.setEnabled(true);
            previewBackground4.setClickable(false);
        }
        if (billingProcessor.isPurchased(productIdBackground5)) {
            buyButtonBackground5.setEnabled(false);
            previewBackground5.setClickable(true);
        } else {
            buyButtonBackground5.setEnabled(true);
            previewBackground5.setClickable(false);
        }
        if (billingProcessor.isPurchased(productIdBackground6)) {
            buyButtonBackground6.setEnabled(false);
            previewBackground6.setClickable(true);
        } else {
            buyButtonBackground6.setEnabled(true);
            previewBackground6.setClickable(false);
        }
        if (billingProcessor.isPurchased(productIdBackground7)) {
            buyButtonBackground7.setEnabled(false);
            previewBackground7.setClickable(true);
        } else {
            buyButtonBackground7.setEnabled(true);
            previewBackground7.setClickable(false);
        }
        if (billingProcessor.isPurchased(productIdBackground8)) {
            buyButtonBackground8.setEnabled(false);
            previewBackground8.setClickable(true);
        } else {
            buyButtonBackground8.setEnabled(true);
            previewBackground8.setClickable(false);
        }
        if (billingProcessor.isPurchased(productIdBackground9)) {
            buyButtonBackground9.setEnabled(false);
            previewBackground9.setClickable(true);
        } else {
            buyButtonBackground9.setEnabled(true);
            previewBackground9.setClickable(false);
        }
        if (billingProcessor.isPurchased(productIdBackground10)) {
            buyButtonBackground10.setEnabled(false);
            previewBackground10.setClickable(true);
        } else {
            buyButtonBackground10.setEnabled(true);
            previewBackground10.setClickable(false);
        }


    }

}
