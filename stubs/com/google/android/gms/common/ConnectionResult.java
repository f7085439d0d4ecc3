package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result codes (the Play services host is not rebuilt).
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
