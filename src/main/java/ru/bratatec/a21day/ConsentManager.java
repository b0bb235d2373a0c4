package ru.bratatec.a21day;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Wraps the ad consent SDK. It stores a flag once the user has answered the consent form, so the
 * form is not built again on later checks.
 */
public final class ConsentManager {
    private ConsentForm consentForm;

    private final Context context;
    private final ConsentInformation consentInformation;
    private final SharedPreferences preferences;
    /**
     * The editor is created once and reused, and each setter commits it synchronously.
     */
    private final SharedPreferences.Editor editor;

    private void logMessage(String message) {
    }

    public ConsentManager(Context context) {
        this.context = context;
        ConsentInformation information = ConsentInformation.getInstance(this.context);
        this.consentInformation = information;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.preferences = sharedPreferences;
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();
        this.editor = preferencesEditor;
    }

    /**
     * These static helpers let the anonymous listeners reach the private members.
     */
    public static final void showFormFromListener(ConsentManager $this) {
        $this.showForm();
    }

    public static final void logMessageFor(ConsentManager $this, String message) {
        $this.logMessage(message);
    }

    public static final Context getContextOf(ConsentManager $this) {
        return $this.context;
    }

    /**
     * Показ формы преставления согласий.
     */
    private final void showForm() {
        ConsentForm form = this.consentForm;

        // This must run only after buildConsentForm has loaded a form, because consentForm is null
        // until then.
        form.show();
    }

    /**
     * Неизвестный статус согласия на предоставление данных.
     */
    public final boolean isConsentStatusUnknown() {
        // Defaults to false, so a fresh install counts as not yet answered and the form can be
        // shown.
        return this.preferences.getBoolean("consentStatusUnknowns", false);
    }

    /**
     * Установить признак неизвестного статуса согласия
     * на предоставление данных пользователя.
     *
     * @param status неизвестен или нет статус
     */
    public final void setConsentStatusUnknowns(boolean status) {
        this.editor.putBoolean("consentStatusUnknowns", status);
        // commit() writes synchronously, so the flag is persisted before the consent callback
        // returns.
        this.editor.commit();
    }

    /**
     * Находится ли пользователь в зоне ЕС.
     */
    public final boolean isInEeaZone() {
        ConsentInformation information = ConsentInformation.getInstance(this.context);
        return information.isRequestLocationInEeaOrUnknown();
    }

    /**
     * Проверка статуса зоны пользователя (ЕС или нет),
     * статуса согласия пользователя на предоставление данных.
     */
    public final void requestConsentUpdate() {
        String[] publisherIds = new String[]{"pub-0000000000000000"};
        // The callback arrives asynchronously, and the EEA check inside it relies on this update
        // having finished.
        this.consentInformation.requestConsentInfoUpdate(publisherIds, (ConsentInfoUpdateListener) (new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentManager.logMessageFor(ConsentManager.this, "Статус согласия пользователя успешно обновлен.");
                if (ConsentManager.this.isInEeaZone()) {
                    ConsentManager.logMessageFor(ConsentManager.this, "Пользователь находиться в зоне ЕС");
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        ConsentManager.logMessageFor(ConsentManager.this, "Пользователь дал согласие на персонализированные объявления");
                    } else {
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            ConsentManager.logMessageFor(ConsentManager.this, "Пользователь не предоставил согласие на персонализированные объявления.");
                            Bundle extras = new Bundle();
                            // The "npa" = "1" extra asks for non-personalized ads. The built
                            // request is discarded here, so only later requests that add the same
                            // extra are affected.
                            extras.putString("npa", "1");
                            new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                        } else {
                            if (consentStatus == ConsentStatus.UNKNOWN) {
                                ConsentManager.logMessageFor(ConsentManager.this, "Пользователь не предоставил и не отклонил согласие на персонализированные или персонализированные объявления.");
                                // The form is built only while the stored flag is false, so a user
                                // who has already chosen is not asked again even though the status
                                // reads UNKNOWN.
                                if (!ConsentManager.this.isConsentStatusUnknown()) {
                                    ConsentManager.this.buildConsentForm();
                                }
                            }

                        }
                    }
                } else {
                    ConsentManager.logMessageFor(ConsentManager.this, "Не в зоне ЕС");
                }

            }

            public void onFailedToUpdateConsentInfo(String errorDescription) {
                ConsentManager.logMessageFor(ConsentManager.this, "Статус согласия пользователя не обновился.");
            }
        }));
    }

    /**
     * Построение формы представления согласий.
     */
    public final void buildConsentForm() {
        // If the URL fails to parse, the builder receives null.
        URL privacyUrl = (URL) null;
        try {
            privacyUrl = new URL("https://www.your.com/privacyurl");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(this.context, privacyUrl);

        builder.withListener((ConsentFormListener) (new ConsentFormListener() {
            public void onConsentFormLoaded() {
                ConsentManager.logMessageFor(ConsentManager.this, "Форма согласия успешно загружена");
                ConsentManager.showFormFromListener(ConsentManager.this);
            }

            /**
             * Обработка статуса согласия пользователя на предоставление данных.
             *
             * @param consentStatus - статус согласия.
             */
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                ConsentManager.logMessageFor(ConsentManager.this, "Форма согласия была закрыта.");
                // The flag is set only for an explicit choice. Closing the form with UNKNOWN
                // leaves it false, so the form is offered again on the next update.
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    ConsentManager.this.setConsentStatusUnknowns(true);
                } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                    ConsentManager.this.setConsentStatusUnknowns(true);
                }
            }

            public void onConsentFormError(String message) {
                ConsentManager.logMessageFor(ConsentManager.this, "Ошибка формы согласия.");
                ConsentManager.logMessageFor(ConsentManager.this, String.valueOf(message));
                Toast.makeText(getContextOf(ConsentManager.this), R.string.erorr_purchase, Toast.LENGTH_SHORT).show();
            }

            public void onConsentFormOpened() {
                ConsentManager.logMessageFor(ConsentManager.this, "Отобразилась форма согласия");
            }
        }));
        // Loading is asynchronous: onConsentFormLoaded then calls showForm, which is why
        // consentForm is assigned before loading starts.
        ConsentForm form = builder.withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        this.consentForm = form;
        ConsentForm formToLoad = this.consentForm;

        formToLoad.load();
    }
}
