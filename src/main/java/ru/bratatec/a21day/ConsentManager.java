/*
 * Runs the Google consent SDK flow for ad personalization and keeps one preference flag,
 * consentStatusUnknowns, in the default SharedPreferences. requestConsentUpdate asks
 * ConsentInformation for the current status. When the request location is in the EEA or unknown,
 * and the status is UNKNOWN, it builds and loads a ConsentForm unless that flag is already true.
 * The form's listener shows the form once it has loaded. When the form closes with a personalized
 * or non-personalized choice, the listener sets the flag, so later updates skip the form. All
 * results arrive later through SDK listeners, never as return values.
 */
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

public final class ConsentManager {
    /**
     * Null until buildConsentForm runs, and showForm dereferences it, so showForm must only be
     * reached from the load callback.
     */
    private ConsentForm consentForm;

    private final Context context;
    private final ConsentInformation consentInformation;
    private final SharedPreferences preferences;
    /**
     * One editor is created in the constructor and reused for every write.
     */
    private final SharedPreferences.Editor editor;

    private void logMessage(String message) {
    }

    public ConsentManager(Context context) {
        this.context = context;
        this.consentInformation = ConsentInformation.getInstance(this.context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = this.preferences.edit();
    }

    /**
     * Показ формы преставления согласий.
     */
    private final void showForm() {
        this.consentForm.show();
    }

    /**
     * Неизвестный статус согласия на предоставление данных.
     */
    public final boolean isConsentStatusUnknown() {
        // Returns false when the key was never written, so on a first run no choice counts as
        // recorded.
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
        // commit writes synchronously, so a later isConsentStatusUnknown call in the same process
        // already sees the new value.
        this.editor.commit();
    }

    /**
     * Находится ли пользователь в зоне ЕС.
     */
    public final boolean isInEeaZone() {
        // Also true when the location cannot be determined, so users with an unknown location take
        // the EEA branch in requestConsentUpdate.
        return ConsentInformation.getInstance(this.context).isRequestLocationInEeaOrUnknown();
    }

    /**
     * Проверка статуса зоны пользователя (ЕС или нет),
     * статуса согласия пользователя на предоставление данных.
     */
    public final void requestConsentUpdate() {
        String[] publisherIds = new String[]{"pub-0000000000000000"};
        // The request is asynchronous: this method returns at once and the listener below runs
        // later.
        this.consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                logMessage("Статус согласия пользователя успешно обновлен.");
                if (isInEeaZone()) {
                    logMessage("Пользователь находиться в зоне ЕС");
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        logMessage("Пользователь дал согласие на персонализированные объявления");
                    } else {
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            logMessage("Пользователь не предоставил согласие на персонализированные объявления.");
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                        } else {
                            if (consentStatus == ConsentStatus.UNKNOWN) {
                                logMessage("Пользователь не предоставил и не отклонил согласие на персонализированные или персонализированные объявления.");
                                // The flag is true once the form was closed with a choice. For
                                // example, status UNKNOWN with flag false builds the form, while
                                // UNKNOWN with flag true shows nothing.
                                if (!isConsentStatusUnknown()) {
                                    buildConsentForm();
                                }
                            }

                        }
                    }
                } else {
                    logMessage("Не в зоне ЕС");
                }

            }

            // On failure only a message is logged, so no form is built for this request.
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                logMessage("Статус согласия пользователя не обновился.");
            }
        });
    }

    /**
     * Построение формы представления согласий.
     */
    public final void buildConsentForm() {
        // If the URL constructor throws, privacyUrl stays null and that null is what the builder
        // receives.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://www.your.com/privacyurl");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(this.context, privacyUrl);

        builder.withListener(new ConsentFormListener() {
            public void onConsentFormLoaded() {
                logMessage("Форма согласия успешно загружена");
                showForm();
            }

            /**
             * Обработка статуса согласия пользователя на предоставление данных.
             *
             * @param consentStatus - статус согласия.
             */
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                logMessage("Форма согласия была закрыта.");
                // Only these two statuses set the flag. Any other status on close leaves it
                // unchanged, so the next update can show the form again.
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    setConsentStatusUnknowns(true);
                } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                    setConsentStatusUnknowns(true);
                }
            }

            public void onConsentFormError(String message) {
                logMessage("Ошибка формы согласия.");
                logMessage(String.valueOf(message));
                // The user sees the toast text from the erorr_purchase string resource.
                Toast.makeText(context, R.string.erorr_purchase, Toast.LENGTH_SHORT).show();
            }

            public void onConsentFormOpened() {
                logMessage("Отобразилась форма согласия");
            }
        });
        // Loading is asynchronous: onConsentFormLoaded then calls showForm, which is why
        // consentForm is assigned before loading starts.
        this.consentForm = builder.withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        this.consentForm.load();
    }
}
