/*
 * Serves as the pull-to-refresh header for SmartRefreshLayout, showing an animated GIF whose
 * opacity follows the pull distance. The layout calls onInitialized first, then onMoving on each
 * drag or rebound step and onStateChanged on each state change. Moves are forwarded to every
 * registered MovingListener and state changes to the single StateChangedListener; the release,
 * start and finish callbacks only log.
 */
package com.telratra.app.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.telratra.app.R;
import com.telratra.app.glide.GlideUtil;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;


public class HomePageRefreshHeader extends FrameLayout implements RefreshHeader {

    private final String TAG = HomePageRefreshHeader.class.getSimpleName();
    private RelativeLayout mContainer;
    private List<MovingListener> mMovingListeners;
    private StateChangedListener mStateChangedListner;
    /**
     * Kernel handed over in onInitialized; null before that call.
     */
    protected RefreshKernel mRefreshKernel;

    public HomePageRefreshHeader(Context context) {
        this(context, null);
    }

    public HomePageRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageRefreshHeader(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_home_page_refresh_header, this, true);
        mContainer = (RelativeLayout) findViewById(R.id.refresh_header_container);
        final ImageView iv =(ImageView) findViewById(R.id.refresh_header_image);
        // The GIF is loaded once at construction and stays for the header's life.
        GlideUtil.loadGif(getContext(),R.mipmap.home_refresh,iv);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move with the content as it is pulled, instead of staying
        // fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshKernel = kernel;
        // Asks the layout to draw a transparent background in the header's area.
        kernel.requestDrawBackgroundFor(this, getResources().getColor(R.color.transparent));

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        LogManager.getInstance().d(TAG, "onMoving: percent = " + percent + "; offset = " + offset + "; height = " + height);
        if (mContainer != null){
            // The percent can go past 1 when pulled beyond the header height, so it is clamped to
            // 0..1 for alpha, e.g. 1.4 gives 1 and 0.25 stays 0.25.
            final float alpha = Math.max(0, Math.min(1, percent));

            mContainer.setAlpha(alpha);
            // At zero opacity the container is removed from layout as well as made invisible.
            mContainer.setVisibility((alpha > 0.0f) ? View.VISIBLE : View.GONE);

            if (mMovingListeners != null && !mMovingListeners.isEmpty()) {
                for (MovingListener listener : mMovingListeners) {
                    // Listeners get the raw percent and offset, e.g. 1.4 rather than the clamped
                    // 1.
                    listener.onRefreshHeaderMoving(percent, offset);
                }
            }
        }
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
        LogManager.getInstance().d(TAG, "onReleased: height = " + height);
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        LogManager.getInstance().d(TAG, "onStartAnimator: height = " + height);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        LogManager.getInstance().d(TAG, "onFinish: success = " + success);
        // Returning 0 asks the layout for no extra delay before the header closes.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        LogManager.getInstance().d(TAG, "onStateChanged: oldState = " + oldState.name() + "; newState = " + newState.name());
        if (mStateChangedListner != null){
            mStateChangedListner.onRefreshStateChanged(oldState,newState);
        }
    }

    public void setMovingListener(MovingListener movingListener) {
        // The list is created on first use; listeners are only ever added, and contains() compares
        // with equals, so registering the same listener twice still calls it once.
        if (mMovingListeners == null) {
            mMovingListeners = new ArrayList<>();
        }

        if (!mMovingListeners.contains(movingListener)) {
            mMovingListeners.add(movingListener);
        }
    }

    public void setStateChangedListener(StateChangedListener stateChangedListener){
        // Replaces any earlier listener; passing null stops state forwarding.
        mStateChangedListner = stateChangedListener;
    }

    public interface MovingListener {
        void onRefreshHeaderMoving(float percent, int offset);
    }

    public interface StateChangedListener{
        void onRefreshStateChanged(RefreshState oldState, RefreshState newState);
    }
}
