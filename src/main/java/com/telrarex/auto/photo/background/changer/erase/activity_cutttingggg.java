/*
 * Erase screen where the user rotates Util.imgCut and then erases parts of it in a WScratchView.
 * Each Rotate press replaces the shared bitmap with a copy turned 90 degrees. Two seek bars push
 * eraser size and cursor offset into the view and keep them in static fields. Undo, redo and reset
 * are forwarded to the view. Done snapshots the view into Util.bitErase and opens
 * changeee_activityyy, leaving this activity on the back stack.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

/**
 * Erase screen for Util.imgCut. A rotate dialog comes first, and the scratch view is
 * attached only when Done is pressed.
 */
@SuppressLint({"SdCardPath", "SimpleDateFormat"})
public class activity_cutttingggg extends Activity {

	ImageView btnCamera, btnGallery;
	LinearLayout relImg;
	SeekBar seekEraserSize, seekCursorOffset;
	// Static, so slider values outlive this activity and seed the next instance; defaults are 120
	// for cursor offset and 30 for eraser size.
	public static int seek_di = 120, seek_v = 30;
	Button btnDone, btnRotate;
	Dialog rotateDialog;
	ImageView imgRotate;
	private WScratchView scratchView;

	private int displayWidth;
	private int displayHeight;
	Bitmap selectedbitmap;

	// Renders a view into a new ARGB_8888 bitmap. A view not yet measured (height 0) is measured
	// and laid out at the origin first; otherwise it is drawn at its current size and bounds.
	public static Bitmap loadBitmapFromView(View paramView) {
		Bitmap localBitmap;
		if (paramView.getMeasuredHeight() <= 0) {
			paramView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			localBitmap = Bitmap.createBitmap(paramView.getMeasuredWidth(),
					paramView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas localCanvas = new Canvas(localBitmap);
			paramView.layout(0, 0, paramView.getMeasuredWidth(),
					paramView.getMeasuredHeight());
			paramView.draw(localCanvas);
		} else {
			localBitmap = Bitmap.createBitmap(paramView.getWidth(),
					paramView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas localCanvas = new Canvas(localBitmap);
			paramView.layout(paramView.getLeft(), paramView.getTop(),
					paramView.getRight(), paramView.getBottom());
			paramView.draw(localCanvas);
		}
		return localBitmap;
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation and finishes only on Yes.
		showCancelDialog();
	}

	public void onClickHandler(View v) {

		switch (v.getId()) {

		case R.id.undo:
			scratchView.onClickUndo();
			// Undo and redo need invalidate() to redraw; reset does not call it here.
			scratchView.invalidate();
			break;
		case R.id.redo:
			scratchView.onClickRedo();
			scratchView.invalidate();
			break;
		case R.id.reset_button:
			scratchView.resetView();
			break;

		case R.id.imgDone:
			// The cursor is removed so it is not drawn into the snapshot; onResume adds it back
			// when the user returns.
			scratchView.removeCursor();
			// Static hand-off: the next activity reads the erased image from Util.bitErase.
			Util.bitErase = loadBitmapFromView(scratchView);
			Intent intent = new Intent(activity_cutttingggg.this,
					changeee_activityyy.class);
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.photttttt_actasas);
		try {
			relImg = (LinearLayout) findViewById(R.id.scratch_view);
			seekEraserSize = (SeekBar) findViewById(R.id.seekEraserSize);
			seekCursorOffset = (SeekBar) findViewById(R.id.seekCursorOffset);
			// Progress is set before the listeners are attached, so these calls leave seek_v and
			// seek_di unchanged; cursor offset reaches the view only once the user moves that bar.
			seekEraserSize.setProgress(30);
			seekCursorOffset.setProgress(100);
			Display d = getWindowManager().getDefaultDisplay();
			displayWidth = d.getWidth();
			displayHeight = d.getHeight();

			// Created with the application context and held detached until the rotate dialog's
			// Done button adds it to relImg.
			scratchView = new WScratchView(getApplicationContext());
			showRotateDialog();

			// The initial eraser size comes from the static seek_v, which may still hold a value
			// from an earlier visit.
			scratchView.setSeekValue(seek_v, activity_cutttingggg.this);

			seekCursorOffset
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							seek_di = progress;
							scratchView.setSeekDistance(seek_di,
									activity_cutttingggg.this);
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
			seekEraserSize
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							seek_v = progress;
							scratchView.setSeekValue(seek_v,
									activity_cutttingggg.this);
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});

		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (scratchView != null) {
			// Runs on every resume, including the first, while the view may still be detached
			// behind the rotate dialog.
			scratchView.addCursor();
		}

	}

	public void showCancelDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setTitle("Warning");
		localBuilder.setCancelable(false);
		localBuilder.setMessage("Are you sure you want to Cancel this Paint?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).setNegativeButton("No", null);
		localBuilder.create().show();
	}

	public void showRotateDialog() {
		rotateDialog = new Dialog(this, R.style.FullHeightDialog);
		rotateDialog.setCancelable(false);
		rotateDialog.setContentView(R.layout.rtaaa_asdia);
		imgRotate = (ImageView) rotateDialog.findViewById(R.id.imgRotate);
		imgRotate.setImageBitmap(Util.imgCut);
		btnDone = (Button) rotateDialog.findViewById(R.id.btnDone);
		btnRotate = (Button) rotateDialog.findViewById(R.id.btnRotate);
		btnRotate.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				try {
					// Example: a 400x300 bitmap becomes 300x400; four presses restore the original
					// orientation. createBitmap runs before the assignment, so on OutOfMemoryError
					// Util.imgCut keeps its previous bitmap.
					Matrix localMatrix = new Matrix();
					localMatrix.postRotate(90.0F);
					Util.imgCut = Bitmap
							.createBitmap(Util.imgCut, 0, 0, Util.imgCut
									.getWidth(),
									Util.imgCut.getHeight(),
									localMatrix, true);
					imgRotate.setImageBitmap(Util.imgCut);
				} catch (OutOfMemoryError e) {
					Toast.makeText(activity_cutttingggg.this,
							"Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		});
		btnDone.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The dialog is dismissed before the view is set up, so it closes even when setup
				// fails and a toast reports the error. It is not cancelable, so Done is the only
				// way to close it, and the view is added only once.
				rotateDialog.dismiss();
				try {
					scratchView.setScratchBitmap(Util.imgCut);
					relImg.addView(scratchView);

				} catch (OutOfMemoryError e) {
					Toast.makeText(activity_cutttingggg.this,
							"Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(activity_cutttingggg.this,
							"Error=" + e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		rotateDialog.show();
		Window localWindow = rotateDialog.getWindow();
		// The layout is set after show(), so the dialog fills the screen.
		localWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

}
