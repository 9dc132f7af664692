/*
 * Shows the light apps of one group in a grid, where the group id comes from the starting intent.
 * setViewStatus builds the grid adapter and starts GroupThinAppsTask, whose onResult replaces
 * mGroupThinAppList and hands it to the adapter. A long press shows delete marks; tapping a marked
 * app asks for confirmation and runs ThinAppsDeleteTask, which removes the app once the server
 * answers with status 1. The cell after the last app is an add entry that opens
 * ThinAppListGroupActivity, and the list is fetched again when that screen returns. The static
 * isGroupLongClick flag links the long-click, click and touch listeners, so that the release
 * ending a long press is not also treated as a tap.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.adapter.ThinappGridAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class MyGroupThinAppActivity extends BaseMyThinAppActivity implements
        View.OnTouchListener {

    /**
     * Distinct request codes that onActivityResult uses to choose between fetching the group list
     * again and appending apps returned by the search screen.
     */
    protected static final int REQUESTCODE_GROUP_LIST = 514;
    protected static final int REQUESTCODE_SEARCH_LIST = 0x0404;

    /**
     * Stays null until the first fetch succeeds, so the listeners must check it before indexing;
     * the add cell sits at index size().
     */
    private List<ThinApp> mGroupThinAppList;
    private ThinappGridAdapter mGroupThinappGridAdapter;
    private GroupThinAppsTask mGroupThinAppsTask;
    private ThinAppsDeleteTask mThinAppsDeleteTask;
    /**
     * Static, so it is shared by every instance of this activity; a long press sets it, and the
     * next click or ACTION_UP clears it.
     */
    private static boolean isGroupLongClick;

    private int mGroupId = 0;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // A default of -1 marks a missing extra, and the activity then closes because no group can
        // be queried.
        mGroupId = intent.getIntExtra("intent_extra_group_id", -1);
        if (mGroupId == -1) {
            finish();
        }
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mCustomTitleBar.setCenterTitle(getResources().getString(
                R.string.group_thinapp));
        mTagLayout.setVisibility(View.GONE);
        mGroupThinAppGridView.setVisibility(View.VISIBLE);

        mGroupThinappGridAdapter = new ThinappGridAdapter(this);
        // Enabling add makes the adapter show one extra cell after the apps, which is why the
        // listeners compare position with the list size.
        mGroupThinappGridAdapter.setEnableAdd(true);
        mGroupThinappGridAdapter
                .setOnThinappItemLongClickListener(mOnGroupThinappItemLongClickListener);
        mGroupThinappGridAdapter
                .setOnThinappItemClickListener(mOnGroupThinappItemClickListener);
        mGroupThinAppGridView.setAdapter(mGroupThinappGridAdapter);
        // This activity's onTouch returns false, so the grid still receives the touch and can
        // deliver item clicks.
        mGroupThinAppGridView.setOnTouchListener(this);
        // The first fetch starts here, and the list stays null until its response arrives.
        startGroupThinAppsTask();
    }
    
    /**
     * The positive button is the cancel one and only closes the dialog; the negative button
     * confirms and starts the delete for the given position.
     */
    private void showDialog(String msg, final int position){
        final CreateDialog mVerifyDialog = new CreateDialog(this);
        mVerifyDialog.setMessage(msg);
        mVerifyDialog.setPositiveText("取消");
        mVerifyDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mVerifyDialog.destoryDialog();
            }
        });
        mVerifyDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startThinAppsDeleteTask(position);
                mVerifyDialog.destoryDialog();
            }
        });
        mVerifyDialog.initDialog();
        mVerifyDialog.showDialog();
    }

    @Override
    protected void clickBarRightBtn() {
        // Delete marks are cleared before leaving, so they are not still showing when the user
        // comes back from search.
        hideGroupDelMark();
        Intent intent = new Intent(getActivity(),
                MyThinAppSearchActivity.class);
        // The search screen gets type 3 and the current list, which may still be null if no fetch
        // has finished; its answer arrives under REQUESTCODE_SEARCH_LIST.
        intent.putExtra("intent_extra_thinapp_search_type_list", 3);
        intent.putExtra("intent_extra_thinapp_search_list",
                (Serializable) mGroupThinAppList);
        startActivityForResult(intent, REQUESTCODE_SEARCH_LIST);
    }

    private void hideGroupDelMark() {
        mGroupThinappGridAdapter.setShowDelMark(false);
        mGroupThinappGridAdapter.updateChange();
    }

    private void showGroupDelMark() {
        mGroupThinappGridAdapter.setShowDelMark(true);
        mGroupThinappGridAdapter.updateChange();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release is handled: if it ends a long press, the flag is consumed and the marks
        // stay visible; any other release hides them.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LogManager.getInstance().d("xwz", "onTo6uch ");
            if (isGroupLongClick) {
                isGroupLongClick = false;
            } else {
                mGroupThinappGridAdapter.setShowDelMark(false);
                mGroupThinappGridAdapter.updateChange();
            }
        }
        // Returning false leaves the event unconsumed, so the grid goes on with its normal click
        // handling.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The group list is fetched again whatever resultCode the add screen returns, because that
        // screen may have changed the group.
        switch (requestCode) {
        case REQUESTCODE_GROUP_LIST:
            startGroupThinAppsTask();
            break;
        case REQUESTCODE_SEARCH_LIST:
            updateResultThinApp(resultCode, data);
            break;
        default:
            break;
        }
    }

    private void updateResultThinApp(int resultCode, Intent data) {
        // Only result code 1000 carries a list; any other code from the search screen is ignored,
        // and a returned list is appended rather than replacing the current one.
        if (resultCode == 1000) {
            List<ThinApp> list = (List<ThinApp>) data
                    .getSerializableExtra("intent_extra_thin_app_list");
            mGroupThinAppList.addAll(list);
            mGroupThinappGridAdapter.updateChange();
        }
    }

    private ThinappGridAdapter.OnThinappItemClickListener mOnGroupThinappItemClickListener = new ThinappGridAdapter.OnThinappItemClickListener() {

        @Override
        public void onThinappItemClick(View view, int position) {
            // Swallows the click that follows a long press, so opening the marks does not also
            // open or delete an app.
            if (isGroupLongClick) {
                isGroupLongClick = false;
                return;
            }
            if (mGroupThinAppList == null) {
                return;
            }
            // the item after the last app is the "add" entry
            if (position == mGroupThinAppList.size()) {
                hideGroupDelMark();
                // An unset preference counts as false, so the add screen opens only after the flag
                // has been stored as true.
                if (YibanApplication.getInstance().getUserPreferences()
                        .getBoolean("user_college_verify", false)) {
                    Intent intent = new Intent(getActivity(),
                            ThinAppListGroupActivity.class);
                    intent.putExtra("intent_extra_group_id",
                            mGroupId);
                    startActivityForResult(intent, REQUESTCODE_GROUP_LIST);
                } else {
                    showWarnToast("校方验证后，才可以使用这个轻应用哦");
                }
            } else {
                LogManager.getInstance().d("xwz", "click position = " + position);
                // While marks are showing, a tap means delete and goes through the confirmation
                // dialog; otherwise the app object is passed to GotoHelper for navigation.
                if (mGroupThinappGridAdapter.isShowDelMark()) {
                    showDialog("确定删除此轻应用", position);
                } else {
                    hideGroupDelMark();
                    Intent intent = new Intent();
                    intent.putExtra(
                            "intent_extra_lightapp_obj",
                            (Serializable) mGroupThinAppList.get(position));
                    GotoHelper.gotoActivity(getActivity(), intent);
                }
            }
        }
    };

    private ThinappGridAdapter.OnThinappItemLongClickListener mOnGroupThinappItemLongClickListener = new ThinappGridAdapter.OnThinappItemLongClickListener() {

        @Override
        public void onThinappItemLongClick(View view, int position) {
            // The flag is set even for the add cell, so the following click is swallowed there
            // too; only app cells turn the delete marks on.
            isGroupLongClick = true;
            if (position != mGroupThinAppList.size()) {
                LogManager.getInstance().d("xwz", "long position = " + position);
                showGroupDelMark();
            }
        }
    };

    /**
     * One callback object is reused for every fetch, and each doQuery call makes a new
     * HttpGetTask.
     */
    private void startGroupThinAppsTask() {
        if (mGroupThinAppsTask == null) {
            mGroupThinAppsTask = new GroupThinAppsTask();
        }
        mGroupThinAppsTask.doQuery();
    }

    private void startThinAppsDeleteTask(int position) {
        // Each delete gets its own task, which keeps the app it sent to the server, so that
        // onResult removes that app.
        mThinAppsDeleteTask = new ThinAppsDeleteTask();
        mThinAppsDeleteTask.setmClickPostion(position);
        mThinAppsDeleteTask.doQuery();
    }

    private class GroupThinAppsTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // The request URL is built from the group id and the current user's id.
            String url = APIActions.ApiApp_GroupLightAppList(mGroupId,
                    User.getCurrentUser().getUserId());
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj);
            if (jsonObj != null) {
                // Each successful response replaces the whole list instead of merging into it, so
                // appended search results are dropped on the next reload.
                mGroupThinAppList = ThinApp.parseJsonForGroupThinApps(jsonObj);
                mGroupThinappGridAdapter.setData(mGroupThinAppList);
                mGroupThinappGridAdapter.updateChange();
            } else {
                showWarnToast("获取轻应用相关数据失败");
            }
            // The base handling runs after the list is updated.
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String msg) {
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + msg);
            super.onError(errCode, msg);
        }
    }

    private class ThinAppsDeleteTask extends BaseRequestCallBack {
        protected HttpDeleteTask mTask;

        protected int mClickPosition = -1;
        protected ThinApp mClickItem;

        public void setmClickPostion(int position) {
            this.mClickPosition = position;
        }

        @Override
        public void doQuery() {
            // With no position set, no request is sent.
            if (mClickPosition == -1) {
                return;
            }
            // The item is captured when the request is sent, so onResult removes that same object
            // even if positions have shifted in the meantime.
            mClickItem = mGroupThinAppList.get(mClickPosition);
            String url = APIActions.ApiApp_DeleteGroupLightAppList(
                    mClickItem.getAppId(), mGroupId);
            mTask = new HttpDeleteTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // optInt returns 0 when status is absent, so only an explicit 1 removes the app.
            int status = jsonObj.optInt("status");
            if (status == 1) {
                // remove(Object) drops the first element equal to the captured app.
                mGroupThinAppList.remove(mClickItem);
                mGroupThinappGridAdapter.updateChange();
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            LogManager.getInstance().d("xwz", "errCode = " + errCode);
            LogManager.getInstance().d("xwz", "msg = " + msg);
            super.onError(errCode, msg);
        }

    }

    /**
     * Left empty because the tag layout is hidden in setViewStatus on this screen.
     */
    @Override
    protected void clickGroupTag() {

    }

    /**
     * Left empty for the same reason as clickGroupTag.
     */
    @Override
    protected void clickPersonalTag() {

    }

}
