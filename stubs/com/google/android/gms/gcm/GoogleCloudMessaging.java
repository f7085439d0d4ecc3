package com.google.android.gms.gcm;

/**
 * Stand-in for Google Cloud Messaging (a push service, not rebuilt): the scope a registration
 * token is asked for.
 */
public class GoogleCloudMessaging {

	public static final String INSTANCE_ID_SCOPE = "GCM";
}
