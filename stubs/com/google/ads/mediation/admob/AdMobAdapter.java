// Stands in for the ad SDK's mediation adapter; only its class is named.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
