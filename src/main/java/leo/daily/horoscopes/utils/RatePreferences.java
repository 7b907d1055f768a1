/*
 * Keeps three flags and one time in the private file "rate_preferences": whether the prompt is off
 * for good, whether and when it was shown, and whether the intro has played. A missing key reads
 * as false or 0, which is the state of a fresh install.
 */
package leo.daily.horoscopes.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** What the rate prompt and the intro music remember between launches. */
public class RatePreferences {
	private static final String DIALOG_OFF = "dialog_off";
	private static final String FIRSTLY_SHOWED = "firstly_showed";
	private static final String LAST_TIME_SHOWED = "last_time_showed";
	private static final String FIRSTLY_PLAID = "firstly_plaid";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("rate_preferences", Context.MODE_PRIVATE);
	}

	public static boolean isDialogOff(Context context) {
		return getPreferences(context).getBoolean(DIALOG_OFF, false);
	}

	public static void setDialogOff(Context context) {
		getPreferences(context).edit().putBoolean(DIALOG_OFF, true).apply();
	}

	public static boolean isFirstlyShowed(Context context) {
		return getPreferences(context).getBoolean(FIRSTLY_SHOWED, false);
	}

	public static long getLastTimeShowed(Context context) {
		return getPreferences(context).getLong(LAST_TIME_SHOWED, 0);
	}

	/** Records that the prompt was shown, and when. */
	public static void setShowed(Context context) {
		// One editor writes both keys, so they are applied together. The time is in wall-clock
		// milliseconds; for example, four days earlier is now minus 345600000.
		getPreferences(context).edit().putBoolean(FIRSTLY_SHOWED, true)
				.putLong(LAST_TIME_SHOWED, System.currentTimeMillis()).apply();
	}

	public static boolean isFirstlyPlaid(Context context) {
		return getPreferences(context).getBoolean(FIRSTLY_PLAID, false);
	}

	/**
	 * This only ever sets true; nothing in this class clears it.
	 */
	public static void firstlyPlaid(Context context) {
		getPreferences(context).edit().putBoolean(FIRSTLY_PLAID, true).apply();
	}
}
