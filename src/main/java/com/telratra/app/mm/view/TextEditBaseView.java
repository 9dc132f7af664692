/*
 * Common base for the option rows: construction picks the subclass's bean, inflates and binds the
 * shared layout, sets the title and lets the subclass fill llActions with items. All of this runs
 * inside the constructor, so the two abstract hooks execute before subclass instance fields are
 * initialised. mCurrentPosition tracks a single selected child and starts at 0.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.databinding.ViewTextEditBinding;
import com.telratra.app.mm.bean.EnableStyleBean;
import com.telratra.app.mm.bean.TextEditBaseBean;
import com.telratra.app.mm.callback.ITextEditOnClickCallback;

public abstract class TextEditBaseView extends LinearLayout {

    protected ViewTextEditBinding mBind;
    protected TextEditBaseBean mTextEditBean;
    protected ITextEditOnClickCallback mCallback;
    protected int mCurrentPosition;

    public TextEditBaseView(Context context) {
        this(context, null);
    }

    public TextEditBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void initData() {
        mTextEditBean = getTextEditBean();
    }

    private void init() {
        initData();
        initView();
        // Order matters: the bean must exist before the title is read, and the binding must exist
        // before items are added.
        iniViewData();
    }

    private void iniViewData() {
        if (mBind == null) {
            return;
        }
        mBind.tvTitle.setText(mTextEditBean.getTitle());
        setAssetsItem();
    }

    protected void initView() {
        mBind = DataBindingUtil.bind(inflate(getContext(), R.layout.view_text_edit, null));
        if (null != mBind) {
            addView(mBind.getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setCallback(ITextEditOnClickCallback callback) {
        this.mCallback = callback;
    }

    protected abstract TextEditBaseBean getTextEditBean();

    protected abstract void setAssetsItem();

    public void setCurrentPosition(int position) {
        // Both position and mCurrentPosition must be valid indices into llActions, since
        // getChildAt returns null otherwise. Passing the current index changes nothing.
        if (mCurrentPosition != position) {
            mBind.llActions.getChildAt(position).setSelected(true);
            mBind.llActions.getChildAt(mCurrentPosition).setSelected(false);
            mCurrentPosition = position;
        }
    }

    public abstract void initDefaultValue(EnableStyleBean enableStyleBean);
}
