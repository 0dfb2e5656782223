/*
 * Base for the setup screens: it turns horizontal flings into calls to the abstract onSwipeNext
 * and onSwipePrevious, which each subclass implements. The gesture detector is built only when
 * requestStoragePermission returns true, and that same branch initialises LocalImageHelper.
 * Without it, swipes are ignored.
 */
package com.talsaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talsaza.AppContext;
import com.talsaza.common.LocalImageHelper;
import com.talsaza.utils.PermissionsUtils;

public abstract class SetupBaseActivity extends Activity {

    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("hehe");
        if (PermissionsUtils.requestStoragePermission(this, 1)) {
            LocalImageHelper.init(AppContext.getInstance());
            gestureDetector = new GestureDetector(this,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                               float velocityX, float velocityY) {
                            // Example: a fling from x 500 to x 100, with y moving 40 and velocityX
                            // 900, passes both tests and, since 500 > 100, calls onSwipeNext. A
                            // slow fling at velocityX 150 is ignored.
                            float fromX = e1.getX();
                            float toX = e2.getX();
                            float fromY = e1.getY();
                            float toY = e2.getY();
                            // Fast, mostly horizontal fling: right-to-left goes forward, left-to-right goes back
                            if (Math.abs(velocityX) > 200 && Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
                                if (fromX > toX) {
                                    onSwipeNext();
                                } else {
                                    onSwipePrevious();
                                }
                            }
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                    });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach here only when no child view consumed them, and the event is still passed
        // to the superclass.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    abstract void onSwipeNext();

    abstract void onSwipePrevious();
}
