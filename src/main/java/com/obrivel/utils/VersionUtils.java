package com.obrivel.utils;

import android.content.pm.PackageManager;

/**
 * The installed app's version from the package manager; "" and -1 when the package is unknown.
 */
public class VersionUtils {

	public static String getAppVersionName(PackageManager packageManager, String packageName) {
		try {
			return packageManager.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAppVersionCode(PackageManager packageManager, String packageName) {
		try {
			return packageManager.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
