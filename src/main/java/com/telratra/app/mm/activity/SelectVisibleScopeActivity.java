/*
 * Lets the user pick one of two visibility rows and returns that choice to the calling screen on
 * leaving. Each row gets an integer tag at setup. A click marks the chosen row as selected,
 * unmarks the previous one and shows only the matching check icon. On back, the selected row's tag
 * is put, as a string, into the result intent under CHOOSE_RESULT.
 */
package com.telratra.app.mm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivitySeniorPublishVisibleScopeBinding;

public class SelectVisibleScopeActivity extends CommonActivity {

    private ActivitySeniorPublishVisibleScopeBinding mBinding;
    /**
     * 选择的结果 tag
     */
    public static final String CHOOSE_RESULT = "choose_result";
    /**
     * Holds the currently selected row. It stays null until the first click, and it decides
     * whether the result carries an extra at all.
     */
    private View selectedView;//选择的控件
    /**
     * Tag values stored on the rows and returned through toString, so ALL comes back as "0" and
     * PRIVATE as "1".
     */
    private static final int ALL = 0;
    private static final int PRIVATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_senior_publish_visible_scope);
        initLogic();
    }

    /**
     * 处理逻辑
     */
    private void initLogic() {
        initViewLogic();

        initListener();
    }

    /**
     * 初始化 View 数据
     */
    private void initViewLogic() {
        mBinding.rlAll.setTag(ALL);
        mBinding.rlPrivate.setTag(PRIVATE);
    }

    /**
     * 初始化 Listener
     */
    private void initListener() {
        if (mBinding == null) {
            return;
        }
        //可见范围全部
        mBinding.rlAll.setOnClickListener(this::onClick);
        //可见范围私密
        mBinding.rlPrivate.setOnClickListener(this::onClick);
        // The title bar's more action and its close button both go through onBackPressed, so
        // either one returns the current choice.
        mBinding.ybTitleBar.setMoreListener(type -> this.onBackPressed());
        mBinding.ybTitleBar.setCloseClickListener(this::onBackPressed);

    }

    //返回
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // With no selection the result is still RESULT_OK, but it carries no CHOOSE_RESULT extra.
        if (this.selectedView != null) {
            intent.putExtra(CHOOSE_RESULT, this.selectedView.getTag().toString());
        }
        // setResult has to run before super.onBackPressed, which finishes the activity and
        // delivers the result.
        this.setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void onClick(View view) {
        if (this.selectedView == null) {
            this.selectedView = view;
            this.selectedView.setSelected(true);
            hideChooseIcon(view);
        } else {
            // Clicking the row that is already selected does nothing, so a selection can be
            // changed but never cleared.
            if (view.equals(this.selectedView)) {
                return;
            }
            view.setSelected(true);
            this.selectedView.setSelected(false);
            this.selectedView = view;
            hideChooseIcon(view);
        }
    }

    /**
     * Shows the check icon of the given row and hides the other one; a view that is neither row
     * leaves both icons as they are.
     */
    private void hideChooseIcon(View view) {
        if (mBinding.rlAll.equals(view)) {
            mBinding.ivAll.setVisibility(View.VISIBLE);
            mBinding.ivPrivate.setVisibility(View.GONE);
        } else if (mBinding.rlPrivate.equals(view)) {
            mBinding.ivAll.setVisibility(View.GONE);
            mBinding.ivPrivate.setVisibility(View.VISIBLE);
        }
    }
}
