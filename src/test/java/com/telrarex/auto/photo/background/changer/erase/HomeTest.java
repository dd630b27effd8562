/*
 * Checks the home screen's hand-off: a gallery or camera answer becomes Util.imgCut and opens the
 * erase screen, and a cancelled pick opens nothing. galleryResult and answer are shared with
 * ChangeScreenTest and StartApp, where they play the gallery's part for other screens.
 */
package com.telrarex.auto.photo.background.changer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	// The gallery's answer: an image of that size, served through the content resolver.
	static Intent galleryResult(Bitmap image) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG keeps the pixels exactly, so the decoded image keeps the given size.
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The URI carries the width, so images of different widths get separate entries, while two
		// images of the same width share one URI.
		Uri uri = Uri.parse("content://media/external/images/media/" + image.getWidth());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		return new Intent().setData(uri);
	}

	// Clicks the button and answers the activity it starts for a result.
	static void answer(Activity activity, int button, int resultCode, Intent data) {
		// The click has to start an activity for a result; otherwise getNextStartedActivity gives
		// null and receiveResult has no intent to answer.
		activity.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// Delivers the result as if the started activity had finished, which calls the activity's
		// onActivityResult with the matching request code.
		shadow.receiveResult(shadow.getNextStartedActivity(), resultCode, data);
	}

	@Test
	public void galleryAndCameraPhotosOpenTheEraseScreen() {
		fir_acttttttt home = Robolectric.buildActivity(fir_acttttttt.class).setup().get();
		answer(home, R.id.btnGallery, Activity.RESULT_OK, galleryResult(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		// The size 40x30 comes from decoding the served PNG.
		assertEquals(40, Util.imgCut.getWidth());
		assertEquals(30, Util.imgCut.getHeight());
		assertEquals(activity_cutttingggg.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.btnCamera).performClick();
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// The camera's answer carries the bitmap itself in the data extra.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// assertSame shows that the extra's bitmap is used as it is, not decoded again.
		assertSame(photo, Util.imgCut);
		assertEquals(activity_cutttingggg.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledPickStartsNothing() {
		fir_acttttttt home = Robolectric.buildActivity(fir_acttttttt.class).setup().get();
		// RESULT_CANCELED arrives with no intent.
		answer(home, R.id.btnGallery, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
