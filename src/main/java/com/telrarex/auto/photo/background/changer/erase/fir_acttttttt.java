/*
 * Both buttons start an outside activity for a result, and the request code tells onActivityResult
 * which answer came back: a content URI to decode for the gallery, or a bitmap extra for the
 * camera. A decoded photo is handed over through the static Util.imgCut, which the erase screen
 * reads when it opens, so it is set before startActivity. Every onCreate also schedules the
 * repeating reminder alarm again.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;

/**
 * Home screen: the photo picked from the gallery or taken with the camera becomes
 * Util.imgCut, and the erase screen opens. It also sets the daily reminder.
 */
public class fir_acttttttt extends Activity {

	/**
	 * Request codes; any other code reaching onActivityResult leaves the bitmap null, so nothing
	 * opens.
	 */
	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;

	Button btnGallery, btnCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firsssss_acttttttt);
		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnCamera = (Button) findViewById(R.id.btnCamera);

		btnGallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
			}
		});
		btnCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without EXTRA_OUTPUT the camera answers with only a small thumbnail bitmap in
				// the data extra, which is read below.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			}
		});

		setDailyReminder();
	}

	// rece_allllll posts the reminder once a day, the first time a day from now.
	private void setDailyReminder() {
		// Request code 0 and an equal intent give the same PendingIntent each time, and
		// setRepeating replaces an alarm with an equal operation, so reopening the home screen
		// moves the next reminder a full day on instead of adding a second alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(this, rece_allllll.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or an answer with no intent, opens nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == REQUEST_GALLERY) {
				// decodeStream gives null for data it can't decode, which skips the hand-off below
				// without any message.
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} else if (requestCode == REQUEST_CAMERA) {
				bitmap = (Bitmap) data.getExtras().get("data");
			}
		} catch (IOException e) {
			// openInputStream throws FileNotFoundException, an IOException, when the URI can't be
			// opened; the bitmap then stays null.
			Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
		}
		if (bitmap != null) {
			Util.imgCut = bitmap;
			startActivity(new Intent(fir_acttttttt.this, activity_cutttingggg.class));
		}
	}
}
