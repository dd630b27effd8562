/*
 * Drives the launcher splash. Online, it fetches the app lists and ad ids from the StubFeedServer
 * that setUp points Constant at, stores the ids, and opens the home screen. With ids cached in the
 * "ad" preferences it does not fetch them. Offline, it shows a dialog whose buttons both finish
 * it. launch and awaitFinish are shared with StartApp.
 */
package com.telrarex.auto.photo.background.changer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private StubFeedServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = new StubFeedServer();
		server.point();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Frees the port; each test starts its own server.
		server.stop();
	}

	// The launcher activity, as the manifest names it.
	static Splashhhhh_Screennnnnnnn launch(Context app) {
		// The class is taken from the manifest so the tests follow whichever activity is declared
		// the launcher; the cast below fails if that is not this splash.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(
					Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return (Splashhhhh_Screennnnnnnn) controller.setup().get();
	}

	// Idles the main looper until the splash has finished loading.
	static void awaitFinish(Activity splash) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 s: the sleep lets loading run off the main thread,
		// and idle runs what it posts back.
		for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the splash finishes", splash.isFinishing());
	}

	private static HashMap<String, String> app(String name, String key) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appname", name);
		// Expected entries; HashMap equality compares them by content.
		map.put("image", "https://files.example/" + key + ".png");
		map.put("link", "https://files.example/" + key);
		return map;
	}

	@Test
	public void onlineLoadsListsAndIdsThenOpensHome() throws Exception {
		// With no stored ids, the splash fetches them.
		app.getSharedPreferences("ad", Context.MODE_PRIVATE).edit().clear().commit();
		Splashhhhh_Screennnnnnnn splash = launch(app);
		// The text is set during creation, before loading ends.
		assertEquals("Loading...", splash.progressBar.text);
		awaitFinish(splash);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(fir_acttttttt.class.getName(), next.getComponent().getClassName());
		// The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		// List equality also checks the order of the entries.
		assertEquals(Arrays.asList(app("Photo Frames", "frames"), app("Photo Collage", "collage")),
				DataHolder.getApps());
		assertEquals(Arrays.asList(app("Photo Blur", "blur")), DataHolder.getFirst());
		assertEquals("banner-unit-1", DataHolder.getAdmob_banner());
		assertEquals("full-unit-1", DataHolder.getAdmob_Intrestial());
		SharedPreferences prefs = app.getSharedPreferences("ad", Context.MODE_PRIVATE);
		// Fetched ids are saved under banner and full for later launches.
		assertEquals("banner-unit-1", prefs.getString("banner", null));
		assertEquals("full-unit-1", prefs.getString("full", null));
	}

	@Test
	public void cachedIdsAreUsedWithoutFetching() throws Exception {
		app.getSharedPreferences("ad", Context.MODE_PRIVATE).edit()
				.putString("banner", "cached-banner").putString("full", "cached-full").commit();
		// Were the ad config fetched, this missing file would give "" for both ids.
		Constant.ad = server.url("missing.xml");
		// The server has no context for missing.xml, so any fetch of the ad config would get a
		// 404.
		awaitFinish(launch(app));
		assertEquals("cached-banner", DataHolder.getAdmob_banner());
		assertEquals("cached-full", DataHolder.getAdmob_Intrestial());
	}

	// Starts the splash with no network: the dialog shows and nothing is fetched.
	private Activity offlineSplash() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline, so the splash only shows the dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = launch(app);
		assertEquals("This App Requires Internet Connection. Please Connect to Working Internet Connection!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return splash;
	}

	@Test
	public void offlineOkOpensSettingsAndFinishes() {
		Activity splash = offlineSplash();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK opens the system settings and closes the splash.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void offlineCancelFinishes() {
		Activity splash = offlineSplash();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel starts nothing.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}
}
