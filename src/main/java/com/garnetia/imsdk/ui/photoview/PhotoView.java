/*
 * An ImageView that fits its picture into the view and lets the user pinch, double tap and drag
 * it. Three matrices work together: baseMatrix fits and centres the picture, suppMatrix holds the
 * user's zoom and pan, and apply draws with base followed by supp. A supp scale of 1 therefore
 * means the fitted view. New pictures and size changes reset or refit through fit, and touches go
 * to the two gesture detectors.
 */
package com.garnetia.imsdk.ui.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that fits the view and can be zoomed (pinch or double tap, 1x to 4x) and moved.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * Fitting only; rebuilt by fit from the view and picture sizes.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan on top of the fit; reset means back to fitted.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Zooming out to or below the fit resets to fitted, and factor 1 makes the
                // postScale below change nothing.
                if (scale * factor <= 1f) {
                    suppMatrix.reset();
                    factor = 1f;
                } else if (scale * factor > MAX_SCALE) {
                    // Clamps to exactly MAX_SCALE: at scale 3.5 a factor 1.5 would give 5.25, so
                    // the factor becomes 4 / 3.5, about 1.14.
                    factor = MAX_SCALE / scale;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only works while zoomed; at fit the scroll is left unconsumed.
                if (currentScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles between the fitted picture and 2x around the tapped point.
                if (currentScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }
        });
    }

    /** The picture is always fitted by the view's own matrix; other scale types are ignored. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    private float currentScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only the user's scale from suppMatrix, not the fitting scale, so 1 means fitted.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture starts fitted, without the previous picture's zoom.
        suppMatrix.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Without a picture, sizes or intrinsic dimensions, baseMatrix stays identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller ratio keeps the whole picture visible: a 2000x1000 picture in a
            // 1080x1920 view gives min(0.54, 1.92) = 0.54.
            float scale = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
                    getHeight() / (float) drawable.getIntrinsicHeight());
            baseMatrix.postScale(scale, scale);
            // Centres the scaled picture; in that example it becomes 1080x540 and moves down by
            // (1920 - 540) / 2 = 690.
            baseMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        // Base first, then supp, so user zoom and pan happen in view coordinates after the fit.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinch and tap or drag can be recognised in the same
        // gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, the parent pager is asked not to intercept, so drags pan the picture
            // instead of turning the page.
            getParent().requestDisallowInterceptTouchEvent(currentScale() > 1f);
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
