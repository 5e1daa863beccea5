/*
 * Stand-in for the ad service's full-screen ad (stubs/ads): no ad is ever loaded, so isLoaded
 * stays false and the screens' back press closes them directly.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Always false here, unlike the real class, where it turns true once loadAd has loaded an ad.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
