/*
 * Two static fields shared by the whole process, each holding the last bitmap assigned until
 * overwritten.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.graphics.Bitmap;

/**
 * Bitmaps handed from one screen to the next: imgCut is the photo chosen on the home screen,
 * bitErase the erased result that the change screen shows.
 */
public class Util {
	public static Bitmap imgCut;
	public static Bitmap bitErase;
}
