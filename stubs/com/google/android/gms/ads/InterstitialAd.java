/*
 * Stand-in for the ad SDK's InterstitialAd, written for this project: the ad service is not
 * rebuilt. No ad network is reachable here, so loadAd loads nothing, isLoaded() is always false
 * and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * This is always false here, unlike the ads SDK, which reports whether an ad has loaded.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
