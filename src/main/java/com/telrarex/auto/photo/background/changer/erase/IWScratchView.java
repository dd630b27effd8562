/*
 * Operations a scratch surface exposes: an overlay that is a colour or a bitmap, a reveal brush
 * size, a scratchable switch and a callback that reports the erased percentage.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * What a scratch view offers beside View: the scratch state, the eraser and the erased share.
 */
public interface IWScratchView {

	void resetView();

	boolean isScratchable();

	void setScratchable(boolean flag);

	void setOverlayColor(int colorRes);

	float getScratchedRatio();

	/**
	 * stepPixel is the spacing of the sampling grid, so a larger step samples fewer points.
	 */
	float getScratchedRatio(int stepPixel);

	void setOnScratchCallback(WScratchView.OnScratchCallback onScratchCallback);

	void setAntiAlias(boolean flag);

	void setRevealSize(int pixel);

	void setScratchDrawable(Drawable drawable);

	void setScratchBitmap(Bitmap bitmap);
}
