/*
 * Shows the user's thin apps in two grids, personal and group, and loads both lists with separate
 * GET requests when the views are set up. In each grid the cell at position equal to the list size
 * acts as an add cell that opens a picker. Picked apps come back through onActivityResult with
 * result code 1000 and are merged into the matching list. On the personal grid, a long press shows
 * delete marks; a tap then asks for confirmation and sends a DELETE request, and the item is
 * removed on success. The static flag isPersonalLongClick links the long-click listener, the click
 * listener and the touch listener. initIntentParam must run before setViewStatus, because the
 * title is read from mThinAppName.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Summary:我的轻应用界面
 */
public class MyThinAppActivity extends BaseMyThinAppActivity implements View.OnTouchListener
{
    /**
     * Request codes tell onActivityResult which started activity is returning. The group picker,
     * group detail and search codes all share one handler.
     */
    private static final int REQUESTCODE_PROSENAL_LIST = 0x0101;
    private static final int REQUESTCODE_GROUP_LIST = 0x0202;
    private static final int REQUESTCODE_THINAPP_GROUP_LIST = 0x0303;
    private static final int REQUESTCODE_SEARCH_LIST = 0x0404;

    /**
     * 是否是长按事件
     */
    private static boolean isPersonalLongClick = false;

    private ThinappGridAdapter mPersonalThinappGridAdapter;
    private ThinappGridAdapter mGroupThinappGridAdapter;
    /**
     * Lists handed to the adapters via setData. Later changes mutate them in place and then call
     * updateChange, so the adapters must keep pointing at these same objects.
     */
    private List<ThinApp> mPersonalThinAppList;
    private List<ThinApp> mGroupThinAppList;

    private String mThinAppName;
    private static final String APP_NAME = "app_name";

    @Override
    public void initIntentParam(Intent intent)
    {
        super.initIntentParam(intent);
        // A missing or empty extra falls back to the my_thinapp string resource.
        String name = intent.getStringExtra(APP_NAME);
        if (!TextUtils.isEmpty(name))
        {
            mThinAppName = name;
        }
        else
        {
            mThinAppName = this.getResources().getString(R.string.my_thinapp);
        }
    }

    @Override
    public void setViewStatus()
    {
        super.setViewStatus();
        // Both lists exist before the load tasks start, so results, picker returns and clicks
        // always find a list to work on.
        mPersonalThinAppList = new ArrayList<ThinApp>();
        mGroupThinAppList = new ArrayList<ThinApp>();
        mCustomTitleBar.setCenterTitle(mThinAppName);

        // 绑定个人轻应用数据适配器
        mPersonalThinappGridAdapter = new ThinappGridAdapter(this);
        mPersonalThinappGridAdapter.setEnableAdd(true);
        mPersonalThinappGridAdapter.setOnThinappItemLongClickListener(mOnPersonalThinappItemLongClickListener);
        mPersonalThinappGridAdapter.setOnThinappItemClickListener(mOnPersonalThinappItemClickListener);
        mPersonalThinAppGridView.setAdapter(mPersonalThinappGridAdapter);

        // 绑定群组轻应用数据适配器。
        mGroupThinappGridAdapter = new ThinappGridAdapter(this);
        // The group grid offers an add cell only when the current user's isPublic() is true.
        if(User.getCurrentUser().isPublic())
        {
            mGroupThinappGridAdapter.setEnableAdd(true);
        }
        mGroupThinappGridAdapter.setOnThinappItemClickListener(mOnGroupThinappItemClickListener);
        mGroupThinAppGridView.setAdapter(mGroupThinappGridAdapter);

        // 设置非编辑模式
        mPersonalThinAppGridView.setOnTouchListener(this);

        // 设置按钮状态
        showPersonalTag();
        // 启动任务；个人和群组轻应用同时获取
        startPersonalThinAppsTask();
        // Both requests run without waiting for each other, and each callback fills only its own
        // grid.
        startGroupThinAppsTask();

    }

    private ThinappGridAdapter.OnThinappItemClickListener mOnPersonalThinappItemClickListener = new ThinappGridAdapter.OnThinappItemClickListener()
    {

        @Override
        public void onThinappItemClick(View view, int position)
        {
            // A click that follows a long press is swallowed once, and the flag is reset.
            if (isPersonalLongClick)
            {
                isPersonalLongClick = false;
                return;
            }

            if(null == mPersonalThinAppList)
            {
                return;
            }

            // Example: with 3 apps, positions 0 to 2 are apps and position 3 is the add cell.
            if (position == mPersonalThinAppList.size())
            {// +-按钮
                hidePersonalDelMark();
                // The preference defaults to false, so a user with no stored verification flag
                // cannot open the picker.
                if(!YibanApplication.getInstance().getUserPreferences().getBoolean("user_college_verify",false))
                {
                    showWarnToast("校方验证后，才可以使用这个轻应用哦");
                    return;
                }

                Intent intent = new Intent(getActivity(),ThinAppListPersonalActivity.class);
                startActivityForResult(intent, REQUESTCODE_PROSENAL_LIST);
            }
            else
            {
                LogManager.getInstance().d("xwz", "click position = " + position);
                // While the delete marks are showing, tapping an app asks to delete it instead of
                // opening it.
                if(mPersonalThinappGridAdapter.isShowDelMark())
                {
                    showDialog("确定删除此轻应用", position);
                    return;
                }
                hidePersonalDelMark();

                Intent intent = new Intent();
                // The cast requires ThinApp to be Serializable; otherwise the cast throws
                // ClassCastException.
                intent.putExtra("intent_extra_lightapp_obj", (Serializable) mPersonalThinAppList.get(position));
                GotoHelper.gotoActivity(getActivity(), intent);
            }
        }

    };

    /**
     * The button set as "positive" is labelled cancel and only closes the dialog. The "negative"
     * button, labelled confirm, starts the delete for the position captured when the dialog
     * opened, then closes it.
     */
    private void showDialog(String msg,final int position)
    {
        final CreateDialog mVerifyDialog = new CreateDialog(this);
        mVerifyDialog.setMessage(msg);
        mVerifyDialog.setPositiveText("取消");
        mVerifyDialog.setPositiveButton(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mVerifyDialog.destoryDialog();
            }
        });
        mVerifyDialog.setNegativeButton("确定", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startThinAppsDeleteTask(position);
                mVerifyDialog.destoryDialog();
            }
        });
        mVerifyDialog.initDialog();
        mVerifyDialog.showDialog();
    }


    @Override
    protected void clickBarRightBtn()
    {
        hidePersonalDelMark();
        Intent intent = new Intent(getActivity(),MyThinAppSearchActivity.class);
        // The visible grid decides which list is sent to search: type 1 sends the personal list,
        // type 2 the group list. The search result returns through updateResultThinApp.
        if(mPersonalThinAppGridView.isShown())
        {
            intent.putExtra("intent_extra_thinapp_search_type_list", 1);
            intent.putExtra("intent_extra_thinapp_search_list",(Serializable)mPersonalThinAppList);
        }
        else
        {
            intent.putExtra("intent_extra_thinapp_search_type_list", 2);
            intent.putExtra("intent_extra_thinapp_search_list",(Serializable)mGroupThinAppList);
        }
        startActivityForResult(intent,REQUESTCODE_SEARCH_LIST);
    }

    private ThinappGridAdapter.OnThinappItemLongClickListener mOnPersonalThinappItemLongClickListener = new ThinappGridAdapter.OnThinappItemLongClickListener()
    {

        @Override
        public void onThinappItemLongClick(View view, int position)
        {
            if(null == mPersonalThinAppList)
            {
                return;
            }
            // The flag is set even for a long press on the add cell, so the click that follows is
            // still swallowed. Only app cells show the marks.
            isPersonalLongClick = true;
            if (position != mPersonalThinAppList.size())
            {// +号处不做处理
                LogManager.getInstance().d("xwz", "long position = " + position);
                showPersonalDelMark();
            }

        }
    };


    private ThinappGridAdapter.OnThinappItemClickListener mOnGroupThinappItemClickListener = new ThinappGridAdapter.OnThinappItemClickListener()
    {

        @Override
        public void onThinappItemClick(View view, int position)
        {
            if(null == mGroupThinAppList)
            {
                return;
            }

            // Same add-cell rule as the personal grid, but with no delete mode here.
            if (position == mGroupThinAppList.size())
            {// +号处
                if(!YibanApplication.getInstance().getUserPreferences().getBoolean("user_college_verify",false))
                {
                    showWarnToast("校方验证后，才可以使用这个轻应用哦");
                    return;
                }
                Intent intent = new Intent(getActivity(), ThinAppListGroupActivity.class);
                startActivityForResult(intent, REQUESTCODE_GROUP_LIST);
            }
            else
            {
                LogManager.getInstance().d("xwz", "click position = " + position);
                // The result of the group detail screen is handled by the shared merge in
                // updateResultThinApp.
                Intent intent = new Intent(getActivity(), ThinAppGroupListActivity.class);
                intent.putExtra("intent_extra_thin_app_obj", (Serializable) mGroupThinAppList.get(position));
                startActivityForResult(intent, REQUESTCODE_THINAPP_GROUP_LIST);
            }
        }
    };

    @Override
    protected void clickPersonalTag()
    {
    }

    @Override
    protected void clickGroupTag()
    {
        // Switching to the group tab always leaves delete mode on the personal grid.
        hidePersonalDelMark();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only the finger-up event matters here. Returning false on every path leaves the event
        // unconsumed, so the grid's own click and long-click handling still runs.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            LogManager.getInstance().d("xwz", "onTouch");
            if (isPersonalLongClick)
            {
                isPersonalLongClick = false;
                return false;
            }

            hidePersonalDelMark();
        }

        return false;
    }

    private void hidePersonalDelMark()
    {
        mPersonalThinappGridAdapter.setShowDelMark(false);
        mPersonalThinappGridAdapter.updateChange();

    }

    private void showPersonalDelMark()
    {
        mPersonalThinappGridAdapter.setShowDelMark(true);
        mPersonalThinappGridAdapter.updateChange();
        // Schedules one more redraw of the grid one second later, after updateChange has run.
        mPersonalThinAppGridView.postInvalidateDelayed(1000);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUESTCODE_PROSENAL_LIST:
            {
                // With code 1000, the returned Intent is relied on to carry the list. The list is
                // appended as it is, with no check against apps already present, unlike the group
                // merge.
                if (resultCode == 1000)
                {
                    List<ThinApp> list = (List<ThinApp>) data.getSerializableExtra("intent_extra_thin_app_list");
                    mPersonalThinAppList.addAll(list);
                    mPersonalThinappGridAdapter.updateChange();

                }
                break;
            }
            case REQUESTCODE_GROUP_LIST:
            case REQUESTCODE_THINAPP_GROUP_LIST: //群组轻应用
            case REQUESTCODE_SEARCH_LIST:
            {
                updateResultThinApp(resultCode,data);
                break;
            }

        }
    }

    private void updateResultThinApp(int resultCode, Intent data)
    {
        // Any code other than 1000 leaves the group list and grid unchanged.
        if (resultCode == 1000)
        {
            List<ThinApp> list = (List<ThinApp>) data.getSerializableExtra("intent_extra_thin_app_list");
            List<ThinApp> updatelist = new ArrayList<ThinApp>();
            // A null list adds nothing, but the grid is still refreshed below.
            if(null != list)
            {
                for(int i=0;i<list.size();i++)
                {
                    boolean isHaven = false;
                    // Example: the group holds appIds 5 and 8 and the result holds 8 and 9, so
                    // only 9 is added. The result is compared only with the existing group list,
                    // so two equal entries within the result are both added.
                    for(int j=0;j<mGroupThinAppList.size();j++)
                    {
                        if(list.get(i).getAppId() == mGroupThinAppList.get(j).getAppId())
                        {
                            isHaven = true;
                        }
                    }
                    // 只添加群组中尚不存在的轻应用
                    if(!isHaven)
                    {
                        updatelist.add(list.get(i));
                    }

                }
            }

            mGroupThinAppList.addAll(updatelist);
            mGroupThinappGridAdapter.updateChange();

        }
    }

    /**
     * 获取个人轻应用数据
     */
    private PersonalThinAppsTask mPersonalThinAppsTask;
    private GroupThinAppsTask mGroupThinAppsTask;
    private void startPersonalThinAppsTask()
    {
        if (mPersonalThinAppsTask == null)
        {
            mPersonalThinAppsTask = new PersonalThinAppsTask();
        }
        mPersonalThinAppsTask.doQuery();
    }

    private void startGroupThinAppsTask()
    {
        if (mGroupThinAppsTask == null)
        {
            mGroupThinAppsTask = new GroupThinAppsTask();
        }
        mGroupThinAppsTask.doQuery();
    }
    private ThinAppsDeleteTask mThinAppsDeleteTask;
    /**
     * Each call uses its own task object, so every request keeps its own position.
     */
    private void startThinAppsDeleteTask(int position)
    {
        mThinAppsDeleteTask = new ThinAppsDeleteTask();

        mThinAppsDeleteTask.setmClickPostion(position);
        mThinAppsDeleteTask.doQuery();
    }

    private class ThinAppsDeleteTask extends BaseRequestCallBack
    {
        protected HttpDeleteTask mTask;
        /**
         * A value of -1 means no position was set, and doQuery then returns without sending
         * anything.
         */
        protected int mClickPosition = -1;
        protected ThinApp mClickItem;

        public void setmClickPostion(int mClickPosition)
        {
            this.mClickPosition = mClickPosition;
        }

        @Override
        public void doQuery()
        {
            if(mClickPosition == -1)
            {
                return;
            }

            // Any exception here, such as a position beyond the list after it changed, is caught,
            // and no request is sent.
            try
            {
                // The item is resolved now and later removed by object, not by index, so changes
                // to the list in between do not shift the target.
                mClickItem = mPersonalThinAppList.get(mClickPosition);
                String lightAppIds = "" + mClickItem.getAppId();
                String myApp = "1";
                String url = APIActions.ApiApp_DeleteUserLightAppList(lightAppIds, myApp);
                mTask = new HttpDeleteTask(getActivity(), url, this);
                mTask.execute();
                super.doQuery();
            }
            catch (Exception e)
            {
            }

        }

        @Override
        public boolean onSuggestMsg(JsonResponse response)
        {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObject)
        {
            super.onResult(jsonObject);
            // Only status 1 counts as success. The item chosen when the request was sent is
            // removed from the list.
            if (jsonObject != null && (jsonObject.optInt("status") ) == 1)
            {
                try
                {
                    // remove(Object) drops the first element equal to mClickItem; if none matches,
                    // the list stays as it is.
                    mPersonalThinAppList.remove(mClickItem);
                    mPersonalThinappGridAdapter.updateChange();
                }
                catch(Exception e)
                {
                }
            }

        }

        @Override
        public void onError(int errCode, String msg)
        {
            LogManager.getInstance().d("xwz", "errCode = " + errCode);
            LogManager.getInstance().d("xwz", "msg = " + msg);
            super.onError(errCode, msg);

        }

    }

    private class GroupThinAppsTask extends BaseRequestCallBack
    {
        protected HttpGetTask mTask;

        @Override
        public void doQuery()
        {
            String url = APIActions.ApiApp_UserLightAppList("2");// 1-个人轻应用，2-群组轻应用。
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response)
        {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObject)
        {
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObject);
            if (jsonObject != null)
            {
                // The group list is replaced by the parsed list, and the adapter gets the new
                // object. Later merges in updateResultThinApp add to this new list.
                mGroupThinAppList = ThinApp.parseJsonForThinApps(jsonObject);
                mGroupThinappGridAdapter.setData(mGroupThinAppList);
                mGroupThinappGridAdapter.updateChange();
            }
            else
            {// 获取失败
                // A null result shows the warning, and the base class is still notified on both
                // paths.
                showWarnToast("获取轻应用相关数据失败");
            }
            super.onResult(jsonObject);
        }

        @Override
        public void onError(int errCode, String msg)
        {
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + msg);
            super.onError(errCode, msg);

        }

    }

    private class PersonalThinAppsTask extends BaseRequestCallBack
    {
        protected HttpGetTask mTask;

        @Override
        public void doQuery()
        {
            String url = APIActions.ApiApp_UserLightAppList("1");// 1-个人轻应用，2-群组轻应用。
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response)
        {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObject)
        {
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObject);
            if (jsonObject != null)
            {
                // Appends to the existing list object rather than replacing it, so the adapter and
                // the click handlers keep sharing one list.
                mPersonalThinAppList.addAll(ThinApp.parseJsonForThinApps(jsonObject));
                mPersonalThinappGridAdapter.setData(mPersonalThinAppList);
                mPersonalThinappGridAdapter.updateChange();
            }
            else
            {// 获取失败
                showWarnToast("获取轻应用相关数据失败");
            }
            super.onResult(jsonObject);

        }

        @Override
        public void onError(int errCode, String msg)
        {
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + msg);
            super.onError(errCode, msg);
        }
    }

}
