/*
 * Shows the message inbox for one message type. The type comes in with the launching intent and is
 * passed to the embedded MessageListFragment, which loads "/message/inbox/list". The right
 * title-bar action opens a bottom popup whose buttons call back into onClick here. Confirming
 * posts a clear-all request for the current type through ClearAllTask, which shows a shared
 * loading dialog and, on success, makes the fragment reload from page 1. mType, mFragment and
 * mLoadDialog are shared between the activity and its inner task.
 */
package com.telratra.app.aim.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telratra.app.R;
import com.telratra.app.aim.fragment.MessageListFragment;
import com.telratra.app.aim.view.MessagePopupWindow;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.callback.ExceptionInterface;
import com.telratra.app.common.APIActions;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

@Route(path = "/yiban/MessageList")
public class MessageListActivity extends CommonActivity implements ExceptionInterface, View.OnClickListener {
    private CustomTitleBar mTitleBar;
    private LinearLayout mEmptyContentTipLayout;
    private MessageListFragment mFragment;
    private ClearAllTask mClearAllTask;
    private MessagePopupWindow messagePopupWindow;

    /**
     * Selects the category: 0 comment, 1 like, 2 reward; doMessage adds no type parameter for any
     * other value.
     */
    int mType = 0;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        ARouterHelper.inject(this);
        // Both this line and the injector read the same key, so the resulting value is the same; a
        // missing extra ends as 0.
        mType = intent.getIntExtra("aim_message_list_type", 0);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_messagelist);
        mFragment = (MessageListFragment) getSupportFragmentManager().findFragmentById(R.id.aim_fragment);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);
        mEmptyContentTipLayout = (LinearLayout) findViewById(R.id.my_empty_content_tip);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.getM_CenterTitle().setText(R.string.aim_message_title);
        mTitleBar.setAimRightText(R.string.aim_empty);
        mTitleBar.setAimRightOnClickListener(this);

        // Type and URL must be set on the fragment here, after initView has found it in the
        // layout.
        mFragment.setType(mType);
        mFragment.setRequestUrl("/message/inbox/list");

    }

    @Override
    public void hideNoCentent() {
        if (mEmptyContentTipLayout != null)
            mEmptyContentTipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hasContent() {
        if (mEmptyContentTipLayout != null)
            mEmptyContentTipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The popup is built with this activity as its listener, so its cancel and confirm views
        // arrive here; those two cases rely on showMessagePopupWindow having set
        // messagePopupWindow first.
        switch (view.getId()) {
            case R.id.aim_right_relative:
                showMessagePopupWindow();
                break;
            case R.id.tv_aim_cancel:
                messagePopupWindow.dismiss();
                break;
            case R.id.tv_aim_message:
                messagePopupWindow.dismiss();
                doMessage();
                break;
        }

    }

    public void showMessagePopupWindow() {
        // Each call builds a new popup and replaces the stored reference.
        messagePopupWindow = new MessagePopupWindow(MessageListActivity.this, 2, this);
        // The window is dimmed to half alpha while the popup shows, and the dismiss listener below
        // restores it to 1.
        setBackgroundAlpha(0.5f);
        messagePopupWindow.setBackgroundDrawable(new PaintDrawable());
        messagePopupWindow.showAtLocation((View) findViewById(R.id.ll_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        messagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        // FLAG_DIM_BEHIND is added and the changed attributes are written back; without
        // setAttributes the new alpha would not reach the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private Dialog mLoadDialog;

    /**
     * The dialog is created once and then reused; the task callbacks close it through hideLoading.
     */
    public void showLoadDialog() {
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(mContext, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }

    private void doMessage() {
        if (mClearAllTask == null) {
            mClearAllTask = new ClearAllTask();
        }
        showLoadDialog();
        // The task's own parameter list is left empty; the type travels with the path into
        // APIActions.createAimUrl instead.
        mClearAllTask.setList(new ArrayList<NameValuePair>());
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // For example, mType 1 adds type=like to the clear-all URL.
        if (mType == 0) {
            list.add(new BasicNameValuePair("type", "comment"));
        } else if (mType == 1) {
            list.add(new BasicNameValuePair("type", "like"));
        } else if (mType == 2) {
            list.add(new BasicNameValuePair("type", "reward"));
        }
        mClearAllTask.setRequestUrl(APIActions.createAimUrl("/message/inbox/clearAll", list));
        mClearAllTask.doQuery();
    }

    /**
     * Clears all messages of the current type with an HTTP POST and refreshes the fragment
     * afterwards; it reads the outer mContext, mLoadDialog and mFragment.
     */
    private class ClearAllTask extends BaseRequestCallBack {

        private HttpPostTask mTask;
        private List<NameValuePair> list;
        private String requestUrl;

        public void setList(List<NameValuePair> list) {
            this.list = list;
        }

        public void setRequestUrl(String url) {
            this.requestUrl = url;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // Any request still running from an earlier call is cancelled before a new
            // HttpPostTask replaces it.
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().d("xwz", "url = " + requestUrl);

            mTask = new HttpPostTask(mContext, requestUrl, this, list);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);
            LogManager.getInstance().d("xwz", "jsonArray = " + jsonArray.toString());
            // Only after a successful clear is the fragment reset to page 1 and reloaded, so the
            // list shows the emptied inbox; errors just close the dialog.
            hideLoading(mLoadDialog);
            mFragment.setPage(1);
            mFragment.startLoadingData();
            showToast("已清除全部消息");
        }

        @Override
        public void onError(int aErrorCode, String aErrorMsg) {
            super.onError(aErrorCode, aErrorMsg);
            hideLoading(mLoadDialog);
        }
    }


}
