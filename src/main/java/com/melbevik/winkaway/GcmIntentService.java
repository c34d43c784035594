/*
 * Handles incoming cloud messages on the IntentService worker thread, one intent at a time.
 * Send-error and deleted messages are ignored. Regular messages carry a JSON "message" extra whose
 * "event" field picks one change to the local category, sub-category or image records. Records are
 * looked up through WinkBoxManager, changed in place and saved. Category enable and disable also
 * notify observers of the categories URI, while full category info is handed to
 * WinksDownloadManager. Every intent ends with the wakeful completion call, and a separate helper
 * can post a notification that opens RecentScreen.
 */
package com.melbevik.winkaway;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melbevik.winkaway.dataholders.DeleteStatus;
import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.managers.WinksDownloadManager;
import com.melbevik.winkaway.models.Categories;
import com.melbevik.winkaway.models.SubCategory;
import com.melbevik.winkaway.models.WinkImage;
import com.melbevik.winkaway.ui.RecentScreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	public static final String TAG = "GCM Demo";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);

		// An intent with empty extras skips all handling but still reaches the completion call at
		// the end.
		if (!extras.isEmpty()) {

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				
				// Do nothing

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				
				// Do nothing

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				
				String message = intent.getStringExtra("message");
				
				try {
					// A missing "message" extra becomes an empty string, which fails to parse and
					// ends up in the JSONException catch, so the record updates are skipped.
					JSONObject jsonPushNotification = new JSONObject(message == null ? "" : message);
					
					// A missing "event" key throws into the catch, and an event name that matches
					// no branch changes nothing.
					String event = jsonPushNotification.getString("event");
					
					if(event.equals("pushedAllCategoriesInfo")) {

						JSONArray allCategories = jsonPushNotification
								.getJSONArray("allCategories");
						WinksDownloadManager.downloadAndSaveCategoriesAndData(allCategories, getApplicationContext());

					} else if(event.equals("deleteCategory")) {
						
						String categoryName = jsonPushNotification.getString("deleteCategoryName");
						Categories category = WinkBoxManager.getCategory(categoryName);
						
						if(category != null){
							
							category.deleteStatus = DeleteStatus.IS_IN_DEACTIVE.getStatusCode();
							category.save();
							// Observers registered on this URI are told to reload; the image
							// branches below save without notifying.
							getContentResolver().notifyChange(WinksDownloadManager.CATEGORIES_UPDATED_URI, null);
						}
						
					} else if (event.equals("enableCategory")){
						
						String categoryName = jsonPushNotification.getString("enableCategoryName");
						Categories category = WinkBoxManager.getCategory(categoryName);
						
						if(category != null){
							
							category.deleteStatus = DeleteStatus.IS_IN_ACTIVE.getStatusCode();
							category.save();
							getContentResolver().notifyChange(WinksDownloadManager.CATEGORIES_UPDATED_URI, null);
						}
						
					} else if (event.equals("deleteImage")){
						
						String deleteimagePath = jsonPushNotification.getString("deleteImagePath");
						WinkImage winkImage = WinkBoxManager.getWinkImage(deleteimagePath);
						
						if(winkImage != null) {
							
							winkImage.IsDeleted = true;
							winkImage.save();
						}
						
					} else if (event.equals("deleteImagesOrEnableTheImages")) {
						
						JSONArray jsonArray = jsonPushNotification.getJSONArray("deleteImagesOrEnableTheImagesData");
						
						for(int i=0;i<jsonArray.length();i++){
							
							// Each array element is turned back into text and parsed again as its
							// own object.
							JSONObject imageJsonObject = new JSONObject(jsonArray.get(i).toString());
							String deleteimagePath = imageJsonObject.getString("path");
							
							WinkImage winkImage = WinkBoxManager.getWinkImage(deleteimagePath);
							
							if(winkImage != null) {
								
								// A missing or non-boolean "isDelete" throws and stops the loop,
								// but images saved in earlier iterations stay saved.
								boolean isDelete = imageJsonObject.getBoolean("isDelete");
								winkImage.IsDeleted = isDelete;
								winkImage.save();
							}
						}
						
					} else if (event.equals("categoryHasUpdate")) {
						
						String categoryName = jsonPushNotification.getString("categoryName");
						Categories category = WinkBoxManager.getCategory(categoryName);
						
						if (category !=  null) {
							
							// Only a category already downloaded is moved to needs-update; one in
							// any other status is left unchanged.
							if(category.CategoryStatus == DownloadStatus.IS_DOWNLOADED.getStatusCode()) {
								
								category.CategoryStatus = DownloadStatus.IS_NEED_UPDATE.getStatusCode();
								category.save();
							}
						}
						
					} else if (event.equals("subCategoryHasUpdate")) {
						
						String categoryName = jsonPushNotification.getString("categoryName");
						Categories category = WinkBoxManager.getCategory(categoryName);
						
						if (category !=  null) {
						
							String subCategoryName = jsonPushNotification.getString("subCategoryName");
							// The lookup is scoped by the parent category's id, so a sub-category
							// with the same name under another category is not touched.
							SubCategory subCategory = WinkBoxManager.getSubCategory(category.getId(), subCategoryName);
							if(subCategory != null)
							{
								// Unlike the category branch, the sub-category is marked for
								// update whatever its current status is.
								subCategory.SubCategoryStatus = DownloadStatus.IS_NEED_UPDATE.getStatusCode();
								subCategory.save();
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Runs after the try block, so the extras are logged even when parsing failed.
				Log.i(TAG, "Received: " + extras.toString());

			}
		}
		// Releases the wake lock taken when this intent was started wakefully.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, RecentScreen.class), 0);

		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle("GCM Notification")
		        .setStyle(new NotificationCompat.BigTextStyle()
		        .bigText(msg))
		        .setContentText(msg)
		        ;

		mBuilder.setContentIntent(contentIntent);
		// The fixed id means each new notification replaces the previous one instead of stacking.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
