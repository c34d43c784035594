/*
 * Tests sharing from the compose screen. Only an app that answers an image/jpeg ACTION_SEND gets a
 * visible button. That button sends the composed picture straight to its package, and share-all
 * wraps the same picture in a chooser.
 */
package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.melbevik.winkaway.ui.WinkComposeScreen;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void onlyInstalledAppsGetAButtonAndEachSendsTheComposedPicture() throws Exception {
		ResolveInfo whatsapp = new ResolveInfo();
		whatsapp.activityInfo = new ActivityInfo();
		whatsapp.activityInfo.packageName = "com.whatsapp";
		whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
		// WhatsApp is registered as the only app that takes a JPEG send; nothing answers for
		// Facebook, so its button stays hidden.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), whatsapp);

		WinkComposeScreen compose = ComposeTest.openCustomWink();
		assertEquals(View.VISIBLE, compose.findViewById(R.id.whatsapp).getVisibility());
		assertEquals(View.GONE, compose.findViewById(R.id.facebook).getVisibility());

		compose.findViewById(R.id.whatsapp).performClick();
		Intent sent = shadowOf(compose).getNextStartedActivity();
		// The send is aimed at the package directly, without a chooser.
		assertEquals("com.whatsapp", sent.getPackage());
		Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream Uri points to a non-empty file, so the picture was written before the send
		// started.
		assertTrue(new File(picture.getPath()).length() > 0);

		compose.findViewById(R.id.shareAll).performClick();
		Intent chooser = shadowOf(compose).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Share-all sends the same file Uri as the direct send.
		assertEquals(picture, shared.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
