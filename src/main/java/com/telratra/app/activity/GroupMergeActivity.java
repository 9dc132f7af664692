/*
 * Shows the user's groups in three tabs (public groups, organization groups and discussion
 * groups), each backed by a pull-to-refresh list. A tab click starts an HTTP request; the reply is
 * parsed into a list field, then a Handler message calls the matching clickXxx method, which binds
 * the adapter and shows that tab's list. The publicFlag, orgFlag and talkFlag fields decide
 * whether a tab click reuses the cached list or fetches again, and the isXxxBack fields record
 * which tab opened ChatActivity so onPageResume reloads that tab. When launched for reposting,
 * sharing or packet range, tapping an item returns the chosen group or talk group as the activity
 * result, or opens a chat marked with isFromPacketRange, instead of opening a normal chat.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.BroadcastReceiver.PacketRangeBroadcastReceiver;
import com.telratra.app.R;
import com.telratra.app.adapter.GroupingAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the three tab header layouts share the onClick switch below.
 */
public class GroupMergeActivity extends BaseActivity implements View.OnClickListener {
    //合并列表
    private PullToRefreshListView mTalkListView;  //讨论组
    /**
     * Shares the onRefresh listener with mOrgListView; groupKind decides which kind that listener
     * reloads.
     */
    private PullToRefreshListView mPublicListView; //公共群分组
    private PullToRefreshListView mOrgListView;   //机构群分组
    /**
     * Container of the talk list; exactly one of the three containers is made visible by the
     * showXxxListView methods.
     */
    private LinearLayout mTalkListViewLayout;
    private LinearLayout mPublicListViewLayout;
    private LinearLayout mOrgListViewLayout;

    /**
     * Indicator views; the showXxxGroup methods make the selected tab's indicator visible and hide
     * the other two.
     */
    private View vPubGroup; //公共群分组
    private View vOrgGroup; //机构群分组
    private View v_mtalk_group; //讨论分组

    private TextView mOrgGroupTv;//机构群分组
    private TextView mtalk_groupTV;//讨论分组
    private TextView mPublicGroupTv;//公共群分组

    /**
     * Clickable tab headers; their ids select the case in onClick.
     */
    private RelativeLayout l_mtalk_group;
    private RelativeLayout mPublicGroupLayout;
    private RelativeLayout mOrgGroupLayout;

    private GroupingAdapter mPublicGroupingAdapter; //公共群分组列表适配器
    private GroupingAdapter mOrgGroupingAdapter;   //机构群分组列表适配器
    private TalkGroupListAdapter talkGroupAdatper;  //讨论组适配器

    /**
     * Replaced by a new task on every grouping request, so it only refers to the most recent
     * request.
     */
    private GroupingListTask mGroupingListTask;
    /**
     * Created once on first use and reused for every talk group page request.
     */
    private GetTalkGroupListTask talkGroupListTask;

    /**
     * Built lazily by showLoadDialog and dismissed by the talk task callbacks when it exists.
     */
    private Dialog mLoadDialog;
    private CustomTitleBar mCustomTitleBar;
    /**
     * Threshold for the merged grouping lists: a reply yielding fewer groups than this disables
     * pulling on that list.
     */
    public static final int PAGE_NUM = 20; //每页条数
    private int publicPage = 1;
    private int orgPage = 1;
    /**
     * Also sent as the is_org_group request parameter and read back in onResult to route the
     * reply.
     */
    public static final int PUBLIC_GROUP_KIND = 0; //公共群
    public static final int ORG_GROUP_KIND = 1; //机构群

    /**
     * Read by the shared onRefresh listener; only the public and org tab clicks change it, so
     * after a talk tab click it keeps the last public/org choice.
     */
    private int groupKind = PUBLIC_GROUP_KIND;

    private final static int MODE_REFRESH   = 0;
    private final static int MODE_LOAD = 1; //加载更多

    /**
     * Chooses in handlerResult whether a talk reply replaces talkGroupList or is appended to it.
     */
    private int mCurrentMode;
    /**
     * Page cursor for the discussion group requests; pageFirst rewinds it, pageDown advances it
     * and doQuery reads getPage.
     */
    private PageSet mPageSet;
    /**
     * Stays null until the first talk reply is parsed, so every reader checks for null.
     */
    private List<TalkGroup> talkGroupList = null;
    private boolean publicHaveNext;
    private boolean orgHaveNext;
    /**
     * Set from the reply's "havenext" field; the last-item listener only loads another page while
     * it is true.
     */
    private boolean haveNext = false;
    /**
     * These three modes come from the launching intent and are checked in the item click handlers
     * in the order repost, share, packet range.
     */
    private boolean isShareDynamic = false;
    private boolean isRepostContact = false;
    private boolean isForward = false;
    private String shareUrl;
    private ExtractData extractData;
    private boolean isFromPacketRange = false;
    private PacketRangeBroadcastReceiver mReceiver;

    /**
     * At most one of these is true: each item click that opens a chat sets its own flag and clears
     * the other two.
     */
    private boolean isPublicBack = false;
    private boolean isOrgBack = false;
    private boolean isTalkBack = false;

    private List<Group> publicGroupList;
    private List<Group> orgGroupList;
    /**
     * True means the cached list must be refetched on the next tab click; a click clears it and
     * resetFlag sets all three again.
     */
    private boolean publicFlag = true;
    private boolean orgFlag = true;
    private boolean talkFlag = true;

    @Override
    public void beforeInitView() {
        // The public request is started before the lists exist; its reply reads publicGroupList,
        // so the lists created on the next lines must be in place before the callback runs.
        startPublicTask();
        publicGroupList = new ArrayList<>();
        orgGroupList = new ArrayList<>();
        super.beforeInitView();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        mCustomTitleBar.getRightItem().setVisibility(View.VISIBLE);
        mCustomTitleBar.setCenterTitle(R.string.contact_talkgroup);
        mCustomTitleBar.setBackBtnIcon();
        // Reloads only the tab whose item opened the chat; clearing its flag lets a later click on
        // the same tab reuse the freshly loaded list.
        if (isPublicBack){
            publicGroupList = new ArrayList<>();
            publicFlag = false;
            startPublicTask();
            showPubGroup();
        }else if (isOrgBack){
            orgGroupList = new ArrayList<>();
            orgFlag = false;
            showOrgGroup();
            startOrgTask();
        }else if (isTalkBack){
            talkFlag = false;
            showTalkGroup();
            // Rewinding to the first page in refresh mode makes the reply replace the talk list
            // instead of appending to it.
            mPageSet.pageFirst();
            mCurrentMode = MODE_REFRESH;
            startTalkGroupTask();
        }
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
       // The group type extra is read here but its value is not kept.
       intent.getIntExtra("intent_extra_group_type",-1);
       // These extras set the item click behaviour and are also handed to the three adapters in
       // setViewStatus.
       isForward = intent.getBooleanExtra("intent_extra_forward_more",false);
       isRepostContact = intent.getBooleanExtra("intent_extra_repost_contact",false);
       isShareDynamic  = intent.getBooleanExtra("intent_extra_share_dynamic",false);
       shareUrl        = intent.getStringExtra("intent_extra_share_url");
       extractData     = (ExtractData)intent.getSerializableExtra("intent_extra_share_extractdata");
       isFromPacketRange = intent.getBooleanExtra("isFromPacketRange",false);
    }

    /**
     * Always requests group type 0 with a num of 5 for the public kind; only the kind differs from
     * startOrgTask.
     */
    private void startPublicTask(){
        startGroupingListTask(0, 5, PUBLIC_GROUP_KIND);
    }

    private void startOrgTask(){
        startGroupingListTask(0, 5,ORG_GROUP_KIND);
    }


    @Override
    public void initView() {
        super.initView();
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_mergegroup);
        mCustomTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);

        mPublicGroupLayout = (RelativeLayout) findViewById(R.id.l_public_group);
        mOrgGroupLayout = (RelativeLayout) findViewById(R.id.l_org_group);
        l_mtalk_group = (RelativeLayout) findViewById(R.id.l_mtalk_group);

        mPublicGroupTv = (TextView) findViewById(R.id.txt_public_group);
        mOrgGroupTv = (TextView) findViewById(R.id.txt_org_group);
        mtalk_groupTV = (TextView) findViewById(R.id.txt_mtalk_group);

        mPublicListView = (PullToRefreshListView) findViewById(R.id.prlv_grouping_public_listview);
        mOrgListView = (PullToRefreshListView) findViewById(R.id.prlv_grouping_org_listview);
        mTalkListView = (PullToRefreshListView) findViewById(R.id.prlv_mergetalk_listview);

        mPublicListViewLayout = (LinearLayout) findViewById(R.id.prlv_grouping_public_listview_layout);
        mOrgListViewLayout = (LinearLayout) findViewById(R.id.prlv_grouping_org_listview_layout);
        mTalkListViewLayout = (LinearLayout) findViewById(R.id.prlv_mergetalk_listview_layout);

        //公共群分组列表点击事件
        mPublicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header rows in position, so subtracting them
                // gives the index into publicGroupList; with one header, position 3 maps to index
                // 2.
                int posi = position - mPublicListView.getRefreshableView().getHeaderViewsCount();

                // Repost asks for confirmation, share opens the share dialog, packet range opens a
                // chat flagged for it, and otherwise a normal chat opens.
                if(isRepostContact){
                    publicGroupShowDialogs(posi);
                }else if(isShareDynamic){
                    Group group = publicGroupList.get(posi);
                    showShareDialog(group );
                }else if(isFromPacketRange){
                    Group group = publicGroupList.get(posi);
                    Intent intent = new Intent(GroupMergeActivity.this, ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", group);
                    intent.putExtra("isFromPacketRange",true);
                    startActivity(intent);
                }else if(publicGroupList!=null && publicGroupList.size()>0){

                    Group entity = publicGroupList.get((position - mPublicListView.getRefreshableView().getHeaderViewsCount()));
                    Intent intent = new Intent(GroupMergeActivity.this.getActivity(), ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", entity);
                    isPublicBack = true;
                    isOrgBack = false;
                    isTalkBack = false;
                    resetFlag();
                    startActivity(intent);


                }

            }
        });

        //机构群分组列表点击事件
        mOrgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header adjustment as the public list, giving an index into orgGroupList.
                int posi = position - mOrgListView.getRefreshableView().getHeaderViewsCount();
                if(isRepostContact){
                    OrgGroupShowDialogs(posi);
                }else if(isShareDynamic){
                    Group group = orgGroupList.get(posi);
                    showShareDialog(group);
                }else if(isFromPacketRange){

                    Group group = orgGroupList.get(posi);
                    Intent intent = new Intent(GroupMergeActivity.this, ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", group);
                    intent.putExtra("isFromPacketRange",true);
                    startActivity(intent);
                }else if (orgGroupList != null && orgGroupList.size() > 0 ) {
                    Group entity = orgGroupList.get((position - mOrgListView.getRefreshableView().getHeaderViewsCount()));
                    Intent intent = new Intent(GroupMergeActivity.this.getActivity(), ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", entity);
                    // Marks the org tab for reload in onPageResume when the chat closes.
                    isOrgBack = true;
                    isPublicBack = false;
                    isTalkBack = false;
                    resetFlag();
                    startActivity(intent);

                }
            }
        });

        mTalkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header adjustment, giving an index into talkGroupList.
                int posi = position - mTalkListView.getRefreshableView().getHeaderViewsCount();
                if(isRepostContact){
                    talkGroupShowDialogs(posi);
                }else if(isShareDynamic){
                    TalkGroup group = talkGroupList.get(posi);
                    showShareDialog(group );
                }else if(isFromPacketRange){
                    TalkGroup talkGroup = talkGroupList.get(posi);
                    Intent intent = new Intent(GroupMergeActivity.this, ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", talkGroup);
                    intent.putExtra("isFromPacketRange",true);
                    startActivity(intent);
                }else if (talkGroupList != null && talkGroupList.size() > 0) {
                    TalkGroup talkGroup = talkGroupList.get((position - mTalkListView.getRefreshableView().getHeaderViewsCount()));
                    Intent intent = new Intent(GroupMergeActivity.this.getActivity(), ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", talkGroup);
                    // Marks the talk tab for reload in onPageResume when the chat closes.
                    isTalkBack = true;
                    isPublicBack = false;
                    isOrgBack = false;
                    resetFlag();
                    startActivity(intent);
                }
            }
        });

        vPubGroup = findViewById(R.id.v_public_group);
        vOrgGroup = findViewById(R.id.v_org_group);
        v_mtalk_group = findViewById(R.id.v_mtalk_group);

        // Starts at the first page in refresh mode, so the first talk reply replaces the list.
        mPageSet = new PageSet();
        mPageSet.setFirst(true);
        mCurrentMode = MODE_REFRESH;
    }

    /**
     * Attached to the title bar's left button; it only acts when the clicked view's id equals
     * widget_custom_titlebar_right_alpha_btn, then clears the title and opens the search screen.
     */
    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() ==  R.id.widget_custom_titlebar_right_alpha_btn){
                mCustomTitleBar.setCenterTitle("");
                mCustomTitleBar.setBackBtnIcon();
                toSearchPage();
            }
        }
    };

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mCustomTitleBar.setCenterTitle(R.string.contact_talkgroup);
        mCustomTitleBar.setActivity(this);
        mCustomTitleBar.setBackBtnIcon();
        mCustomTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mCustomTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mCustomTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        // The right button is hidden while the left button gets the search icon and the search
        // click listener.
        mCustomTitleBar.getRightBtn().setVisibility(View.GONE);
        mCustomTitleBar.setLeftBtnIcon(R.drawable.action_search);
        mCustomTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);

        mPublicGroupLayout.setOnClickListener(this);
        mOrgGroupLayout.setOnClickListener(this);
        l_mtalk_group.setOnClickListener(this);

        // PULL_FROM_END means pulling past the bottom of the list calls the refresh listener,
        // which here loads data rather than reloading from the top.
        mPublicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPublicListView.setOnRefreshListener(onRefresh);

        mOrgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mOrgListView.setOnRefreshListener(onRefresh);

        mTalkListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mTalkListView.setOnRefreshListener(mTaklonRefresh);

        // setHaveNext only touches mPublicListView, so both calls configure the public list's
        // footer labels.
        setHaveNext(publicHaveNext);
        setHaveNext(orgHaveNext);
        // talkGroupList may still be null here; the adapter gets real data later through setData.
        talkGroupAdatper = new TalkGroupListAdapter(this,talkGroupList);
        talkGroupAdatper.setRepostContact(isRepostContact);
        talkGroupAdatper.setShareDynamic(isShareDynamic);
        talkGroupAdatper.setShareUrl(shareUrl);
        talkGroupAdatper.setExtractData(extractData);
        mTalkListView.setAdapter(talkGroupAdatper);
        // Reaching the last row loads the next page in MODE_LOAD while haveNext is true; otherwise
        // it shows a toast and disables pulling on the talk list.
        mTalkListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(haveNext){
                    mPageSet.pageDown();
                    mCurrentMode = MODE_LOAD;
                    startTalkGroupTask();
                } else {
                    showToast("当前为最后一页");
                    mTalkListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        // Both grouping adapters get the same mode flags so their rows behave like the item click
        // handlers.
        mPublicGroupingAdapter = new GroupingAdapter(this);
        mPublicListView.setAdapter(mPublicGroupingAdapter);

        mOrgGroupingAdapter = new GroupingAdapter(this);
        mOrgListView.setAdapter(mOrgGroupingAdapter);

        mOrgGroupingAdapter.setActivity(this);
        mOrgGroupingAdapter.setRepostContact(isRepostContact);
        mOrgGroupingAdapter.setShareDynamic(isShareDynamic);
        mOrgGroupingAdapter.setFromPacketRange(isFromPacketRange);
        mOrgGroupingAdapter.setShareUrl(shareUrl);
        mOrgGroupingAdapter.setExtractData(extractData);
        mOrgGroupingAdapter.setForward(isForward);

        mPublicGroupingAdapter.setActivity(this);
        mPublicGroupingAdapter.setRepostContact(isRepostContact);
        mPublicGroupingAdapter.setShareDynamic(isShareDynamic);
        mPublicGroupingAdapter.setFromPacketRange(isFromPacketRange);
        mPublicGroupingAdapter.setShareUrl(shareUrl);
        mPublicGroupingAdapter.setExtractData(extractData);
        mPublicGroupingAdapter.setForward(isForward);
        // The public tab is highlighted first, matching the PUBLIC_GROUP_KIND default of groupKind
        // and the request from beforeInitView.
        showPubGroup();

        // Registered as not exported, so only broadcasts from this app with this action reach the
        // receiver; onDestroy unregisters it.
        mReceiver = new PacketRangeBroadcastReceiver();

        IntentFilter filter=new IntentFilter();

        filter.addAction("com.telratra.app");

        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setViewStatus.
        unregisterReceiver(mReceiver);
    }

    private void toSearchPage(){
        // Hides the title bar items before the search screen opens.
        mCustomTitleBar.hideViewItem();
        Intent it = new Intent(this,SearchActivity.class);
        startActivity(it);
    }

    /**
     * Called both by the Handler after a public reply and by a tab click with cached data; an
     * empty or null list clears the adapter and shows a toast.
     */
    private void clickPublicGroup() {
        showPulicListView();
        if (publicGroupList != null && publicGroupList.size() > 0) {
            mPublicGroupingAdapter.setData(publicGroupList);
            mPublicGroupingAdapter.updateChange();
        } else {
            mPublicGroupingAdapter.setData(null);
            mPublicGroupingAdapter.updateChange();
            showToast("暂无公共群分组");
        }
    }

    /**
     * Only changes the header styling and indicator; the list container's visibility is handled
     * separately by showPulicListView.
     */
    public void showPubGroup() {
        mPublicGroupTv.setTextAppearance(this, R.style.txtBoldStyle);
        mOrgGroupTv.setTextAppearance(this, R.style.txtNormalStyle);
        mtalk_groupTV.setTextAppearance(this, R.style.txtNormalStyle);
        vPubGroup.setVisibility(View.VISIBLE);
        vOrgGroup.setVisibility(View.INVISIBLE);
        v_mtalk_group.setVisibility(View.INVISIBLE);
    }

    public void showOrgGroup() {
        mOrgGroupTv.setTextAppearance(this, R.style.txtBoldStyle);
        mPublicGroupTv.setTextAppearance(this, R.style.txtNormalStyle);
        mtalk_groupTV.setTextAppearance(this, R.style.txtNormalStyle);
        vOrgGroup.setVisibility(View.VISIBLE);
        vPubGroup.setVisibility(View.INVISIBLE);
        v_mtalk_group.setVisibility(View.INVISIBLE);
    }

    public void showTalkGroup() {
        mtalk_groupTV.setTextAppearance(this, R.style.txtBoldStyle);
        mPublicGroupTv.setTextAppearance(this, R.style.txtNormalStyle);
        mOrgGroupTv.setTextAppearance(this, R.style.txtNormalStyle);
        v_mtalk_group.setVisibility(View.VISIBLE);
        vPubGroup.setVisibility(View.INVISIBLE);
        vOrgGroup.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as clickPublicGroup for the org list: binds orgGroupList or clears the adapter and
     * shows a toast when empty.
     */
    private void clickOrgGroup() {
        showOrgListView();
        if (orgGroupList != null && orgGroupList.size() > 0) {
            mOrgGroupingAdapter.setData(orgGroupList);
            mOrgGroupingAdapter.updateChange();
        } else {
            mOrgGroupingAdapter.setData(null);
            mOrgGroupingAdapter.updateChange();
            showToast("暂无机构群分组");
        }
    }

    /**
     * Same pattern for the discussion groups, binding talkGroupList to talkGroupAdatper.
     */
    private void clickTalkGroup(){
        showTalkListView();
        if (talkGroupList != null && talkGroupList.size() > 0) {
            talkGroupAdatper.setData(talkGroupList);
            talkGroupAdatper.updateChange();
        } else {
            talkGroupAdatper.setData(null);
            talkGroupAdatper.updateChange();
            showToast("暂无讨论组分组");
        }
    }

    /**
     * Shows the public list container and hides the other two, so only one list is on screen at a
     * time.
     */
    private void showPulicListView(){
        mPublicListViewLayout.setVisibility(View.VISIBLE);
        mOrgListViewLayout.setVisibility(View.GONE);
        mTalkListViewLayout.setVisibility(View.GONE);
    }

    private void showOrgListView(){
        mOrgListViewLayout.setVisibility(View.VISIBLE);
        mPublicListViewLayout.setVisibility(View.GONE);
        mTalkListViewLayout.setVisibility(View.GONE);
    }

    private void showTalkListView(){
        mTalkListViewLayout.setVisibility(View.VISIBLE);
        mPublicListViewLayout.setVisibility(View.GONE);
        mOrgListViewLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the header first, then reuses the cached list only if it is
        // non-empty and its flag is false; otherwise it clears the flag and fetches. First talk
        // click: list null, so it fetches; second click: list cached and flag false, so it just
        // rebinds.
        switch (v.getId()) {
            case R.id.l_mtalk_group:
                showTalkGroup();
                if(talkGroupList != null && talkGroupList.size() != 0 && talkFlag == false){
                    clickTalkGroup();
                }else {
                    talkFlag = false;
                    mPageSet.pageFirst();
                    mCurrentMode = MODE_REFRESH;
                    startTalkGroupTask();
                }
                break;
            case R.id.l_public_group:
                showPubGroup();
                if(publicGroupList != null && publicGroupList.size() != 0 && publicFlag == false){
                    clickPublicGroup();
                }else {
                    publicFlag = false;
                  startPublicTask();
                }
                // Set after the request starts; the shared onRefresh listener reads it to choose
                // which kind to reload.
                groupKind=PUBLIC_GROUP_KIND;
                break;
            case R.id.l_org_group:
                showOrgGroup();
                if(orgGroupList != null && orgGroupList.size() != 0 && orgFlag == false){
                    clickOrgGroup();
                }else {
                    orgFlag = false;
                    startOrgTask();
                }
                groupKind=ORG_GROUP_KIND;
                break;
            default:
                break;
        }
    }


    private PullToRefreshBase.OnRefreshListener<ListView> onRefresh=new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // The list that was pulled is not consulted; groupKind alone decides which request
            // starts.
            if(groupKind == PUBLIC_GROUP_KIND){
                startPublicTask();

            }else {
                startOrgTask();
            }

        }
    };

    /**
     * Reloads from the first page in refresh mode, replacing the list.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mTaklonRefresh= new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
           mPageSet.pageFirst();
           mCurrentMode = MODE_REFRESH;
           startTalkGroupTask();
        }
    };

    /**
     * Every grouping request gets its own GroupingListTask with its three fields set before
     * querying. onResult routes the reply by that task's getIs_org_group(), so each reply goes to
     * the list of the kind that requested it.
     */
    private void startGroupingListTask(int myGroupType,int num ,int isOrgGroup) {
        // A new task object per request keeps each reply tied to the parameters it was sent with.
        mGroupingListTask = new GroupingListTask();
        mGroupingListTask.setMy_group_type(myGroupType);
        mGroupingListTask.setNum(num);
        mGroupingListTask.setIs_org_group(isOrgGroup);
        mGroupingListTask.doQuery();
    }

    /**
     * Callback for one grouping request; its three fields hold the query parameters and
     * is_org_group also routes the reply in onResult and onError.
     */
    class GroupingListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private int my_group_type;
        private int num;
        private int is_org_group;

        public int getMy_group_type() {
            return my_group_type;
        }

        public void setMy_group_type(int my_group_type) {
            this.my_group_type = my_group_type;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getIs_org_group() {
            return is_org_group;
        }

        public void setIs_org_group(int is_org_group) {
            this.is_org_group = is_org_group;
        }

        @Override
        public void doQuery() {
            // The URL is built from the three stored parameters, so they must be set before
            // doQuery is called.
            String url = APIActions.ApiApp_MyRelatedGroupList(getMy_group_type(), getNum(),getIs_org_group());
                LogManager.getInstance().d(GroupMergeActivity.this.TAG, "url = " + url);
                // This object is the callback, so the reply arrives in onResult or onError of this
                // same task.
                mTask = new HttpGetTask(GroupMergeActivity.this.getActivity(), url, this);
                mTask.execute();

        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d(GroupMergeActivity.this.TAG, "jsonObj = " + jsonObj);
            // A null reply returns early, leaving the lists, adapters and refresh state as they
            // were.
            if (jsonObj == null)
                return;
            try {
                JSONObject myCreateGroups = null;
                JSONArray myCreateGroupsListArray = null;
                JSONObject myManageableGroups = null;
                JSONArray mManageableGroupsjsonArray = null;
                JSONObject myJoinGroups = null;
                JSONArray myJoinGroupsListArray = null;
                // Each of the three sections is optional; when a key is missing or is not an
                // object, its list array stays null.
                if (jsonObj.has("myCreateGroups")) {
                    myCreateGroups = jsonObj.optJSONObject("myCreateGroups");
                }
                if (myCreateGroups != null) {
                    if (myCreateGroups.has("list")) {
                        myCreateGroupsListArray = myCreateGroups.optJSONArray("list");
                    }
                }
                if (jsonObj.has("myManageableGroups")) {
                    myManageableGroups = jsonObj.optJSONObject("myManageableGroups");
                }
                if (myManageableGroups != null) {
                    if (myManageableGroups.has("list")) {
                        mManageableGroupsjsonArray = myManageableGroups.optJSONArray("list");
                    }
                }
                if (jsonObj.has("myJoinGroups")) {
                    myJoinGroups = jsonObj.optJSONObject("myJoinGroups");
                }
                if (myJoinGroups != null) {
                    if (myJoinGroups.has("list")) {
                        myJoinGroupsListArray = myJoinGroups.optJSONArray("list");
                    }
                }
                // Routes the reply by the kind this task was created with, not by the currently
                // selected tab.
                if(getIs_org_group() == PUBLIC_GROUP_KIND ){
                    mPublicListView.onRefreshComplete();
                    if(null != myCreateGroups){
                        //设置是否有更多按钮
                        boolean publicCreateMore = myCreateGroups.optInt("havemore") == 1 ;
                        mPublicGroupingAdapter.setPublicCreateMore(publicCreateMore);
                    }
                    if(null != myJoinGroups){
                        //设置是否有更多按钮
                        boolean publicJoinMore = myJoinGroups.optInt("havemore") == 1 ;
                        mPublicGroupingAdapter.setPublicJoinMore(publicJoinMore);
                    }
                    // The parser may return null for either array, which is checked below.
                    List<Group> myCreateGroupsList = Group.getPublicOrOrgMergeJsonListObj(myCreateGroupsListArray, PUBLIC_GROUP_KIND);
                    List<Group> myJoinGroupsList = Group.getPublicOrOrgMergeJsonListObj(myJoinGroupsListArray, PUBLIC_GROUP_KIND);
                    // With both lists null the old publicGroupList is kept and the fail message
                    // makes clickPublicGroup show it, or show the empty toast.
                    if (myCreateGroupsList == null && myJoinGroupsList == null) {
                        handle.sendEmptyMessage(GET_PUBLIC_DATA_FAIL);
                        return;
                    }
                    publicPage++;
                    // Cleared before adding, so the list holds the created groups followed by the
                    // joined groups from this reply only.
                    publicGroupList.clear();
                    if(null != myCreateGroupsList){
                        publicGroupList.addAll(myCreateGroupsList);
                        mPublicGroupingAdapter.setPublicCreateList(myCreateGroupsList);
                    }

                    if(null != myJoinGroupsList){
                        publicGroupList.addAll(myJoinGroupsList);
                        mPublicGroupingAdapter.setPublicJoinList(myJoinGroupsList);
                    }
                    // Example: 3 created plus 4 joined groups gives 7, below 20, so pulling on the
                    // public list is disabled.
                    if(publicGroupList.size() < PAGE_NUM){
                        mPublicListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    //给adapter设置数据
                    handle.sendEmptyMessage(GET_PUBLIC_DATA_SUCCESS);
                }else if(getIs_org_group() == ORG_GROUP_KIND){
                    // Stops the org list's refresh spinner before the reply is processed.
                    mOrgListView.onRefreshComplete();
                    //设置是否有更多按钮
                    if(null != myCreateGroups){
                        boolean orgCreateMore = myCreateGroups.optInt("havemore") == 1 ;
                        mOrgGroupingAdapter.setOrgCreateMore(orgCreateMore);
                    }
                    if(null != myJoinGroups){
                        boolean orgJoinMore = myJoinGroups.optInt("havemore") == 1 ;
                        mOrgGroupingAdapter.setOrgJoinMore(orgJoinMore);

                    }

                    // Mirrors the public branch: proceeds when either the created or the joined
                    // array parses to a non-null list.
                    if (Group.getPublicOrOrgMergeJsonListObj(myCreateGroupsListArray, ORG_GROUP_KIND) != null || Group.getPublicOrOrgMergeJsonListObj(myJoinGroupsListArray, ORG_GROUP_KIND)!= null) {
                        orgPage++;
                        // Same clear-then-add order as the public list: created groups, then
                        // joined groups.
                        orgGroupList.clear();
                        if(Group.getPublicOrOrgMergeJsonListObj(myCreateGroupsListArray, ORG_GROUP_KIND) != null){
                            orgGroupList.addAll(Group.getPublicOrOrgMergeJsonListObj(myCreateGroupsListArray, ORG_GROUP_KIND));
                            mOrgGroupingAdapter.setOrgCreateList( Group.getPublicOrOrgMergeJsonListObj(myCreateGroupsListArray, ORG_GROUP_KIND));
                        }
                        if(Group.getPublicOrOrgMergeJsonListObj(myJoinGroupsListArray, ORG_GROUP_KIND)!= null){
                            orgGroupList.addAll(Group.getPublicOrOrgMergeJsonListObj(myJoinGroupsListArray, ORG_GROUP_KIND));
                            mOrgGroupingAdapter.setOrgJoinList( Group.getPublicOrOrgMergeJsonListObj(myJoinGroupsListArray, ORG_GROUP_KIND));
                        }
                        if(orgGroupList.size() < PAGE_NUM){
                            mOrgListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        //给adapter设置数据
                        handle.sendEmptyMessage(GET_ORG_DATA_SUCCESS);

                    }else {
                        // setHaveNext changes only the public list's footer labels, then the fail
                        // message shows the kept org list or the empty toast.
                        setHaveNext(false);
                        handle.sendEmptyMessage(GET_ORG_DATA_FAIL);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        /**
         * Only stops the spinner of the list matching this task's kind; no Handler message is
         * sent, so the list keeps its current contents.
         */
        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            LogManager.getInstance().d("xwz", "msg = " + msg);
            if (getIs_org_group() == PUBLIC_GROUP_KIND) {
                mPublicListView.onRefreshComplete();
            } else {
                mOrgListView.onRefreshComplete();
            }

        }
    }

    /**
     * Affects only mPublicListView: true restores PULL_FROM_END with load-more labels, false
     * switches the labels to no-more but leaves the mode unchanged.
     */
    public void setHaveNext(boolean result) {
        mPublicListView.setFooterLayoutHeaderImageViewVisibility(result);
        if (result) {
            mPublicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mPublicListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_more));
            mPublicListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_more));
            mPublicListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_more));
        } else {
            mPublicListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mPublicListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mPublicListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    /**
     * Handler message codes; each success/fail pair is handled by the same method, which decides
     * by list emptiness what to show.
     */
    private static final int GET_PUBLIC_DATA_SUCCESS = 0x0101; //获取公共群信息成功
    private static final int GET_PUBLIC_DATA_FAIL = 0xf101;    //获取公共群信息失败
    private static final int GET_ORG_DATA_SUCCESS = 0x0202; //获取机构群信息成功
    private static final int GET_ORG_DATA_FAIL = 0xf202;    //获取机构群信息失败

    private static final int GET_TALK_DATA_SUCCESS = 0x0301; //获取讨论组信息成功
    private static final int GET_TALK_DATA_FAIL = 0x3002;    //获取讨论组信息失败

    /**
     * Created during activity construction, so it handles messages on the main thread where the
     * adapters and views can be updated.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PUBLIC_DATA_FAIL:
                case GET_PUBLIC_DATA_SUCCESS:
                    clickPublicGroup();//公共群分组列表显示
                    break;
                case GET_ORG_DATA_FAIL:
                case GET_ORG_DATA_SUCCESS:
                    clickOrgGroup();//机构群分组列表显示
                    break;
                case  GET_TALK_DATA_FAIL:
                case  GET_TALK_DATA_SUCCESS:
                    clickTalkGroup();
                    break;
            }
        }
    };



    /**
     * The single task is reused; doQuery reads mPageSet at call time, so page changes made before
     * this call take effect.
     */
    private void startTalkGroupTask(){
        if(talkGroupListTask==null){
            talkGroupListTask = new GetTalkGroupListTask();
        }
        talkGroupListTask.doQuery();
    }

    class GetTalkGroupListTask extends BaseRequestCallBack{

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Requests the current user's discussion groups for the page held by mPageSet.
            String url = APIActions.ApiApp_UserTalksList(String.valueOf(User.getCurrentUser().getUserId()), mPageSet.getPage()+"");
            mTask = new HttpGetTask(GroupMergeActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject responseData) {
            super.onResult(responseData);
            // The spinner is stopped and any loading dialog hidden before the reply is handled.
            mTalkListView.onRefreshComplete();
            Log.d(GroupMergeActivity.this.TAG, String.valueOf(responseData));
            if (mLoadDialog != null) {
                hideLoadDialog();
            }

            if (responseData != null) {
                handlerResult(responseData);
            } else {
                // A null reply sends the fail message, which shows the existing talk list or the
                // empty toast.
                handle.sendEmptyMessage(GET_TALK_DATA_FAIL);
            }
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            mTalkListView.onRefreshComplete();
            Log.d(GroupMergeActivity.this.TAG, "" + msg);
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            // Errors only show a warning toast; talkGroupList and the adapter stay as they were.
            GroupMergeActivity.this.showWarnToast(msg);
        }

        @Override
        public void onCancelled() {
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            super.onCancelled();
        }
    }

    /**
     * The dialog is created once and reused, and touches outside it do not close it.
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
        // Any exception from dismissing the dialog is caught and ignored.
        try {
            if (mLoadDialog != null) {
                mLoadDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void handlerResult(JSONObject response) {
        showTalkListView();
        List<TalkGroup> tempNoticeList;
        // Reset first, so an early return below leaves haveNext false and the last-item listener
        // stops paging.
        haveNext = false;
        // mCurrentMode starts as MODE_REFRESH and only the last-item listener sets MODE_LOAD.
        // Every reload goes back to the first page in MODE_REFRESH, so only page loads append.
        switch (mCurrentMode) {
            case MODE_REFRESH:
                // Refresh mode replaces talkGroupList with the parsed first page.
                talkGroupList = TalkGroup.getTempGroupListFromJson(response);
                LogManager.getInstance().d(TAG, "listNotices=" + talkGroupList.size());
                if(talkGroupList == null || talkGroupList.size() <= 0){
                    // An empty first page sends the fail message so clickTalkGroup shows the empty
                    // toast, while the adapter is still bound below.
                    handle.sendEmptyMessage(GET_TALK_DATA_FAIL);
                }
                talkGroupAdatper.setData(talkGroupList);
                talkGroupAdatper.updateChange();
                break;
            case MODE_LOAD:
                // Load mode appends the parsed page to the existing talkGroupList.
                tempNoticeList = TalkGroup.getTempGroupListFromJson(response);
                talkGroupList.addAll(tempNoticeList);

                if(talkGroupList == null || talkGroupList.size() <= 0){
                    haveNext = false;
                    handle.sendEmptyMessage(GET_TALK_DATA_FAIL);
                    return;
                }
                // The success message makes clickTalkGroup rebind the whole talkGroupList to the
                // adapter.
                handle.sendEmptyMessage(GET_TALK_DATA_SUCCESS);
                talkGroupAdatper.addData(talkGroupList);
                talkGroupAdatper.updateChange();
                break;
        }
        // Records the id of the last talk group held in the list on the page cursor.
        if(talkGroupList!=null && talkGroupList.size()>0){
            mPageSet.setLastId(talkGroupList.get(talkGroupList.size()-1).getTalkGroupId());
        }

        // Only the exact string "true" enables more pages; a missing field gives an empty string
        // and so false.
        haveNext = "true".equals(response.optString("havenext"));
    }

    /**
     * Accepts a TalkGroup or a Group; confirming returns it with the share URL and the extract
     * data, including the typed message, as the activity result.
     */
    private void showShareDialog(final Object object) {
        final ShareInfoDialog dialog = new ShareInfoDialog(GroupMergeActivity.this, R.style.shareDialog);
        dialog.show();
        dialog.setViewStatus(extractData);
        dialog.setShareOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String sendMessage = dialog.getSendMessage();
                //提取消息封装
                extractData.setMessage(sendMessage);

                if(object instanceof TalkGroup){
                    TalkGroup talkGroup = (TalkGroup) object;
                    intent.putExtra("intent_extra_repost_object",talkGroup);

                }else if(object instanceof Group){
                    Group group = (Group) object;
                    intent.putExtra("intent_extra_repost_object",group);
                }

                intent.putExtra("intent_extra_share_url",shareUrl);
                intent.putExtra("intent_extra_share_extractdata",extractData);
                // The result is set before finish so the launching activity receives the chosen
                // object.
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

    //讨论组
    private  void  talkGroupShowDialogs(final int position){
        final TalkGroup talkGroup      = talkGroupList.get(position);
        String message = "确定发送给：" + talkGroup.getTalkGroupName();
        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(message);
        deleteThinAppDialog.setPositiveText("确定");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();

                Intent intent = new Intent();
                // Returned under the same extra key used by showShareDialog, so the caller reads
                // one key whatever was chosen.
                intent.putExtra("intent_extra_repost_object",talkGroup);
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
     * Same confirmation flow for an organization group taken from orgGroupList.
     */
    private  void  OrgGroupShowDialogs(final int position){
        final Group group         = orgGroupList.get(position);
        String message = "确定发送给：" + group.getGroupName();
        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(message);
        deleteThinAppDialog.setPositiveText("确定");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();

                Intent intent = new Intent();
                intent.putExtra("intent_extra_repost_object",group);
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
     * Same confirmation flow for a public group taken from publicGroupList.
     */
    private  void  publicGroupShowDialogs(final int position){
        final Group group         =  publicGroupList.get(position);
        String message = "确定发送给：" + group.getGroupName();
        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(message);
        deleteThinAppDialog.setPositiveText("确定");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();

                Intent intent = new Intent();
                intent.putExtra("intent_extra_repost_object",group);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request code 8208 or 8210 is passed on unchanged to this activity's
        // caller, and this activity then finishes.
        if ((requestCode == 8208 || requestCode == 8210) && resultCode == RESULT_OK) {
            setResult(RESULT_OK,data);
            finish();
        }
    }

    /**
     * Called before opening a chat so that every tab fetches again on its next click.
     */
    void resetFlag(){
        publicFlag = true;
        orgFlag = true;
        talkFlag = true;
    }
}
