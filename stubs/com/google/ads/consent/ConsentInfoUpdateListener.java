package com.google.ads.consent;

// Stands in for the consent SDK; no consent server here.
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus status);

    void onFailedToUpdateConsentInfo(String reason);
}
