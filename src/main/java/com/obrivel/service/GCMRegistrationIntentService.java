package com.obrivel.service;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import cz.malpal.obrivel.R;

/**
 * Registers the device for push messages: asks for a registration token for the app's sender id
 * and keeps it in the preferences.
 */
public class GCMRegistrationIntentService extends IntentService {

	public static final String PREF_GCM_TOKEN = "gcm_token";

	public GCMRegistrationIntentService() {
		super("GCMRegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id),
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_GCM_TOKEN, token).apply();
			Log.i("GCMRegistration", "Registrovano");
		} catch (Exception e) {
			Log.e("GCMRegistration", "Registrace selhala", e);
			Crashlytics.logException(e);
		}
	}
}
