/*
 * Opens the change screen on a 100x100 cut-out handed over through Util.bitErase, then checks that
 * touches drag and pinch it, that a gallery pick becomes the background, and that Save and Share
 * write JPEGs under /sdcard/BG_Eraser. Setup records what already exists in that folder and its
 * parent, and teardown deletes only what is not on that list, so files left by a user or an
 * earlier run stay.
 */
package com.telrarex.auto.photo.background.changer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeScreenTest {

	private static final File DIR = new File("/sdcard/BG_Eraser/");
	/**
	 * Files and folders present before the test; File equality is by path, so entries from a later
	 * listFiles match these.
	 */
	private final List<File> existed = new ArrayList<File>();
	private changeee_activityyy screen;
	private Bitmap cutOut;

	@Before
	public void openChangeScreen() {
		for (File f : new File[] {DIR.getParentFile(), DIR}) {
			if (f.exists()) {
				existed.add(f);
			}
		}
		if (DIR.exists()) {
			existed.addAll(Arrays.asList(DIR.listFiles()));
		}
		// The cut-out as Done leaves it: blue on its left half, erased on its right half.
		cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(cutOut).drawRect(0, 0, 50, 100, blue);
		// Set before the activity is built, since the screen shows this bitmap when it is created.
		Util.bitErase = cutOut;
		screen = Robolectric.buildActivity(changeee_activityyy.class).setup().get();
		// Runs the work the activity posted to the main looper during setup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void removeWhatTheTestWrote() {
		if (DIR.exists()) {
			for (File saved : DIR.listFiles()) {
				if (!existed.contains(saved)) {
					saved.delete();
				}
			}
		}
		// The folder goes before its parent because File.delete removes only empty directories.
		for (File dir : new File[] {DIR, DIR.getParentFile()}) {
			if (!existed.contains(dir)) {
				dir.delete();
			}
		}
	}

	// A touch event with one pointer per (x, y) pair.
	private static MotionEvent touch(int action, float... xy) {
		// Values are read in pairs; an odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event times 0, no meta or button state, precision 1, and device, edge flags,
		// source and flags 0.
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void assertColor(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			// Compares the blue, green and red bytes with a tolerance of 12 for JPEG loss and
			// skips alpha; for example, an expected blue of 0xFF0000FF passes with an actual blue
			// byte of 245.
			assertEquals((expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 12);
		}
	}

	private void pickGreenBackground() {
		Bitmap green = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		// The width 60 identifies this background later: galleryResult names its URI by width, and
		// the test checks for width 60.
		HomeTest.answer(screen, R.id.btnBackGallery, Activity.RESULT_OK, HomeTest.galleryResult(green));
	}

	@Test
	public void cutOutIsShownAndDragsAndPinches() {
		ImageView photo = (ImageView) screen.findViewById(R.id.photosortr);
		assertSame(cutOut, ((BitmapDrawable) photo.getDrawable()).getBitmap());
		float[] m = new float[9];

		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 60));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 60));
		photo.getImageMatrix().getValues(m);
		// A one-finger drag from (10, 10) to (40, 60) moves the image by (30, 50).
		assertEquals(30, m[Matrix.MTRANS_X], 0.01);
		assertEquals(50, m[Matrix.MTRANS_Y], 0.01);

		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// ACTION_POINTER_DOWN for pointer index 1, packed into the action's pointer-index bits.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 250, 100));
		photo.getImageMatrix().getValues(m);
		// The fingers start 100 apart and end 150 apart, so both scale entries become 150 / 100 =
		// 1.5.
		assertEquals(1.5, m[Matrix.MSCALE_X], 0.01);
		assertEquals(1.5, m[Matrix.MSCALE_Y], 0.01);
	}

	@Test
	public void galleryPickBecomesTheBackground() {
		pickGreenBackground();
		ImageView back = (ImageView) screen.findViewById(R.id.imgChBacks);
		assertEquals(60, ((BitmapDrawable) back.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void saveWritesTheComposedPicture() throws Exception {
		pickGreenBackground();
		screen.findViewById(R.id.imgChSave).performClick();
		assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
		File saved = null;
		// The new file is the one that setup did not record.
		for (File f : DIR.listFiles()) {
			if (!existed.contains(f)) {
				saved = f;
			}
		}
		assertTrue(saved.getName().endsWith(".jpg"));
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		View relForSave = screen.findViewById(R.id.relForSave);
		// The saved picture has the size of the relForSave layout, not the size of the cut-out or
		// of the background.
		assertEquals(relForSave.getWidth(), picture.getWidth());
		assertEquals(relForSave.getHeight(), picture.getHeight());
		// (25, 50) lies in the blue half of the untouched cut-out, (75, 50) in its erased half
		// where the background shows through, and (150, 150) outside the cut-out.
		assertColor(Color.BLUE, picture.getPixel(25, 50));
		assertColor(Color.GREEN, picture.getPixel(75, 50));
		assertColor(Color.GREEN, picture.getPixel(150, 150));
	}

	@Test
	public void shareSendsTheSavedJpegThroughAChooser() {
		screen.findViewById(R.id.imgChShare).performClick();
		// Share needs no background pick: it writes forShare.jpg itself before it starts the
		// chooser.
		assertTrue(new File(DIR, "forShare.jpg").isFile());
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream is a file URI of that same file, not a content URI.
		assertEquals(Uri.parse("file:///sdcard/BG_Eraser/forShare.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
