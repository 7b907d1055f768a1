// Stand-in for Google's Consent SDK (not served by a package registry): the consent form is a
// plain dialog listing the options the builder offered; the choice is remembered and reported.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
	private final Context mContext;
	private final ConsentFormListener mListener;
	private final List<ConsentStatus> mOptions;

	private ConsentForm(Builder builder) {
		mContext = builder.mContext;
		mListener = builder.mListener;
		mOptions = builder.mOptions;
	}

	public void load() {
		mListener.onConsentFormLoaded();
	}

	public void show() {
		String[] labels = new String[mOptions.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = mOptions.get(i) == ConsentStatus.PERSONALIZED ? "Personalized ads" : "Non-personalized ads";
		}
		new AlertDialog.Builder(mContext).setTitle("Ads consent")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConsentStatus status = mOptions.get(which);
						ConsentInformation.getInstance(mContext).setConsentStatus(status);
						mListener.onConsentFormClosed(status, false);
					}
				}).show();
		mListener.onConsentFormOpened();
	}

	public static class Builder {
		private final Context mContext;
		private final List<ConsentStatus> mOptions = new ArrayList<>();
		private ConsentFormListener mListener;

		public Builder(Context context, URL privacyUrl) {
			mContext = context;
		}

		public Builder withListener(ConsentFormListener listener) {
			mListener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			mOptions.add(ConsentStatus.PERSONALIZED);
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			mOptions.add(ConsentStatus.NON_PERSONALIZED);
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
