package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric's start-up (crash reporting, not served by any registry): it records the kits
 * it was given in the log and starts nothing.
 */
public class Fabric {

	public static void with(Context context, Kit... kits) {
		Log.i("Fabric", "with " + kits.length + " kit(s)");
	}
}
