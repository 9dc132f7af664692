/*
 * Builds the row of alignment choices in the text editing panel: the base view inflates the shared
 * layout and calls setAssetsItem, which adds one tappable icon cell per asset into llActions. A
 * tap reports the asset and its position to the callback. initDefaultValue later highlights the
 * alignment reported by the editor, using the single-selection logic inherited from the base
 * class.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.mm.bean.EnableStyleBean;
import com.telratra.app.mm.bean.TextAlignBean;
import com.telratra.app.mm.bean.TextEditBaseBean;
import com.telratra.app.mm.bean.TextEditInfoBean;
import com.telratra.app.utils.DensityUtil;

import java.util.List;

public class TextAlignView extends TextEditBaseView {

    private static final int mSize = DensityUtil.dp2px(16);

    public TextAlignView(Context context) {
        this(context, null);
    }

    public TextAlignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextAlignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected TextEditBaseBean getTextEditBean() {
        return new TextAlignBean();
    }

    @Override
    public void initDefaultValue(EnableStyleBean enableStyleBean) {
        if (enableStyleBean == null){
            return;
        }
        // The value is used directly as a child index of llActions, and negative or out-of-range
        // values are ignored, so setCurrentPosition is not handed a missing child.
        int textAlign = enableStyleBean.getTextAlign();
        // the alignment index refers to the action items, not to this view's own children
        if (mBind != null && textAlign >= 0 && textAlign < mBind.llActions.getChildCount()){
            setCurrentPosition(textAlign);
        }

    }

    @Override
    protected void setAssetsItem() {
        if (mTextEditBean == null || mBind == null) {
            return;
        }
        // This runs from the base constructor, before any subclass instance field is assigned. The
        // position in each click comes from getPositionByAsset, not from the loop index.
        final List<Integer> list = mTextEditBean.getAssets();

        for (int i = 0; i < list.size(); i++) {
            Integer value = list.get(i);
            final View itemView = getItemView(value);
            itemView.setOnClickListener(v -> {
                if (null != mCallback) {
                    TextEditInfoBean bean = new TextEditInfoBean(mTextEditBean.getPositionByAsset(value), value);
                    mCallback.textEditOnClick(TextAlignView.this, bean);
                }
            });
            mBind.llActions.addView(itemView);

        }
    }

    private View getItemView(Integer value) {
        LinearLayout layout = new LinearLayout(getContext());
        // The weight is set after setLayoutParams but still applies, because the layout keeps this
        // same params object. With equal weights the cells share the row width evenly.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        lp.weight = 1;
        layout.setBackgroundResource(R.drawable.drawable_gray_white);
        layout.setGravity(Gravity.CENTER);
        layout.addView(getChildByAsset(value));
        return layout;
    }

    private ImageView getChildByAsset(Integer value) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(value);
        return imageView;
    }
}
