// Stand-in for Firebase Analytics (not served by a package registry): it keeps whether
// collection is on and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
	private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
	private boolean mCollectionEnabled = true;

	public static FirebaseAnalytics getInstance(Context context) {
		return sInstance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		mCollectionEnabled = enabled;
	}

	public boolean isAnalyticsCollectionEnabled() {
		return mCollectionEnabled;
	}
}
