/*
 * Builds the text color row: each asset is a color resource shown as a TextColorCircleView swatch,
 * and a tap reports its position and resource to the callback. initDefaultValue maps the editor's
 * current color string back to a position and selects that swatch. The base class's
 * single-selection logic keeps one swatch highlighted at a time.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.telratra.app.mm.bean.EnableStyleBean;
import com.telratra.app.mm.bean.TextColorBean;
import com.telratra.app.mm.bean.TextEditBaseBean;
import com.telratra.app.mm.bean.TextEditInfoBean;

import java.util.List;

public class TextColorView extends TextEditBaseView {

    public TextColorView(Context context) {
        this(context, null);
    }

    public TextColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected TextEditBaseBean getTextEditBean() {
        return new TextColorBean();
    }

    @Override
    public void initDefaultValue(EnableStyleBean enableStyleBean) {
        if (enableStyleBean == null){
            return;
        }
        String textColor = enableStyleBean.getTextColor();
        if (TextUtils.isEmpty(textColor)){
            return;
        }
        // A negative position means the string matched no asset, and the current selection is then
        // left as it is.
        int position = mTextEditBean.getPositionByStr(textColor);
        if (position >= 0){
            setCurrentPosition(position);
        }

    }

    @Override
    protected void setAssetsItem() {
        if (mTextEditBean == null || mBind == null) {
            return;
        }
        final List<Integer> list = mTextEditBean.getAssets();

        for (int i = 0; i < list.size(); i++) {
            int value = list.get(i);
            final TextColorCircleView itemView = getChildByAsset(value);
            // mCurrentPosition is still 0 while this runs from the base constructor, so the first
            // swatch starts selected. That matches the index setCurrentPosition will later
            // deselect.
            itemView.setSelected(i == mCurrentPosition);
            itemView.setOnClickListener(v -> {
                if (null != mCallback) {
                    TextEditInfoBean bean = new TextEditInfoBean(mTextEditBean.getPositionByAsset(value), value);
                    mCallback.textEditOnClick(TextColorView.this, bean);
                }
            });
            mBind.llActions.addView(itemView);
        }
    }

    private TextColorCircleView getChildByAsset(int value) {
        TextColorCircleView childView = new TextColorCircleView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        // value is a color resource id, resolved here to the actual color the swatch draws.
        childView.setColor(ContextCompat.getColor(getContext(), value));
        childView.setLayoutParams(lp);
        return childView;
    }
}
