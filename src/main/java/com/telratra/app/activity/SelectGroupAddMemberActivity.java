/*
 * Lets the user pick groups to add one friend to, with the friend's id taken from the intent.
 * Parsing the intent starts MyCreateGroupListTask, an HTTP GET whose parsed group list fills the
 * adapter behind the ListView. The adapter is also handed the OK button. Pressing OK joins the ids
 * of the checked groups with commas and, when that string is non-empty and the friend id is
 * non-zero, sends them with AddMemberToGroupsTask. Any successful response sets result code 2 and
 * closes the screen. Both tasks are created once and reused, and each cancels its own earlier
 * request before sending again.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.adapter.SelectGroupAddMemberAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class SelectGroupAddMemberActivity extends BaseActivity implements
        View.OnClickListener{
    private ListView m_GroupLv;
    private Button m_OkAddGruopBtn;
    private CustomTitleBar m_vTitleBar;
    private MyCreateGroupListTask m_MyCreateGroupListTask;
    private SelectGroupAddMemberAdapter m_SelectGroupAddMemberAdapter;
    private AddMemberToGroupsTask m_AddMemberToGroupsTask;
    /**
     * Zero is the "no friend" value: it is the default when the intent extra is missing, and
     * onClick refuses to send while it is still zero.
     */
    private int friendId = 0;

    @Override
    public void initIntentParam(Intent intent) {
        friendId = intent.getIntExtra("intent_extra_default_group_member_id",0);
        // The group list request starts here, before the adapter exists. The response arrives
        // asynchronously and is written into the adapter built in setViewStatus, so that adapter
        // must exist by the time onResult runs.
        startMyCreateGroupListTask();
        super.initIntentParam(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_ungroupfriends_add_group);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
        m_GroupLv = (ListView) findViewById(R.id.l_my_create_group);
        m_OkAddGruopBtn = (Button)findViewById(R.id.btn_ok);
        super.initView();
    }

    @Override
    public void setViewStatus() {
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        m_vTitleBar.setCenterTitleColor();
        m_vTitleBar.setCenterTitle(R.string.check_group_btn_text);
        m_vTitleBar.setActivity(this.getActivity());
        m_OkAddGruopBtn.setOnClickListener(this);
        m_SelectGroupAddMemberAdapter = new SelectGroupAddMemberAdapter(this);
        // The adapter keeps a reference to the OK button, so the list and the button are wired
        // together before the list is attached.
        m_SelectGroupAddMemberAdapter.setM_OkBtn(m_OkAddGruopBtn);
        m_GroupLv.setAdapter(m_SelectGroupAddMemberAdapter);
        super.setViewStatus();
    }

    /**
     * Only one list task is ever created. Calling this again reuses it, and its doQuery cancels
     * any GET still in flight.
     */
    private void startMyCreateGroupListTask()
    {
        if(m_MyCreateGroupListTask == null)
        {
            m_MyCreateGroupListTask = new MyCreateGroupListTask();
        }
        m_MyCreateGroupListTask.doQuery();
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.btn_ok:
            {
                if(m_SelectGroupAddMemberAdapter !=null)
                {
                    // Only checked groups count. For example, groups 12 (checked), 15 (unchecked)
                    // and 17 (checked) give "12,17".
                    String groupIds = subGroups(m_SelectGroupAddMemberAdapter.getAddGroupList());
                    // An empty string means nothing was checked. Both that case and a missing
                    // friend id fall to the same warning toast.
                    if(!"".equals(groupIds) && friendId!=0)
                    {
                        startAddMemberToGroupsTask(groupIds,friendId);
                    }
                    else
                    {
                        showWarnToast("用户信息不全，无法添加到选中的群！");
                    }
                }
            }break;
            default:break;
        }
    }

    // Joins the ids of the checked groups with commas
    private String subGroups(List<Group> groups)
    {
        // The result is the empty string for a null list, an empty list, or a list with nothing
        // checked. onClick relies on that empty string to detect that nothing was selected.
        String groupsStr = "";
        StringBuffer groupItem = new StringBuffer();
        if(groups!= null&& groups.size()>0)
        {
            for (int i=0;i<groups.size();i++)
            {
                if(groups.get(i).isGroupIsCheck())
                {
                    groupItem.append(groups.get(i).getGroupId());
                    groupItem.append(",");
                }
            }
            // Every appended id is followed by a comma, so the last character is dropped: "12,17,"
            // becomes "12,17". The length guard keeps substring from being called with -1 when
            // nothing was appended.
            if(groupItem.length()>0)
            {
                groupsStr = groupItem.substring(0,groupItem.length()-1);
            }

        }
        return groupsStr;
    }

    /**
     * The single task instance has its ids and friend id overwritten before each send. Because
     * doQuery cancels the previous POST, a second tap replaces a request that is still running.
     */
    private void startAddMemberToGroupsTask(String groupIds,int friendId)
    {
        if(m_AddMemberToGroupsTask == null)
        {
            m_AddMemberToGroupsTask = new AddMemberToGroupsTask();
        }
        m_AddMemberToGroupsTask.setGroupIds(groupIds);
        m_AddMemberToGroupsTask.setFriendId(friendId);
        m_AddMemberToGroupsTask.doQuery();
    }

    private class MyCreateGroupListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancelling the earlier GET keeps two responses from both reaching this callback and
            // writing the adapter.
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_GroupsList("2");
            mTask = new HttpGetTask(SelectGroupAddMemberActivity.this.getActivity(),
                    url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {

            LogManager.getInstance().d("",
                    "jsonObj = "
                    + jsonObj.toString());
            if(jsonObj!=null)
            {
                // If parsing yields null, the adapter keeps whatever data it already had.
                List<Group> groups = Group.getMyCrateGroupJsonListObj(jsonObj);
                if(groups != null)
                {
                    // The new list is stored first and updateChange is called after, so the
                    // refresh sees the new data.
                    m_SelectGroupAddMemberAdapter.setData(groups);
                    m_SelectGroupAddMemberAdapter.updateChange();
                }
            }
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
        }
    }

    private class AddMemberToGroupsTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;
        private String groupIds = "";
        private int friendId = 0;

        public String getGroupIds() {
            return groupIds;
        }

        public void setGroupIds(String groupIds) {
            this.groupIds = groupIds;
        }

        public int getFriendId() {
            return friendId;
        }

        public void setFriendId(int friendId) {
            this.friendId = friendId;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            // The friend id is turned into text by concatenating it with an empty string. Group
            // ids travel as the comma-joined string built by subGroups.
            String url = APIActions.ApiApp_AddMemberToGroups(
                    getGroupIds(),"" + getFriendId());
            mTask = new HttpPostTask(SelectGroupAddMemberActivity.this.getActivity(),
                    url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("dbg",
                    "jsonObj = "
                            + jsonObj.toString());
            // Any successful response closes the screen with result code 2; the response body is
            // only logged. The calling screen sees that code in its onActivityResult.
            SelectGroupAddMemberActivity.this.setResult(2);
            SelectGroupAddMemberActivity.this.finish();
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String msg) {
            // Failures are only logged and passed to the base callback. The screen stays open, so
            // the user can press OK again.
            LogManager.getInstance().d("dbg",
                    "errCode = "
                            + errCode);
            LogManager.getInstance().d("dbg",
                    "msg = "
                            + msg);
            super.onError(errCode, msg);
        }
    }
}
