// Stand-in for the Google Mobile Ads SDK's full-screen ad. As on a device with no ad network,
// it never loads, so the screens that show it on back finish at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void setAdListener(AdListener listener) {
	}
}
