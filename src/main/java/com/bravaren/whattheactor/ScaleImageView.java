/*
 * Pinch-zoomable image view: fit() maps the drawable onto the view, keeping its aspect ratio and
 * centring it, and each scale gesture multiplies that matrix around the gesture's focus point.
 * scale tracks the zoom relative to the fitted size and is reset whenever fit runs, so the clamp
 * in onScale measures from the fitted picture.
 */
package com.bravaren.whattheactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Fits its picture to the view and zooms it with a pinch, between the fitted size and four times
 * that.
 */
public class ScaleImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector detector;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The target zoom is clamped to 1..MAX_SCALE and turned back into a step: at scale
                // 3.5 a gesture factor of 1.5 would reach 5.25, so the step is 4 / 3.5, about
                // 1.14, and scale ends at 4.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private void fit() {
        Drawable d = getDrawable();
        // Before layout the width is still 0; onSizeChanged calls fit again once the size is
        // known, so the later of the bitmap and the size decides the fit.
        if (d == null || getWidth() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }
}
