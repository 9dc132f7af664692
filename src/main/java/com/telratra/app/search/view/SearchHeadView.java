/*
 * Search bar with a text field, a clear icon and a close control, each action forwarded to an
 * optional callback. The clear icon shows only while the field has text, driven by this view's own
 * TextWatcher methods. Pressing the keyboard's search action sends the current text, untrimmed, to
 * clickSearch. Only the two-argument constructor builds the views.
 */
package com.telratra.app.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.databinding.ViewSearchHeadViewBinding;
import com.telratra.app.search.callback.ISearchHeadViewCallback;

public class SearchHeadView extends LinearLayout implements TextWatcher {
    private ISearchHeadViewCallback mCallback;
    private ViewSearchHeadViewBinding mBinding;

    public SearchHeadView(Context context) {
        super(context);
    }

    public SearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    public void setCallback(ISearchHeadViewCallback callback) {
        mCallback = callback;
    }

    private void initListener() {
        mBinding.tvClose.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.clickClose();
            }
        });
        mBinding. etSearchView.addTextChangedListener(this);
        mBinding. ivClear.setOnClickListener(v -> {
            // Emptying the field also triggers onTextChanged, which hides the clear icon.
            mBinding. etSearchView.setText("");
            if(mCallback != null){
                mCallback.clickClear();
            }
        });
        mBinding.etSearchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch();
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });
    }

    public String getSearchString() {
        return  mBinding. etSearchView.getText().toString();
    }

    private void startSearch() {
        if(mCallback != null){
            mCallback.clickSearch(mBinding. etSearchView.getText().toString());
        }
    }

    private void initView() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_search_head_view, this, false);
        addView(mBinding.getRoot());

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as text
        // appears.
        mBinding.ivClear.setVisibility(TextUtils.isEmpty(s) || s.length() <= 0 ? INVISIBLE : VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * keyWord must not be null, since its length puts the cursor at the end of the new text;
     * setText also updates the clear icon.
     */
    public void setSearchText(String keyWord) {
         mBinding.etSearchView.setText(keyWord);
        mBinding.etSearchView.setSelection(keyWord.length());
    }
}
