/*
 * Shows the list of wink categories and keeps it current. On first launch it seeds the local
 * database with two built-in categories, each holding a quick and a custom subcategory with their
 * wink images. It registers for push messaging when no registration id is stored, and asks the
 * server for category updates when online. Rows come from WinkBoxManager into allCategories, which
 * the adapter displays; search edits, the Delete context action, returning from HomeScreen and a
 * content observer all reload it. Tapping an entry row opens HomeScreen for that category.
 */
package com.melbevik.winkaway.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melbevik.winkaway.R;
import com.melbevik.winkaway.adapters.RecentScreenCategoryAdapter;
import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.dataholders.EntryItem;
import com.melbevik.winkaway.dataholders.Item;
import com.melbevik.winkaway.dataholders.Wink;
import com.melbevik.winkaway.managers.GcmManager;
import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.managers.WinksDownloadManager;
import com.melbevik.winkaway.models.Categories;
import com.melbevik.winkaway.models.SubCategory;
import com.melbevik.winkaway.models.WinkImage;
import com.melbevik.winkaway.utils.Connectivity;
import com.melbevik.winkaway.utils.Utils;

import java.util.Date;
import java.util.List;

public class RecentScreen extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Request code passed to startActivityForResult; onActivityResult ignores it and refreshes on
	 * any returned result.
	 */
	private static final int WINKS_SCREEN = 2;

	private GoogleCloudMessaging gcm;

	private Context context;

	private String regid;

	private ListView listView = null;

	private RecentScreenCategoryAdapter recentScreenCategoryAdapter = null;

	private RelativeLayout adsLayout = null;

	private EditText searchText = null;

	/**
	 * Intent extra key under which onItemClick passes the chosen category id to HomeScreen.
	 */
	public static String CATEGORY_COLUMN_ID = "CATEGORY_COLUMN_ID";

	private CategoryObserver categoryObserver = null;

	private Handler handler = new Handler();

	/**
	 * Rows currently handed to the adapter; click and context-menu positions index into this list,
	 * so it must always be replaced together with the adapter's list.
	 */
	private List<Item> allCategories = null;

	private ProgressDialog progressDialog = null;

	/**
	 * Preference key set to true only after first-run seeding finishes; while it is absent or
	 * false, onCreate seeds again or shows the no-connection dialog.
	 */
	public static String Share_Pref_New_First_Time = "Share_Pref_New_First_Time";

	private SharedPreferences prefs = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_recent_screen);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Seeding needs the network because the background task also downloads the holiday
		// category. Offline, the dialog finishes the activity on Ok, but the rest of onCreate
		// still runs before that.
		if (!prefs.getBoolean(Share_Pref_New_First_Time, false)) {
			if (Connectivity.isConnected(this)) {
				insertDataIntoTable(this);
			} else {
				showNoInternetConnectionDialog(this);
			}
		}

		listView = (ListView) findViewById(R.id.listView);

		recentScreenCategoryAdapter = new RecentScreenCategoryAdapter();
		// Read at once, so on first run this list may not yet hold the categories the background
		// seeding is still saving.
		allCategories = WinkBoxManager.getAllCategoriesList();

		recentScreenCategoryAdapter.setCategoriesList(allCategories);
		listView.setAdapter(recentScreenCategoryAdapter);

		listView.setOnItemClickListener(this);

		// The rows shown are kept in allCategories, so a tap or long press reads the row it hits.
		searchText = (EditText) findViewById(R.id.searchText);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable text) {
				// The query is lower-cased before filtering, and the filtered list replaces
				// allCategories rather than only the adapter's copy.
				allCategories = WinkBoxManager.getFilteredCategoriesList(text.toString().toLowerCase());
				recentScreenCategoryAdapter.setCategoriesList(allCategories);
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
		});

		context = getApplicationContext();

		// Push registration is attempted only when the Play Services check passes; an empty stored
		// id starts background registration, otherwise the stored id is just kept in regid.
		if (Utils.checkPlayServices(context)) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = Utils.getRegistrationId(context);

			if (regid.isEmpty()) {
				GcmManager.registerToGcmServerInBackground(this);
			}
		} else {
			Log.e("CHECK ERROR", "No valid Google Play Services APK found.");
		}

		// The handler was created on the UI thread with the activity, so onChange runs there and
		// may touch the adapter; passing true also reports changes to descendant URIs.
		categoryObserver = new CategoryObserver(handler);
		getContentResolver().registerContentObserver(
				WinksDownloadManager.CATEGORIES_UPDATED_URI, true,
				categoryObserver);

		registerForContextMenu(listView);

		// Runs on every creation while online, independent of the first-run flag.
		if (Connectivity.isConnected(this)) {
			WinksDownloadManager.getCategoriesFromServerAndUpdate(context);
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The menu info position matches allCategories because that list is what the adapter
		// shows.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		Item item = allCategories.get(info.position);

		// Delete is offered only for an entry row whose category id is 4 or more and whose status
		// is downloaded; for example a category with id 2 gets no Delete item.
		if (!item.isHeader()
				&& ((EntryItem) item).getCategory().getId() >= 4
				&& ((EntryItem) item).getCategory().CategoryStatus == DownloadStatus.IS_DOWNLOADED
						.getStatusCode()) {
			menu.setHeaderTitle(item.getTitle());
			menu.add(0, v.getId(), 0, "Delete");
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean toReturn = false;

		// Only the Delete action is handled; any other item returns false so normal menu
		// processing continues.
		if (item.getTitle() == "Delete") {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();

			Item categoryItem = allCategories.get(info.position);

			Categories category = ((EntryItem) categoryItem).getCategory();

			// The category record is kept and marked disabled by the user instead of being
			// removed.
			category.CategoryStatus = DownloadStatus.IS_DOWNLOADED_BUT_DISABLE_BY_USER
					.getStatusCode();
			// One millisecond after the epoch, earlier than any visit time onItemClick writes with
			// new Date().
			category.LastVisitedTime = new Date(1l);
			category.save();

			refreshCategoryList();

			toReturn = true;
		}

		return toReturn;
	}

	/**
	 * Reloads the unfiltered list, so any text left in the search box no longer filters rows until
	 * it is edited again.
	 */
	public void refreshCategoryList() {
		allCategories = WinkBoxManager.getAllCategoriesList();
		recentScreenCategoryAdapter.setCategoriesList(allCategories);
	}

	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {

		// Header rows do nothing; for entries the category is read from the tapped view's tag
		// rather than from allCategories.
		if (!allCategories.get(position).isHeader()) {

			Categories category = (Categories) view.getTag();

			// Only downloaded categories get their visit time stamped and saved; others open
			// without it.
			if (category.CategoryStatus == DownloadStatus.IS_DOWNLOADED
					.getStatusCode()) {
				category.LastVisitedTime = new Date();
				category.save();
			}

			Intent homeScreen = new Intent(view.getContext(), HomeScreen.class);
			homeScreen.putExtra(CATEGORY_COLUMN_ID, category.getId());
			startActivityForResult(homeScreen, WINKS_SCREEN);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Refreshes whatever the request code or result, so changes made in HomeScreen show on
		// return.
		refreshCategoryList();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens HomeScreen under the extra key "CATEGORY_ID" instead of CATEGORY_COLUMN_ID, and with
	 * startActivity, so returning from it triggers no refresh.
	 */
	public void onClick(final View v) {
		Categories category = (Categories) v.getTag();

		Intent homeScreen = new Intent(v.getContext(), HomeScreen.class);
		homeScreen.putExtra("CATEGORY_ID", category.getId());
		startActivity(homeScreen);
	}

	public void onClickButtons(final View v) {
		// Dispatches by view id; any id not listed falls to the default case and does nothing.
		switch (v.getId()) {
		case R.id.aboutUs: {
			Intent aboutUsScreen = new Intent(v.getContext(),
					AboutUsScreen.class);
			startActivity(aboutUsScreen);
			break;
		}

		case R.id.photoWink:
			Intent cameraAndGalleryScreen = new Intent(v.getContext(),
					CameraAndGalleryScreen.class);
			startActivity(cameraAndGalleryScreen);
			break;

		case R.id.closeXWinksBannerAd:
			// Hiding the banner also removes the list's padding so rows can use that space.
			adsLayout = (RelativeLayout) findViewById(R.id.adsLayout);
			adsLayout.setVisibility(View.GONE);
			listView.setPadding(0, 0, 0, 0);
			break;

		case R.id.xwinksBannerAd:
			// The store app is tried first; when no activity handles the market URI, the web
			// listing opens instead.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.xpress.xwinks")));
			} catch (ActivityNotFoundException anfe) {
				// Play Store app missing, fall back to the web listing
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.xpress.xwinks")));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the observer from refreshing the list of a destroyed activity.
		getContentResolver().unregisterContentObserver(categoryObserver);
		super.onDestroy();
	}

	/**
	 * Seeds the database on a background task: each parent is saved before its children because
	 * their CategoryId and SubCategoryId come from getId after save. The first-run flag is
	 * committed only at the end, so a task that stops midway is run again in full on the next
	 * launch.
	 */
	private void insertDataIntoTable(final Context context) {
		new AsyncTask<Void, Void, Boolean>() {
			// Reused for each of the four subcategories in turn; each wink loop reads the id of
			// the one just saved.
			SubCategory subCategory = null;

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the work starts; the same dialog is later passed to
				// the holiday download.
				progressDialog = ProgressDialog.show(context, "Wait",
						"Initializing...");
			}

			@Override
			protected Boolean doInBackground(final Void... params) {
				Categories c = null;
				WinkImage loveWinkImage = null;

				// Love CATEGORY
				c = new Categories();
				c.CategoryName = "Love";
				c.CategoryIconNameOrPath = "candy_heart_lets";
				c.CategoryStatus = DownloadStatus.IS_DOWNLOADED.getStatusCode();
				// Must be saved first so c.getId() below yields the new row id for its
				// subcategories and images.
				c.save();

				// LOVE CATEGORY QUICK WINKS
				subCategory = new SubCategory();
				subCategory.SubCategoryName = "Quick Winks";
				subCategory.isCustomWinkSubCategory = false;
				subCategory.CategoryId = c.getId();
				subCategory.SubCategoryStatus = DownloadStatus.IS_DOWNLOADED
						.getStatusCode();
				subCategory.save();

				List<Wink> allLoveCategeoryQuickWinks = WinkBoxManager
						.getAllLoveCategoryQuickWinks();

				// One WinkImage per built-in quick wink, storing the wink's resource name rather
				// than an image.
				for (Wink wink : allLoveCategeoryQuickWinks) {
					loveWinkImage = new WinkImage();
					loveWinkImage.CategoryId = c.getId();
					loveWinkImage.SubCategoryId = subCategory.getId();
					loveWinkImage.isQuickWink = true;
					loveWinkImage.WinkNameOrPath = wink.getWinkResourceIdName();
					loveWinkImage.save();
				}

				// LOVE CATEGORY CUSTOM WINKS
				subCategory = new SubCategory();
				subCategory.SubCategoryName = "Custom Winks";
				subCategory.isCustomWinkSubCategory = true;
				subCategory.CategoryId = c.getId();
				subCategory.SubCategoryStatus = DownloadStatus.IS_DOWNLOADED
						.getStatusCode();
				subCategory.save();

				List<Wink> allLoveCategeoryCustomWinks = WinkBoxManager
						.getAllLoveCategoryCustomWinks();

				// Same as the quick loop, but each image is flagged as not a quick wink.
				for (Wink wink : allLoveCategeoryCustomWinks) {
					loveWinkImage = new WinkImage();
					loveWinkImage.CategoryId = c.getId();
					loveWinkImage.SubCategoryId = subCategory.getId();
					loveWinkImage.isQuickWink = false;
					loveWinkImage.WinkNameOrPath = wink.getWinkResourceIdName();
					loveWinkImage.save();
				}

				// To INSERT Wishes Category
				c = new Categories();
				c.CategoryName = "Wish";
				c.CategoryIconNameOrPath = "candy_pretext_goodmorning";
				c.CategoryStatus = DownloadStatus.IS_DOWNLOADED.getStatusCode();
				c.save();

				// WISHES CATEGORY QUICK WINKS
				subCategory = new SubCategory();
				subCategory.SubCategoryName = "Quick Winks";
				subCategory.CategoryId = c.getId();
				subCategory.isCustomWinkSubCategory = false;
				subCategory.SubCategoryStatus = DownloadStatus.IS_DOWNLOADED
						.getStatusCode();
				subCategory.save();

				List<Wink> allWishesCategeoryQuickWinks = WinkBoxManager
						.getAllWishesCategoryQuickWinks();
				WinkImage wishesWinkImage = null;

				for (Wink wink : allWishesCategeoryQuickWinks) {
					wishesWinkImage = new WinkImage();
					wishesWinkImage.CategoryId = c.getId();
					wishesWinkImage.SubCategoryId = subCategory.getId();
					wishesWinkImage.isQuickWink = true;
					wishesWinkImage.WinkNameOrPath = wink
							.getWinkResourceIdName();
					wishesWinkImage.save();
				}

				// WISHES CATEGORY CUSTOM WINKS
				subCategory = new SubCategory();
				subCategory.SubCategoryName = "Custom Winks";
				subCategory.CategoryId = c.getId();
				subCategory.isCustomWinkSubCategory = true;
				subCategory.SubCategoryStatus = DownloadStatus.IS_DOWNLOADED
						.getStatusCode();
				subCategory.save();

				List<Wink> wishesCategeoryCustomWinks = WinkBoxManager
						.getAllWishesCategoryCustomWinks();

				for (Wink wink : wishesCategeoryCustomWinks) {
					wishesWinkImage = new WinkImage();
					wishesWinkImage.CategoryId = c.getId();
					wishesWinkImage.SubCategoryId = subCategory.getId();
					wishesWinkImage.isQuickWink = false;
					wishesWinkImage.WinkNameOrPath = wink
							.getWinkResourceIdName();
					wishesWinkImage.save();
				}

				// download holiday category here
				WinksDownloadManager.downloadHolidayCategoryAndData(
						RecentScreen.this, progressDialog);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(Share_Pref_New_First_Time, true);
				// commit writes synchronously, which is acceptable here because this runs off the
				// UI thread.
				editor.commit();
				return true;
			}

			// Nothing runs after seeding; the list only reloads through search edits, Delete,
			// return from HomeScreen or the observer.
			@Override
			protected void onPostExecute(Boolean result) {
			}
		}.execute();
	}

	/**
	 * Shows the dialog and returns its builder; the Ok button dismisses it and finishes this
	 * activity.
	 */
	private AlertDialog.Builder showNoInternetConnectionDialog(
			final Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getResources().getString(
				R.string.check_ineternet_title));
		dialog.setMessage(context.getResources().getString(
				R.string.check_ineternet));

		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RecentScreen.this.finish();
			}
		});

		dialog.show();

		return dialog;
	}

	/**
	 * Inner class so a change notification can call the activity's refreshCategoryList directly.
	 */
	class CategoryObserver extends ContentObserver {
		public CategoryObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(final boolean selfChange) {
			// Reloads the full list from the database each time the categories URI reports a
			// change.
			refreshCategoryList();
			Log.e("Categories Updated", "Categories Updated");
			super.onChange(selfChange);
		}
	}
}
