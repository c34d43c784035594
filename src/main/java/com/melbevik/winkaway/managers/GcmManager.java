/*
 * Registers the device with Google Cloud Messaging on a background thread, then stores the
 * registration id locally and posts it with the device's ANDROID_ID to the server endpoint
 * home/insertDeviceInfo. The GoogleCloudMessaging instance and the latest registration id are
 * static, so they are shared across calls, and the instance is created only on first use.
 */
package com.melbevik.winkaway.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melbevik.winkaway.utils.RestApi;
import com.melbevik.winkaway.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmManager {
	private static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static GoogleCloudMessaging gcm;
	private static String gcmRegistrationId;

	 public static void registerToGcmServerInBackground(final Context context)
	{	
		new AsyncTask<Void, Void, String>() {
			    @Override
			    protected String doInBackground(Void... params) {
			    	String msg = "";
			       
			        try {
			            if (gcm == null) {
			                gcm = GoogleCloudMessaging.getInstance(context);
			            }
			            // register blocks on network I/O, which is why it runs in doInBackground;
			            // an IOException here skips local storage and the server call, and the
			            // error text becomes the task result.
			            gcmRegistrationId = gcm.register(SENDER_ID);
			            msg = "Device registered, registration ID=" + gcmRegistrationId;

			            sendRegistrationIdToBackend();
			            
			            Utils.storeRegistrationId(context, gcmRegistrationId);
			            
			            try {
							JSONObject jsonType = new JSONObject();
							
							String android_id = Settings.Secure.getString(context.getContentResolver(),
							                                              Settings.Secure.ANDROID_ID); 
							jsonType.put("deviceId", android_id);
				            // gcmId is added only when a non-empty id was obtained, while deviceId
				            // is always sent.
				            if (gcmRegistrationId != null && !gcmRegistrationId.equals("")) {
				            	
				            	jsonType.put("gcmId", gcmRegistrationId);							            	
				            }	
							String response = RestApi.ServerCall("home/insertDeviceInfo",jsonType.toString(),context);
							
							if (response != null) {
								JSONObject jsonObject = new JSONObject(response);	
							}
							} catch (JSONException e) {
							    e.printStackTrace();
							}	

			        } catch (IOException ex) {
			            msg = "Error :" + ex.getMessage();
			        }

			        return msg;
			    }

			    @Override
			    protected void onPostExecute(String result) {
			    	
			        
			    }
			}.execute(null, null, null);
	}
	 
	 private static void sendRegistrationIdToBackend() {
		 
	 }
}
