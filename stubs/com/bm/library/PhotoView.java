// Small replacement for com.bm.library.PhotoView, which no registry here serves: an ImageView
// that can be zoomed with two fingers once enable() is called.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only two-finger zoom is here, and it never goes below the original size; the
                // library's view also pans and zooms on a double tap.
                float scale = Math.max(1f, getScaleX() * detector.getScaleFactor());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mScaleDetector != null ? mScaleDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
