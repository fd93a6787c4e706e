// Stand-in for the Google Mobile Ads AdListener: the ad events as overridable methods with empty
// bodies; the stand-in AdView and InterstitialAd call them.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
