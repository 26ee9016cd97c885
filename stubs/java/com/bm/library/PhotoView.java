// Stand-in for bm's PhotoView 1.4.x (served by no registry): an ImageView that, once enable() is called,
// zooms the picture with a pinch or a double tap (1x to 4x), drags it while zoomed, and turns a single tap
// into a click. Before enable() it is a plain ImageView. Written from the app's callers.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private boolean mEnabled;
    private ScaleType mFitType = ScaleType.FIT_CENTER;
    private final Matrix mZoomMatrix = new Matrix();
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switches on zoom, drag and tap handling.
     */
    public void enable() {
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        mFitType = getScaleType() == ScaleType.MATRIX ? ScaleType.FIT_CENTER : getScaleType();
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = currentScale();
                zoomBy(scale > 1.01f ? 1f / scale : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (currentScale() > 1.01f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        super.setScaleType(ScaleType.MATRIX);
        applyMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mEnabled && scaleType != ScaleType.MATRIX) {
            mFitType = scaleType;
            applyMatrix();
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also reached from ImageView's constructor, before this class's fields are set.
        if (mEnabled) {
            mZoomMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // While zoomed the picture keeps the drag, so a pager around it does not turn the page.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(currentScale() > 1.01f);
        }
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, currentScale() * factor));
        float applied = target / currentScale();
        mZoomMatrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
    }

    /**
     * Image matrix = the fit of the chosen scale type, then the zoom, kept so the picture covers
     * the view where it can.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!mEnabled || drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float fit;
        switch (mFitType) {
            case CENTER:
                fit = 1f;
                break;
            case CENTER_CROP:
                fit = Math.max(viewWidth / dw, viewHeight / dh);
                break;
            case CENTER_INSIDE:
                fit = Math.min(1f, Math.min(viewWidth / dw, viewHeight / dh));
                break;
            default:
                fit = Math.min(viewWidth / dw, viewHeight / dh);
                break;
        }
        Matrix base = new Matrix();
        base.setScale(fit, fit);
        base.postTranslate((viewWidth - dw * fit) / 2f, (viewHeight - dh * fit) / 2f);

        // Keep the zoomed picture from leaving a gap on a side where it is larger than the view.
        RectF rect = new RectF(0, 0, dw, dh);
        Matrix total = new Matrix(base);
        total.postConcat(mZoomMatrix);
        total.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() > viewWidth) {
            if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
        } else {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        }
        if (rect.height() > viewHeight) {
            if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
        } else {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        }
        mZoomMatrix.postTranslate(dx, dy);
        total.postTranslate(dx, dy);
        setImageMatrix(total);
    }
}
