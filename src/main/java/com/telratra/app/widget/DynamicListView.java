/*
 * A ListView that stretches its first header when the user pulls down past the top, reports
 * pull-to-refresh, shows a load-more footer, fades a bound action bar in as the header scrolls
 * away, and saves the scroll position when scrolling stops. The first header added sets the
 * baseline height. During a touch, overScrollBy grows that header and moves state toward
 * RELEASE_To_REFRESH. ACTION_UP animates it back and resets state. onScrollChanged shrinks any
 * leftover stretch and sets the action bar alpha. setOnLoadMoreListener must run before
 * setHaveNext, because it creates the footer views that setHaveNext updates.
 */
package com.telratra.app.widget;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.log.LogManager;

public class DynamicListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "DynamicListView";
    private Context mContext;
    private int startY;
    /**
     * Holds NORMAL, PULLING or RELEASE_To_REFRESH while a pull is under way; finger lift and
     * onRefreshComplete both put it back to NORMAL.
     */
    private int state;
    private static final int NORMAL = 0;
    private static final int PULLING = 1;
    private static final int RELEASE_To_REFRESH = 2;
    /**
     * Divisor for pull distance: each pixel the finger moves past the top adds one third of a
     * pixel to the header height.
     */
    private static final int RATIO = 3;
    private static final int LOADING = 4;
    private View mHeaderView;
    protected LinearLayout mFootView;
    protected int mFirstItemIndex;
    /**
     * Height from the first header's LayoutParams, used as the baseline for stretching, the
     * refresh threshold and the action bar alpha.
     */
    private int mInitialHeaderViewHeight;
    private Drawable mActionBarBackground;
    private static final int SCROLL_ORIENTATION_UP = 0;
    private static final int SCROLL_ORIENTATION_DOWN = 1;

    protected OnLoadMoreListener mLoadMoreListener;
    private OnPullToRefreshListener mPullToRefreshListener;
    protected volatile boolean haveNext;
    protected TextView loadingTipView;
    protected ProgressBar loadingTipBar;


    public DynamicListView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Only this constructor registers the view as its own scroll listener, which is what drives
     * load-more and position saving.
     */
    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setOnScrollListener(this);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public interface OnPullToRefreshListener {
        void onPullToRefresh();
    }

    public void onRefreshComplete() {
        state = NORMAL;
    }

    public int getListViewState() {
        return state;
    }

    public void setOnRefreshListener(OnPullToRefreshListener listener) {
        this.mPullToRefreshListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Inflates the footer and adds it to the list; loadingTipBar and loadingTipView stay null
     * until this runs.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mLoadMoreListener = listener;
        mFootView = (LinearLayout) View.inflate(mContext, R.layout.foot, null);
        loadingTipBar = (ProgressBar) mFootView.findViewById(R.id.foot_loading_bar);
        loadingTipView = (TextView) mFootView.findViewById(R.id.foot_loading_tip);
        addFooterView(mFootView);
    }

    /**
     * Fires onLoadMore whenever the last row, the footer included, is visible and at least one
     * non-header row exists. It can fire on every scroll callback while the bottom stays in view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visableItemCount, int totalItemCount) {
        LogManager.getInstance().e(TAG,"onScroll firstVisiableItem =  "+firstVisiableItem);
        this.mFirstItemIndex = firstVisiableItem;
        if ((firstVisiableItem + visableItemCount == totalItemCount) && !isNullData(totalItemCount)) {
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * True when every row is a header, so an empty list never asks for more data.
     */
    protected  boolean isNullData(int totalItemCount){
        return totalItemCount-getHeaderViewsCount()==0;
    }

    /**
     * With false, the spinner is hidden and the no-more text is shown; this needs the footer from
     * setOnLoadMoreListener.
     */
    public void setHaveNext(boolean haveNext) {
        this.haveNext = haveNext;
        if (haveNext) {
            setLoadingTip(mContext.getString(R.string.common_load_more));
        } else {
            loadingTipBar.setVisibility(GONE);
            setLoadingTip(mContext.getString(R.string.common_load_no_more));
        }
    }

    public void setLoadingTip(String text) {
        if (loadingTipView != null) {
            loadingTipView.setText(text);
        }

    }


    /**
     * On idle, stores the first visible position and its child's top offset under "position" and
     * "scrolledy"; apply() queues the preference write without blocking.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogManager.getInstance().e(TAG,"onScrollStateChanged  "+scrollState);
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            int position=getFirstVisiblePosition();
            int scrolledy=getChildAt(0).getTop();
            SPUtil.instance().Location().edit().putInt("position",position).putInt("scrolledy",scrolledy).apply();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The header's negative top is the distance it has scrolled away, and that distance
        // becomes the action bar alpha.
        if (mActionBarBackground != null && mHeaderView != null) {
            int scrollY = mHeaderView.getTop();
            mActionBarBackground.setAlpha(
                    changeBkgAlpha(Math.abs(scrollY)));
        }
        if (mHeaderView != null) {
            if (mHeaderView.getTop() <= 0) {
                // Scrolling up first eats any leftover stretch, e.g. height 480, top -50, baseline
                // 400 gives max(430, 400) = 430.
                if (mHeaderView.getHeight() > mInitialHeaderViewHeight) {
                    mHeaderView.getLayoutParams().height = Math.max(
                            mHeaderView.getHeight() +
                                    mHeaderView.getTop(), mInitialHeaderViewHeight);

                    // Places the header at top 0 right away so the shrink shows before the
                    // requested layout pass.
                    mHeaderView.layout(
                            mHeaderView.getLeft(), 0,
                            mHeaderView.getRight(),
                            mHeaderView.getHeight());

                    mHeaderView.requestLayout();
                }
            }
        }
    }

    /**
     * resizeOverScrollBy only ever returns false, so the default overscroll handling always runs
     * after the header is resized.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return resizeOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
                ? true
                : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    private boolean resizeOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent) {
            if (deltaY < 0 && mHeaderView != null) {
                // stretch the header by a fraction of the pull distance
                if (mHeaderView != null) {
                    ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
                    // A pull with deltaY -30 adds 10 px to the header height.
                    layoutParams.height = (int) (layoutParams.height + Math.abs(deltaY / (double) RATIO));
                    mHeaderView.requestLayout();
                }
                LogManager.getInstance().e(TAG, "resizeOverScrollBy mHeaderView = " + mHeaderView.getLayoutParams().height);
                // With a 400 px baseline, the threshold is 400*5/4 = 500. Every further touch
                // over-scroll above it calls onPullToRefresh again.
                if(mHeaderView.getLayoutParams().height>mInitialHeaderViewHeight*5/4){
                    state=RELEASE_To_REFRESH;
                    if(mPullToRefreshListener!=null){
                        mPullToRefreshListener.onPullToRefresh();
                    }
                }else{
                    state=PULLING;
                }
            }

        }
        LogManager.getInstance().e(TAG, "resizeOverScrollBy state = " + state);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action=ev.getAction();

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            LogManager.getInstance().e(TAG, "onTouchEvent state = " + state);
            // Any stretch left at finger lift is animated back, and the pull state is cleared
            // whatever it was.
            if (mHeaderView != null && mHeaderView.getLayoutParams().height > mInitialHeaderViewHeight) {
                resetHeaderViewHeight();
                state = NORMAL;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void resetHeaderViewHeight() {
        // The int values are unused; only the animated fraction, shaped by the overshoot
        // interpolator, drives the 700 ms shrink.
        final ValueAnimator animator = ValueAnimator.ofInt(1);
        animator.setDuration(700);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animator.getAnimatedFraction();
                ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
                // Each frame removes that fraction of the current excess, e.g. height 500,
                // baseline 400, fraction 0.5 gives 450.
                layoutParams.height = (int) (layoutParams.height - fraction * (float) (mHeaderView.
                        getLayoutParams().height - mInitialHeaderViewHeight));
                mHeaderView.requestLayout();
            }
        });
        animator.setInterpolator(new android.view.animation.OvershootInterpolator());
        animator.start();
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        // Only the first header is tracked. It must already carry LayoutParams with a pixel
        // height, because that height is read here.
        if (mHeaderView == null) {
            mHeaderView = v;
            mInitialHeaderViewHeight = v.getLayoutParams().height;
        }
    }

    private int changeBkgAlpha(int scrollY) {
        // Linear from 0 to 255 over the baseline height, e.g. 200 px scrolled with a 400 px
        // baseline gives 255*200/400 = 127.
        if (scrollY >= mInitialHeaderViewHeight) {
            return 255;
        } else {
            return (int) ((255 * (float) scrollY) /
                    (float) mInitialHeaderViewHeight);
        }
    }

    public void bindActionBar(View actionBar) {
        if (actionBar != null) {
            // Uses the view's own background, or a transparent ColorDrawable if it has none. It
            // starts fully transparent and is set back on the view with the API-appropriate
            // setter.
            mActionBarBackground = actionBar.getBackground();
            if (mActionBarBackground == null) {
                mActionBarBackground = new ColorDrawable(Color.TRANSPARENT);
            }
            mActionBarBackground.setAlpha(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                actionBar.setBackground(mActionBarBackground);
            } else {
                actionBar.setBackgroundDrawable(mActionBarBackground);
            }

        }
    }

    public void bindActionBar(ActionBar actionBar) {

    }
}
