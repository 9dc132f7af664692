/*
 * Lists groups fetched by one HTTP GET and lets the user pick one, with the launching intent
 * deciding what a pick does. Intent extras read in initIntentParam set the mode flags and the two
 * type values sent to the server. initView then builds the adapter over mGroupList, and
 * setViewStatus wires the title bar and list, starts the first query and registers a receiver that
 * onDestroy unregisters. MoreGroupingListTask.onResult merges the created-groups and joined-groups
 * arrays into a fresh mGroupList and hands it to the adapter. A tap either returns the group to
 * the caller through setResult, after a confirm or share dialog, or opens ChatActivity with it.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.BroadcastReceiver.PacketRangeBroadcastReceiver;
import com.telratra.app.R;
import com.telratra.app.adapter.MoreMergeGroupingListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.dialog.shareInfo.ShareInfoDialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreMergeGroupListActivity extends BaseFragmentActivity {

    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD = 1;

    /**
     * Both values are -1 when the extra is missing and both go into the request URL. is_org_group
     * also picks the label text (0 public, 1 organization) and is passed to group parsing.
     */
    private int my_group_type = -1;
    private int is_org_group = -1;
    /**
     * Each response sets this to whether either the created or the joined section reported
     * havemore. When it is false, the list's pull mode is disabled.
     */
    private boolean haveNext = false;
    /**
     * These mode flags come from the intent. Item taps check them in the order isRepostContact,
     * isShareDynamic, isFromPacketRange, so the first true one decides what a tap does.
     */
    private boolean isShareDynamic =false;
    private boolean isRepostContact=false;

    private String shareUrl;
    /**
     * This is the share payload from the intent. showShareDialog writes the typed message into it
     * and returns it, so share mode needs this extra to be present.
     */
    private ExtractData extractData;
    /**
     * When true, setViewStatus hides the search button on the left of the title bar.
     */
    private boolean isForward = false;
    private boolean isFromPacketRange = false;

    private PullToRefreshListView mPullRefreshListView;
    private CustomTitleBar mTitleBar;
    private MoreMergeGroupingListAdapter mAdapter;
    /**
     * Holds the rows behind the adapter and is the list that taps index into. Each response
     * replaces it with a new list and passes that list to the adapter, so both keep pointing at
     * the same rows.
     */
    private List<Group> mGroupList;
    private Dialog mLoadDialog;
    private TextView txt_usertype;
    /**
     * The callback is created once and reused for every query.
     */
    private MoreGroupingListTask moreTask;
    private PacketRangeBroadcastReceiver mReceiver;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        isRepostContact = intent.getBooleanExtra("intent_extra_repost_contact", false);
        isShareDynamic = intent.getBooleanExtra("intent_extra_share_dynamic", false);
        shareUrl=intent.getStringExtra("intent_extra_share_url");
        extractData = (ExtractData) intent.getSerializableExtra("intent_extra_share_extractdata");
        isForward = intent.getBooleanExtra("intent_extra_forward_more", false);
        isFromPacketRange = intent.getBooleanExtra("isFromPacketRange", false);
        my_group_type = intent.getIntExtra("intent_extra_ispublic_type", -1);
        is_org_group = intent.getIntExtra("intent_extra_isorganization_type", -1);
        // The list is created here because initView hands it to the adapter constructor, so
        // initIntentParam must run before initView.
        mGroupList = new ArrayList<Group>();
        System.out.println(TAG + "  my_group_type =" + my_group_type + "####　is_org_group=" + is_org_group);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_more_user_list);
        mAdapter = new MoreMergeGroupingListAdapter(this, this, mGroupList);
    }

    /**
     * The search button clears the title and hides the back button. toSearchPage then hides the
     * title bar items before opening SearchActivity, and onPageResume shows the back button and
     * right item again when the user returns.
     */
    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTitleBar.setCenterTitle("");
            mTitleBar.getBackButton().setVisibility(View.GONE);
            toSearchPage();
        }
    };

    private void toSearchPage() {
        mTitleBar.hideViewItem();
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    public void onPageResume() {
        mTitleBar.getRightItem().setVisibility(View.VISIBLE);
        // The label is set only for is_org_group 0 or 1; any other value leaves its text
        // unchanged.
        if (is_org_group == 0) {
            txt_usertype.setText(getString(R.string.page_public_group));
        } else if (is_org_group == 1) {
            txt_usertype.setText(getString(R.string.page_org_group));
        }
        // The query runs again on every resume. Because onResult rebuilds mGroupList from scratch,
        // a repeated query replaces the rows instead of appending duplicates.
        startMoreGroupTask();
        mTitleBar.getBackButton().setVisibility(View.VISIBLE);
        mTitleBar.setBackBtnIcon();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        PageSet mPageSet = new PageSet();
        mPageSet.setFirst(true);
        txt_usertype = (TextView) findViewById(R.id.txt_usertype);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        if (is_org_group == 0) {
            txt_usertype.setText(getString(R.string.page_public_group));
        } else if (is_org_group == 1) {
            txt_usertype.setText(getString(R.string.page_org_group));
        }
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);
        mTitleBar.setLeftBtnIcon(R.drawable.action_search);
        mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
        if(isForward){
            mTitleBar.getLeftBtn().setVisibility(View.GONE);
        }else{
            mTitleBar.getLeftBtn().setVisibility(View.VISIBLE);
        }

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header views, and subtracting them gives the mGroupList
                // index. For example, with one header, a tap at position 3 reads
                // mGroupList.get(2).
                int realpositon = position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();

                if(isRepostContact){
                    MoreMergeGroupListActivity.this.groupShowDialogs(realpositon);
                }else if(isShareDynamic){
                    Group mBaseObject = mGroupList.get(realpositon);
                    MoreMergeGroupListActivity.this.showShareDialog(mBaseObject);
                }else if (isFromPacketRange) {
                    Group mBaseObject = mGroupList.get(realpositon);
                    Intent intent = new Intent(MoreMergeGroupListActivity.this, ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", mBaseObject);
                    intent.putExtra("isFromPacketRange", true);
                    MoreMergeGroupListActivity.this.startActivity(intent);
                } else {
                    Group mBaseObject = mGroupList.get(position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount());
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", mBaseObject);
                    startActivity(intent);
                }
            }
        });
        // Pulling is disabled while the adapter is attached and then set to pull-from-end.
        // onResult disables it again when no section reports more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The dialog shown here is hidden in onResult or onError.
        startMoreGroupTask();
        showLoadDialog();

        // The receiver listens for one action and is not exported to other apps. onDestroy
        // unregisters it, so this method must have run before the activity is destroyed.
        mReceiver = new PacketRangeBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.telratra.app");
        ContextCompat.registerReceiver(MoreMergeGroupListActivity.this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    //repostContact
    private void groupShowDialogs(final int position){
        // position arrives already adjusted for headers. Confirming returns RESULT_OK with the
        // group under intent_extra_repost_object and finishes the activity; cancelling only closes
        // the dialog, so the list stays open.
        final Group group = mGroupList.get(position);
        final String message = "确定发送给：" + group.getGroupName();
        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(message);
        deleteThinAppDialog.setPositiveText("确定");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteThinAppDialog.destoryDialog();
                Intent intent = new Intent();
                intent.putExtra("intent_extra_repost_object", group);
                MoreMergeGroupListActivity.this.setResult(RESULT_OK,intent);
                MoreMergeGroupListActivity.this.finish();
            }
        });
        deleteThinAppDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    /**
     * Confirming copies the dialog's message into extractData, then returns the group (when it is
     * a Group), the share URL and extractData with RESULT_OK, and finishes. Cancelling only closes
     * the dialog.
     */
    private void showShareDialog(final Object object) {
        final ShareInfoDialog dialog = new ShareInfoDialog(this, R.style.shareDialog);
        dialog.show();
        dialog.setViewStatus(extractData);
        dialog.setShareOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String sendMessage = dialog.getSendMessage();
                extractData.setMessage(sendMessage);
                if(object !=null && object instanceof  Group){
                    intent.putExtra("intent_extra_repost_object",(Group)object);
                }
                intent.putExtra("intent_extra_share_url",shareUrl);
                intent.putExtra("intent_extra_share_extractdata",extractData);
                MoreMergeGroupListActivity.this.setResult(RESULT_OK,intent);
                MoreMergeGroupListActivity.this.finish();
                dialog.cancel();
            }
        });

        dialog.setShareCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Each doQuery builds a new HttpGetTask, so the calls from setViewStatus and from onPageResume
     * each send their own request.
     */
    private void startMoreGroupTask() {
        if (moreTask == null) {
            moreTask = new MoreGroupingListTask();
        }
        moreTask.doQuery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This relies on setViewStatus having registered mReceiver.
        MoreMergeGroupListActivity.this.unregisterReceiver(mReceiver);
     }

    /**
     * Requests the merged group list. On success it rebuilds mGroupList and refreshes the adapter;
     * success and error both hide the loading dialog.
     */
    class MoreGroupingListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        public MoreGroupingListTask() {

        }

        @Override
        public void doQuery() {
            // The URL carries my_group_type, a fixed 0 and is_org_group.
            String url = APIActions.ApiApp_MyRelatedGroupList(my_group_type, 0, is_org_group);
            LogManager.getInstance().d(TAG, "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            hideLoadDialog(mLoadDialog);
            // A new list is made before the null check, so each response starts from an empty
            // list.
            mGroupList =  new ArrayList<Group>();
            LogManager.getInstance().d(TAG, "jsonObj = " + jsonObj);
            if (jsonObj == null) return;

            JSONObject myCreateGroups=null;
            JSONArray listArray=null;
            boolean myCreateGroupsHavemore=false;
            // Each section is optional. A missing key or a non-object value leaves that section's
            // array null and its havemore false.
            if(jsonObj.has("myCreateGroups"))
                myCreateGroups= jsonObj.optJSONObject("myCreateGroups");

            if(myCreateGroups!=null){
                if(myCreateGroups.has("list"))
                    listArray=myCreateGroups.optJSONArray("list");
                myCreateGroupsHavemore=myCreateGroups.optBoolean("havemore");
            }

            JSONObject myManageableGroups=null;

            if(jsonObj.has("myManageableGroups")) {
                myManageableGroups = jsonObj.optJSONObject("myManageableGroups");
            }

            if (myManageableGroups != null) {
                if (myManageableGroups.has("list")) {
                    myManageableGroups.optJSONArray("list");
                }
            }

            boolean myJoinGroupHavemore=false;
            JSONObject myJoinGroups= null;
            JSONArray listArray4myJoinGroup =null;
            if(jsonObj.has("myJoinGroups"))
                myJoinGroups=jsonObj.optJSONObject("myJoinGroups");

            if(myJoinGroups!=null){
                if(myJoinGroups.has("list"))
                    listArray4myJoinGroup=myJoinGroups.optJSONArray("list");
                myJoinGroupHavemore=myJoinGroups.optBoolean("havemore");
            }

            List<Group> groupList01=null;
            List<Group> groupList02=null;
            try {
                // For example, created havemore false and joined havemore true gives haveNext
                // true, so pulling stays enabled. A parse error leaves any list not yet parsed as
                // null, and the checks below skip it.
                haveNext = myCreateGroupsHavemore||myJoinGroupHavemore?true:false;
                groupList01 = Group.getPublicOrOrgMergeJsonListObj(listArray, is_org_group);
                groupList02 = Group.getPublicOrOrgMergeJsonListObj(listArray4myJoinGroup, is_org_group);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Created-group rows are added before joined-group rows.
            if(groupList01 != null){
                mGroupList.addAll(groupList01);
            }

            if(groupList02 != null){
                mGroupList.addAll(groupList02);
            }

            mAdapter.setData(mGroupList);
            mAdapter.updateChange();
            if (!haveNext) {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonRes) {
            return super.onSuggestMsg(jsonRes);
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            // The current rows and adapter stay as they were.
            hideLoadDialog(mLoadDialog);
            LogManager.getInstance().d("xwz", "msg = " + msg);
        }
    }

    /**
     * The dialog is built once and reused, and it cannot be dismissed by touching outside it. The
     * query callbacks hide it through hideLoadDialog.
     */
    public void showLoadDialog() {
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }
}
