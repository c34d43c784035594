/*
 * Shows the about screen and fills its version TextView with the version label and the app version
 * string, joined by one space.
 */
package com.melbevik.winkaway.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.melbevik.winkaway.R;

public class AboutUsScreen extends Activity {



	

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_about_us);

		String text =getResources().getString(R.string.version_text)+" "+getResources().getString(R.string.app_version);

		((TextView) findViewById(R.id.version)).setText(text);

	}

	

}
