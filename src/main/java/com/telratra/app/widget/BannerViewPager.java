/*
 * Auto-advances a ViewPager banner every five seconds and passes page events on to an optional
 * listener and two optional indicators. A java.util.Timer runs TimerTask on the Timer's background
 * thread. The task works out the next page index, wrapping from the last page to the first, and
 * sends it as a message's what to the Handler. handleMessage then calls setCurrentItem on the
 * handler's thread. The page-change listener stops the task when the user starts dragging and
 * reschedules it once scrolling goes idle; the constructors start it, and cancelTimer discards the
 * Timer.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.telratra.app.myview.IndicatorView;

import java.util.Timer;

public class BannerViewPager extends ViewPager implements Handler.Callback {

    private static String TAG = BannerViewPager.class.getSimpleName();

    public final int DELAY_TIME = 5 * 1000;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the view, so messages
     * sent from the timer thread are handled there.
     */
    private Handler handler = new Handler(this);
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    /**
     * Only a drag sets this, so the idle state can tell a user drag apart from the timer's own
     * scrolls, which also pass through idle but must not schedule a second task.
     */
    private boolean mPausedByDrag = false;
    private OnBannerChangeListener onBannerChangeListener = null;
    private CircleIndicator mIndicator = null;
    private IndicatorView mIndicatorView;

    public BannerViewPager(Context context) {
        super(context);
        setOnPageChangeListener(listener);
        startTimerTask();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(listener);
        startTimerTask();
    }

    /**
     * Start auto scroll task
     */
    public void startTimerTask() {
        mPausedByDrag = false;
        mTimerTask = new TimerTask();
        // The first run comes after DELAY_TIME and then repeats every DELAY_TIME ms (5000); each
        // call schedules a new task on the same Timer.
        mTimer.schedule(mTimerTask, DELAY_TIME, DELAY_TIME);
    }

    /**
     * Stop auto scroll task
     */
    public void stopTimerTask() {
        if (mTimerTask == null)
            return;
        // Only the task is cancelled, and the Timer stays usable, so startTimerTask can schedule a
        // fresh task later.
        mTimerTask.cancel();
        mTimerTask = null;
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what holds the target page index computed in TimerTask.run, and the change is
        // animated.
        setCurrentItem(msg.what, true);
        return true;
    }

    private OnPageChangeListener listener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (onBannerChangeListener != null) {
                onBannerChangeListener.onBannerScrolled(position,
                        positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (onBannerChangeListener != null) {
                onBannerChangeListener.onBannerSelected(position);
            }
            if (mIndicator != null) {
                mIndicator.onSwitched(null, position);
            }
            if (mIndicatorView != null) {
                mIndicatorView.setSelectIndicatorViewStyle(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onBannerChangeListener != null) {
                onBannerChangeListener.onBannerScrollStateChanged(state);
            }
            // Dragging stops the task and marks the pause; the next idle state restarts it, so a
            // full delay passes after the user lets go.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (mPausedByDrag) {
                        startTimerTask();
                    }

                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    mPausedByDrag = true;
                    stopTimerTask();
                default:
                    break;
            }
        }
    };

    /**
     * Advances to the next page, wrapping around to the first one
     */
    class TimerTask extends java.util.TimerTask {
        int index = 0;

        @Override
        public void run() {
            // Starts from the pager's current item on every run, so a manual swipe is respected:
            // with 3 pages, item 1 gives 2 and item 2, the last, gives 0.
            index = getCurrentItem();
            if (index == getCount() - 1) {
                index = 0;
            } else {
                index++;
            }
            handler.sendEmptyMessage(index);
        }
    }

    public int getCount() {
        // A pager with no adapter counts as having zero pages.
        if (getAdapter() == null) {
            return 0;
        }

        return getAdapter().getCount();
    }

    /**
     * Listen banner page changes
     *
     * @param onBannerChangeListener
     */

    public void setOnBannerChangeListener(
            OnBannerChangeListener onBannerChangeListener) {
        this.onBannerChangeListener = onBannerChangeListener;
    }

    public void setIndicator(CircleIndicator indicator) {

        mIndicator = indicator;
    }

    public void setIndicatorView(IndicatorView iv) {
        this.mIndicatorView = iv;
    }

    /**
     * ViewPager change listener
     */
    public interface OnBannerChangeListener {
        public void onBannerScrolled(int position, float positionOffset,
                                     int positionOffsetPixels);

        public void onBannerSelected(int position);

        public void onBannerScrollStateChanged(int state);
    }

}
