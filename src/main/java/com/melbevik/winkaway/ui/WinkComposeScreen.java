/*
 * Builds a wink from Intent extras: it shows the chosen image, and for custom winks it also shows
 * the text, font and color controls that restyle that image. onCreate decides how to load the
 * image, hides or reveals the share icons by querying installed send targets, and wires the
 * spinner and color strip to the image view. Clicks go to onClick, which routes share buttons to
 * shareIntent. shareIntent renders the whole compose layout to a bitmap and reuses the saved Uri
 * until a text, font or color change sets reComposed. A preference counter limits the first-run
 * help bubbles to the first two custom compositions.
 */
package com.melbevik.winkaway.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melbevik.winkaway.R;
import com.melbevik.winkaway.adapters.ColorAdapter;
import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.models.Categories;
import com.melbevik.winkaway.utils.Utils;
import com.melbevik.winkaway.views.HorizontalListView;
import com.melbevik.winkaway.views.WinkComposeImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class WinkComposeScreen extends Activity {

	public static final String CATEGORY_ID = "CATEGORY_ID";
	public static final String WINK_RESOURCE_ID_NAME_OR_PATH = "WINK_RESOURCE_ID_NAME_OR_PATH";
	public static final String IS_CUSTOM_WINK = "IS_CUSTOM_WINK";
	public static final String CUSTOM_WINK_BITMAP = "CUSTOM_WINK_BITMAP";
	private WinkComposeImageView winkImage = null;
	private ImageView twitter = null, gmail = null, whatsapp = null,
			viber = null, facebook = null, textLable = null;
	private Uri shareImageUri = null;
	private RelativeLayout winkComposeLayout = null;
	private int REQUEST_CODE_SHARE = 22;
	private Dialog customTextDialogBox = null;
	private Spinner fontStyleSpinner = null;
	private HorizontalListView horizontalListView = null;
	private ColorAdapter colorAdapter = null;
	private LinearLayout textAndColorPickerLayout = null;
	/**
	 * Set from the IS_CUSTOM_WINK extra; only then are the text and color controls and the text
	 * hint shown.
	 */
	private boolean isCustonWinkComposing = false;
	private RelativeLayout adsLayout = null;
	private TextView poweredBy = null;
	/**
	 * Set by any text, font or color change so that the next share renders the layout again
	 * instead of reusing shareImageUri.
	 */
	private boolean reComposed = false;
	/**
	 * Temporary cropped image for custom image winks; deleted after the first render and again in
	 * onDestroy, whichever comes first.
	 */
	private File cropedImageFile = null;
	private long categoryColumnId = 0;
	private PopupWindow popupWindow = null;
	private String winkResourceIdNameOrPath = "ic_launcher";
	private View popUpView = null;
	/**
	 * Number of times the help hints have been completed, read from preferences; hints show only
	 * while it is 0 or 1, so after two custom compositions with text they stop.
	 */
	private long count = 0;
	private SharedPreferences prefs = null;
	private static String HELP_SCREEN_DISPLAY_COUNT = "HELP_SCREEN_DISPLAY_COUNT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wink_compose_screen);
		winkComposeLayout = (RelativeLayout) findViewById(R.id.winkComposeLayout);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The counter must be loaded before the custom-wink branch below, which tests it to decide
		// whether to show the add-text hint.
		count = prefs.getLong(HELP_SCREEN_DISPLAY_COUNT, 0);
		categoryColumnId = getIntent().getLongExtra(CATEGORY_ID, WinkBoxManager.NOTHING);
		Categories categories = Categories.load(Categories.class,
				categoryColumnId);
		isCustonWinkComposing = getIntent().getBooleanExtra(IS_CUSTOM_WINK,
				false);
		if (isCustonWinkComposing) {
			textAndColorPickerLayout = (LinearLayout) findViewById(R.id.textAndColorPickerLayout);
			textAndColorPickerLayout.setVisibility(View.VISIBLE);
			textLable = (ImageView) findViewById(R.id.textLable);
			if (count == 0 || count == 1)
				displayHelpWindow(
						getResources().getString(R.string.hint_add_text),
						textLable, R.drawable.bubble_top_left_anchor);
		}
		// The extra takes three forms: the IMAGE_WINK_RESOURCE_ID marker (custom winks load the
		// cropped temp file), a path containing "/data/" (loaded as a Uri), or a drawable resource
		// name resolved through Utils.getResId.
		winkResourceIdNameOrPath = getIntent().getStringExtra(
				WINK_RESOURCE_ID_NAME_OR_PATH);
		if (winkResourceIdNameOrPath != null) {
			winkImage = (WinkComposeImageView) findViewById(R.id.winkImage);
			// The image view is its own touch listener, so drags and pinches on it are handled
			// inside WinkComposeImageView.
			winkImage.setOnTouchListener(winkImage);
			if (isCustonWinkComposing
					&& winkResourceIdNameOrPath
							.equals("IMAGE_WINK_RESOURCE_ID")) {
				// Padding is cleared only for the cropped image, so that it fills the view edge to
				// edge.
				winkImage.setPadding(0, 0, 0, 0);
				cropedImageFile = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "Wink Box Images/temporary.png");
				winkImage.setImageURI(Uri.fromFile(cropedImageFile));
			} else {
				if (winkResourceIdNameOrPath.contains("/data/"))
					winkImage.setImageURI(Uri.parse(winkResourceIdNameOrPath));
				else {
					winkImage.setImageResource(Utils.getResId(this,
							winkResourceIdNameOrPath));
				}
			}
		} else 
			finish();
		facebook = (ImageView) findViewById(R.id.facebook);
		twitter = (ImageView) findViewById(R.id.twitter);
		gmail = (ImageView) findViewById(R.id.gmail);
		whatsapp = (ImageView) findViewById(R.id.whatsapp);
		viber = (ImageView) findViewById(R.id.viber);
		// Each icon becomes visible only when containsSharing finds a matching installed app; that
		// call also stores the app's package in the icon's tag for shareIntent to use.
		if (containsSharing("facebook", facebook))
			facebook.setVisibility(View.VISIBLE);
		if (containsSharing("twitter", twitter))
			twitter.setVisibility(View.VISIBLE);
		if (containsSharing("gmail", gmail))
			gmail.setVisibility(View.VISIBLE);
		if (containsSharing("whatsapp", whatsapp))
			whatsapp.setVisibility(View.VISIBLE);
		if (containsSharing("viber", viber))
			viber.setVisibility(View.VISIBLE);
		fontStyleSpinner = (Spinner) findViewById(R.id.fontStyleSpinner);
		// A LinkedHashMap keeps insertion order, so index i of the key list below names the same
		// typeface the spinner shows at position i.
		final HashMap<String, Typeface> typeFaceHashMap = new LinkedHashMap<String, Typeface>();
		typeFaceHashMap.put("DEFAULT", Typeface.DEFAULT);
		typeFaceHashMap.put("DEFAULT_BOLD", Typeface.DEFAULT_BOLD);
		typeFaceHashMap.put("MONOSPACE", Typeface.MONOSPACE);
		typeFaceHashMap.put("SERIF", Typeface.SERIF);
		typeFaceHashMap.put("SANS_SERIF", Typeface.SANS_SERIF);
		final List<String> list = new ArrayList<String>(
				typeFaceHashMap.keySet());
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list) {
			// Styles the closed spinner item: each name is drawn in its own typeface, in yellow,
			// with 5 dp left padding (10 px at density 2.0).
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View item = super.getView(position, convertView, parent);
				TextView dropDownSelectedTextView = (TextView) item
						.findViewById(android.R.id.text1);
				dropDownSelectedTextView
						.setTypeface(typeFaceHashMap.get(list.get(position)));
				dropDownSelectedTextView.setTextColor(Color.YELLOW);
				dropDownSelectedTextView
						.setPadding((int) (5 * Utils.getDensity(parent
								.getContext())), 0, 0, 0);
				return item;
			}

			// Styles each drop-down row in its own typeface, as white text on a brown background.
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View item = super.getDropDownView(position, convertView, parent);
				CheckedTextView popUpItem = (CheckedTextView) item
						.findViewById(android.R.id.text1);
				popUpItem.setTypeface(typeFaceHashMap.get(list.get(position)));
				popUpItem.setBackgroundColor(Color.parseColor("#764f2e"));
				popUpItem.setTextColor(Color.WHITE);
				return item;
			}
		};
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fontStyleSpinner.setAdapter(dataAdapter);
		fontStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the composition dirty so that the next share captures the new font.
				reComposed = true;
				winkImage.setCustomTextStyle(typeFaceHashMap.get(list
						.get(position)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		// The position of each entry in this list is also the index that the click listener uses,
		// so the adapter and the click lookup must share one list.
		final List<Integer> colors = Arrays.asList(Color.parseColor("#000000"),
				Color.parseColor("#330000"), Color.parseColor("#660000"),
				Color.parseColor("#990000"), Color.parseColor("#CC0000"),
				Color.parseColor("#FF0000"), Color.parseColor("#FF0066"),
				Color.parseColor("#CC0066"), Color.parseColor("#990066"),
				Color.parseColor("#660066"), Color.parseColor("#330066"),
				Color.parseColor("#000066"), Color.parseColor("#0000CC"),
				Color.parseColor("#6600CC"), Color.parseColor("#9900CC"),
				Color.parseColor("#FF00CC"), Color.parseColor("#FFFFCC"),
				Color.parseColor("#FFFF00"), Color.parseColor("#CCFF00"),
				Color.parseColor("#99FF00"), Color.parseColor("#66FF00"),
				Color.parseColor("#00FF00"), Color.parseColor("#00FF99"),
				Color.parseColor("#33FFFF"), Color.parseColor("#99CCFF"),
				Color.parseColor("#CC99FF"), Color.parseColor("#FF99FF"),
				Color.parseColor("#FFFFFF"));
		colorAdapter = new ColorAdapter(this);
		colorAdapter.setColorsList(colors);
		horizontalListView.setAdapter(colorAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped swatch in the adapter, marks the composition dirty and
				// applies the swatch's color to the custom text.
				colorAdapter.setSelectedColorPositon(position);
				reComposed = true;
				winkImage.setCustomTextColor(colors.get(position));
			}
		});
		poweredBy = (TextView) findViewById(R.id.powerBy);
		Utils.setStateListSelector((ImageView) findViewById(R.id.backNavigation), R.drawable.back_navigation, R.drawable.back_navigation_click);
	}

	/**
	 * Dispatches taps by view id. Each share icon passes its own keyword, while shareAll opens the
	 * system chooser instead of a single target.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.xwinksBannerAd:
			try {
				// Tries the store app first; if no activity handles the market scheme, the catch
				// opens the same listing as a web page.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.xpress.xwinks")));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.xpress.xwinks")));
			}
			break;
		case R.id.backNavigation:
			finish();
			break;
		case R.id.closeXWinksBannerAd:
			adsLayout = (RelativeLayout) findViewById(R.id.adsLayout);
			adsLayout.setVisibility(View.GONE);
			break;
		case R.id.textLable:
			// Opens the text dialog and swaps the bottom strip from colors to the font spinner,
			// with the T icon shown as pressed; the colorPicker case does the reverse.
			customTextPopUp();
			if (horizontalListView.isShown())
				horizontalListView.setVisibility(View.GONE);
			fontStyleSpinner.setVisibility(View.VISIBLE);
			textLable.setImageResource(R.drawable.text_t_icon_click);
			break;
		case R.id.colorPicker:
			if (fontStyleSpinner.isShown())
				fontStyleSpinner.setVisibility(View.GONE);
			horizontalListView.setVisibility(View.VISIBLE);
			textLable.setImageResource(R.drawable.text_t_icon);
			break;
		case R.id.facebook:
			shareIntent("facebook", view, false);
			break;
		case R.id.twitter:
			shareIntent("twitter", view, false);
			break;
		case R.id.gmail:
			shareIntent("gmail", view, false);
			break;
		case R.id.whatsapp:
			shareIntent("whatsapp", view, false);
			break;
		case R.id.viber:
			shareIntent("viber", view, false);
			break;
		case R.id.shareAll:
			shareIntent("sharePopUp", view, true);
		}
	}

	// Tags the view with the package of the first matching share target, if any.
	private boolean containsSharing(String sharevia, ImageView imageView) {
		// Returns false and leaves the tag unset when no send target matches; the loop stops at
		// the first match, so only one package is stored even if several apps match.
		boolean imageTagExist = false;
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		final PackageManager pm = getApplicationContext().getPackageManager();
		final List<ResolveInfo> activityList = pm.queryIntentActivities(
				shareIntent, PackageManager.GET_ACTIVITIES);
		for (final ResolveInfo app : activityList) {
			boolean intentCondition;
			// Matching tests the activity class name, not the package; one keyword also accepts a
			// second substring, so two name forms map to the same icon.
			if (sharevia.equals("gmail"))
				intentCondition = ((app.activityInfo.name.contains("gmail") || app.activityInfo.name
						.contains("android.gm")));
			else if (sharevia.equals("twitter"))
				intentCondition = app.activityInfo.name.contains("twitter");
			else
				intentCondition = app.activityInfo.name.contains(sharevia);
			if (intentCondition) {
				imageTagExist = true;
				imageView.setTag(app.activityInfo.packageName);
				break;
			}
		}
		return imageTagExist;
	}

	/**
	 * Renders the layout only when no image exists yet or the user changed text, font or color;
	 * otherwise the Uri saved earlier is shared again.
	 */
	private void shareIntent(String sharevia, View imageView, boolean sharePopUp) {
		if (shareImageUri == null || reComposed) {
			// The attribution text is made visible only while the drawing cache is captured, so it
			// appears in the shared image but not on screen.
			poweredBy.setVisibility(View.VISIBLE);
			winkComposeLayout.setDrawingCacheEnabled(true);
			shareImageUri = Utils.saveBitmap(this,
					winkComposeLayout.getDrawingCache());
			winkComposeLayout.setDrawingCacheEnabled(false);
			poweredBy.setVisibility(View.GONE);
			// Once the composed bitmap is saved, the cropped source file is no longer needed.
			if (cropedImageFile != null && cropedImageFile.exists())
				cropedImageFile.delete();
		}
		if (!sharePopUp) {
			// If saving returned null, a direct share is skipped silently.
			if (shareImageUri != null) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
				// Targets the package that containsSharing stored in the tapped icon's tag.
				shareIntent.setPackage((String) imageView.getTag());
				startActivityForResult(shareIntent, REQUEST_CODE_SHARE);
			}
		} else {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
			shareIntent.setType("image/jpeg");
			startActivity(Intent.createChooser(shareIntent,
					getResources().getText(R.string.send_to)));
		}
	}

	private void customTextPopUp() {
		// The dialog is built once and reused, so the EditText keeps its earlier text each time
		// the dialog reopens.
		if (customTextDialogBox == null) {
			customTextDialogBox = new Dialog(WinkComposeScreen.this);
			customTextDialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customTextDialogBox.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			customTextDialogBox
					.setContentView(R.layout.dialog_layout_to_enter_text);
			customTextDialogBox.setTitle("Registration");
			final EditText customText = (EditText) customTextDialogBox
					.findViewById(R.id.customText);
			Button ok = (Button) customTextDialogBox.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The text is applied even when it is blank, which clears the custom text; the
					// hint step below runs only for non-blank text.
					winkImage.setCustomText(customText.getText().toString());
					if (!customText.getText().toString().trim().equals("")) {
						// Example: on a first run count is 0, so entering text writes 1 and shows
						// the color and pinch hints; on the second custom wink it writes 2, and
						// after that no hint appears.
						if (count == 0 || count == 1) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putLong(HELP_SCREEN_DISPLAY_COUNT, ++count);
							editor.commit();
							displayHelpWindow(
									getResources().getString(
											R.string.hint_change_color),
									findViewById(R.id.colorPicker),
									R.drawable.bubble_top_right_anchor);
							displayHelpWindow(
									getResources().getString(
											R.string.hint_pinch), winkImage,
									R.drawable.bubble_top_center_anchor);
						}
					}
					customTextDialogBox.dismiss();
				}
			});
		}
		customTextDialogBox.show();
	}

	@Override
	protected void onDestroy() {
		// Covers the case where the screen closes before any share has deleted the cropped temp
		// file.
		if (cropedImageFile != null && cropedImageFile.exists())
			cropedImageFile.delete();
		super.onDestroy();
	}

	/**
	 * Builds a wrap-content bubble that uses the given anchor-shaped background. Setting a
	 * background drawable and outside-touchable lets a tap outside the bubble dismiss it.
	 */
	private void displayHelpWindow(String hintText, View anchor,
			int popUpWindowBackgroundResId) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popUpView = layoutInflater.inflate(
				R.layout.layout_help_poup_window,
				(ViewGroup) findViewById(R.id.popup_element));
		popUpView.setBackgroundResource(popUpWindowBackgroundResId);
		TextView helpText = (TextView) popUpView.findViewById(R.id.helpText);
		helpText.setText(hintText);
		final PopupWindow popupWindow = new PopupWindow(popUpView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// The image bubble is shown at once, shifted 80 dp right and 100 dp up (160 and -200 px at
		// density 2.0). Other anchors are posted so they show after the anchor has been laid out.
		if (anchor.getId() == R.id.winkImage)
			popupWindow.showAsDropDown(anchor,
					(int) (80 * Utils.getDensity(this)),
					(int) (-100 * Utils.getDensity(this)));
		else
			anchor.post(new Runnable() {
				public void run() {
					popupWindow.showAsDropDown(anchor, 0, 0);
				}
			});
	}
}
