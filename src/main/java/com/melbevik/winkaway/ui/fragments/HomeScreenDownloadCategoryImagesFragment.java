package com.melbevik.winkaway.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melbevik.winkaway.R;
import com.melbevik.winkaway.adapters.HomeScreenWinkAdapter;
import com.melbevik.winkaway.models.Categories;

/*
 * 
 * Classes extends Fragment when it needs fragment methods to be overridden
 * */
public class HomeScreenDownloadCategoryImagesFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	// To show animation - selected Category's Image and its relative text on
	// home screen
	private ImageView previewImageView = null;

	// Home screen wink adapter to show list of winks on ui
	private HomeScreenWinkAdapter homeScreenWinkAdapter = null;

	// Selected category on home screen
	private Categories category = null;

	// To check wink compose activity result
	private static final int REQUEST_CODE_WINKCOMPOSE_SCREEN = 2;

	/**
	 * Method to create the View for the fragment's UI, and returns it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getArguments return Bundle which has object with category object
		// selected on home screen
		if (getArguments() != null) {
			// Without a CATEGORY_ID argument category stays null, and the setCategoryPreviewImage
			// call below then throws, so this fragment must always be created with that argument.
			category = Categories.load(Categories.class, getArguments()
					.getLong("CATEGORY_ID"));
		}

		// layout_download_category_images layout of fragment views Fragment can
		// find its views only if it has reference to its parent view
		View rootView = inflater.inflate(
				R.layout.layout_download_category_images, container, false);

		// To show animation - selected Category's Image and its relative text
		// on home screen
		previewImageView = (ImageView) rootView
				.findViewById(R.id.previewImageView);

		// setting category priview image with downloading progress
		category.setCategoryPreviewImage(previewImageView);

		// The preview image view is set up here, but no adapter or click listener is attached, so
		// onItemClick below is never called by this fragment's own views.
		return rootView;
	}

	// home screen wink grid view item click callback
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
