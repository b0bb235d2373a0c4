package com.google.ads.mediation.admob;

// Stands in for the ad SDK's mediation adapter; only its class is named.
public final class AdMobAdapter {
}
