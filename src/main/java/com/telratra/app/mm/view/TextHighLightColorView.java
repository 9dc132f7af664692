/*
 * Shows a row of text highlight (background) color swatches built from the asset list of a
 * TextHighLightColorBean. initDefaultValue turns a style's background color string into a bean
 * position and selects it. setAssetsItem then adds one circle view per asset to mBind.llActions,
 * marking as selected the one whose index equals mCurrentPosition. Each click reports the bean's
 * position and the color resource through mCallback.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.telratra.app.mm.bean.EnableStyleBean;
import com.telratra.app.mm.bean.TextEditBaseBean;
import com.telratra.app.mm.bean.TextEditInfoBean;
import com.telratra.app.mm.bean.TextHighLightColorBean;

import java.util.List;

public class TextHighLightColorView extends TextEditBaseView {

    public TextHighLightColorView(Context context) {
        this(context, null);
    }

    public TextHighLightColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextHighLightColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected TextEditBaseBean getTextEditBean() {
        // Returns a new highlight bean on each call, so each call gets its own bean.
        return new TextHighLightColorBean();
    }

    @Override
    public void initDefaultValue(EnableStyleBean styleBean) {
        if (styleBean == null) {
            return;
        }
        String tempHighLightColor = styleBean.getTextBackgroundColor();
        // A null or empty background color falls back to the fully transparent ARGB string
        // "#00000000", so a style with no highlight still looks up an entry in the bean.
        if (TextUtils.isEmpty(tempHighLightColor)) {
            tempHighLightColor = "#00000000";
        }
        int position = mTextEditBean.getPositionByStr(tempHighLightColor);
        // A negative position means the bean has no match for the string; the current selection is
        // then left as it is.
        if (position >= 0) {
            setCurrentPosition(position);
        }
    }

    @Override
    protected void setAssetsItem() {
        // Both the bean and the binding are needed, because assets come from the bean and views
        // are added to mBind.llActions.
        if (mTextEditBean == null || mBind == null) {
            return;
        }
        List<Integer> assets = mTextEditBean.getAssets();
        for (int index = 0; index < assets.size(); index++) {
            final int colorIndex = assets.get(index);
            // Only index 0 is drawn with the highlight-style circle; every later asset uses the
            // plain color circle.
            TextColorCircleView view = index == 0 ? getHighLightByAsset(colorIndex) : getChildByAsset(colorIndex);
            // The selected state compares the list index with mCurrentPosition, while a click
            // reports the position the bean maps the asset to.
            view.setSelected(index == mCurrentPosition);
            view.setOnClickListener(v -> {
                if (mCallback != null) {
                    // The position is looked up when the click happens, and colorIndex is captured
                    // per loop pass so each listener reports its own color resource.
                    int realPosition = mTextEditBean.getPositionByAsset(colorIndex);
                    TextEditInfoBean infoBean = new TextEditInfoBean(realPosition, colorIndex);
                    mCallback.textEditOnClick(this, infoBean);
                }
            });
            // Views are appended in asset order, and equal weights give each the same share of the
            // row.
            mBind.llActions.addView(view);
        }
    }

    private TextColorCircleView getChildByAsset(@ColorRes int color) {
        TextColorCircleView colorCircleView = new TextColorCircleView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // With weight 1 on every swatch, the row's spare width is split evenly among them.
        layoutParams.weight = 1;
        colorCircleView.setColor(ContextCompat.getColor(getContext(), color));

        colorCircleView.setLayoutParams(layoutParams);
        return colorCircleView;
    }

    /**
     * Builds the same view as getChildByAsset, but as a TextColorHighLightCircleView.
     */
    private TextColorCircleView getHighLightByAsset(@ColorRes int color) {
        TextColorHighLightCircleView colorCircleView = new TextColorHighLightCircleView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.weight = 1;
        colorCircleView.setColor(ContextCompat.getColor(getContext(), color));

        colorCircleView.setLayoutParams(layoutParams);
        return colorCircleView;
    }
}
