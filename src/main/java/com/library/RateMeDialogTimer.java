package com.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the date of the first launch, the number of launches and whether the user has rated.
 */
public class RateMeDialogTimer {

	private static final String PREFS = "rate_me_dialog";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String LAUNCHES = "launches";
	private static final String RATED = "rated";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	public static void onStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (!prefs.contains(FIRST_LAUNCH)) {
			editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
		}
		editor.putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
	}

	/**
	 * True once at least the given days have passed since the first launch and at least the given
	 * launches were counted, until the user has rated.
	 */
	public static boolean shouldShowRateDialog(Context context, int days, int launches) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long since = System.currentTimeMillis() - prefs.getLong(FIRST_LAUNCH, System.currentTimeMillis());
		return !prefs.getBoolean(RATED, false) && prefs.getInt(LAUNCHES, 0) >= launches
				&& since >= days * DAY_MS;
	}

	static void setRated(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(RATED, true).apply();
	}
}
