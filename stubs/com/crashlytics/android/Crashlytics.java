package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics crash reporting, which no registry serves: it reports to android.util.Log.
 */
public class Crashlytics extends Kit {

	private static final String TAG = "Crashlytics";

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void logException(Throwable throwable) {
		Log.w(TAG, "logged exception", throwable);
	}
}
