// Stand-in for Google's Consent SDK (not served by a package registry). There is no consent
// server: the location is unknown, and the status is the one last chosen in the consent form
// (UNKNOWN before), answered on the main thread as the SDK does.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	private final SharedPreferences mPreferences;

	private ConsentInformation(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onConsentInfoUpdated(getConsentStatus());
			}
		});
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}

	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(mPreferences.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	public void setConsentStatus(ConsentStatus status) {
		mPreferences.edit().putString("status", status.name()).apply();
	}
}
