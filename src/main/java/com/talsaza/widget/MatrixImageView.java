/*
 * Feeds every touch to a GestureDetector. A double tap toggles between the fit-centred picture and
 * a 2x matrix zoom around the tap point, and scrolling while zoomed translates that matrix.
 * onTouchEvent ends a drag on finger up or cancel. The zoomed and moving flags are the state
 * shared between the detector callbacks and onTouchEvent.
 */
package com.talsaza.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView whose picture a double tap zooms by a matrix and a drag then moves. A drag of the
 * zoomed picture is reported to the OnMovingListener, a single tap to the OnSingleTapListener.
 */
public class MatrixImageView extends ImageView {

    public interface OnMovingListener {
        void onMovingStart();

        void onMovingEnd();
    }

    public interface OnSingleTapListener {
        void toggleHeaderBar();
    }

    private OnMovingListener movingListener;
    private OnSingleTapListener singleTapListener;
    /**
     * Working matrix, reseeded from the displayed image matrix on each zoom-in and then shifted by
     * drags.
     */
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    /**
     * True while the picture is in the matrix zoom; each double tap flips it.
     */
    private boolean zoomed;
    /**
     * True from the first scroll of a zoomed drag until the finger lifts, so onMovingStart and
     * onMovingEnd come in pairs.
     */
    private boolean moving;

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.toggleHeaderBar();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomed) {
                    // Returning to FIT_CENTER lets the view compute its own matrix again, which
                    // discards both the zoom and any pan.
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    // Starting from the displayed matrix keeps the fit-centre scale and offset, so
                    // the 2x is applied on top of them.
                    matrix.set(getImageMatrix());
                    // Scaling about the tap point keeps that point fixed. A tap at (100, 50) stays
                    // at (100, 50) while every other point moves twice as far from it.
                    matrix.postScale(2, 2, e.getX(), e.getY());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(matrix);
                }
                zoomed = !zoomed;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Unzoomed, a drag does nothing and leaves moving false.
                if (!zoomed) {
                    return false;
                }
                // The start callback fires once per drag, on its first scroll.
                if (!moving && movingListener != null) {
                    movingListener.onMovingStart();
                }
                moving = true;
                // distanceX and distanceY are the old position minus the new one, so they are
                // negated to move the picture with the finger. A 10 px drag to the right gives
                // distanceX -10 and a +10 translation.
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Up or cancel ends a drag only if one was started, so taps and unzoomed drags never reach
        // onMovingEnd.
        if (moving && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            moving = false;
            if (movingListener != null) {
                movingListener.onMovingEnd();
            }
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setOnMovingListener(OnMovingListener movingListener) {
        this.movingListener = movingListener;
    }

    public void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }
}
