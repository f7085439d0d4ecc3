package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Google's instance id service (push registration, not rebuilt): it hands out a
 * token made on this device for the sender and scope asked for.
 */
public class InstanceID {

	private final String id = UUID.randomUUID().toString();

	public static InstanceID getInstance(Context context) {
		return new InstanceID();
	}

	public String getToken(String senderId, String scope, Bundle extras) {
		return senderId + ":" + scope + ":" + id;
	}
}
