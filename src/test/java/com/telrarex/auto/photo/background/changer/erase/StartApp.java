/*
 * A JUnit test only in form: it prints what the app shows and asserts only through the helpers it
 * reuses. Each screen is built from the intent the screen before it started, so the screens follow
 * one another as the app chains them. The finally block stops the server even when a step throws.
 */
package com.telrarex.auto.photo.background.changer.erase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, from the launcher activity that the manifest
 * names, with the stub feed server: mvn -B test -Dtest=StartApp [-Dphoto=picture.png]. With a
 * photo, the home screen's gallery pick answers with it and the erase screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubFeedServer server = new StubFeedServer();
		server.point();
		try {
			Activity splash = SplashTest.launch(RuntimeEnvironment.getApplication());
			// The cast is needed to reach the splash's progressBar field.
			System.out.println("Started " + splash.getLocalClassName() + ": "
					+ ((Splashhhhh_Screennnnnnnn) splash).progressBar.text);
			SplashTest.awaitFinish(splash);
			System.out.println("Ad ids: " + DataHolder.getAdmob_banner() + ", "
					+ DataHolder.getAdmob_Intrestial());
			System.out.println("Exit apps: " + DataHolder.getApps());
			System.out.println("First-page apps: " + DataHolder.getFirst());

			Intent next = shadowOf(splash).getNextStartedActivity();
			// The home screen gets the splash's intent, so it sees the same extras and flags.
			Activity home = Robolectric.buildActivity(fir_acttttttt.class, next).setup().get();
			System.out.println("Home screen " + home.getLocalClassName() + ": "
					+ ((Button) home.findViewById(R.id.btnGallery)).getText() + " | "
					+ ((Button) home.findViewById(R.id.btnCamera)).getText());

			String photo = System.getProperty("photo");
			if (photo != null) {
				// The gallery serves the photo's file.
				Uri picked = Uri.fromFile(new File(photo));
				// The stream is registered under the file's own URI, which the home screen opens
				// through its content resolver just as it would a gallery answer.
				shadowOf(home.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
				HomeTest.answer(home, R.id.btnGallery, Activity.RESULT_OK, new Intent().setData(picked));
				Intent erase = shadowOf(home).getNextStartedActivity();
				// Built from the intent that home started, so the erase screen opens as it would
				// from home, with Util.imgCut already set.
				Activity screen = Robolectric.buildActivity(activity_cutttingggg.class, erase).setup().get();
				System.out.println("Erase screen " + screen.getLocalClassName() + " with the photo "
						+ Util.imgCut.getWidth() + "x" + Util.imgCut.getHeight());
			}
		} finally {
			server.stop();
		}
	}
}
