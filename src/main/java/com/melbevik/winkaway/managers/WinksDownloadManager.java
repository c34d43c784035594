/*
 * Keeps the on-device library of wink images in step with the server, saving category,
 * sub-category and image rows through WinkBoxManager and the model save() calls. Each public entry
 * point starts an AsyncTask that does the network and file work in doInBackground and touches the
 * UI in onPostExecute. Server-relative paths are resolved under the shared static cacheDir,
 * fetched by prefixing RestApi.serverIp, and copied to disk with Utils.CopyStream. The last
 * category sync time is kept in default SharedPreferences and sent back to the server so it can
 * answer with changes since then. A static ProgressDialog is shared by the category and
 * sub-category downloads.
 */
package com.melbevik.winkaway.managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.dataholders.Wink;
import com.melbevik.winkaway.models.Categories;
import com.melbevik.winkaway.models.SubCategory;
import com.melbevik.winkaway.models.WinkImage;
import com.melbevik.winkaway.ui.HomeScreen;
import com.melbevik.winkaway.ui.RecentScreen;
import com.melbevik.winkaway.utils.RestApi;
import com.melbevik.winkaway.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinksDownloadManager {

	/**
	 * Preference key written by storeCategoriesLastSyncedTime and read by
	 * getCategoriesLastSyncedTime.
	 */
	private static String CATEGORIES_AND_SUB_CATEGORIES_LAST_SYNCED_TIME_PREFERENCE ="LAST_CATEGORIES_SYNCED_TIME";
	/**
	 * Content URI passed to notifyChange after a downloadWinks batch succeeds, so observers
	 * registered on it can reload category icons.
	 */
	public static final Uri CATEGORIES_UPDATED_URI = Uri.parse("content://com.melbevik.winkbox/categoriesUpdated");
	/**
	 * Base folder shared by every method and background task; each call that assigns it replaces
	 * the value the other tasks read when they resolve paths.
	 */
	private static File cacheDir = null;
	/**
	 * Dialog shown by downloadCategoryWinks and downloadSubCategoryWinks and dismissed in their
	 * onPostExecute; a second download started before the first ends replaces the reference.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * Points cacheDir at the app's external files folder plus winks and returns it; callers add
	 * server-relative paths to its absolute path, so base /x/winks and icon /cat/a.png give
	 * /x/winks/cat/a.png.
	 */
	public static File getWinksDirectory(Context context) {
		cacheDir = new File(context.getExternalFilesDir(null), "winks");
		return cacheDir;
	}

	/**
	 * Same as getWinksDirectory but with winks/data, and it also reassigns the shared cacheDir.
	 */
	public static File getWinksCategoryDirectory(Context context) {
		cacheDir = new File(context.getExternalFilesDir(null), "winks/data");
		return cacheDir;
	}

	/**
	 * Builds base plus path and rejects any result whose canonical form is not strictly below
	 * base, so with base /x/winks the path ../a resolves to /x/a and throws IOException instead of
	 * returning a file.
	 */
	private static File resolveInsideCacheDir(File base, String path) throws IOException {
		File file = new File(base, path);
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Adding the separator makes a sibling such as /x/winksOld fail the prefix test, and also
		// rejects a path that resolves to base itself.
		if (!filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Invalid path: " + path);
		}
		return file;
	}
	/**
	 * Downloads each relative path in the array into cacheDir on a background task and notifies
	 * CATEGORIES_UPDATED_URI only if every path succeeded; context must be able to give a content
	 * resolver when the task ends.
	 */
	@SuppressWarnings("unchecked")
	public static void downloadWinks(String[] paths, final Context context) {

		// Reset here because getWinksCategoryDirectory may have left cacheDir pointing at
		// winks/data.
		cacheDir = new File(context.getExternalFilesDir(null), "winks");

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		new AsyncTask<String, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					for (String path : params) {
						// An entry equal to the text null is skipped without a request; a Java
						// null element would throw in equals and end the batch through the catch.
						if (path.equals("null"))
							continue;

						// The path is checked before any network work, so a rejected path aborts
						// the rest of the batch without touching disk.
						File file = resolveInsideCacheDir(cacheDir, path);

						// Only spaces are escaped, so a path like /cat/my icon.png is requested as
						// serverIp + /cat/my%20icon.png.
						URL url = new URL(RestApi.serverIp
								+ path.replace(" ", "%20"));

						URLConnection conection = url.openConnection();
						conection.connect();

						InputStream input = new BufferedInputStream(
								url.openStream(), 8192);

						File parent = file.getParentFile();
						if (!parent.exists() && !parent.mkdirs()) {
							throw new IllegalStateException("Couldn't create dir: "
									+ parent);
						}

						// FileOutputStream truncates an existing file, so a repeated download
						// overwrites the old copy.
						OutputStream os = new FileOutputStream(file);

						Utils.CopyStream(input, os);

						input.close();
						os.close();

					}
				} catch (Exception e) {
					// Any failure ends the whole batch; files already written stay on disk, and
					// returning false stops the change notification.
					Log.e("Error: ", String.valueOf(e.getMessage()));
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result == true) {
					context.getContentResolver().notifyChange(CATEGORIES_UPDATED_URI, null);
				}

			}

		}.execute(paths);
	}

	/**
	 * For each category object saves its row with absolute icon paths and starts a separate
	 * downloadWinks task for its icon and preview, so the saves finish before the images are
	 * fetched. A JSONException skips only that category, and the loop goes on with the next one.
	 */
	public static void downloadAndSaveCategoriesAndData(JSONArray allCategories, Context context) {

		for(int i = 0; i<allCategories.length(); i++){

			try {
				// Re-parsing the element's text means an element that is not a JSON object throws
				// JSONException and lands in the per-category catch.
				JSONObject categoryJsonObject = new JSONObject(allCategories.get(i).toString());
				String categoryName = categoryJsonObject.getString("name");
				boolean isDelete = categoryJsonObject.getBoolean("isDelete");
				WinkBoxManager.saveCategory(categoryName, getWinksDirectory(context).getAbsolutePath() + categoryJsonObject.getString("CategoryIconPath")
						, getWinksDirectory(context).getAbsolutePath() + categoryJsonObject.getString("CategoryPreviewIconPath"), isDelete);

				//downloading icon, preview and other dependencies if required..
				String[] categoryPrivewAndIcons = new String[]{categoryJsonObject.getString("CategoryIconPath")
						, categoryJsonObject.getString("CategoryPreviewIconPath")};
				downloadWinks(categoryPrivewAndIcons, context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the new or changed sub-categories and images for one category since its
	 * LastSyncedTime, then on success restarts the screen. context must be a HomeScreen, because
	 * onPostExecute casts it, and category must be non-null since its name is read when the task
	 * is started.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static void downloadCategoryWinks(Categories category, final Context context, boolean isForUpdateCategory){

		cacheDir = new File(context.getExternalFilesDir(null), "winks");

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		new AsyncTask<String, Void, Boolean>() {

			// Holds the server's serverCurrentTime; written in doInBackground and read in
			// onPostExecute, it stays 0 if the request fails before that field is parsed.
			private long LastSyncedTime = 0;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shown on the UI thread before the request and dismissed in onPostExecute whether
				// or not the sync succeeded.
				progressDialog = ProgressDialog.show(context, "Wait", "Downloading...");
			}

			@Override
			protected Boolean doInBackground(String... params) {
				try {

					String categoryName = params[0];
					JSONObject data = new JSONObject();
					data.put("categoryName", categoryName);
					// category.LastSyncedTime must be set; a null here throws inside the try and
					// the task returns false.
					data.put("LastSyncedTime", category.LastSyncedTime.getTime());

					String response = RestApi.ServerCall("home/getSubCategoriesAndImagesData", data.toString(), context);

					JSONObject responseJson = new JSONObject(response);
					LastSyncedTime = responseJson.getLong("serverCurrentTime");

					JSONObject allImagesDataAlongSubCategoryNameJsonObject = responseJson.getJSONObject("allImagesDataAlongSubCategoryName");
					// The local row id is found by name because the server response carries only
					// names.
					long categoryId = WinkBoxManager.getCategoryId(categoryName);

					JSONArray allSubCategoriesJsonArray = responseJson.getJSONArray("allSubCategories");
					for(int i = 0; i<allSubCategoriesJsonArray.length(); i++){

						JSONObject subCategoryJsonObject = new JSONObject(allSubCategoriesJsonArray.get(i).toString());
						String subCategoryName = subCategoryJsonObject.getString("subCategoryName");
						boolean isCustomSubCategory = subCategoryJsonObject.getBoolean("isCustom");
						boolean isSubCategoryDelete = subCategoryJsonObject.getBoolean("isDelete");
						// A sub-category is saved before its images are handled, so its id is
						// available for each WinkImage row.
						SubCategory subCategory = WinkBoxManager.saveSubCategory(categoryId, subCategoryName, isCustomSubCategory, isSubCategoryDelete);

						//start division of images under category
						JSONArray allImagesDataRespectiveCategory =  allImagesDataAlongSubCategoryNameJsonObject.getJSONArray(subCategoryName);
						for(int j = 0; j<allImagesDataRespectiveCategory.length(); j++){

							JSONObject imageJsonObject = new JSONObject(allImagesDataRespectiveCategory.get(j).toString());
							String path = imageJsonObject.getString("path");
							boolean isDelete = imageJsonObject.getBoolean("isDelete");
							Date updateAt = Utils.convertStringDateToDate(imageJsonObject.getString("updated_at"));

							File file = resolveInsideCacheDir(cacheDir, path);
							// Rows are keyed by absolute file path; when a row exists only its
							// metadata is refreshed and the file is not downloaded again.
							WinkImage winkImage = WinkBoxManager.getWinkImage(file.getAbsolutePath());

							if(winkImage == null){
								
								File parent = file.getParentFile();
								if (!parent.exists() && !parent.mkdirs()) {
									throw new IllegalStateException("Couldn't create dir: " + parent);
								}
								
								if(!file.exists()){
									file.createNewFile();
								}

								URL url = new URL(RestApi.serverIp
										+ path.replace(" ", "%20"));
								URLConnection u = url.openConnection();
								u.connect();
								InputStream input = new BufferedInputStream(
										url.openStream(), 8192);

								OutputStream os = new FileOutputStream(file);

								Utils.CopyStream(input, os);

								input.close();
								os.close();
								
								winkImage = new WinkImage();
								winkImage.CategoryId = categoryId;
								winkImage.SubCategoryId = subCategory.getId();
								winkImage.UpdatedAt = updateAt;
								winkImage.IsDeleted = isDelete;

								// The absolute path is stored so the lookup at the top of the loop
								// finds this row on the next sync.
								winkImage.WinkNameOrPath = file.getAbsolutePath();
								winkImage.save();
							}
							else{

								// update the table column only for update and IsDeleted
								winkImage.UpdatedAt = updateAt;
								winkImage.IsDeleted = isDelete;
								winkImage.save();
							}
							
						} 
						//end division of images under category
						
						//after every sub category, set the same LastSyncedTime of category to each SubCategory..
						subCategory.LastSyncedTime = new Date(LastSyncedTime);
						// Each sub-category gets the server time only after all its images are
						// handled, so one that fails part-way keeps its older time and asks again
						// from there next sync.
						subCategory.save();
					}
				} catch (Exception e) {

					// The exception is discarded; rows saved before the failure stay in the
					// database.
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// category.save() runs on both outcomes, but status and times change only on
				// success, so a failed sync saves the category with its old values.
				if(category != null){
					if (result == true) {
						category.CategoryStatus = DownloadStatus.IS_DOWNLOADED.getStatusCode();
						category.LastVisitedTime = new Date();
						category.LastSyncedTime = new Date(LastSyncedTime);
						
						// The activity is finished and started again from its own intent, with the
						// current tab index added, so the reloaded screen opens on the same tab
						// with the new data.
						HomeScreen homeScreen = (HomeScreen)context;
						
						homeScreen.finish();
			            homeScreen.getIntent().putExtra("CURRENT_TAB_ID", homeScreen.getCurrentTabIndex());
			            homeScreen.startActivity(homeScreen.getIntent());
					}
					category.save();
				}
				progressDialog.dismiss();
			}
		}.execute(new String[]{category.CategoryName});

	}

	/**
	 * Like downloadCategoryWinks but for a single sub-category, sending its own LastSyncedTime;
	 * context must be a HomeScreen and both category and subCategory non-null. Unlike the category
	 * version, every listed image is downloaded even when its row already exists.
	 */
	public static void downloadSubCategoryWinks(Categories category, SubCategory subCategory, final Context context){
		cacheDir = new File(context.getExternalFilesDir(null), "winks");

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		new AsyncTask<String, Void, Boolean>() {

			private long LastSyncedTime = 0;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(context, "Wait", "Downloading...");
			}

			@Override
			protected Boolean doInBackground(String... params) {
				try {

					String categoryName = params[0];

					JSONObject data = new JSONObject();
					data.put("categoryName", categoryName);
					data.put("subCategoryName", subCategory.SubCategoryName);
					// subCategory.LastSyncedTime must be set, or the task fails through the catch
					// with nothing fetched.
					data.put("LastSyncedTime", subCategory.LastSyncedTime.getTime());

					String response = RestApi.ServerCall("home/getUpdatedSubCategoryImages", data.toString(), context);

					JSONObject responseJson = new JSONObject(response);
					LastSyncedTime = responseJson.getLong("serverCurrentTime");

					//parsing the division of json data in right order...
					JSONArray allImagesData = responseJson.getJSONArray("allImagesDataOfSubCategory");

					long categoryId = category.getId();
					long subCategoryId = subCategory.getId();

					for(int j = 0; j<allImagesData.length(); j++){

						JSONObject imageJsonObject = new JSONObject(allImagesData.get(j).toString());
						String path = imageJsonObject.getString("path");
						boolean isDelete = imageJsonObject.getBoolean("isDelete");
						Date updateAt = Utils.convertStringDateToDate(imageJsonObject.getString("updated_at"));

						File file = resolveInsideCacheDir(cacheDir, path);

						// downloading imageData....
						URL url = new URL(RestApi.serverIp + path.replace(" ", "%20"));
						URLConnection u = url.openConnection();
						u.connect();
						InputStream input = new BufferedInputStream(url.openStream(), 8192);
						
						File parent = file.getParentFile();
						if (!parent.exists() && !parent.mkdirs()) {
							throw new IllegalStateException("Couldn't create dir: " + parent);
						}
						
						if(!file.exists()){
							file.createNewFile();
						}
						
						OutputStream os = new FileOutputStream(file);

						Utils.CopyStream(input, os);

						input.close();
						os.close();

						// Looked up after the download; only the metadata of an existing row
						// changes, its ids and path stay as they were.
						WinkImage winkImage = WinkBoxManager.getWinkImage(file.getAbsolutePath());

						if(winkImage == null){
							winkImage = new WinkImage();
							winkImage.CategoryId = categoryId;
							winkImage.SubCategoryId = subCategoryId;
							winkImage.UpdatedAt = updateAt;
							winkImage.IsDeleted = isDelete;
							winkImage.WinkNameOrPath = file.getAbsolutePath();
							winkImage.save();
						}
						else{
							// update the table column only
							winkImage.UpdatedAt = updateAt;
							winkImage.IsDeleted = isDelete;
							winkImage.save();
						}
					}
				} catch (Exception e) {
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				
				// Status, visit time and sync time are set only on success, while save runs on
				// both outcomes.
				if(subCategory != null){
					if (result == true) {
						subCategory.SubCategoryStatus = DownloadStatus.IS_DOWNLOADED.getStatusCode();
						subCategory.LastVisitedTime = new Date();
						
						subCategory.LastSyncedTime = new Date(LastSyncedTime);

						HomeScreen homeScreen = (HomeScreen)context;

						homeScreen.finish();
			            homeScreen.getIntent().putExtra("CURRENT_TAB_ID", homeScreen.getCurrentTabIndex());
			            homeScreen.startActivity(homeScreen.getIntent());
					}
					subCategory.save();
				}
				
				progressDialog.dismiss();
			}
		}.execute(new String[]{category.CategoryName});

	}

	/**
	 * commit writes synchronously, so the value is stored by the time this returns.
	 */
	public static void storeCategoriesLastSyncedTime(Context context, long categoriesLastSyncedTime) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(CATEGORIES_AND_SUB_CATEGORIES_LAST_SYNCED_TIME_PREFERENCE, categoriesLastSyncedTime);
		editor.commit();
	}

	public static long getCategoriesLastSyncedTime(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when no sync has ever been stored, so the first request sends 0 as the last
		// synced time.
		return prefs.getLong(CATEGORIES_AND_SUB_CATEGORIES_LAST_SYNCED_TIME_PREFERENCE, 0);
	}

	/**
	 * Sends the stored sync time, saves the returned categories and stores the new server time. A
	 * null response leaves everything unchanged and still counts as success; the result is not
	 * used afterwards.
	 */
	@SuppressWarnings("unchecked")
	public static void getCategoriesFromServerAndUpdate(final Context context) {
		new AsyncTask<Long, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Long... params) {

				try {

					JSONObject data = new JSONObject();
					data.put("LastCategoriesSyncedTime", params[0]);

					String response = RestApi.ServerCall("home/getUpdatedCategories", data.toString(), context);
					if(response != null){
						JSONObject responseJson = new JSONObject(response);
						WinksDownloadManager.downloadAndSaveCategoriesAndData(responseJson.getJSONArray("allCategories"), context);
						// Stored once downloadAndSaveCategoriesAndData returns, which is after
						// rows are saved and icon tasks started but not after those downloads
						// finish.
						WinksDownloadManager.storeCategoriesLastSyncedTime(context, responseJson.getLong("serverCurrentTime"));
					}
				} catch (Exception e) {
					return false;
				}	
				return true;
			}

		}.execute(getCategoriesLastSyncedTime(context));		
	}

	/**
	 * Fetches the holiday category with all its sub-categories and images, then always builds the
	 * local Other category. context must be a RecentScreen, and the progressDialog parameter, not
	 * the static field, is the one closed at the end.
	 */
	public static void downloadHolidayCategoryAndData(final Context context, final ProgressDialog progressDialog){
		new AsyncTask<Long, Void, Boolean>(){

			@SuppressWarnings({ "unchecked" })
			@Override
			protected Boolean doInBackground(Long... params) {

				try {
					// The request body is an empty JSON object, so no sync time is sent and the
					// full holiday data comes back.
					String response = RestApi.ServerCall("home/getHolidayCategory", new JSONObject().toString(), context);
					if(response != null){

						JSONObject responseJson = new JSONObject(response);
						JSONObject HolidayCategoryJson = responseJson.getJSONObject("HolidayCategory");

						String categoryName = HolidayCategoryJson.getString("name");
						boolean isCategoryDelete = HolidayCategoryJson.getBoolean("isDelete");

						//Save the category Data
						WinkBoxManager.saveCategory(categoryName, getWinksDirectory(context).getAbsolutePath() + HolidayCategoryJson.getString("CategoryIconPath")
								, getWinksDirectory(context).getAbsolutePath() + HolidayCategoryJson.getString("CategoryPreviewIconPath"), isCategoryDelete);

						//save category preview and icons
						String[] categoryPrivewAndIcons = new String[]{HolidayCategoryJson.getString("CategoryIconPath")
								, HolidayCategoryJson.getString("CategoryPreviewIconPath")};
						downloadWinks(categoryPrivewAndIcons, context);

						//save the last updated Time
						WinksDownloadManager.storeCategoriesLastSyncedTime(context, responseJson.getLong("serverCurrentTime"));

						// The row is looked up by the literal name Holiday; if none exists the
						// image loop is skipped and the task still returns true.
						Categories category = WinkBoxManager.getCategory("Holiday");
						if(category != null){
							long LastSyncedTime = responseJson.getLong("serverCurrentTime");

							JSONObject allImagesDataAlongSubCategoryNameJsonObject = responseJson.getJSONObject("allImagesDataAlongSubCategoryName");
							long categoryId = category.getId();

							JSONArray allSubCategoriesJsonArray = responseJson.getJSONArray("allSubCategories");
							for(int i = 0; i<allSubCategoriesJsonArray.length(); i++){

								JSONObject subCategoryJsonObject = new JSONObject(allSubCategoriesJsonArray.get(i).toString());
								String subCategoryName = subCategoryJsonObject.getString("subCategoryName");
								boolean isCustomSubCategory = subCategoryJsonObject.getBoolean("isCustom");
								boolean isSubCategoryDelete = subCategoryJsonObject.getBoolean("isDelete");
								SubCategory subCategory = WinkBoxManager.saveSubCategory(categoryId, subCategoryName, isCustomSubCategory, isSubCategoryDelete);

								//start division of images under category
								JSONArray allImagesDataRespectiveCategory =  allImagesDataAlongSubCategoryNameJsonObject.getJSONArray(subCategoryName);
								for(int j = 0; j<allImagesDataRespectiveCategory.length(); j++){

									JSONObject imageJsonObject = new JSONObject(allImagesDataRespectiveCategory.get(j).toString());
									String path = imageJsonObject.getString("path");
									boolean isDelete = imageJsonObject.getBoolean("isDelete");
									Date updateAt = Utils.convertStringDateToDate(imageJsonObject.getString("updated_at"));

									File file = resolveInsideCacheDir(cacheDir, path);
									WinkImage winkImage = WinkBoxManager.getWinkImage(file.getAbsolutePath());

									if(winkImage == null){
										File parent = file.getParentFile();
										if (!parent.exists() && !parent.mkdirs()) {
											throw new IllegalStateException("Couldn't create dir: " + parent);
										}
										
										if(!file.exists()){
											file.createNewFile();
										}

										URL url = new URL(RestApi.serverIp
												+ path.replace(" ", "%20"));
										URLConnection u = url.openConnection();
										u.connect();
										BufferedInputStream input = new BufferedInputStream(
												url.openStream(), 8192);

										OutputStream os = new FileOutputStream(file);

										Utils.CopyStream(input, os);

										input.close();
										os.close();

										winkImage = new WinkImage();
										winkImage.CategoryId = categoryId;
										winkImage.SubCategoryId = subCategory.getId();
										winkImage.IsDeleted = isDelete;
										winkImage.UpdatedAt = updateAt;
										winkImage.WinkNameOrPath = file.getAbsolutePath();
										winkImage.save();
									}
									else{
										// update the table column only for update and IsDeleted
										winkImage.IsDeleted = isDelete;
										winkImage.UpdatedAt = updateAt;
										winkImage.save();
									}

								} 
								//end division of images under category

								//after every sub category, set the same LastSyncedTime of category to each SubCategory..
								subCategory.LastSyncedTime = new Date(LastSyncedTime);
								subCategory.save();

								// Category status and time are set and saved after each
								// sub-category, so with three sub-categories the category is saved
								// three times and is marked downloaded once the first is done.
								category.CategoryStatus = DownloadStatus.IS_DOWNLOADED.getStatusCode();
								category.LastSyncedTime = new Date(LastSyncedTime);
								category.save();
							}
						}
					}
				} catch (Exception e) {
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {

				//create the Other category with its sub categories..
				Categories category = new Categories();
				category.CategoryName = "Other";
				// A drawable resource name rather than a file path, unlike the server categories.
				category.CategoryIconNameOrPath = "cofee_mug_red_filled";
				category.CategoryStatus = DownloadStatus.IS_DOWNLOADED.getStatusCode();
				category.save();

				//setup the quick wink subCategory
				SubCategory subCategory = new SubCategory();
				subCategory.SubCategoryName = "Quick Winks";
				subCategory.CategoryId = category.getId();
				subCategory.SubCategoryStatus = DownloadStatus.IS_DOWNLOADED.getStatusCode();
				subCategory.save();
				
				//save all quick winks under the quick wink subCategory..
				for(Wink wink : WinkBoxManager.getAllOthersCategoryQuickWinks()){
					WinkImage winkImage = new WinkImage();
					winkImage.CategoryId = category.getId();
					winkImage.SubCategoryId = subCategory.getId();
					// Built-in winks store their resource name in WinkNameOrPath and carry no
					// file, dates or deleted flag.
					winkImage.isQuickWink = true;
					winkImage.WinkNameOrPath = wink.getWinkResourceIdName();
					winkImage.save();
				}
				
				//setup the custom wink subCategory
				subCategory = new SubCategory();
				subCategory.SubCategoryName = "Custom Winks";
				subCategory.CategoryId = category.getId();
				subCategory.isCustomWinkSubCategory = true;
				subCategory.SubCategoryStatus = DownloadStatus.IS_DOWNLOADED.getStatusCode();
				subCategory.save();
				
				//save all custom winks under the custom wink subCategory..
				for(Wink wink : WinkBoxManager.getAllOthersCategoryCustomWinks()){
					WinkImage winkImage = new WinkImage();
					winkImage.CategoryId = category.getId();
					winkImage.SubCategoryId = subCategory.getId();
					winkImage.isQuickWink = false;
					winkImage.WinkNameOrPath = wink.getWinkResourceIdName();
					winkImage.save();
				}
				
				// The dialog is closed before the cast, so it goes away even if context is not a
				// RecentScreen.
				progressDialog.cancel();
				RecentScreen recentScreen = (RecentScreen)context;
				recentScreen.refreshCategoryList();
			}

		}.execute(getCategoriesLastSyncedTime(context));
	}

}
