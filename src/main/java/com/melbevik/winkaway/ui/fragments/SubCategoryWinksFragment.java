package com.melbevik.winkaway.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.melbevik.winkaway.R;
import com.melbevik.winkaway.adapters.HomeScreenWinkAdapter;
import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.managers.WinksDownloadManager;
import com.melbevik.winkaway.models.Categories;
import com.melbevik.winkaway.models.SubCategory;
import com.melbevik.winkaway.models.WinkImage;
import com.melbevik.winkaway.ui.WinkComposeScreen;
import com.melbevik.winkaway.utils.Connectivity;
import com.melbevik.winkaway.utils.Utils;

import java.util.List;

/**
 * Shows the downloaded winks of one sub category in a grid and opens the compose screen for the
 * tapped wink.
 */
public class SubCategoryWinksFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	// Grid view showing the winks of the selected sub category
	private GridView winkGridView = null;

	// Home screen wink adapter to show list of winks on ui
	private HomeScreenWinkAdapter homeScreenWinkAdapter = null;

	// Selected category on home screen
	private Categories category = null;

	// List of winks
	private List<WinkImage> allwinks = null;

	private Button update = null;

	private SubCategory subCategory = null;

	// To check wink compose activity result
	private static final int REQUEST_CODE_WINKCOMPOSE_SCREEN = 2;

	/**
	 * Method to create the View for the fragment's UI, and returns it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// layout_quick_wink_fragment - layout of fragment views Fragment can
		// find its views only if it has reference to its parent view
		View rootView = inflater.inflate(R.layout.layout_quick_wink_fragment,
				container, false);

		// getArguments return Bundle which has object with category object
		// selected on home screen
		if (getArguments() != null) {
			// Both CATEGORY_ID and SUB_CATEGORY_ID are required; if either is missing, the getId
			// or SubCategoryStatus reads below fail on null.
			category = Categories.load(Categories.class, getArguments()
					.getLong("CATEGORY_ID"));
			subCategory = SubCategory.load(SubCategory.class, getArguments()
					.getLong("SUB_CATEGORY_ID"));
		}

		update = (Button) rootView.findViewById(R.id.update);

		// The update button is shown and wired only when the sub category is flagged as needing an
		// update; otherwise it keeps its layout visibility.
		if (subCategory.SubCategoryStatus == DownloadStatus.IS_NEED_UPDATE
				.getStatusCode()) {
			update.setVisibility(View.VISIBLE);
			update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					// The download is started only when a connection exists; otherwise the user
					// only gets a toast and nothing is queued.
					if (Connectivity.isConnected(view.getContext())) {
						WinksDownloadManager.downloadSubCategoryWinks(category,
								subCategory, getActivity());
					} else {
						Utils.showToast(
								view.getContext(),
								SubCategoryWinksFragment.this.getResources()
										.getString(R.string.check_ineternet));
					}

				}
			});
		}

		winkGridView = (GridView) rootView.findViewById(R.id.winkGridView);

		homeScreenWinkAdapter = new HomeScreenWinkAdapter();

		// Getting all downloaded winks and showing it on grid view
		allwinks = WinkBoxManager.getWinks(category.getId(),
				subCategory.getId());
		homeScreenWinkAdapter.setWinkList(allwinks);

		winkGridView.setAdapter(homeScreenWinkAdapter);

		winkGridView.setOnItemClickListener(this);

		return rootView;
	}

	// home screen wink grid view item click callback
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent winkComposeScreen = new Intent(parent.getContext(),
				WinkComposeScreen.class);
		// The position indexes allwinks directly, so the adapter must keep the same list and order
		// as allwinks.
		winkComposeScreen.putExtra("WINK_RESOURCE_ID_NAME_OR_PATH",
				allwinks.get(position).WinkNameOrPath);
		winkComposeScreen.putExtra("IS_CUSTOM_WINK",
				subCategory.isCustomWinkSubCategory);

		// REQUEST_CODE_WINKCOMPOSE_SCREEN marks the result of this call, but no onActivityResult
		// is defined in this class.
		startActivityForResult(winkComposeScreen,
				REQUEST_CODE_WINKCOMPOSE_SCREEN);

	}

}
