package ru.bratatec.a21day.DisableAds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import ru.bratatec.a21day.R;
import ru.bratatec.a21day.XorStringDecoder;

/**
 * Buys the ad-free product. Other screens create a plain instance only to read noad, so fields must
 * stay free of side effects.
 */
public class DisableAdsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    public final String noad = "ru.bratatec.a21day.noad";

    BillingProcessor billingProcessor;
    Button disableAdsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_ads);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.disable_ads);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        disableAdsButton = (Button) findViewById(R.id.buttonDisableAds);

        // Инициализация биллинга
        billingProcessor = new BillingProcessor(this, new XorStringDecoder().decode(), this);
        billingProcessor.initialize();
        billingProcessor.loadOwnedPurchasesFromGoogle();

        disableAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false when the purchase flow cannot start, e.g. without the store
                if (!billingProcessor.purchase(DisableAdsActivity.this, noad)) {
                    Toast.makeText(DisableAdsActivity.this, getString(R.string.erorr_purchase), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // The button stays enabled until billing reports noad as bought
    private void refreshButton() {
        disableAdsButton.setEnabled(!billingProcessor.isPurchased(noad));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshButton();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Toast.makeText(this, getString(R.string.thank_purchase), Toast.LENGTH_SHORT).show();
        refreshButton();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(this, getString(R.string.erorr_purchase), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {
        refreshButton();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        refreshButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }
}
