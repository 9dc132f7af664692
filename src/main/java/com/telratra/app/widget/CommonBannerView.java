/*
 * Horizontal carousel that shows one banner image at a time, advances to the next every four
 * seconds, and lets a horizontal drag switch to the previous or next item. setBanners passes the
 * list to buildBannerViews, which keeps one inflated view per BannerItem and places only the
 * visible ones in mContainer. The container holds one view at rest, the current and next during a
 * timed scroll, and previous, current and next during a drag. A Scroller animates the container's
 * scrollX, with this view as the Runnable that steps it each frame, and stopScroll then collapses
 * the container to mTargetBannerIndex. The current index is the first item whose stored view has a
 * parent.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.telratra.app.R;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 横向轮播banner控件，支持定时自动轮播、手指拖动切换及指示标显示
 * <p>
 * 触摸即停止滚动，松开后若是滑动超过banner宽度的1/8则滑动一个item宽度，否则滑动回原位
 * 触摸时请求父容器不拦截事件，用来处理横向滚动事件与页面滚动事件不兼容问题
 */
public class CommonBannerView extends RelativeLayout implements Runnable {

    private final String TAG = CommonBannerView.class.getSimpleName();

    private CustomCardView mBannerCard;
    /**
     * Row holding one to three banner views side by side, each mBannerWidth wide; a scrollX of 0,
     * mBannerWidth or 2 * mBannerWidth shows the first, second or third view.
     */
    private LinearLayout mContainer;
    /**
     * Row of dots with one child per item, filled only when there is more than one item.
     */
    private LinearLayout mIndicator;
    private int mBannerHeight;
    private int mBannerWidth;
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private int mIndicatorMargin;
    private int mIndicatorNormalBG;
    private int mIndicatorSelectBG;
    private int mRadius;
    /**
     * Height to width ratio; a 1000 px wide banner is 400 px tall.
     */
    private float mRatio;
    private boolean mHasIndicator;
    /**
     * True gives every dot the same size; false gives each dot a slot twice mIndicatorWidth wide,
     * and the selected dot grows to fill its slot.
     */
    private boolean mSameIndicator;
    private boolean mIndicatorBelowBanner;
    private int mPlaceHolderId;
    private GradientDrawable mIndicatorSelectDrawable;
    private GradientDrawable mIndicatorNormalDrawable;

    private Scroller mScroller;
    private int mTouchSlop;
    /**
     * Raw screen point at ACTION_DOWN, used for the total drag distance and direction.
     */
    private PointF mInitPoint = new PointF();
    /**
     * Raw point of the previous event, used for the step passed to scrollBy.
     */
    private PointF mLastPoint = new PointF();
    /**
     * Set by a banner view's touch listener on ACTION_DOWN; dispatchTouchEvent resets it to -1
     * just before the event reaches that listener.
     */
    private int mTouchBannerIndex;
    /**
     * -1 means no target, and stopScroll then leaves the container unchanged.
     */
    private int mTargetBannerIndex;//滚动完成时需要显示的index值
    private boolean mIsBeingDragged = false;

    private List<BannerItem> mBannerItems = new ArrayList();
    /**
     * Placeholder item used when there is no data, so a single placeholder image is shown.
     */
    private BannerItem EMPTYBANNER = new BannerItem();
    private BannerClickListener mItemClickListener;

    public CommonBannerView(Context context) {
        this(context, null);
    }

    public CommonBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRatio = 0.4f;
        int defaultPadding = 0;

        // The numbers passed to the getters below are positions in the styleable array, so they
        // must match the order of its declared attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonBannerView);
        int padding = typedArray.getDimensionPixelSize(0, defaultPadding);
        // Width is screen width minus the padding on both sides; for a 1080 px screen and 16 px
        // padding it is 1048 px, and the height is (int) 419.2 = 419 px.
        mBannerWidth = ScreenUtil.getScreenWidth(getContext()) - padding * 2;
        mBannerHeight = (int) (mBannerWidth * mRatio);
        mIndicatorWidth = typedArray.getDimensionPixelSize(8, DensityUtil.dp2px(getContext(), 10));
        mIndicatorHeight = typedArray.getDimensionPixelSize(5, DensityUtil.dp2px(getContext(), 2));
        mIndicatorMargin = typedArray.getDimensionPixelSize(4, DensityUtil.dp2px(getContext(), 0));
        mIndicatorNormalBG = typedArray.getColor(6, getResources().getColor(R.color.gray_blue_default));
        mIndicatorSelectBG = typedArray.getColor(7, getResources().getColor(R.color.blue_default));
        mHasIndicator = typedArray.getBoolean(2, true);
        mSameIndicator = typedArray.getBoolean(10, true);
        mIndicatorBelowBanner = typedArray.getBoolean(3, true);
        mPlaceHolderId = typedArray.getResourceId(9, R.drawable.icon_banner_large);
        mRadius = typedArray.getDimensionPixelSize(1, DensityUtil.dp2px(getContext(), 0));
        typedArray.recycle();
        init();
    }

    /**
     * Container and indicator sizes are fixed here from mBannerWidth, so a later change to
     * mBannerWidth in setBanners does not resize them.
     */
    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_banner, this, true);
        mBannerCard = (CustomCardView) rootView.findViewById(R.id.common_banner_banner_card);
        mBannerCard.setRadius(mRadius);

        mContainer = (LinearLayout) rootView.findViewById(R.id.common_banner_container);
        mContainer.getLayoutParams().width = mBannerWidth;
        mContainer.getLayoutParams().height = mBannerHeight;

        mIndicator = (LinearLayout) findViewById(R.id.common_banner_indicator);
        mIndicator.setVisibility(mHasIndicator ? VISIBLE : GONE);
        mIndicator.getLayoutParams().width = mBannerWidth;
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        // BELOW puts the dots under the card; otherwise they are anchored to the bottom edge of
        // this layout.
        if (mIndicatorBelowBanner) {
            lp.addRule(BELOW, R.id.common_banner_banner_card);
        } else {
            lp.addRule(ALIGN_PARENT_BOTTOM);
        }
        mScroller = new Scroller(getContext());
        // Minimum horizontal movement before a touch counts as a drag.
        mTouchSlop = configuration.getScaledTouchSlop();
        createIndicatorDrawable();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Drag handling sits here so it sees every event before the children do, and the event is
     * always passed on to super so the banner views' touch listeners still receive it; with fewer
     * than two items nothing here runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (canScrollable()) {
                    // Auto-advance stops while a finger is down.
                    timingScroll(false);
                    if (isScrolling()) {//停止正在进行的滚动，直接显示目标banner视图
                        mScroller.abortAnimation();
                        stopScroll();
                    }
                    // Raw coordinates are used so that scrolling the container does not shift the
                    // reference points.
                    mInitPoint.set(ev.getRawX(), ev.getRawY());
                    mLastPoint.set(ev.getRawX(), ev.getRawY());
                    //重置触摸与目标banner所在的位置
                    mTouchBannerIndex = mTargetBannerIndex = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canScrollable()) {
                    // Only horizontal distance is checked, so mostly vertical movement never
                    // starts a drag.
                    if (!mIsBeingDragged && Math.abs(ev.getRawX() - mInitPoint.x) > mTouchSlop) {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            // Stops scrolling parents from taking over the gesture once it is
                            // horizontal.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        //首次滚动前需要重新构建滚动的banner图
                        beforeScroll(false);
                        mIsBeingDragged = true;
                    }
                    if (mIsBeingDragged) {
                        //手指向左移动时scrollX增大，向右移动时减小
                        int scrollX = (int) (mLastPoint.x - ev.getRawX());
                        mContainer.scrollBy(scrollX, 0);
                    }
                    // Updated even before a drag starts, so the first scrollBy covers only the
                    // last step, not the distance already moved past the slop.
                    mLastPoint.set(ev.getRawX(), ev.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (canScrollable()) {
                    if (mIsBeingDragged) {//这里滑动滚动
                        //构建完成后，当前滚动分别以左中右三个图作为滚动标准，这里比较的是当前偏移位置，而不是滚动偏移位置；故需要获取当前的偏移位置
                        int scrollX = mContainer.getScrollX();
                        // With a 1048 px banner the threshold is 1048 / 8 = 131 px of total
                        // movement since ACTION_DOWN.
                        if (Math.abs(ev.getRawX() - mInitPoint.x) >= mBannerWidth / 8) {//大于banner宽度的1/8则滚动
                            if (ev.getRawX() > mInitPoint.x) {//右滚动
                                // A rightward swipe targets the previous item and scrolls back to
                                // 0, where the first of the three views sits; from scrollX 900
                                // this is startScroll(900, -900).
                                mTargetBannerIndex = getBannerIndex(mTouchBannerIndex, -1);
                                startScroll(scrollX, 0 - scrollX);
                            } else if (ev.getRawX() < mInitPoint.x) {//左滚动
                                mTargetBannerIndex = getBannerIndex(mTouchBannerIndex, 1);
                                // A leftward swipe targets the next item and scrolls to 2 *
                                // mBannerWidth, the third view.
                                startScroll(scrollX, mBannerWidth * 2 - scrollX);
                            }
                        } else {//滚动回原位
                            mTargetBannerIndex = mTouchBannerIndex;
                            if (ev.getRawX() != mInitPoint.x) {
                                // Snaps back to the middle view; when the finger ends exactly
                                // where it started no animation runs, so the timer is restarted
                                // directly because run() will not do it.
                                startScroll(scrollX, mBannerWidth - scrollX);
                            } else {
                                timingScroll(true);
                            }
                        }
                    } else {//拖动滚动失效时，重新调整Timing计时任务
                        // A tap or too short a move restarts the four second timer that was
                        // stopped on ACTION_DOWN.
                        timingScroll(true);
                    }
                    mIsBeingDragged = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each call advances the Scroller, applies its x to the container and posts itself again; once
     * the Scroller finishes it collapses to the target view, restarts the timer and refreshes the
     * dots. It returns at once after destory has cleared mScroller.
     */
    @Override
    public void run() {
        if (mScroller == null) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            mContainer.scrollTo(currX, 0);
            post(this);
        } else {
            stopScroll();
            timingScroll(true);
            updateIndicaorViews();
        }
        invalidate();
    }

    /**
     * 根据数据构建banner视图
     */
    private void buildBannerViews(List<BannerItem> banners) {
        if (banners == null || banners.isEmpty()) {
            timingScroll(false);
            // Also removes any pending animation step posted by startScroll.
            removeCallbacks(this);
            if (isScrolling()) {
                mScroller.abortAnimation();
            }
            mBannerItems.clear();
            mBannerItems.add(EMPTYBANNER);
            createBannerViews();
            mContainer.removeAllViews();
            mContainer.addView(getBannerView(0));
        } else {
            timingScroll(false);
            if (isScrolling()) {
                mScroller.abortAnimation();
            }
            if (mBannerItems.isEmpty() || mBannerItems.contains(EMPTYBANNER)) {
                mBannerItems.clear();
                mBannerItems.addAll(banners);
                createBannerViews();
                mContainer.removeAllViews();
                mContainer.addView(getBannerView(0));
            } else {
                BannerItem curItem = getBannerItem();
                Map<String, BannerItem> cache = new HashMap();
                //缓存本地数据
                for (BannerItem item : mBannerItems) {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        cache.put(item.getUrl(), item);
                    }
                }
                List<BannerItem> refreshItems = new ArrayList();
                for (BannerItem item : banners) {
                    String path = item.getUrl();
                    if (!TextUtils.isEmpty(path) && cache.containsKey(path)) {
                        BannerItem oldBanner = cache.get(path);
                        oldBanner.setRouterUrl(item.getRouterUrl());
                        refreshItems.add(oldBanner);
                    } else {
                        View bannerView = createBannerView(item);
                        item.setBannerView(bannerView);
                        refreshItems.add(item);
                    }
                }
                //没有任何一个原滚动item图在新图组中，则需要更新滚动中的banner视图；否则继续在原内容中滚动
                mBannerItems.clear();
                mBannerItems.addAll(refreshItems);
                boolean needUpdate = true;
                for (int i = 0; i < mBannerItems.size(); i++) {
                    BannerItem item = mBannerItems.get(i);
                    // equal compares urls ignoring case, while the cache above matches urls
                    // exactly; an item with an empty url never matches.
                    if (curItem != null && curItem.equal(item)) {
                        needUpdate = false;
                        break;
                    }
                }
                // Only when the shown item is gone from the new list is the view reset to item 0;
                // otherwise the container keeps its current views.
                if (needUpdate) {
                    mContainer.removeAllViews();
                    mContainer.addView(getBannerView(0));
                }
            }

            //canScrollable()为true时一定有大于1个banner图
            timingScroll(canScrollable());
        }
        // Dots are rebuilt on every call, so their count follows the new list size.
        createIndicatorViews();
        updateIndicaorViews();
    }

    /**
     * 创建所有横向滚动的指示标
     */
    private void createIndicatorViews() {
        mIndicator.removeAllViews();
        if (canScrollable()) {
            for (int i = 0; i < mBannerItems.size(); i++) {
                if (mSameIndicator) {
                    View child = new View(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
                    layoutParams.leftMargin = layoutParams.rightMargin = mIndicatorMargin;
                    mIndicator.addView(child, layoutParams);
                } else {
                    FrameLayout addChild = new FrameLayout(getContext());
                    View child = new View(getContext());
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
                    frameLayoutParams.gravity = Gravity.CENTER;
                    addChild.addView(child, frameLayoutParams);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mIndicatorWidth * 2, mIndicatorHeight);
                    layoutParams.leftMargin = layoutParams.rightMargin = mIndicatorMargin;
                    mIndicator.addView(addChild, layoutParams);
                }
            }
        }
    }

    /**
     * 更新可滚动指示标颜色
     */
    public void updateIndicator(int selectBg, int normalBg) {
        mIndicatorNormalBG = normalBg;
        mIndicatorSelectBG = selectBg;
        createIndicatorDrawable();
        updateIndicaorViews();
    }

    /**
     * 创建指示标背景
     */

    private void createIndicatorDrawable() {
        mIndicatorNormalDrawable = new GradientDrawable();
        mIndicatorNormalDrawable.setShape(GradientDrawable.OVAL);
        mIndicatorNormalDrawable.setColor(mIndicatorNormalBG);

        mIndicatorSelectDrawable = new GradientDrawable();
        // The selected dot is a rectangle with corner radius of half its height, a pill; the
        // radius uses integer division, so a 5 px height gives 2.
        mIndicatorSelectDrawable.setShape(GradientDrawable.RECTANGLE);
        mIndicatorSelectDrawable.setColor(mIndicatorSelectBG);
        mIndicatorSelectDrawable.setCornerRadius(mIndicatorHeight / 2);
    }

    /**
     * 根据当前滚到的指定banner视图，变更指示下标样式
     */
    private void updateIndicaorViews() {
        if (canScrollable() && mIndicator.getChildCount() != 0) {
            int selectedIndex = getBannerIndex();
            for (int i = 0; i < mIndicator.getChildCount(); i++) {
                View child = mIndicator.getChildAt(i);
                if (selectedIndex == i) {
                    if (mSameIndicator) {
                        child.setBackground(mIndicatorSelectDrawable);
                    } else {
                        View innerChild = ((ViewGroup) child).getChildAt(0);
                        ((FrameLayout.LayoutParams) innerChild.getLayoutParams()).width = mIndicatorWidth * 2;
                        innerChild.setBackground(mIndicatorSelectDrawable);
                        innerChild.requestLayout();
                    }
                } else {
                    if (mSameIndicator) {
                        child.setBackground(mIndicatorNormalDrawable);
                    } else {
                        View innerChild = ((ViewGroup) child).getChildAt(0);
                        ((FrameLayout.LayoutParams) innerChild.getLayoutParams()).width = mIndicatorWidth;
                        innerChild.setBackground(mIndicatorNormalDrawable);
                        innerChild.requestLayout();
                    }
                }
            }
            mIndicator.requestLayout();
        }
    }


    /**
     * Replaces any view stored on each item with a newly inflated one.
     */
    private void createBannerViews() {
        if (mBannerItems != null && !mBannerItems.isEmpty()) {
            for (BannerItem item : mBannerItems) {
                View bannerView = createBannerView(item);
                item.setBannerView(bannerView);
            }
        }
    }

    private View createBannerView(final BannerItem item) {
        // Inflated against the container for its LinearLayout params but not attached, since
        // getBannerView adds it only when it is shown.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_banner_item, mContainer, false);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Fixed to mBannerWidth so that the scroll stops at 0, mBannerWidth and 2 * mBannerWidth
        // line up with each view.
        lp.width = mBannerWidth;
        lp.height = LayoutParams.MATCH_PARENT;
        ImageView imageView = (ImageView) view.findViewById(R.id.common_banner_image);
        String path = !TextUtils.isEmpty(item.getUrl()) ? item.getUrl() : "";
        GlideUtil.load(getContext(), path, mPlaceHolderId, mPlaceHolderId, imageView);
        // Returning true on ACTION_DOWN claims the gesture so ACTION_UP arrives here. The index
        // recorded is the currently shown item from getBannerIndex, not the item bound to this
        // view, and ACTION_UP reports that index unless it is -1.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isScrolling()) {
                            mTouchBannerIndex = getBannerIndex();
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (mTouchBannerIndex == -1) {
                            return false;
                        }
                        if (mItemClickListener != null) {
                            // The item is read from the list at ACTION_UP, so it reflects any
                            // change to mBannerItems since ACTION_DOWN.
                            BannerItem item = mBannerItems.get(mTouchBannerIndex);
                            mItemClickListener.onBannerClick(item, mTouchBannerIndex);
                        }
                        return true;
                }
                return false;
            }
        });
        return view;
    }


    private View getBannerView(int position) {
        //避免初次访问时或者其他情况下，position超出List元素总数，进而获取view出现越界异常
        int curIndex = Math.max(0, Math.min(mBannerItems.size() - 1, position));
        View view = mBannerItems.get(curIndex).getBannerView();
        //每次只能有一个父容器
        if (view.getParent() != null) {
            view = createBannerView(mBannerItems.get(curIndex));
        }
        return view;
    }

    private View getBannerView(BannerItem curItem) {
        for (BannerItem item : mBannerItems) {
            if (curItem.getUrl().equals(item.getUrl()) && curItem.getRouterUrl().equals(item.getRouterUrl())) {
                return item.getBannerView();
            }
        }
        return null;
    }


    /**
     * Wraps around in a ring and uses only the sign of offset. With four items, (0, -1) gives 3,
     * (3, 1) gives 0 and (1, 1) gives 2; a position outside 0..count-1 falls into the last branch.
     */
    private int getBannerIndex(int position, int offset) {
        int result = 0;
        int count = mBannerItems.size();
        if (position > 0 && position < count -1) {//中间图
            result = offset > 0 ? position + 1 : position - 1;
        } else if (position == 0) {//第一张图
            result = offset > 0 ? position + 1 : count - 1;

        } else {//最后一张图
            result = offset > 0 ? 0 : position - 1;
        }
        return result;
    }


    /**
     * While several views are attached, as during a drag, this returns the lowest index among them
     * rather than the middle one.
     */
    public int getBannerIndex() {
        for (int i = 0; i < mBannerItems.size(); i++) {
            if (mBannerItems.get(i).getBannerView().getParent() != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取当前显示的banner对象
     */
    private BannerItem getBannerItem() {
        int position = getBannerIndex();
        return position != -1 ? mBannerItems.get(position) : null;
    }

    /**
     * 是否可以滚动（多于一个banner）
     */

    private boolean canScrollable() {
        return !mBannerItems.isEmpty() && mBannerItems.size() != 1;
    }

    /**
     * 真正滚动前的准备
     */
    private void beforeScroll(boolean timingScroll) {
        if (timingScroll) {
            int position = getBannerIndex();
            //将当前图与下一张图放入容器
            if (position != -1) {
                mContainer.removeAllViews();
                mContainer.addView(getBannerView(position));
                mContainer.addView(getBannerView(getBannerIndex(position, 1)));
                //重置滚动的目的值
                mTargetBannerIndex = getBannerIndex(position, 1);
                mContainer.scrollTo(0, 0);
            }
            invalidate();
        } else {
            if (mTouchBannerIndex != -1) {
                //依次放入上一张、当前、下一张图，并定位到中间图
                mContainer.removeAllViews();
                mContainer.addView(getBannerView(getBannerIndex(mTouchBannerIndex, -1)));
                mContainer.addView(getBannerView(mTouchBannerIndex));
                mContainer.addView(getBannerView(getBannerIndex(mTouchBannerIndex, 1)));
                mContainer.scrollTo(mBannerWidth, 0);
            }
            invalidate();
        }
    }

    /**
     * Leaves only the target view in the container at scrollX 0, so getBannerIndex then reports
     * the target.
     */
    private void stopScroll() {
        if (mTargetBannerIndex != -1) {
            mContainer.removeAllViews();
            mContainer.addView(getBannerView(mTargetBannerIndex));
            mContainer.scrollTo(0, 0);
            invalidate();
        }
    }

    /**
     * dx is relative to scrollX; the animation lasts 400 ms and is stepped by run().
     */
    private void startScroll(int scrollX, int dx) {
        if (mScroller != null) {
            mScroller.startScroll(scrollX, 0, dx, 0, 400);
            post(this);
        }
    }

    /**
     * Each tick shows the next item; run() restarts the timer when the animation ends, so
     * auto-advance repeats indefinitely.
     */
    private Runnable scrollTimer = new Runnable() {
        @Override
        public void run() {
            beforeScroll(true);
            startScroll(0, mBannerWidth);
        }
    };

    /**
     * Always cancels the pending tick first, so repeated calls never stack; it does nothing once
     * destory has cleared scrollTimer.
     */
    private void timingScroll(boolean onOff) {
        if (scrollTimer != null) {
            removeCallbacks(scrollTimer);
            if (onOff) {
                postDelayed(scrollTimer, 1000 * 4);
            }
        }
    }

    /**
     * 判断view是否完整可见
     */
    private boolean isBannerFullVisible(View view) {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        int viewLeft = location[0];
        int viewWidth = view.getWidth();
        int viewRight = viewLeft + viewWidth;
        return viewLeft >= -10 && viewLeft < viewWidth + 10 && viewRight <= viewWidth + 10 && viewRight > -10;
    }

    /**
     * scroller是否正在滚动
     */
    private boolean isScrolling() {
        return mScroller != null && !mScroller.isFinished();
    }

    /**
     * 销毁banner资源和倒计时销毁
     */
    public void destory() {
        removeCallbacks(scrollTimer);
        scrollTimer = null;
        if (isScrolling()) {
            mScroller.abortAnimation();
        }
        mScroller = null;
    }

    /**
     * Holds one banner's data together with the view built for it; the view is set by this
     * carousel, not by callers.
     */
    public static class BannerItem {
        private int id;
        private String title;
        private String url;
        private String routerUrl;
        private Object data;
        private View bannerView;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            // Never returns null; a null url gives an empty string.
            return !TextUtils.isEmpty(url) ? url : "";
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRouterUrl() {
            return !TextUtils.isEmpty(routerUrl) ? routerUrl : "";
        }

        public void setRouterUrl(String routerUrl) {
            this.routerUrl = routerUrl;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public View getBannerView() {
            return bannerView;
        }

        public void setBannerView(View bannerView) {
            this.bannerView = bannerView;
        }


        public boolean equal(BannerItem toItem) {
            // False whenever this item's url is empty, so the placeholder EMPTYBANNER never equals
            // another item; toItem must not be null.
            return !TextUtils.isEmpty(url) ? this.url.equalsIgnoreCase(toItem.getUrl()) : false;
        }
    }

    public interface BannerClickListener {
        /**
         * index is the item's position in the list when the touch began.
         */
        void onBannerClick(BannerItem item, int index);
    }

    public void setBannerClickListener(BannerClickListener listener) {
        mItemClickListener = listener;
    }


    public void setBanners(List<BannerItem> data) {
        // Falls back to the full screen width only when the width computed in the constructor is
        // 0.
        mBannerWidth = mBannerWidth == 0 ? ScreenUtil.getScreenWidth(getContext()) : mBannerWidth;
        buildBannerViews(data);
        invalidate();
    }
}
