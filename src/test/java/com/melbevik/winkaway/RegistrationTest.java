/*
 * Tests registration for push messages. With the Play services package installed, the first start
 * stores an id that Utils reads back and posts the device's info to the content server's
 * replacement once. A second start reuses the id and posts nothing. Without that package, the
 * stored id stays empty.
 */
package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.melbevik.winkaway.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Test
	public void aStartWithPlayServicesRegistersOnceAndSendsTheDeviceInfo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(playServices);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		TestSupport.startServer();
		// server is static and shared with earlier tests, so the count is taken before this start.
		int before = TestSupport.server.devices.size();

		TestSupport.launch().pause().stop().destroy();
		String id = Utils.getRegistrationId(app);
		assertFalse(id.isEmpty());
		assertEquals(before + 1, TestSupport.server.devices.size());
		// The new entry carries the ANDROID_ID set above and the same id that Utils returns.
		JSONObject device = TestSupport.server.devices.get(before);
		assertEquals("device-1", device.getString("deviceId"));
		assertEquals(id, device.getString("gcmId"));

		TestSupport.launch();
		// A second start must reuse the stored id rather than register and post again.
		assertEquals(id, Utils.getRegistrationId(app));
		assertEquals(before + 1, TestSupport.server.devices.size());
	}

	@Test
	public void withoutPlayServicesNothingRegisters() throws Exception {
		TestSupport.launch();
		assertEquals("", Utils.getRegistrationId(RuntimeEnvironment.getApplication()));
	}
}
