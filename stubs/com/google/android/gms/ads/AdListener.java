/*
 * Stand-in for the ad SDK's AdListener, written for this project: the ad service is not rebuilt.
 * No ad network is reachable here, so no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
