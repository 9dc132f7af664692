/*
 * Builds a home screen whose header is a cover-flow gallery above a view pager of fragments, with
 * a circle indicator, and hides or restores that header as a list below it scrolls. Subclasses
 * supply the fragments, the page type, and the reactions to page changes and gallery clicks.
 * setViewStatus runs setFragmentList before it creates the pager adapter. It then wires gallery
 * selection to the pager, whose page-selected callback calls onPageChange and moves the indicator.
 * Lists passed to addOnScrollListener share one touch listener and one scroll listener, which
 * record the drag direction and the first visible row and start the collapse or expand animation.
 */
package com.telratra.app.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.telratra.app.R;
import com.telratra.app.adapter.FancyCoverFlowSampleAdapter;
import com.telratra.app.utils.UIUtils;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.CustomViewPager;
import com.telratra.app.eventbus.event.AvatarEvent;
import com.telratra.framework.log.LogManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 首页 */
public abstract class BaseHomePageActivity extends BaseFragmentActivity {

    protected CustomTitleBar mTitleBar;

    protected CircleIndicator mCircleIndicator;

    protected CustomViewPager m_cvpPager;

    protected View mMask;

    /**
     * Must fill mFragments; it runs at the start of setViewStatus, before the pager adapter reads
     * the list.
     */
    abstract void setFragmentList();

    abstract void onPageChange(final int currentPosition);

    abstract void onGalleryItemClick(final int currentPosition);

    protected RelativeLayout m_rlLayout;

    protected ImageView m_ivGalleryBg;

    protected FancyCoverFlow m_cfGallery;

    protected FancyCoverFlowSampleAdapter mGalleryAdapter;

    protected int imageSize;

    /**
     * getCount treats null as no pages, but getItem reads the list directly, so it must hold every
     * page the pager asks for.
     */
    protected List<Fragment> mFragments;

    protected CustomAdapter mAdapter;

    /**
     * Page type constants; the value from getPageType is passed to the gallery adapter when it is
     * created and again by updateChange.
     */
    public final static int PRI_TYPE = 1;

    public final static int PUB_TYPE = 2;

    public final static int ORG_TYPE = 3;

    public static final int PROVINCE_TYPE = 31;

    abstract int getPageType();

    public boolean isDefaultBackground() {
        return true;
    }

    /**
     * Y of the last ACTION_DOWN, the reference point for the direction flags below.
     */
    private float mPosY;

    private boolean mScrollUp, mScrollDown;

    private int mFirstVisibleItem;

    private boolean flag = false;

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            onGalleryItemClick(position);
        }
    };

    AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Selecting a gallery item moves the pager to the same index, so gallery positions and
            // fragment positions must line up.
            m_cvpPager.setCurrentItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs for every page change, including those made from the gallery, and keeps the
            // indicator on the same index.
            onPageChange(position);

            mCircleIndicator.onSwitched(null, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPosY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Compares the move with the down position. A move less than 5 px below it,
                    // including any upward move, sets mScrollUp; more than 5 px below sets
                    // mScrollDown; exactly 5 changes neither. For example, down at 300 and a move
                    // at 250 gives -50, so up; a move at 310 gives 10, so down.
                    if (event.getY() - mPosY < 5) {
                        mScrollUp = true;
                        mScrollDown = false;
                    }

                    if (event.getY() - mPosY > 5) {
                        mScrollUp = false;
                        mScrollDown = true;
                    }
                    break;
            }

            // Returning false leaves the event to the list, so the list still scrolls.
            return false;
        }
    };

    /**
     * Returns the top offset of the first visible child, or 0 when the list has no children; the
     * list position is not added in. It is used only for the log line in onScrollStateChanged.
     */
    public int getScrollY(AbsListView view) {

        View c = view.getChildAt(0);

        if (c == null) {
            return 0;
        }

        final int position = view.getFirstVisiblePosition();

        final int top = c.getTop();

        return top;
    }

    /**
     * True while the gallery header is shown; it decides which animation a scroll may start.
     */
    private boolean isStick = true;

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            LogManager.getInstance().d(TAG, "" + getScrollY(view));

            // While the header is shown, a fling after an upward drag hides it. Once hidden, it
            // returns only when scrolling comes to rest on the first row after a downward drag.
            if (isStick) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

                    if (mScrollUp) {
                        startUpAnim();
                    }

                }
            } else {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    if (mFirstVisibleItem == 0) {
                        if (mScrollDown) {
                            startDownAnim();
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Saved for onScrollStateChanged, which checks whether the top row is visible.
            mFirstVisibleItem = firstVisibleItem;
        }
    };

    @Override
    public void initView() {
        UIUtils.initDisplayMetrics(this, getWindowManager(), false);

        setContentView(R.layout.activity_basehomepage);

        m_rlLayout = (RelativeLayout) findViewById(R.id.page_basehome_fancycoverflow_layout);
        m_cfGallery = (FancyCoverFlow) findViewById(R.id.page_basehome_fancycoverflow);
        mCircleIndicator = (CircleIndicator) findViewById(R.id.flingCircleIndicator);
        m_ivGalleryBg = (ImageView) findViewById(R.id.page_basehome_fancycoverflow_bg);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_basehome_custom_titlebar);

        m_cvpPager = (CustomViewPager) findViewById(R.id.page_home_custom_viewpager);

        mMask = findViewById(R.id.fl_mask);
    }

    @Override
    public void setViewStatus() {
        // Must come first, because the adapter set below reads mFragments through getCount.
        setFragmentList();
        int size = getResources().getDimensionPixelSize(
                R.dimen.gallery_item_height);
        // The gallery item height also serves as the adapter's image size and as the item width in
        // calcSpacing.
        imageSize = size;

        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.TRANSPARENCY);

        // A limit of 3 keeps up to three pages on each side of the current one alive, so moving
        // between nearby pages does not rebuild their fragments.
        m_cvpPager.setOffscreenPageLimit(3);
        mAdapter = new CustomAdapter(getSupportFragmentManager());
        m_cvpPager.setAdapter(mAdapter);
        m_cvpPager.setOnPageChangeListener(mOnPageChangeListener);
        // With setScrollEnable(false) on the pager, the page changes this class makes come from
        // gallery selection through setCurrentItem.
        m_cvpPager.setScrollEnable(false);
        // 默认设置2 为当前页面
        m_cvpPager.setCurrentItem((1), false);

        // 设置Gallery
        initGalleryAdapter();
        m_cfGallery.setAdapter(mGalleryAdapter);
        // Index 1 matches the starting page set on the pager just above.
        m_cfGallery.setSelection(1);
        m_cfGallery.setUnselectedAlpha(1.0f);
        m_cfGallery.setUnselectedSaturation(1.0f);
        m_cfGallery.setUnselectedScale((float) 0.1);
        // Spacing comes from calcSpacing: for example, a 1080 px screen and 300 px items give
        // (1080 - 900) / 3 = 60.
        m_cfGallery.setSpacing(calcSpacing(size));
        m_cfGallery.setMaxRotation(0);
        m_cfGallery.setScaleDownGravity((float) 0.3);
        m_cfGallery.setActionDistance(Integer.MAX_VALUE);
        m_cfGallery.setOnItemSelectedListener(mOnItemSelectedListener);
        m_cfGallery.setOnItemClickListener(mOnItemClickListener);

        mCircleIndicator.setSpacing(20.0f);
        mCircleIndicator.setRadius(Util.dip2px(getApplicationContext(), 4.0f));
        // Three dots, matching the three items that the spacing is computed for.
        mCircleIndicator.setCircleCount(3);
        mCircleIndicator.setStrokeColor(getResources().getColor(
                R.color.half_white_stroke));
        mCircleIndicator.setFillColor(getResources().getColor(
                R.color.white));
    }

    protected void initGalleryAdapter() {
        // Reads imageSize, so it must run after setViewStatus has set it; subclasses can override
        // it to build another adapter.
        mGalleryAdapter = new FancyCoverFlowSampleAdapter(imageSize, getPageType(), isDefaultBackground());
    }

    /**
     * Pushes the current page type into the gallery adapter and redraws it; does nothing before
     * the adapter exists.
     */
    public void updateChange() {
        if (mGalleryAdapter != null) {
            mGalleryAdapter.setType(getPageType());
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * As a sticky subscriber on the main thread, it also receives the last AvatarEvent posted
     * before registration; it only redraws the gallery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAvatarEvent(AvatarEvent event) {
        if (mGalleryAdapter != null) {
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 计算适配间距
     */
    private int calcSpacing(int width) {
        int vMaxWidth = UIUtils.getWidth();
        int times = 3;
        // Integer division; if items are wider than a third of the screen, the spacing comes out
        // negative.
        return (vMaxWidth - (width * times)) / times;
    }

    public void setGalleryAdapter(BaseAdapter adapter) {
        // Replaces only the view's adapter; mGalleryAdapter still refers to the previous one,
        // which setImages and updateChange keep using.
        m_cfGallery.setAdapter(adapter);
    }

    public void setImages(List<FancyCoverFlowSampleAdapter.CoverFlowImage> imgs) {
        // Needs the adapter from initGalleryAdapter; called before that, mGalleryAdapter is null.
        mGalleryAdapter.setImages(imgs);
        mGalleryAdapter.notifyDataSetChanged();
    }

    /**
     * 添加滑动监听
     */
    public void addOnScrollListener(ListView listView) {
        if (listView == null)
            return;
        // Replaces any touch and scroll listeners the list already had; every list added shares
        // the same direction flags and isStick state.
        listView.setOnTouchListener(mOnTouchListener);
        listView.setOnScrollListener(mOnScrollListener);
    }

    class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }
    }

    private void startDownAnim() {
        // Set before the animation starts, so the next upward fling can hide the header again.
        isStick = true;

        Animation leftToRightAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_down_from_up);
        // Keeps the end position after the animation instead of snapping back.
        leftToRightAnimation.setFillAfter(true);

        leftToRightAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
                // Made visible at the start because startUpAnim leaves it GONE.
                m_rlLayout.setVisibility(View.VISIBLE);
                mTitleBar
                        .setBackgroundColor(CustomTitleBar.ColorType.TRANSPARENCY);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
            }
        });

        m_rlLayout.startAnimation(leftToRightAnimation);
    }

    private void startUpAnim() {
        // Cleared at once, so further flings during the animation skip the fling branch and do not
        // restart it.
        isStick = false;

        Animation leftToRightAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_up_from_original);
        leftToRightAnimation.setFillAfter(true);
        leftToRightAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only at the end so the slide-up stays visible; the title bar then
                // switches from transparency to translucent mode.
                m_rlLayout.setVisibility(View.GONE);
                mTitleBar.setTranslucentMode();
            }
        });

        m_rlLayout.startAnimation(leftToRightAnimation);
    }

}
