/*
 * Stand-in for PhotoView's sample HackyViewPager (the sample is not part of the served PhotoView
 * 1.2.4 library): a ViewPager that swallows the IllegalArgumentException ("pointerIndex out of
 * range") that multi-touch zooming in a PhotoView page can raise inside ViewPager's touch handling.
 */
package uk.co.senab.photoview.sample;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
