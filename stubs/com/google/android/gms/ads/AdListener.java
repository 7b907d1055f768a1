// Stand-in for the Google Mobile Ads SDK's AdListener: the events of an ad, none of which fire
// here, as no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
