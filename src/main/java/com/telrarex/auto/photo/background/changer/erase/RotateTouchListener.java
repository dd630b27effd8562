/*
 * Touch listener that moves, scales and rotates an ImageView's content through its image matrix.
 * ACTION_DOWN starts a drag, a second finger going down records the spacing, midpoint and starting
 * angle, and each move rebuilds the matrix from savedMatrix. After every event the current matrix
 * is pushed to the view. The matrix lives in the listener rather than the view, so each view needs
 * its own instance.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Mode 0 is idle, 1 is a one-finger drag, and 2 is a two-finger pinch and rotate.
 */
public class RotateTouchListener implements View.OnTouchListener {

	float rotationStart = 0;
	float[] lastEvent = null;
	private Matrix matrix = new Matrix();
	private PointF mid = new PointF();
	private int mode = 0;
	private float newDist = 0;
	float newRot = 0;
	float oldDist = 1f;
	private Matrix savedMatrix = new Matrix();
	private float scale = 0;
	private PointF start = new PointF();

	/**
	 * Average of the first two pointers, written into the given point. Callers must ensure that
	 * two pointers exist.
	 */
	private void midPoint(PointF paramPointF, MotionEvent paramMotionEvent) {
		float x = paramMotionEvent.getX(0) + paramMotionEvent.getX(1);
		float y = paramMotionEvent.getY(0) + paramMotionEvent.getY(1);
		paramPointF.set(x / 2.0F, y / 2.0F);
	}

	/**
	 * Angle in degrees of the line from pointer 1 to pointer 0.
	 */
	private float rotation(MotionEvent paramMotionEvent) {
		double delta_x = (paramMotionEvent.getX(0) - paramMotionEvent.getX(1));
		double delta_y = (paramMotionEvent.getY(0) - paramMotionEvent
				.getY(1));
		// After conversion the angle runs from -180 to 180. If the fingers cross that boundary the
		// difference jumps by 360, which is a full turn and leaves the image unchanged.
		double rad = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(rad);
	}

	/**
	 * Straight-line distance between the first two pointers. Points (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent paramMotionEvent) {
		float x = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
		float y = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		// The cast requires the listener to be attached to an ImageView; any other view throws
		// ClassCastException.
		ImageView view = (ImageView) paramView;
		// Masking drops the pointer index.
		switch (paramMotionEvent.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// The pose from before this gesture is saved, so drag offsets are added to it rather
			// than to the last frame.
			this.savedMatrix.set(this.matrix);
			this.start.set(paramMotionEvent.getX(), paramMotionEvent.getY());
			this.mode = 1;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// Mode 1 drags. Mode 2 with exactly two pointers scales and rotates. Every other case
			// leaves the matrix unchanged.
			if (this.mode != 1) {
				if ((this.mode != 2)
						|| (paramMotionEvent.getPointerCount() != 2))
					break;
				float f1 = spacing(paramMotionEvent);
				// Each move restarts from the matrix saved at gesture start, so changes never
				// compound per event.
				this.matrix.set(this.savedMatrix);
				// Scaling waits until the fingers are more than 10px apart, but the rotation below
				// still applies.
				if (f1 > 10f) {

					// Fingers 100px apart at start and 150px now give a scale of 1.5.
					float f2 = f1 / this.oldDist;
					this.matrix.postScale(f2, f2, this.mid.x, this.mid.y);

				}
				// lastEvent is non-null only after a second finger has gone down and before any
				// finger lifts.
				if (lastEvent != null) {
					newRot = rotation(paramMotionEvent);
					// Rotation is relative to the angle at the second touch and pivots on the view
					// centre.
					float r = newRot - rotationStart;

					matrix.postRotate(r, view.getMeasuredWidth() / 2,
							view.getMeasuredHeight() / 2);

				}

			} else {
				this.matrix.set(this.savedMatrix);
				this.matrix.postTranslate(paramMotionEvent.getX()
						- this.start.x, paramMotionEvent.getY() - this.start.y);
			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			this.oldDist = spacing(paramMotionEvent);

			// Spans of 10px or less are ignored, which keeps the scale divisor from being near
			// zero.
			if (this.oldDist > 10f) {
				this.savedMatrix.set(this.matrix);

				midPoint(this.mid, paramMotionEvent);
				// When the fingers start 10px apart or closer, mode stays 1 and the gesture keeps
				// dragging with the first finger.
				this.mode = 2;
			}

			// The code only checks whether lastEvent is null, as a sign that rotationStart holds a
			// valid starting angle.
			lastEvent = new float[4];
			lastEvent[0] = paramMotionEvent.getX(0);
			lastEvent[1] = paramMotionEvent.getX(1);
			lastEvent[2] = paramMotionEvent.getY(0);
			lastEvent[3] = paramMotionEvent.getY(1);
			rotationStart = rotation(paramMotionEvent);

			break;

		// Lifting any finger ends the gesture. A finger still down does nothing until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			this.mode = 0;
			lastEvent = null;
			break;
		}

		// The matrix is set on every event, and it only takes visible effect when the ImageView's
		// scale type is MATRIX.
		view.setImageMatrix(this.matrix);
		return true;
	}
}
