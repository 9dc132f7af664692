/*
 * A reusable title bar that inflates custom_titlebar into itself, binds the child views through
 * ButterKnife, then reads the YiBanTitleBar XML attributes once to set up the close icon and text,
 * the title, the more text and icons, the background, the divider line and the second more icon.
 * After construction, callers change the same children through the public init, show and hide
 * methods and register three listener types. onClick routes taps on the close, more and
 * second-more views to whichever listener is set. When the bar is inflated from XML inside an
 * Activity, the close listener defaults to calling onBackPressed.
 */
package com.telratra.app.myview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.helper.ActivityHelper;
import com.telratra.app.yiban.newyiban.nav.RedDotView;

public class YiBanTitleBar extends RelativeLayout {

    private final Context mContext;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.rl_titlebar)
    RelativeLayout rlTitlebar;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.ll_line)
    LinearLayout llLine;
    @BindView(R.id.rdv_red_view)
    RedDotView rdvRedView;
    @BindView(R.id.iv_second_more)
    ImageView ivSecondMore;

    /**
     * These start null, and a tap on their views does nothing until one is set; onFinishInflate
     * fills closeClickListener when the bar comes from XML inside an Activity.
     */
    private CloseClickListener closeClickListener;
    private MoreClickListener moreListener;
    private SecondMoreClickListener secondMoreClickListener;

    /**
     * Default close action installed by onFinishInflate; it calls onBackPressed only when the
     * context is an Activity and the close image was bound.
     */
    private final CloseClickListener defaultBackListener = new CloseClickListener() {
        @Override
        public void onBackClick() {
            if (mContext instanceof Activity && ivClose != null) {
                ((Activity) mContext).onBackPressed();
            }
        }
    };

    public YiBanTitleBar(Context context) {
        this(context, null);
    }

    public YiBanTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and mContext must be assigned before initTitleBar, which inflates
     * and reads attributes through it.
     */
    public YiBanTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initTitleBar(attrs);
    }

    // The numeric arguments are attribute indices within R.styleable.YiBanTitleBar.
    private void initTitleBar(AttributeSet attrs) {
        // inflate with this bar as root attaches the layout and returns the bar, so the bind fills
        // the bar's own fields; it must run before any child view below is touched.
        View view = inflate(mContext, R.layout.custom_titlebar, this);
        ButterKnife.bind(view);
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.YiBanTitleBar);
        if (typedArray == null) {
            return;
        }
        // -1 marks an absent attribute. The close image has to be set before the tint step below,
        // because initCloseTintColor tints whatever drawable ivClose holds at that moment.
        int closeImageResource = typedArray.getResourceId(3, -1);
        if (closeImageResource != -1) {
            initCloseImageResource(closeImageResource);
        }
        if (typedArray.getBoolean(11, true)) {
            showCloseImage();
        } else {
            hideCloseImage();
        }
        // Defaults to white; if ivClose has no drawable yet, the call returns without tinting.
        boolean tint = typedArray.getBoolean(16, true);
        initCloseTintColor(tint);


        // The dimension is in pixels, and a value of exactly -1 is read as unset.
        float closeImageSize = typedArray.getDimension(15, -1.f);
        if (closeImageSize != -1.f) {
            initCloseImageSize(closeImageSize);
        }

        if (typedArray.getBoolean(12, false)) {
            tvClose.setVisibility(VISIBLE);
        }

        String closeTitle = typedArray.getString(4);
        if (!TextUtils.isEmpty(closeTitle)) {
            initCloseTitle(closeTitle);
        }
        // Colours use -1 as the unset marker, and -1 is the int of opaque white (0xFFFFFFFF), so a
        // white given in XML takes the unset path and the layout's colour stays.
        int color = typedArray.getColor(5, -1);
        if (color != -1) {
            initCloseTitleColor(color);
        }
        // initMoreTextColor also makes tvMore visible, so giving only this colour shows the more
        // text view.
        int tvColor = typedArray.getColor(8, -1);
        if (tvColor != -1) {
            initMoreTextColor(tvColor);
        }

        if (typedArray.getBoolean(13, true)) {
            showMoreImage();
        } else {
            hideMoreImage();
        }

        int moreImageResourceId = typedArray.getResourceId(6, -1);
        if (moreImageResourceId != -1) {
            initMoreImageResource(moreImageResourceId);
        }

        // A non-empty string value wins; only otherwise is the attribute read as a string resource
        // id, and with neither the title keeps its layout text.
        String title = typedArray.getString(1);
        if (TextUtils.isEmpty(title)) {
            int tResourceId = typedArray.getResourceId(1, -1);
            if (tResourceId != -1) {
                initTitle(tResourceId);
            }
        } else {
            initTitle(title);
        }


        String moreText = typedArray.getString(7);
        if (!TextUtils.isEmpty(moreText)) {
            initMoreText(moreText);
        }

        int titleColor = typedArray.getColor(2, -1);
        if (titleColor != -1) {
            initMyTitleColor(titleColor);
        }

        // Unlike the other colours, this one is always applied, falling back to colorPrimary when
        // the attribute is absent.
        int backgroundColor = typedArray.getColor(0, ContextCompat.getColor(mContext, R.color.colorPrimary));
        initBackgroundColor(backgroundColor);

        boolean showline = typedArray.getBoolean(10, false);
        llLine.setVisibility(showline ? VISIBLE : GONE);

        boolean b_show_second_more = typedArray.getBoolean(14, false);
        ivSecondMore.setVisibility(b_show_second_more ? VISIBLE : GONE);

        int secondImageResourceId = typedArray.getResourceId(9, -1);
        if (secondImageResourceId != -1) {
            initSecondMoreImageResource(secondImageResourceId);
        }
        typedArray.recycle();
    }

    private void initCloseImageSize(float closeImageSize) {
        ViewGroup.LayoutParams layoutParams = ivClose.getLayoutParams();
        // Width and height get the same value, truncated to whole pixels, e.g. 36.7 becomes 36.
        layoutParams.width = layoutParams.height = (int) closeImageSize;
        ivClose.setLayoutParams(layoutParams);
    }

    private void initSecondMoreImageResource(int secondMoreImage) {
        ivSecondMore.setImageResource(secondMoreImage);
    }

    private void initCloseTitle(String closeTitle) {
        tvClose.setText(closeTitle);
    }

    private void initCloseTitleColor(int closeTitleColor) {
        tvClose.setTextColor(closeTitleColor);
    }

    public void setCloseClickListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public void setMoreListener(MoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setSecondMoreClickListener(SecondMoreClickListener secondMoreClickListener) {
        this.secondMoreClickListener = secondMoreClickListener;
    }

    @OnClick({R.id.iv_close, R.id.tv_more, R.id.iv_more, R.id.tv_close, R.id.iv_second_more})
    public void onClick(View view) {
        // Taps on iv_close and tv_close share the close listener, and the two more views share one
        // listener that receives the tapped id to tell them apart; a null listener drops the tap.
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.tv_close:
                if (closeClickListener != null) {
                    closeClickListener.onBackClick();
                }
                break;
            case R.id.tv_more:
            case R.id.iv_more:
                if (moreListener != null) {
                    moreListener.onMoreClick(view.getId());
                }
                break;
            case R.id.iv_second_more:
                if (secondMoreClickListener != null) {
                    secondMoreClickListener.onSecondMoreClick();
                }
                break;
        }
    }


    public final void initTitle(@StringRes int stringID) {
        initTitle(mContext.getString(stringID));
    }

    public final void initTitle(String title) {
        tvTitle.setText(title);
    }

    public final void initTitleColor(@ColorRes int colorId) {
        initMyTitleColor(ContextCompat.getColor(mContext, colorId));
    }

    public final void initMyTitleColor(@ColorInt int colorId) {
        tvTitle.setTextColor(colorId);
    }

    public final void initCloseImageResource(@DrawableRes int resId) {
        ivClose.setImageResource(resId);
    }

    /**
     * Returns without loading when the context is an Activity that ActivityHelper reports
     * destroyed; otherwise the string goes to GlideUtil with avatar_def passed for both drawable
     * arguments.
     */
    public final void initCloseImageResource(String avatarId) {
        if (getContext() instanceof Activity && ActivityHelper.isActivityDestroyed((Activity) getContext())) {
            return;
        }
        GlideUtil.load(getContext(), avatarId, R.drawable.avatar_def, R.drawable.avatar_def, ivClose);
    }

    public final void initMoreImageResource(@DrawableRes int resourceId) {
        ivMore.setImageResource(resourceId);
    }

    public final void showMoreImage() {
        ivMore.setVisibility(View.VISIBLE);
    }

    public final void hideMoreImage() {
        ivMore.setVisibility(View.GONE);
    }

    public final void hideMoreText() {
        tvMore.setVisibility(View.GONE);
    }

    public final void showCloseImage() {
        ivClose.setVisibility(View.VISIBLE);
    }

    public final void hideCloseImage() {
        ivClose.setVisibility(View.GONE);
    }

    public final void initMoreText(@StringRes int stringID) {
        initMoreText(mContext.getString(stringID));
    }

    public final void initMoreText(String text) {
        tvMore.setText(text);
        showMoreView();
    }

    public final void initMoreTextColor(int color) {
        tvMore.setTextColor(color);
        showMoreView();
    }

    public final void hideMoreView() {
        tvMore.setVisibility(View.GONE);
    }

    public final void showMoreView() {
        tvMore.setVisibility(View.VISIBLE);
    }

    public final void enableMoreView(boolean enable) {
        tvMore.setEnabled(enable);
    }

    public final void initBackgroundColor(int colorId) {
        rlTitlebar.setBackgroundColor(colorId);
    }

    /**
     * Tints the current close drawable white when true and black when false; it does nothing with
     * no drawable or below API 21, and a drawable set later is not tinted.
     */
    public final void initCloseTintColor(boolean whiteTint) {
        Drawable drawable = ivClose.getDrawable();
        if (drawable == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(whiteTint ? Color.WHITE : Color.BLACK);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the bar comes from XML, so a bar built in code has no
        // close listener until setCloseClickListener is called; a listener set later replaces this
        // default.
        if (mContext instanceof Activity && ivClose != null) {
            setCloseClickListener(defaultBackListener);
        }
    }

    public final void setMoreEnable(boolean enable) {
        ivMore.setEnabled(enable);
    }

    /**
     * Follows the same rule as initCloseTintColor, applied to ivMore, so call it after the more
     * image is set.
     */
    public final void initMoreTintColor(boolean whiteTint) {
        Drawable drawable = ivMore.getDrawable();
        if (drawable == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(whiteTint ? Color.WHITE : Color.BLACK);
        }
    }

    public final void showCloseIconRedDot() {
        rdvRedView.setVisibility(View.VISIBLE);
    }

    public final void hideCloseIconRedDot() {
        rdvRedView.setVisibility(View.GONE);
    }

    /**
     * onMoreClick receives R.id.tv_more or R.id.iv_more, the id of the tapped view.
     */
    public interface MoreClickListener {
        void onMoreClick(int id);
    }

    public interface CloseClickListener {
        void onBackClick();
    }

    public interface SecondMoreClickListener {
        void onSecondMoreClick();
    }
}
