/*
 * Lets the user place the erased cut-out over a gallery background and export the composed layout.
 * The background button launches an image picker, and onActivityResult decodes the picked image
 * into imgChBacks. Save and Share pass relForSave to activity_cutttingggg.loadBitmapFromView and
 * write the returned Bitmap as JPEG under /sdcard/BG_Eraser. Share first writes a file with a
 * fixed name, then offers it through ACTION_SEND with a file URI.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Change screen: the cut-out Util.bitErase lies in photosortr over the background
 * imgChBacks, where RotateTouchListener drags, pinches and turns it. relForSave, rendered, is what Save
 * and Share write.
 */
@SuppressLint({"SdCardPath", "SimpleDateFormat"})
public class changeee_activityyy extends Activity {

	// Request code that matches the picker result to this screen.
	private static final int REQUEST_BACKGROUND = 1;

	String name;
	RelativeLayout relForSave;
	ImageView imgChBacks, photosortr;
	Button btnBackGallery, imgChSave, imgChShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changggggg_backgrrrrrr);
		relForSave = (RelativeLayout) findViewById(R.id.relForSave);
		imgChBacks = (ImageView) findViewById(R.id.imgChBacks);
		photosortr = (ImageView) findViewById(R.id.photosortr);
		btnBackGallery = (Button) findViewById(R.id.btnBackGallery);
		imgChSave = (Button) findViewById(R.id.imgChSave);
		imgChShare = (Button) findViewById(R.id.imgChShare);

		// Util.bitErase must be set before this screen opens; a null bitmap leaves the view empty.
		photosortr.setImageBitmap(Util.bitErase);
		// A separate listener for this view, since the listener holds the transform state.
		photosortr.setOnTouchListener(new RotateTouchListener());

		btnBackGallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_BACKGROUND);
			}
		});
		imgChSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new name each time, so no earlier picture is overwritten.
				saveImage(activity_cutttingggg.loadBitmapFromView(relForSave),
						new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()));
			}
		});
		imgChShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				shareImg(activity_cutttingggg.loadBitmapFromView(relForSave));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, cancelled picks and missing result data.
		if (requestCode != REQUEST_BACKGROUND || resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			// Decodes the image at full size. decodeStream returns null for data it cannot decode,
			// which clears the background view.
			imgChBacks.setImageBitmap(
					BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
		} catch (IOException e) {
			Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
		}
	}

	public void saveImage(Bitmap photoedit, String fileName) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole JPEG is built in memory before any file is touched.
		photoedit.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File fileDirectory = new File("/sdcard/BG_Eraser/");

		// mkdirs does nothing when the folder already exists.
		fileDirectory.mkdirs();
		// A fixed name overwrites any earlier file with that name. The image is written as JPEG at
		// quality 100.
		File file = new File(fileDirectory, fileName + ".jpg");

		try {
			file.createNewFile();
			FileOutputStream fo = new FileOutputStream(file);
			// Writes bytes from the specified byte array to this file output
			// stream
			fo.write(bytes.toByteArray());
			// The toast shows only when the write did not throw.
			Toast.makeText(changeee_activityyy.this, "Save Successfully", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void shareImg(Bitmap paper) {
		// Each share overwrites the last shared file. saveImage has finished writing before the
		// intent is built, because the URI below points at that same path.
		name = "forShare";
		saveImage(paper, name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// The URI is built by hand and must match the directory and name that saveImage uses.
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file:///sdcard/BG_Eraser/" + name + ".jpg"));
		startActivity(Intent.createChooser(intent, "Share Image"));
	}
}
