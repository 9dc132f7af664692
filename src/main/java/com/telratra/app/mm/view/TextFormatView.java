/*
 * Builds the text format row of four style toggles whose indices match the constants below. Unlike
 * the other rows, several items can be selected at once: setCurrentPosition is overridden to flip
 * the tapped item's state. initDefaultValue clears every item and then applies the bold, italic,
 * underline and strike-through flags reported by the editor. Items are weighted cells with a gap
 * after each one except the last.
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
import com.telratra.app.mm.bean.TextEditBaseBean;
import com.telratra.app.mm.bean.TextEditInfoBean;
import com.telratra.app.mm.bean.TextFormatBean;

import java.util.List;

public class TextFormatView extends TextEditBaseView {
    private static final int BOLD_INDEX = 0;
    private static final int ITALIC_INDEX = 1;
    private static final int UNDER_LINE_INDEX = 2;
    private static final int STRIKE_THROUGH_INDEX = 3;
    public TextFormatView(Context context) {
        this(context, null);
    }

    public TextFormatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextFormatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected TextEditBaseBean getTextEditBean() {
        return new TextFormatBean();
    }

    @Override
    public void initDefaultValue(EnableStyleBean enableStyleBean) {
        if (enableStyleBean == null || mBind == null) {
            return;
        }
        // Selecting the container dispatches the same state to every child, so this clears all
        // items before the four flags below are applied.
        mBind.llActions.setSelected(false);
        setCurrentPositionState(BOLD_INDEX, enableStyleBean.getBold());
        setCurrentPositionState(ITALIC_INDEX, enableStyleBean.getItalic());
        setCurrentPositionState(UNDER_LINE_INDEX, enableStyleBean.getUnderline());
        setCurrentPositionState(STRIKE_THROUGH_INDEX, enableStyleBean.getStrikeThrough());
    }

    @Override
    protected void setAssetsItem() {
        if (mTextEditBean == null || mBind == null) {
            return;
        }
        final List<Integer> list = mTextEditBean.getAssets();

        for (int i = 0; i < list.size(); i++) {
            Integer value = list.get(i);
            final View itemView = getItemView(value);
            itemView.setOnClickListener(v -> {
                if (null != mCallback) {
                    TextEditInfoBean bean = new TextEditInfoBean(mTextEditBean.getPositionByAsset(value), value);
                    mCallback.textEditOnClick(TextFormatView.this, bean);
                }
            });

            // Only the last cell loses its right margin, so the row ends flush; with four assets
            // that is i == 3. The params object is the one set in getItemView, so changing it here
            // affects the added view.
            if (i == list.size() - 1){
                LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
                layoutParams.rightMargin = 0;
            }

            mBind.llActions.addView(itemView);

        }
    }

    private View getItemView(Integer value) {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        lp.weight = 1;
        // The margin is in raw pixels, not converted from dp.
        lp.rightMargin = 10;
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
    @Override
    public void setCurrentPosition(int position) {
        // This toggles the item and never updates mCurrentPosition, so two taps on the same item
        // restore its state.
        mBind.llActions.getChildAt(position).setSelected(!mBind.llActions.getChildAt(position).isSelected());
    }

    public void setCurrentPositionState(int position, boolean isSelect) {
        // position must be below the number of items, since getChildAt returns null otherwise.
        // With fewer than four assets, the constants above would go past it.
        mBind.llActions.getChildAt(position).setSelected(isSelect);
    }
}
