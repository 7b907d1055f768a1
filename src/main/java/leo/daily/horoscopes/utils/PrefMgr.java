/*
 * Wraps one SharedPreferences for int and String values. Each put uses apply, so a read right
 * after it already sees the new value in memory while the disk write may still be pending.
 */
package leo.daily.horoscopes.utils;

import android.content.SharedPreferences;

public class PrefMgr {
	private final SharedPreferences mPreferences;

	public PrefMgr(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void put(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public void put(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}
}
