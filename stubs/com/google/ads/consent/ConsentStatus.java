// Stand-in for Google's Consent SDK (not served by a package registry): the user's ads consent.
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
