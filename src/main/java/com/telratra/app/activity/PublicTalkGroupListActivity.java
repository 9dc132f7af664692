/*
 * Lets the user browse talk groups and section groups in two tabs, and pick one to open a chat,
 * repost to, or share to. initIntentParam reads the repost and share flags, initView binds the
 * views, and setViewStatus then builds both adapters and starts the first talk-group fetch. It
 * relies on the views and flags set up by the first two. Talk-group results go through
 * handlerResult, which replaces or appends rows according to mCurrentMode and keeps the paging
 * cursor in mPageSet. Section groups load only when their tab is opened or isGroupBack is set. In
 * repost or share mode, a confirmed row is returned as the activity result instead of opening a
 * chat.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.PublicTaklGroupAdapter;
import com.telratra.app.adapter.TalkGroupListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.entity.User;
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
import org.json.JSONObject;

public class PublicTalkGroupListActivity extends BaseActivity {

    private CustomTitleBar mTitleBar;//标题栏

    private PullToRefreshListView mGrouplv;//班级组

    private PullToRefreshListView mTaklGrouplv;//公共讨论组

    /**
     * Shared empty-state label, shown or hidden by both tab clicks and both fetch callbacks, so
     * whichever ran last decides its state.
     */
    private TextView txt_no_data;

    private TextView tvGroupTalk;

    private TextView tvGroups;

    /**
     * Underline indicators under each tab; showGroupTalk and showGroup make exactly one of them
     * visible.
     */
    private View v_talkgroup;
    private View v_group;

    /**
     * Null until the first refresh result arrives; replaced on refresh and appended to on
     * load-more. Row positions map to it after subtracting list header rows.
     */
    private List<TalkGroup> talkGroupList = null;
    /**
     * Copied from the last response's "havenext" field; the last-item listener pages further only
     * while it is true.
     */
    private boolean haveNext = false;


    /**
     * Decides how handlerResult treats the next talk-group response, so it must be set before
     * startTalkGroupTask is called.
     */
    private int mCurrentMode;
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD = 1;

    /**
     * Paging cursor: recreated with first set on each refresh, advanced by pageDown on load-more,
     * and given the last row's id after each result.
     */
    private PageSet mPageSet;
    private boolean isRepostContact = false;
    public boolean isTalkBack = false;//添加判断标准，在聊天返回的时候请求数据。
    /**
     * Public so other objects can set it; onPageResume reloads section groups once and then clears
     * it.
     */
    public boolean isGroupBack = false;
    private ExtractData extractData;
    private boolean isShareDynamic = false;
    private String shareUrl;
    public static final int TYPE_PUBLIC = 1;//公共群组
    public static final int TYPE_ORGANIZATION = 2;//组织群组

    private PublicTaklGroupAdapter mAdapter;

    private TalkGroupListAdapter talkGroupAdatper;
    /**
     * Public groups followed by organization groups, in that order; the adapter is told each
     * section's size to tell them apart.
     */
    private List<Group> totalData;
    /**
     * Created lazily by showLoadDialog; only the talk-group callbacks dismiss it.
     */
    private Dialog mLoadDialog;

    @Override
    public void initIntentParam(Intent intent) {
        // These flags choose what a talk-group row tap does: repost confirmation, share dialog, or
        // opening a chat.
        isRepostContact = intent.getBooleanExtra("intent_extra_repost_contact", false);
        isShareDynamic = intent.getBooleanExtra("intent_extra_share_dynamic", false);
        shareUrl = intent.getStringExtra("intent_extra_share_url");
        extractData = (ExtractData) intent.getSerializableExtra("intent_extra_share_extractdata");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_public_talkgroup_list);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        mTaklGrouplv = (PullToRefreshListView) findViewById(R.id.page_talkgroup_list);
        mTaklGrouplv.setVisibility(View.VISIBLE);
        // Pull gestures are off; paging is driven by the last-item-visible listener set in
        // setViewStatus.
        mTaklGrouplv.setMode(PullToRefreshBase.Mode.DISABLED);

        mGrouplv = (PullToRefreshListView) findViewById(R.id.page_group_list);
        mGrouplv.setVisibility(View.GONE);
        mGrouplv.setMode(PullToRefreshBase.Mode.DISABLED);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txt_no_data.setVisibility(View.GONE);
        tvGroupTalk = (TextView) findViewById(R.id.txt_talkgroup);
        tvGroups = (TextView) findViewById(R.id.txt_group);
        //群组聊天
        RelativeLayout lTalkGroup = (RelativeLayout) findViewById(R.id.l_talkgroup);
        //组织架构
        RelativeLayout lGroup = (RelativeLayout) findViewById(R.id.l_group);
        lTalkGroup.setOnClickListener(onClick);
        lGroup.setOnClickListener(onClick);
        v_talkgroup = findViewById(R.id.v_talkgroup);
        v_group = findViewById(R.id.v_group);

        // Created here so setViewStatus can hand this same list to PublicTaklGroupAdapter.
        totalData = new ArrayList<Group>();
    }

    final View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.l_talkgroup:
                    // Reflects whatever talk groups were last loaded; switching to this tab does
                    // not refetch.
                    if (talkGroupList != null && talkGroupList.size() > 0) {
                        txt_no_data.setVisibility(View.GONE);
                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    showGroupTalk();
                    mTaklGrouplv.setVisibility(View.VISIBLE);
                    mTaklGrouplv.getRefreshableView().setSelection(0);
                    mGrouplv.setVisibility(View.GONE);

                    break;
                case R.id.l_group:
                    txt_no_data.setVisibility(View.GONE);
                    // Cached groups are shown at once; otherwise a fetch starts and its onResult
                    // fills totalData.
                    if (totalData != null && totalData.size() > 0) {
                        mTaklGrouplv.setVisibility(View.GONE);
                        mGrouplv.setVisibility(View.VISIBLE);
                        mAdapter.setData(totalData);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        getSectionGroupsTask();
                    }
                    showGroup();
                    // The group list is shown right away, even while a fetch is pending; onResult
                    // hides it again if nothing comes back.
                    mTaklGrouplv.setVisibility(View.GONE);
                    mGrouplv.setVisibility(View.VISIBLE);
                    mGrouplv.getRefreshableView().setSelection(0);
                    break;
            }
        }
    };

    /**
     * Marks the talk-group tab as active with bold text and its underline; showGroup below is the
     * mirror image.
     */
    public void showGroupTalk() {
        tvGroupTalk.setTextAppearance(this, R.style.txtBoldStyle);
        tvGroups.setTextAppearance(this, R.style.txtNormalStyle);
        v_talkgroup.setVisibility(View.VISIBLE);
        v_group.setVisibility(View.INVISIBLE);
    }

    public void showGroup() {
        tvGroups.setTextAppearance(this, R.style.txtBoldStyle);
        tvGroupTalk.setTextAppearance(this, R.style.txtNormalStyle);
        v_talkgroup.setVisibility(View.INVISIBLE);
        v_group.setVisibility(View.VISIBLE);
    }

    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the centre title before leaving; onPageResume restores it when the user comes
            // back.
            if (v.getId() == R.id.widget_custom_titlebar_right_alpha_btn) {
                mTitleBar.setCenterTitle("");
                mTitleBar.setBackBtnIcon();
                toSearchPage();

            }
        }
    };

    private void toSearchPage() {
        mTitleBar.hideViewItem();
        // Both flags are cleared so that returning from search does not trigger a refetch in
        // onPageResume.
        isTalkBack = false;
        isGroupBack = false;
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPageResume() {
        // Restores the title bar state that the search click changed.
        mTitleBar.getRightItem().setVisibility(View.VISIBLE);
        mTitleBar.setCenterTitle(getString(R.string.contact_talkgroup));
        mTitleBar.setBackBtnIcon();

        // Example: after a row opens ChatActivity, isTalkBack is true, so resuming resets to page
        // one in refresh mode and reloads the list. The flag is cleared so later resumes do not
        // repeat this.
        if (isTalkBack) {
            mPageSet = new PageSet();
            mPageSet.setFirst(true);
            mCurrentMode = MODE_REFRESH;
            startTalkGroupTask();
            isTalkBack = false;
        }
        if (isGroupBack) {

            getSectionGroupsTask();
            isGroupBack = false;
        }
    }

    @Override
    public void setViewStatus() {
        // The first result must be handled as a refresh so it replaces talkGroupList instead of
        // appending to it.
        mPageSet = new PageSet();
        mPageSet.setFirst(true);
        mCurrentMode = MODE_REFRESH;
        //标题栏
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle(getString(R.string.contact_talkgroup));
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);
        mTitleBar.setLeftBtnIcon(R.drawable.action_search);
        mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);

        // talkGroupList is still null here; rows reach the adapter later through setData in
        // handlerResult.
        talkGroupAdatper = new TalkGroupListAdapter(this, talkGroupList);
        mTaklGrouplv.setAdapter(talkGroupAdatper);
        mTaklGrouplv.setOnItemClickListener(new TalkGroupItemClickListener());
        mTaklGrouplv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Example: with haveNext true, pageDown advances the page and MODE_LOAD makes the
                // reply get appended. Otherwise a last-page toast is shown and pull mode is set to
                // disabled.
                if (haveNext) {
                    mPageSet.pageDown();
                    mCurrentMode = MODE_LOAD;
                    startTalkGroupTask();
                } else {
                    showToast("当前为最后一页");
                    mTaklGrouplv.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        //班级组

        mAdapter = new PublicTaklGroupAdapter(getActivity(), totalData);
        // The group adapter receives the same repost and share parameters and this activity, so
        // its rows can act on them.
        mAdapter.setRepostContact(isRepostContact);
        mAdapter.setShareDynamic(isShareDynamic);
        mAdapter.setShareUrl(shareUrl);
        mAdapter.setExtractData(extractData);
        mAdapter.setmActivity(this);
        mGrouplv.setAdapter(mAdapter);
        mGrouplv.setOnItemClickListener(new GroupItemClickListener());
        // Only talk groups are fetched at start; section groups wait for their tab or for
        // isGroupBack.
        startTalkGroupTask();
        showLoadDialog();


    }

    /**
     * On confirm, the typed message is stored into extractData and returned with the share URL;
     * the group is attached only when the object is a TalkGroup. The activity then finishes with
     * RESULT_OK.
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
                if (object instanceof TalkGroup) {
                    intent.putExtra("intent_extra_repost_object", ((TalkGroup) object));

                }
                intent.putExtra("intent_extra_share_url", shareUrl);
                intent.putExtra("intent_extra_share_extractdata", extractData);
                setResult(RESULT_OK, intent);
                finish();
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
     * pos indexes totalData; confirming returns the chosen Group under the repost key and closes
     * this screen.
     */
    private void groupShowDialogs(int pos) {
        final Group group = totalData.get(pos);
        String dialogMessage = "确定发送给：" + group.getGroupName();
        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(dialogMessage);
        deleteThinAppDialog.setPositiveText("确定");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
                Intent intent = new Intent();
                intent.putExtra("intent_extra_repost_object", group);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        deleteThinAppDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    /**
     * Same confirmation flow as groupShowDialogs, but it returns a TalkGroup under the same key,
     * so the caller may receive either type.
     */
    private void talkGroupShowDialogs(int pos) {
        final TalkGroup talkGroup = talkGroupList.get(pos);
        String dialogMessage = "确定发送给：" + talkGroup.getTalkGroupName();
        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(dialogMessage);
        deleteThinAppDialog.setPositiveText("确定");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
                Intent intent = new Intent();
                intent.putExtra("intent_extra_repost_object", talkGroup);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        deleteThinAppDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    private GetSectionGroupsTask mGroupTask;

    /**
     * One callback object is reused, while each doQuery builds a fresh HttpGetTask.
     */
    private void getSectionGroupsTask() {
        if (mGroupTask == null) {
            mGroupTask = new GetSectionGroupsTask();
        }
        mGroupTask.doQuery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private GetTalkGroupListTask talkGroupListTask;

    /**
     * Same reuse pattern as getSectionGroupsTask, for the paged talk-group request.
     */
    private void startTalkGroupTask() {
        if (talkGroupListTask == null) {
            talkGroupListTask = new GetTalkGroupListTask();
        }
        talkGroupListTask.doQuery();
    }

    private void handlerResult(JSONObject jsonObject) {
        // haveNext is reset first, so the early return below leaves paging stopped.
        haveNext = false;
        switch (mCurrentMode) {
            // Load-more appends the parsed page to talkGroupList and then passes the whole list to
            // addData.
            case MODE_LOAD:
                //如果是加载更多
                List<TalkGroup> loadMoreGroups = TalkGroup.getTempGroupListFromJson(jsonObject);
                talkGroupList.addAll(loadMoreGroups);
                // Returning here skips both setLastId and the havenext parse.
                if (null == talkGroupList || talkGroupList.size() <= 0) {
                    haveNext = false;
                    return;
                }
                talkGroupAdatper.addData(talkGroupList);
                talkGroupAdatper.updateChange();
                mTaklGrouplv.setVisibility(View.VISIBLE);
                mGrouplv.setVisibility(View.GONE);
                break;
            case MODE_REFRESH:
                //如果是重新刷新
                talkGroupList = TalkGroup.getTempGroupListFromJson(jsonObject);
                LogManager.getInstance().d(TAG, "listNotices=" + talkGroupList.size());
                if (talkGroupList != null && talkGroupList.size() > 0) {
                    txt_no_data.setVisibility(View.GONE);
                    talkGroupAdatper.setData(talkGroupList);
                    talkGroupAdatper.updateChange();
                    mTaklGrouplv.setVisibility(View.VISIBLE);
                    mGrouplv.setVisibility(View.GONE);
                } else {
                    txt_no_data.setVisibility(View.VISIBLE);
                    mTaklGrouplv.setVisibility(View.GONE);
                    mGrouplv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        if (null != talkGroupList && talkGroupList.size() > 0) {
            // Example: after a 20-row result, the id of row 19 becomes the cursor for the next
            // page request.
            mPageSet.setLastId(talkGroupList.get(talkGroupList.size() - 1).getTalkGroupId());
        }
        // optString gives an empty string when the key is absent, so a missing flag means there is
        // no next page.
        haveNext = "true".equals(jsonObject.optString("havenext"));
    }

    /**
     * Fetches public and organization groups in a single request and merges them for the group
     * tab.
     */
    class GetSectionGroupsTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_SectionGroups("6");
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse enity) {
            LogManager.getInstance().d(TAG, enity.getJSONString());
            return super.onSuggestMsg(enity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            LogManager.getInstance().d(TAG, jsonObject.toString());
            // A new list is built on each result, so the adapter always gets a fresh reference
            // through setData.
            totalData = null;
            totalData = new ArrayList<>();
            JSONArray pGroupsJson = jsonObject.optJSONArray("public_groups");
            List<Group> totalData1 = Group.parsePublicGroupJson(pGroupsJson);
            // Section sizes come from the raw JSON array lengths, not from the parsed lists.
            mAdapter.setpGroupDataSize(pGroupsJson.length());
            JSONArray oGroupsJson = jsonObject.optJSONArray("organization_groups");
            List<Group> totalData2 = Group.parseOrgGroupJson(oGroupsJson);
            mAdapter.setpOrgDataSize(oGroupsJson.length());
            // Example: 3 public and 2 organization groups give five rows, public first, with sizes
            // 3 and 2 passed to the adapter.
            if (totalData1 != null && totalData1.size() > 0) {
                totalData.addAll(totalData1);
            }
            if (totalData2 != null && totalData2.size() > 0) {
                totalData.addAll(totalData2);
            }
            if (totalData != null && totalData.size() > 0) {
                txt_no_data.setVisibility(View.GONE);
                mTaklGrouplv.setVisibility(View.GONE);
                mGrouplv.setVisibility(View.VISIBLE);
                mAdapter.setData(totalData);
                mAdapter.notifyDataSetChanged();
            } else {
                mTaklGrouplv.setVisibility(View.GONE);
                mGrouplv.setVisibility(View.GONE);
                txt_no_data.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onError(int errorNo, String error) {
            super.onError(errorNo, error);
            // On error, the empty label is hidden and list visibility is left as it was.
            txt_no_data.setVisibility(View.GONE);
            showLog(error);
        }
    }

    class GetTalkGroupListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // The request uses the current user's id and the page number held in mPageSet, so
            // mPageSet must be set before this runs.
            User user = User.getCurrentUser();
            String url = APIActions.ApiApp_UserTalksList(String.valueOf(user.getUserId()), mPageSet.getPage() + "");
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            // Any talk-group response moves the tab highlight back to talk groups.
            showGroupTalk();
            Log.d(TAG, jsonObject.toString());
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            // A null body shows the empty label without touching paging state.
            if (jsonObject != null) {
                handlerResult(jsonObject);
            } else {
                txt_no_data.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int errorNo, String error) {
            super.onError(errorNo, error);
            Log.d(TAG, error + "");
            txt_no_data.setVisibility(View.GONE);
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            showWarnToast(error);
        }

        /**
         * The loading dialog is hidden on cancel too, so it cannot stay on screen.
         */
        @Override
        public void onCancelled() {
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            super.onCancelled();
        }
    }

    private class TalkGroupItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position counts the list's header rows; example: with one header, tapping
            // position 3 selects index 2.
            int pos = position - mTaklGrouplv.getRefreshableView().getHeaderViewsCount();
            if (isRepostContact) {
                talkGroupShowDialogs(pos);
            } else if (isShareDynamic) {
                TalkGroup talkGroup = talkGroupList.get(pos);
                showShareDialog(talkGroup);
            } else {
                if (talkGroupList != null && talkGroupList.size() > 0) {
                    TalkGroup talkGroup = talkGroupList.get(position - mTaklGrouplv.getRefreshableView().getHeaderViewsCount());
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", talkGroup);
                    // Set before starting the chat, so onPageResume refetches when the user
                    // returns.
                    isTalkBack = true;
                    startActivity(intent);
                }
            }

        }
    }

    private class GroupItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Built once and reused on later calls; outside touches do not cancel it.
     */
    public void showLoadDialog() {
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }

    public void hideLoadDialog() {
        // Errors from dismiss are ignored, so hiding never throws to callers.
        try {
            if (mLoadDialog != null) {
                mLoadDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for these two request codes with RESULT_OK are passed on as this activity's
        // own result before it finishes; all others are ignored.
        if (requestCode == 8208
                || requestCode == 8210) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
