/*
 * Plain stand-in for Google Play services' GoogleCloudMessaging, which no registry here serves:
 * only what the app calls. register answers a registration id that this stand-in makes itself;
 * no message service is reached. getMessageType reads the type that a received intent carries.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		// Never fails here; Play services' register needs the network and can throw.
		return senderIds[0] + ":" + UUID.randomUUID();
	}

	/** The intent's message_type, or an ordinary message when it carries none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
