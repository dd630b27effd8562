/*
 * Opens the erase screen on a plain red 400x300 photo handed over through Util.imgCut, and the
 * screen first shows a rotate dialog. Robolectric never creates a real surface, so showScratchView
 * closes the dialog and then calls the scratch view's surfaceCreated with a proxy holder, doing
 * the host's part; the @After hook ends that surface. Tests then erase with synthetic strokes and
 * read the result back by rendering the view, where alpha 0 means erased.
 */
package com.telrarex.auto.photo.background.changer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseScreenTest {

	private static final int PHOTO = Color.RED;
	private activity_cutttingggg screen;
	private WScratchView scratch;

	@Before
	public void openEraseScreen() {
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		// These statics are read when the screen is created, so they are set before it is built;
		// being static, they would otherwise carry over between tests.
		Util.imgCut = photo;
		activity_cutttingggg.seek_di = 120;
		activity_cutttingggg.seek_v = 30;
		screen = Robolectric.buildActivity(activity_cutttingggg.class).setup().get();
	}

	@After
	public void destroySurface() {
		if (scratch != null) {
			// The surface was created by hand, so it is also ended by hand here.
			scratch.surfaceDestroyed(scratch.getHolder());
		}
	}

	// Done in the rotate dialog, then the host's part: the surface is created, sized as the view.
	private void showScratchView() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
		// Lets the view added by Done be laid out, so that its size is known below.
		shadowOf(Looper.getMainLooper()).idle();
		scratch = (WScratchView) ((LinearLayout) screen.findViewById(R.id.scratch_view)).getChildAt(0);
		final Rect frame = new Rect(0, 0, scratch.getWidth(), scratch.getHeight());
		// The proxy answers getSurfaceFrame with the view's bounds and returns null for every
		// other method, so surfaceCreated can rely only on calls that return objects or nothing; a
		// method with a primitive result would throw on the null.
		scratch.surfaceCreated((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getSurfaceFrame") ? frame : null;
					}
				}));
	}

	private void seek(int bar, int progress) {
		((SeekBar) screen.findViewById(bar)).setProgress(progress);
	}

	// A finger stroke along row y, from x0 to x1.
	private void stroke(float x0, float x1, float y) {
		// One timestamp serves as both down time and event time for every event of the stroke.
		long t = SystemClock.uptimeMillis();
		scratch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves at quarter steps; from 20 to 200 they land on 65, 110, 155 and 200.
			scratch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
		}
		scratch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
	}

	private boolean cleared(int x, int y) {
		// Renders the view into a bitmap, so the check is on what the view draws.
		return Color.alpha(activity_cutttingggg.loadBitmapFromView(scratch).getPixel(x, y)) == 0;
	}

	private void click(int button) {
		screen.findViewById(button).performClick();
	}

	@Test
	public void rotateTurnsThePhotoAndDoneShowsIt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView preview = (ImageView) dialog.findViewById(R.id.imgRotate);
		assertSame(Util.imgCut, ((BitmapDrawable) preview.getDrawable()).getBitmap());
		dialog.findViewById(R.id.btnRotate).performClick();
		// One rotation turns the 400x300 photo into a 300x400 one and replaces Util.imgCut with
		// it, and the preview then shows the new bitmap.
		assertEquals(300, Util.imgCut.getWidth());
		assertEquals(400, Util.imgCut.getHeight());
		assertSame(Util.imgCut, ((BitmapDrawable) preview.getDrawable()).getBitmap());

		showScratchView();
		assertFalse(dialog.isShowing());
		assertTrue(scratch.getWidth() > 0 && scratch.getHeight() > 0);
		// Nothing is erased yet, so the top middle of the view shows the photo's colour.
		assertEquals(PHOTO, activity_cutttingggg.loadBitmapFromView(scratch).getPixel(scratch.getWidth() / 2, 10));
	}

	@Test
	public void strokesEraseAboveTheFingerAndUndoRedoResetActOnThem() {
		showScratchView();
		seek(R.id.seekCursorOffset, 50);
		seek(R.id.seekEraserSize, 10);
		stroke(20, 200, 150);
		// With offset 50 and size 10, a stroke along row 150 clears row 100, which is 50 above the
		// finger, and a band reaching row 108 but not 115; the finger's own row, and x = 260 past
		// the stroke's end at 200, keep the photo.
		assertTrue(cleared(100, 100));
		assertTrue(cleared(100, 108));
		assertFalse(cleared(100, 115));
		assertFalse(cleared(100, 150));
		assertFalse(cleared(260, 100));

		seek(R.id.seekEraserSize, 20);
		stroke(20, 200, 200);
		// Size 20 along row 200 centres on row 150 and reaches row 165, farther than the size-10
		// band reached.
		assertTrue(cleared(100, 165));

		// Undo removes only the latest stroke, redo brings it back, and reset clears both strokes.
		click(R.id.undo);
		assertFalse(cleared(100, 165));
		assertTrue(cleared(100, 100));
		click(R.id.redo);
		assertTrue(cleared(100, 165));
		click(R.id.reset_button);
		assertFalse(cleared(100, 165));
		assertFalse(cleared(100, 100));
	}

	// A frame being drawn holds the holder's lock; undo and redo wait for it to end.
	@Test
	public void undoAndRedoWaitForTheFrameBeingDrawn() throws Exception {
		showScratchView();
		stroke(20, 200, 150);
		for (final int button : new int[] {R.id.undo, R.id.redo}) {
			// Makes the click wait until the other thread holds the holder's monitor.
			final CountDownLatch held = new CountDownLatch(1);
			final float[] ratio = new float[2];
			Thread frame = new Thread() {
				public void run() {
					synchronized (scratch.getHolder()) {
						held.countDown();
						ratio[0] = scratch.getScratchedRatio(4);
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
						}
						ratio[1] = scratch.getScratchedRatio(4);
					}
				}
			};
			frame.start();
			held.await();
			click(button);
			frame.join();
			// Equal readings show that undo or redo did not change the bitmap while the frame held
			// the lock, and the different reading after join shows that it did run afterwards.
			// Redo runs second, so it restores what undo removed.
			assertEquals(ratio[0], ratio[1], 0f);
			assertTrue(scratch.getScratchedRatio(4) != ratio[0]);
		}
	}

	@Test
	public void ratioGrowsToAllAndTheCallbackHearsIt() {
		showScratchView();
		final float[] heard = {0};
		scratch.setOnScratchCallback(new WScratchView.OnScratchCallback() {
			public void onScratch(float percentage) {
				heard[0] = percentage;
			}
		});
		assertEquals(0f, scratch.getScratchedRatio(), 0f);
		seek(R.id.seekCursorOffset, 0);
		seek(R.id.seekEraserSize, 100);
		// Offset 0 and size 100, with rows every 100 px down to one row past the bottom, cover the
		// whole view; the callback's last value only has to pass 90.
		for (int y = 0; y < scratch.getHeight() + 100; y += 100) {
			stroke(0, scratch.getWidth(), y);
		}
		assertTrue(scratch.getScratchedRatio() > 95);
		assertTrue(heard[0] > 90);
	}

	@Test
	public void doneKeepsTheErasedViewWithoutCursorAndOpensTheChangeScreen() {
		showScratchView();
		seek(R.id.seekCursorOffset, 50);
		stroke(20, 200, 150);
		click(R.id.imgDone);
		Bitmap erased = Util.bitErase;
		assertEquals(scratch.getWidth(), erased.getWidth());
		// The stroke at offset 50 cleared row 100, while the finger's row 150 keeps the photo, so
		// the cursor drawn at the finger is not in the saved bitmap.
		assertEquals(0, Color.alpha(erased.getPixel(100, 100)));
		assertEquals(PHOTO, erased.getPixel(200, 150));
		assertEquals(changeee_activityyy.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksAndOnlyYesLeaves() {
		screen.onBackPressed();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to Cancel this Paint?", shadowOf(warning).getMessage().toString());
		// No keeps the screen open; only Yes finishes it.
		warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());

		screen.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
