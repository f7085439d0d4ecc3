package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Facebook's app events (ad analytics, not rebuilt): it only logs the activation.
 */
public class AppEventsLogger {

	public static void activateApp(Application application) {
		Log.i("AppEventsLogger", "activateApp " + application.getPackageName());
	}
}
