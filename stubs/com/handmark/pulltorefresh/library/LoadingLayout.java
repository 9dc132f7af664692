// Stand-in for handmark pull-to-refresh (not served by any registry): the header / footer row
// (image, spinner, label, last-updated label) that a pull reveals.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

    static final int HEIGHT_DP = 60;

    private final ImageView mHeaderImage;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mSubLabel;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;
    private boolean mImageShown = true;
    private PullToRefreshBase.State mState = PullToRefreshBase.State.RESET;

    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHeaderImage = new ImageView(context);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.DKGRAY);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubLabel = new TextView(context);
        mSubLabel.setTextColor(Color.GRAY);
        mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubLabel.setVisibility(View.GONE);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        int pad = dp(8);
        addView(mHeaderImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.leftMargin = pad;
        addView(texts, tlp);
        // This stub uses fixed texts here, while the library reads its default labels from its own
        // string resources.
        mPullLabel = start ? "下拉刷新" : "上拉加载更多";
        mRefreshingLabel = "正在加载...";
        mReleaseLabel = start ? "松开刷新" : "松开加载";
        reset();
    }

    /**
     * This stub returns a fixed 60 dp, while the library returns the measured height of its inner
     * layout (its width when the scroll is horizontal).
     */
    int getContentSize() {
        return dp(HEIGHT_DP);
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    CharSequence getLabel() {
        return mLabel.getText();
    }

    void setHeaderImageShown(boolean shown) {
        mImageShown = shown;
        if (mProgress.getVisibility() != View.VISIBLE) {
            mHeaderImage.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    boolean isHeaderImageShown() {
        return mImageShown;
    }

    void reset() {
        mState = PullToRefreshBase.State.RESET;
        mLabel.setText(mPullLabel);
        mProgress.setVisibility(View.GONE);
        mHeaderImage.setVisibility(mImageShown ? View.VISIBLE : View.GONE);
    }

    void pullToRefresh() {
        mState = PullToRefreshBase.State.PULL_TO_REFRESH;
        mLabel.setText(mPullLabel);
    }

    void releaseToRefresh() {
        mState = PullToRefreshBase.State.RELEASE_TO_REFRESH;
        mLabel.setText(mReleaseLabel);
    }

    /**
     * This stub leaves the last-updated label visible while refreshing, while the library hides
     * it.
     */
    void refreshing() {
        mState = PullToRefreshBase.State.REFRESHING;
        mLabel.setText(mRefreshingLabel);
        mHeaderImage.setVisibility(View.GONE);
        mProgress.setVisibility(mImageShown ? View.VISIBLE : View.GONE);
    }

    private void relabel(PullToRefreshBase.State state) {
        if (state == PullToRefreshBase.State.REFRESHING || state == PullToRefreshBase.State.MANUAL_REFRESHING) {
            mLabel.setText(mRefreshingLabel);
        } else if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
            mLabel.setText(mReleaseLabel);
        } else {
            mLabel.setText(mPullLabel);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
    }

    /**
     * This stub shows a changed label at once, while the library only stores it, so it appears at
     * the next state change.
     */
    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        relabel(mState);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        relabel(mState);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        relabel(mState);
    }
}
