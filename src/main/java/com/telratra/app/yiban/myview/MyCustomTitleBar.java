/*
 * A title bar view that inflates custom_titlebar into itself, binds its back icon, title, more
 * text and background container with ButterKnife, and offers setters that restyle them. Clicks on
 * the back icon and the more text reach onClick through the generated binding and go on to
 * whichever listener was set. Every setter works on the bound views, so it relies on the
 * constructor having run initTitleBar first.
 */
package com.telratra.app.yiban.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telratra.app.R;

public class MyCustomTitleBar extends RelativeLayout {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.rl_titlebar)
    RelativeLayout rlTitlebar;
    private final Context mContext;

    public MyCustomTitleBar(Context context) {
        this(context, null);
    }

    public MyCustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initTitleBar();
    }

    private void initTitleBar() {
        // Inflating with this as the root attaches the layout and returns this view, so bind fills
        // the fields of this title bar.
        View view = inflate(mContext, R.layout.custom_titlebar, this);
        ButterKnife.bind(view);
    }

    /**
     * Both listeners stay null until set. Until then, onClick does nothing for that view.
     */
    private BackClickListener backListener;
    private MoreClickListener moreListener;

    /**
     * 设置返回按钮点击
     */
    public interface BackClickListener {
        void onBackClick();
    }

    public void setBackListener(BackClickListener listener) {
        backListener = listener;
    }

    /**
     * 设置更多点击
     */
    public interface MoreClickListener {
        void onMoreClick(int viewId);
    }

    public void setMoreListener(MoreClickListener listener) {
        moreListener = listener;
    }

    @OnClick({R.id.iv_back, R.id.tv_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (backListener != null) {
                    backListener.onBackClick();
                }
                break;
            case R.id.tv_more:
                if (moreListener != null) {
                    // The id passed on is always R.id.tv_more here.
                    moreListener.onMoreClick(view.getId());
                }
                break;
        }
    }

    public final void initTitle(@StringRes int title) {
        // Resolves the string resource through the stored context and delegates to the String
        // overload.
        initTitle(mContext.getString(title));
    }

    public final void initTitle(String title) {
        tvTitle.setText(title);
    }

    public final void initTitleColor(@ColorRes int color) {
        // The color resource is resolved with ContextCompat and then applied as a color int.
        initMyTitleColor(ContextCompat.getColor(mContext, color));
    }

    public final void initMyTitleColor(@ColorInt int color) {
        tvTitle.setTextColor(color);
    }

    public final void initBackIconDrawable(@DrawableRes int drawable) {
        initBackIconDrawable(ContextCompat.getDrawable(mContext, drawable));
    }

    public final void initBackIconDrawable(Drawable drawable) {
        // Sets the back icon's background and leaves its image content untouched.
        // initImageResource sets the image itself.
        ivBack.setBackground(drawable);
    }


    public final void initImageResource(int resid) {
        ivBack.setImageResource(resid);
    }


    public final void initMoreText(@StringRes int moreText) {
        initMoreText(mContext.getString(moreText));
    }


    public final void initMoreText(String moreText) {
        tvMore.setText(moreText);
        // Setting the more text also makes the view visible, even after hideMoreView.
        showMoreView();

    }


    public final void initMoreTextColor(@ColorRes int textColor) {
        initMyMoreTextColor(ContextCompat.getColor(mContext, textColor));
    }

    public final void initMyMoreTextColor(@ColorInt int textColor) {
        tvMore.setTextColor(textColor);
        // Changing the color also shows the more view, so the tint presets below show it too.
        showMoreView();

    }

    public final void hideMoreView() {
        // GONE removes the view from layout, not just from sight.
        tvMore.setVisibility(View.GONE);
    }

    public final void showMoreView() {
        tvMore.setVisibility(View.VISIBLE);
    }


    public final void initMyBackgroundColor(@ColorRes int backgroundColor) {
        initBackgroundColor(ContextCompat.getColor(mContext, backgroundColor));
    }

    public final void initBackgroundColor(@ColorInt int backgroundColor) {
        rlTitlebar.setBackgroundColor(backgroundColor);
    }


    public final void initBackgroundDrawable(@DrawableRes int resDrawable) {
        initBackgroundDrawable(ContextCompat.getDrawable(mContext, resDrawable));
    }

    public final void initBackgroundDrawable(Drawable drawable) {
        rlTitlebar.setBackground(drawable);
    }

    public final void initBlackTintColor() {
        // One color is applied to the back icon tint, the title and the more text.
        int mTintColor = Color.parseColor("#e6000000");
        Drawable drawable = ivBack.getDrawable();
        // The tint call needs API 21. On older versions the icon keeps its color while the rest
        // still changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(mTintColor);
        }
        initBackgroundColor(Color.WHITE);
        initMyTitleColor(mTintColor);
        initMyMoreTextColor(mTintColor);
    }

    public final void initBlueTintColor() {
        Drawable drawable = ivBack.getDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // White icon, title and more text on the blue_new background color.
            drawable.setTint(Color.WHITE);
        }
        initBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_new));
        initMyTitleColor(Color.WHITE);
        initMyMoreTextColor(Color.WHITE);
    }
}
