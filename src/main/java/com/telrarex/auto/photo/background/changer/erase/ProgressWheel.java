/*
 * Custom View that draws a white disc, a full rim, a 60-degree bar and centred text. While
 * spinning, each onDraw advances the bar by spinSpeed degrees and asks for the next draw
 * delayMillis later, so the animation is driven entirely by redraw requests. resetCount and
 * setText only change state and invalidate.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel with its text in the middle. Once spin() is called, a bar turns round the rim on every
 * draw, so it stops by itself when the wheel is hidden.
 */
public class ProgressWheel extends View {

	private int barLength = 60;
	private int barWidth = 20;
	private int spinSpeed = 2;
	private int delayMillis = 10;
	private int progress = 0;
	boolean isSpinning = false;
	String text = "";

	private Paint barPaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint textPaint = new Paint();
	private RectF circleBounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.parseColor("#1E88E5"));
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(Color.parseColor("#BBDEFB"));
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		circlePaint.setColor(Color.WHITE);
		circlePaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(20);
	}

	/**
	 * Moves the bar back to the top. If spinning is on, it continues from there.
	 */
	public void resetCount() {
		progress = 0;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void spin() {
		isSpinning = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by barWidth on every side, so half of each centred stroke stays inside
		// the view. A 200x200 view gives bounds from 20 to 180.
		circleBounds.set(barWidth, barWidth, getWidth() - barWidth, getHeight() - barWidth);
		canvas.drawOval(circleBounds, circlePaint);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		// Start angle progress - 90 puts progress 0 at the top, because Android's 0 degrees points
		// to three o'clock. Progress 90 starts the bar at 0 degrees.
		canvas.drawArc(circleBounds, progress - 90, barLength, false, barPaint);
		// The text is centred horizontally by its measured width. Adding half the text size to the
		// vertical middle places the baseline, so height 200 and size 20 give a baseline at 110.
		canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2,
				(getHeight() + textPaint.getTextSize()) / 2, textPaint);
		if (isSpinning) {
			// Wraps at 360. With speed 2 one full turn takes 180 frames, at least 1.8 seconds with
			// the 10 ms delay.
			progress = (progress + spinSpeed) % 360;
			postInvalidateDelayed(delayMillis);
		}
	}
}
