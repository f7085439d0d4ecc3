package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad listener (ads are not rebuilt): the callbacks an AdView reports.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}
}
