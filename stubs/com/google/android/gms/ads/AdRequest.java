/*
 * Stand-in for the ad SDK's AdRequest, written for this project: the ad service is not rebuilt.
 * A request carries nothing, since no ad network is reachable here.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
