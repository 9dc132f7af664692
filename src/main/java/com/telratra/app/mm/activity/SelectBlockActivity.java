/*
 * Shows an organisation's boards as selectable labels in a flow layout and returns the one chosen.
 * goSelectBlockActivity starts it for a result with the org id; onCreate creates the request first
 * and then asks it for the boards of that org. On success each BlockBean becomes a TextView
 * carrying the bean as a tag, and taps keep at most one label selected in mSelectedView. Back, or
 * the title bar button, returns RESULT_OK with the selected BlockBean under CHOOSE_BLOCK_RESULT,
 * or with no extra when nothing is selected.
 */
package com.telratra.app.mm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivitySeniorPublishBlockBinding;
import com.telratra.app.mm.bean.BlockBean;
import com.telratra.app.mm.callback.ISelectBlockResultListener;
import com.telratra.app.mm.request.SelectBlockRequest;

import java.util.List;

public class SelectBlockActivity extends CommonActivity implements ISelectBlockResultListener {

    public static final String CHOOSE_BLOCK_RESULT = "choose_block_result";
    private static final String ORG_ID = "org_id";
    private ActivitySeniorPublishBlockBinding mBinding;
    private SelectBlockRequest mRequest;
    /**
     * Currently selected label, or null when none is.
     */
    private TextView mSelectedView;

    public static void goSelectBlockActivity(Activity activity, int orgId, int requestCode) {
        Intent intent = new Intent(activity, SelectBlockActivity.class);
        intent.putExtra(ORG_ID, orgId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_senior_publish_block);
        initLogic();
    }

    private void initLogic() {
        // The request must exist before initParam uses it, which is why initRequest runs first.
        initRequest();
        initParam();
        initListener();
    }

    private void initParam() {
        // A missing extra gives org id 0.
        int orgId = getIntent().getIntExtra(ORG_ID, 0);
        if(mRequest != null) {
            mRequest.getBoards(orgId);
        }
    }

    private void initRequest() {
        mRequest = new SelectBlockRequest(this, this);
    }

    private void initListener() {
        mBinding.ybTitleBar.setMoreListener(v -> onBackPressed());
    }

    private void initViewLogic(List<BlockBean> beanList) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixel values; setting bottomMargin afterwards gives left 10, top 5,
        // right 10, bottom 10.
        layoutParams.setMargins(10, 5, 10, 5);
        layoutParams.bottomMargin = 10;

        // Existing labels are removed, so a repeated result replaces the list instead of adding to
        // it.
        mBinding.flFlowLayout.removeAllViews();
        for (BlockBean block : beanList) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.view_publish_image_count, null);
            tv.setText(block.getName());
            // 通过tag保存BlockBean，返回时取出
            tv.setTag(R.id.tag_key, block);
            // Each label routes its tap to onClick, which reads the selection state of the label
            // itself.
            tv.setOnClickListener(v -> onClick(v));
            mBinding.flFlowLayout.addView(tv, layoutParams);
        }
    }

    private void onClick(final View v) {
        TextView tv = (TextView) v;
        // Trace: a first tap on A selects A; tapping A again clears it; tapping B while A is
        // selected selects B and clears A.
        if (mSelectedView == null) {
            mSelectedView = tv;
            tv.setSelected(true);
            return;
        }
        if (tv.isSelected()) {
            tv.setSelected(false);
            mSelectedView = null;
        } else {
            tv.setSelected(true);
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            mSelectedView = tv;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (mSelectedView != null && mSelectedView.getTag(R.id.tag_key) != null) {
            // The bean is read back from the tag set when the label was built.
            intent.putExtra(CHOOSE_BLOCK_RESULT, (BlockBean) mSelectedView.getTag(R.id.tag_key));
        }
        // RESULT_OK is sent even when nothing is selected, so callers must check for the extra.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void showSelectBlockSuccess(List<BlockBean> result) {
        initViewLogic(result);
    }

    @Override
    public void showSelectBlockFailure(int code, String msg) {
        showWarnToast(msg);
    }

    @Override
    public void showSelectBlockEmptyResult() {

    }

}
