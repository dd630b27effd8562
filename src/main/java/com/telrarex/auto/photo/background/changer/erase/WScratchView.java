/*
 * Erasing surface: a bitmap or solid overlay drawn on a transparent SurfaceView, where each finger
 * stroke is stored as a Path and drawn with a CLEAR paint so that area shows through. Touch events
 * add paths and matching widths to the parallel paths and strokes lists. Undo and redo move the
 * last pair between those lists and undonePaths and undoneStrokes. A thread started in
 * surfaceCreated redraws the whole view in a loop while holding the SurfaceHolder lock, which
 * touch, undo, redo and reset also take. The erased share is measured by rendering into a test
 * bitmap and counting transparent samples.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * View that provides scratch functionality
 */
public class WScratchView extends SurfaceView implements IWScratchView, SurfaceHolder.Callback {
    /**
     * Stroke paths in drawing order, including the one still being drawn, since it is added at
     * touch-down.
     */
    private ArrayList paths = new ArrayList();
    /**
     * Paths taken off by undo, newest last, waiting for redo.
     */
    private ArrayList undonePaths = new ArrayList();
    private ArrayList undoneStrokes = new ArrayList();
    /**
     * Boxed Integer widths, one for each entry of paths at the same index.
     */
    private ArrayList strokes = new ArrayList();
    /**
     * Touch point shifted up by mid_distance, which is the point actually erased.
     */
    float touchX = 0, touchY = 0;
    Paint paint, fillPaint;
    boolean btnAuto = false, btnEraser = false;

    /**
     * Raw finger position for the reveal ring. onDraw subtracts mid_distance from its y.
     */
    float revealX = 0;

    /**
     * Raw finger position for the dot drawn under the finger.
     */
    float cursorX = 0;

    public void removeCursor() {
        // The ring and dot are still drawn, in transparent colour, so they are no longer visible.
        paint.setColor(Color.TRANSPARENT);
        fillPaint.setColor(Color.TRANSPARENT);
        invalidate();
    }

    public void addCursor() {
        paint.setColor(Color.parseColor("#FFFF01"));
        fillPaint.setColor(Color.parseColor("#FFFF01"));
        invalidate();
    }

    float cursorY = 0;

    /**
     * Receives the erased share as a percentage from 0 to 100, on each move event.
     */
    public static abstract class OnScratchCallback {
        public abstract void onScratch(float percentage);
    }

    /**
     * Render loop: locks the canvas, draws the whole view into it and posts it, repeating until
     * mRun is false.
     */
    class WScratchViewThread extends Thread {
        private SurfaceHolder mSurfaceHolder;
        private WScratchView mView;
        private boolean mRun = false;

        public WScratchViewThread(SurfaceHolder surfaceHolder, WScratchView view) {
            mSurfaceHolder = surfaceHolder;
            mView = view;
        }

        public void setRunning(boolean run) {
            mRun = run;
        }

        public SurfaceHolder getSurfaceHolder() {
            return mSurfaceHolder;
        }

        @Override
        public void run() {
            Canvas c;
            // There is no pause between frames; pacing comes only from lockCanvas and
            // unlockCanvasAndPost.
            while (mRun) {
                c = null;
                try {
                    c = mSurfaceHolder.lockCanvas(null);
                    // This lock is shared with onTouchEvent and resetView. The canvas is unlocked
                    // only when it was actually obtained.
                    synchronized (mSurfaceHolder) {
                        if (c != null)
                            mView.draw(c);
                    }
                } finally {
                    if (c != null)
                        mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }
    }

    /**
     * Both constructors route to init. This one passes null attributes, so every default applies.
     */
    public WScratchView(Context context) {
        super(context);
        init(context, null);
    }

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Solid fill used when no scratch bitmap is set.
     */
    private int mOverlayColor;
    /**
     * mScratchBitmap is the overlay image. mScratchedTestBitmap is an offscreen frame used only to
     * count transparent pixels.
     */
    private Bitmap mScratchBitmap, mScratchedTestBitmap;
    /**
     * Bitmap-to-canvas scale. It is null until the first draw after a bitmap is set.
     */
    private Matrix mMatrix;
    private Drawable mScratchDrawable = null;
    /**
     * Brush radius in pixels; each stroke is twice this wide.
     */
    private int mRevealSize;
    private boolean mIsScratchable = true;
    private boolean mScratchStart = false;
    private OnScratchCallback mOnScratchCallback;
    private Canvas mCanvas, mScratchedTestCanvas;
    private Path mPath, path;
    private Paint mPaint, mBitmapPaint;
    private Context mContext;

    List mPathList = new ArrayList();

    /**
     * Null until surfaceCreated. onTouchEvent and resetView lock on its holder, so they rely on
     * the surface having been created.
     */
    private WScratchViewThread mThread;

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        //Default overlay color
        mOverlayColor = Color.parseColor("#BBBBBC");

        // Only attributes actually given in XML are visited by the loop below, so absent ones keep
        // the defaults set here.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.MapAttrs, 0, 0);

        // Outline paint for the reveal ring; fillPaint draws the finger dot.
        paint = new Paint();
        paint.setColor(Color.parseColor("#FFFF01"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#FFFF01"));
        fillPaint.setStyle(Paint.Style.FILL);

        for (int i = 0, n = typedArray.getIndexCount(); i < n; ++i) {
            int attr = typedArray.getIndex(i);

            switch (attr) {
                // MapAttrs_scratch_anti_able feeds mIsScratchable, with true as the default.
                case R.styleable.MapAttrs_scratch_anti_able:
                    mIsScratchable = typedArray.getBoolean(attr, true);
                    break;

                case R.styleable.MapAttrs_scratch_drawable:
                    mScratchDrawable = typedArray.getDrawable(attr);
                    break;

                case R.styleable.MapAttrs_scratch_overlay_color:
                    mOverlayColor = typedArray.getColor(attr, Color.parseColor("#BBBBBC"));
                    break;
            }
        }

        {
            // The surface sits above the window so the cleared pixels reveal content beneath it.
            setZOrderOnTop(true);

            // setup the surface with the buffer info
            final SurfaceHolder holder = getHolder();
            holder.addCallback(this);
            holder.setFormat(PixelFormat.TRANSPARENT);

            //Defaults
            mPaint = new Paint();
            // CLEAR punches transparent holes in the overlay. Together with the transparent
            // surface format, this lets whatever lies below show through.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Round caps and joins turn each stroke into a smooth band whose width is the reveal
            // diameter.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // mRevealSize is still 0 at this point. onDraw sets the real width for each stored
            // stroke.
            mPaint.setStrokeWidth(mRevealSize * 2);
            mCanvas = new Canvas();
            mPath = new Path();

            if (null != mScratchDrawable) {
                // The scratch drawable must be a BitmapDrawable, or this cast throws.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) mScratchDrawable;
                mScratchBitmap = bitmapDrawable.getBitmap();
            }

            // Filtering and dithering keep the scaled overlay bitmap smooth.
            mBitmapPaint = new Paint();
            mBitmapPaint.setAntiAlias(true);
            mBitmapPaint.setFilterBitmap(true);
            mBitmapPaint.setDither(true);
        }
    }

    /**
     * Last accepted point of the current path, used as the control point for the next quadTo.
     */
    private float mX, mY;

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Moves shorter than 4 pixels on both axes are ignored, which avoids tiny segments.
        if (dx >= 4 || dy >= 4) {
            // The curve ends at the midpoint for smoothing. With mX=10 and x=20, the segment ends
            // at 15.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_start(float x, float y) {
        undonePaths.clear();
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * lineTo extends the stroke from the last midpoint to the last accepted point, so it ends
     * within 4px of where the finger lifted.
     */
    private void touch_up() {
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        // The finished path stays in paths, and later moves no longer alter it.
        mPath = new Path();
    }

    /**
     * Runs only when a callback is registered, because each call renders and samples the full
     * view.
     */
    private void updateScratchedPercentage() {
        if (null != mOnScratchCallback) {
            mOnScratchCallback.onScratch(getScratchedRatio());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // This is the same lock the drawing thread holds, so the lists never change while a frame
        // is being drawn.
        synchronized (mThread.getSurfaceHolder()) {

            if (mIsScratchable) {
                touchX = event.getX();
                // Erasing happens mid_distance pixels above the finger so the finger does not hide
                // the spot. The reveal and cursor positions keep the raw coordinates, and onDraw
                // applies the same offset to the ring.
                touchY = event.getY() - mid_distance;

                // getAction is not masked, so pointer-down and pointer-up events of extra fingers
                // match no case and are ignored. Moves still follow the first pointer.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The width is captured when the stroke starts, so a later setRevealSize
                        // leaves older strokes unchanged. The int is autoboxed, which is why
                        // onDraw casts to Integer.
                        strokes.add(mRevealSize * 2);
                        // A fresh Path for each stroke, so the object added to paths is never
                        // shared with an earlier stroke.
                        mPath = new Path();
                        touch_start(touchX, touchY);
                        paths.add(mPath);
                        revealX = event.getX();
                        revealY = event.getY();

                        cursorX = event.getX();
                        cursorY = event.getY();
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touch_move(touchX, touchY);
                        revealX = event.getX();
                        revealY = event.getY();

                        cursorX = event.getX();
                        cursorY = event.getY();
                        invalidate();
                        updateScratchedPercentage();

                        break;

                    case MotionEvent.ACTION_UP: {
                        touch_up();
                    }
                    break;
                }

            }

            // Returns true even when not scratchable, so the view consumes every touch.
            return true;
        }
    }

    /**
     * Removes the newest path and its width together, which keeps the parallel lists aligned. With
     * nothing drawn it does nothing.
     */
    public void onClickUndo() {
        // getHolder() is the holder the drawing thread locks, so no frame reads the lists while
        // they change.
        synchronized (getHolder()) {
            if (paths.size() > 0) {
                undoneStrokes.add(strokes.remove(strokes.size() - 1));
                undonePaths.add(paths.remove(paths.size() - 1));
            }
        }
        invalidate();
    }

    /**
     * Restores the most recently undone pair. Undo followed by redo gives back the same Path
     * object and width.
     */
    public void onClickRedo() {
        synchronized (getHolder()) {
            if (undonePaths.size() > 0) {
                paths.add(undonePaths.remove(undonePaths.size() - 1));
                strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The scale is worked out from the first canvas and bitmap sizes and reused until a new
        // bitmap is set. For example, a 540x960 bitmap on a 1080x1920 canvas gives scaleW 2.0 and
        // scaleH 2.0.
        if (mScratchBitmap != null) {
            if (mMatrix == null) {
                final float scaleW = (float) canvas.getWidth() / mScratchBitmap.getWidth();
                final float scaleH = (float) canvas.getHeight() / mScratchBitmap.getHeight();

                mMatrix = new Matrix();
                mMatrix.postScale(scaleW, scaleH);
            }

            // The overlay is drawn first, so the CLEAR strokes after it cut holes in it.
            canvas.drawBitmap(mScratchBitmap, mMatrix, mBitmapPaint);
        } else {
            // drawColor fills the whole canvas, so without a bitmap the overlay is one uniform
            // colour.
            canvas.drawColor(mOverlayColor);
        }

        // paths and strokes are parallel lists. Entry i of strokes is the width for entry i of
        // paths, so every add or remove must touch both.
        for (int i = 0; i < paths.size(); i++) {
            mPaint.setStrokeWidth((Integer) strokes.get(i));
            canvas.drawPath((Path) paths.get(i), mPaint);
        }
        // This draws the stroke still in progress. It uses whatever width was set last in the loop
        // above. After touch_up it is a fresh empty path, so nothing extra shows.
        canvas.drawPath(mPath, mPaint);

        // Ring at the erase point above the finger, dot at the finger itself
        canvas.drawCircle(revealX, revealY - mid_distance, mRevealSize, paint);
        // The dot radius is fixed at 10px, whatever the reveal size.
        canvas.drawCircle(cursorX, cursorY, 10, fillPaint);
    }

    /**
     * Clears every stroke and the redo history under the drawing lock. mPath is left alone, so a
     * stroke in progress is still drawn.
     */
    @Override
    public void resetView() {

        synchronized (mThread.getSurfaceHolder()) {
            paths.clear();
            strokes.clear();
            undoneStrokes.clear();
            undonePaths.clear();
        }
    }

    @Override
    public boolean isScratchable() {
        return mIsScratchable;
    }

    @Override
    public void setScratchable(boolean flag) {
        mIsScratchable = flag;
    }

    @Override
    public void setOverlayColor(int colorRes) {
        mOverlayColor = colorRes;
    }

    @Override
    public float getScratchedRatio() {
        return getScratchedRatio(40);
    }

    @Override
    public float getScratchedRatio(final int stepPixel) {
        float ratio = 0.0f;

        // Until surfaceCreated runs there is no test bitmap, so the result is 0.
        if (null == mScratchedTestBitmap) {
            return ratio;
        }

        // The whole view, including the cursor ring and dot, is rendered into the test bitmap
        // before sampling.
        draw(mScratchedTestCanvas);

        float transparentCounter = 0.0f;
        final int width = mScratchedTestBitmap.getWidth();
        final int height = mScratchedTestBitmap.getHeight();

        // The whole grid is sampled, every stepPixel pixels across and down: the same points the
        // divisor below counts.
        for (int xx = 0; xx < width / stepPixel; xx++) {
            for (int yy = 0; yy < height / stepPixel; yy++) {
                // Only the alpha of each sample is checked, so a fully transparent pixel counts
                // whatever its colour channels hold.
                int pixel = mScratchedTestBitmap.getPixel(xx * stepPixel, yy * stepPixel);

                if (Color.alpha(pixel) == 0) {
                    transparentCounter++;
                }
            }
        }

        // The divisor uses integer division. A 1080x1920 frame with step 40 gives 27*48 = 1296. If
        // either side is smaller than stepPixel, the divisor is 0 and the result is not a finite
        // number.
        ratio = 100 * (transparentCounter / ((width / stepPixel) * (height / stepPixel)));

        return ratio;
    }

    @Override
    public void setOnScratchCallback(OnScratchCallback onScratchCallback) {
        mOnScratchCallback = onScratchCallback;
    }

    @Override
    public void setAntiAlias(boolean flag) {
    }

    @Override
    public void setRevealSize(int pixel) {
        // The ring drawn by onDraw uses the new radius at once. Only strokes started afterwards
        // get the new width.
        mRevealSize = pixel;
    }

    @Override
    public void setScratchDrawable(Drawable drawable) {
        // With null, only the drawable field changes and the previous bitmap keeps being drawn.
        // Otherwise clearing mMatrix makes the next frame recompute the scale.
        mScratchDrawable = drawable;

        if (null != mScratchDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mScratchDrawable;
            mScratchBitmap = bitmapDrawable.getBitmap();
            mMatrix = null;
        }
    }

    @Override
    public void setScratchBitmap(Bitmap bitmap) {
        // Null switches the overlay to the solid colour. Otherwise the scale is recomputed on the
        // next frame.
        mScratchBitmap = bitmap;
        mMatrix = null;
    }

    /**
     * Takes a slider value as the reveal radius and requests a redraw.
     */
    public void setSeekValue(int seekValue, activity_cutttingggg activity)
    {
        setRevealSize(seekValue);
        invalidate();
    }

    /**
     * Vertical gap in pixels between the finger and the erase point.
     */
    int mid_distance = 120;
    float revealY = 0;

    /**
     * Larger values move the erase point further up. A value of 0 erases directly under the
     * finger.
     */
    public void setSeekDistance(int distanceFromFinger, activity_cutttingggg activity)
    {
        mid_distance = distanceFromFinger;
        invalidate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The drawing loop starts here, and it redraws continuously rather than waiting for
        // invalidate.
        mThread = new WScratchViewThread(getHolder(), this);
        mThread.setRunning(true);
        mThread.start();

        // The test bitmap matches the surface size so sampled positions line up with the screen.
        mScratchedTestBitmap = Bitmap.createBitmap(holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height(), Bitmap.Config.ARGB_8888);
        mScratchedTestCanvas = new Canvas(mScratchedTestBitmap);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // Clearing the flag first lets the loop finish its current frame and exit, so join can
        // return.
        mThread.setRunning(false);

        // The join is retried after an interrupt so the thread has stopped before the surface goes
        // away.
        while (retry) {
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
}
