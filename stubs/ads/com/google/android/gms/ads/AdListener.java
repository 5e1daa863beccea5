/*
 * Stand-in for the ad service's listener (stubs/ads): the app overrides onAdClosed; the plain
 * InterstitialAd here never loads, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
