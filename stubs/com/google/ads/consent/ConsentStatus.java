package com.google.ads.consent;

// Stands in for the consent SDK; no consent server here.
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
