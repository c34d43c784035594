package com.melbevik.winkaway.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;

public class Utils {

	private static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * The drawable's id for a resource name, or 0 when there is no such drawable.
	 */
	public static int getResId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidthInPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Gives the view a background that shows the pressed drawable while it is pressed and the normal
	 * one otherwise.
	 */
	@SuppressWarnings("deprecation")
	public static void setStateListSelector(View view, int normalResId, int pressedResId) {
		Resources resources = view.getResources();
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, resources.getDrawable(pressedResId));
		states.addState(new int[] {}, resources.getDrawable(normalResId));
		view.setBackgroundDrawable(states);
	}

	/**
	 * Copies until read returns -1. Neither stream is closed; the caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
	}

	/**
	 * The whole body of a server answer as a String.
	 */
	public static String getASCIIContentFromEntity(HttpEntity entity) throws IOException {
		// The input is closed even when the copy throws. The whole body is held in memory and
		// decoded as UTF-8.
		InputStream in = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			CopyStream(in, out);
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * Reads the server's updated_at, a UTC time such as "2014-12-24 18:30:00".
	 */
	public static Date convertStringDateToDate(String date) throws ParseException {
		// A new format on each call, because SimpleDateFormat instances are not thread-safe.
		// Locale.US keeps parsing the same on every device locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Without UTC the text would be read in the device's zone, and the instant would shift by
		// its offset.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(date);
	}

	private static File getWinkBoxImagesDirectory() {
		File directory = new File(Environment.getExternalStorageDirectory(), "Wink Box Images");
		// mkdirs returns false when the directory already exists. The result is ignored, so an
		// existing directory is fine.
		directory.mkdirs();
		return directory;
	}

	/**
	 * Where the camera and the gallery are asked to write the picked picture.
	 */
	public static File getTempFile() {
		// Always the same path, so each pick overwrites the previous one.
		return new File(getWinkBoxImagesDirectory(), "temp.png");
	}

	/**
	 * Writes the picture that WinkComposeScreen shows for "IMAGE_WINK_RESOURCE_ID".
	 */
	public static void saveTemporaryCropedImage(Context context, Bitmap bitmap) {
		writeBitmap(bitmap, new File(getWinkBoxImagesDirectory(), "temporary.png"));
	}

	/**
	 * Stores the composed picture and returns its Uri, or null when it could not be written.
	 */
	public static Uri saveBitmap(Context context, Bitmap bitmap) {
		File file = new File(getWinkBoxImagesDirectory(), "wink_" + System.currentTimeMillis() + ".png");
		// A millisecond timestamp keeps one composed picture from replacing another.
		return writeBitmap(bitmap, file) ? Uri.fromFile(file) : null;
	}

	private static boolean writeBitmap(Bitmap bitmap, File file) {
		// A null bitmap gives false without creating the file.
		if (bitmap == null) {
			return false;
		}
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality of 100 has no effect. The stream is closed
				// whether compress succeeds or throws.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			Log.e("SAVE IMAGE ERROR", file + ": " + e);
			return false;
		}
	}

	/**
	 * The file path behind a picked image's content Uri; a Uri that no provider answers is taken as
	 * a path itself.
	 */
	public static String getOriginalFilePathFromImageContentPath(Context context, Uri contentUri) {
		Cursor cursor = context.getContentResolver().query(contentUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return contentUri.getPath();
		}
		try {
			// An empty cursor gives null. The cursor is closed on every path.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Decodes the image file, keeping one pixel in sampleSize along each side; null when it cannot.
	 */
	public static Bitmap getThumbnailFromUri(Context context, String filePath, int sampleSize) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// For example, a 1000x800 file with sampleSize 4 decodes to about 250x200. Values below 1
		// count as 1.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static boolean checkPlayServices(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	public static void storeRegistrationId(Context context, String registrationId) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(PROPERTY_REG_ID, registrationId);
		// commit writes before it returns, so a getRegistrationId straight after sees the new id.
		editor.commit();
	}

	/**
	 * The stored registration id, or "" when none is stored.
	 */
	public static String getRegistrationId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PROPERTY_REG_ID, "");
	}
}
