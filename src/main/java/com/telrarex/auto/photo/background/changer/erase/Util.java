package com.telrarex.auto.photo.background.changer.erase;

import android.graphics.Bitmap;

/**
 * Bitmaps handed from one screen to the next: img_cut11 is the photo chosen on the home screen,
 * bitErase1111 the erased result that the change screen shows.
 */
public class Util {
	public static Bitmap img_cut11;
	public static Bitmap bitErase1111;
}
