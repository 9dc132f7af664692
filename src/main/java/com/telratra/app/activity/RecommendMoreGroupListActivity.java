/*
 * Shows a paged list of recommended groups of one kind, where "0" means public groups and "1"
 * means institution groups, and opens a group's home page when a row is tapped. setViewStatus
 * builds the title bar and the list, then startTalkGroupTask sends the first query in refresh mode
 * while a loading dialog is shown. Reaching the last row moves mPageSet forward and queries again
 * in load mode. GetMoreGroupListTask builds the URL from kind, the page set and an optional
 * keyword, and its onResult passes the JSON to handlerResult. handlerResult replaces or extends
 * talkGroupList according to mCurrentMode and updates haveNext.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.RecommendMoreGroupListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class RecommendMoreGroupListActivity extends BaseFragmentActivity {

    /** 频道列表组件. */
    private PullToRefreshListView mPullRefreshListView;


    /** 暂无频道时显示文字. */
    private FrameLayout nofriendtext;

    /** 暂无频道时显示的图片. */
    private RelativeLayout no_friend_layout;

    /** 频道列表数据适配器. */
    private RecommendMoreGroupListAdapter talkGroupAdatper;

    /** 高度自定义的标题栏组. */
    private CustomTitleBar mTitleBar;

    /** 频道列表数据. */
    private List<Group> talkGroupList = null;


    /** 加载对话框,如果数据加载太慢,就需要显示出等待对话框. */
    private Dialog mLoadDialog = null;

    /** 下拉刷新模式. */
    private static final int MODE_REFRESH = 0;

    /** 加载更多模式. */
    private static final int MODE_LOAD = 1;

    /** 当前模式,下拉刷新或者加载更多. */
    private int mCurrentMode;

    /** 拉取频道列表数据任务. */
    private GetMoreGroupListTask talkGroupListTask;

    /** 频道列表分页信息. */
    private PageSet mPageSet;

    /** 判断当前是否有下一页数据. */
    private boolean haveNext = true;

    /** 搜索关键字. */
    private String keyword = null;

    /**
     * Holds "0" for public groups or "1" for institution groups; it goes through Integer.parseInt
     * when URLs are built and JSON is parsed, so it must hold digits or those calls throw
     * NumberFormatException.
     */
    private String kind;
    private String shareUrl;
    private ExtractData extractData;


    /** 初始化加载页面时传入的参数. */
    @Override
    public void initIntentParam(Intent intent)
    {
        super.initIntentParam(intent);
        kind = intent.getStringExtra("intent_extra_moregroup_kind");
        // When this is non-empty, startTalkGroupTask hands it to the task, and every page is then
        // fetched from the search endpoint.
        keyword = intent.getStringExtra("intent_extra_moregroup_searchkeyword");
        System.out.println("MoreGroupListActivity  kind =" + kind);
        intent.getBooleanExtra("intent_extra_repost_contact", false);
        System.out.println("MoreGroupListActivity  kind =" + kind);
        intent.getBooleanExtra("intent_extra_share_dynamic", false);
        shareUrl = intent.getStringExtra("intent_extra_share_url");
        extractData = (ExtractData) intent.getSerializableExtra(
                "intent_extra_share_extractdata");
    }

    /** 打开页面时加载布局界面. */
    @Override
    public void initView()
    {
        setContentView(R.layout.activity_recommendmore_group_list);
        // talkGroupList is still null at this point; the adapter receives real data later through
        // setData or addData in handlerResult.
        talkGroupAdatper = new RecommendMoreGroupListAdapter(this,talkGroupList);
    }

    /** 功能描述: 跳转到搜索页面. */

    private void toSearchPage()
    {
        mTitleBar.hideViewItem();
        Intent toSearch = new Intent(this, SearchActivity.class);
        startActivity(toSearch);
    }

    /** 界面恢复时,根据状态设置页面属性显示. */

    @Override
    public void onPageResume()
    {
        mTitleBar.getRightItem().setVisibility(View.VISIBLE);
        // The title is set again here because mOnActionClickListener clears it before it opens the
        // search page; any other kind leaves the title unchanged.
        if ("0".equals(kind))
        {
            mTitleBar.setCenterTitle("公共群");
        }
        else if ("1".equals(kind))
        {
            mTitleBar.setCenterTitle("机构群");
        }
        mTitleBar.setBackBtnIcon();
    }

    /** 打开页面时控件可用属性显示和各种监听事件处理应答. */
    @Override
    public void setViewStatus()
    {
        // A new page set marked as first, together with refresh mode, makes the first response
        // replace the list instead of being appended to it.
        mPageSet = new PageSet();
        mPageSet.setFirst(true);

        mCurrentMode = MODE_REFRESH;

        nofriendtext = (FrameLayout) findViewById(R.id.nofriendtext);
        // The empty-state view stays hidden and the list layout stays visible until a null or
        // empty response switches them.
        nofriendtext.setVisibility(View.GONE);

        no_friend_layout = (RelativeLayout) findViewById(R.id.to_friend_layout);
        no_friend_layout.setVisibility(View.VISIBLE);
        // 设置标题栏信息.
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();

        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        if ("0".equals(kind))
        {
            mTitleBar.setCenterTitle("公共群");
        }
        else if ("1".equals(kind))
        {
            mTitleBar.setCenterTitle("机构群");
        }
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        // 设置右侧取消按钮不可见
        mTitleBar.getRightBtn().setVisibility(View.GONE);

        // The left button shows a search icon, and its click runs mOnActionClickListener, which
        // opens SearchActivity.
        mTitleBar.setLeftBtnIcon(R.drawable.action_search);
        mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
        // 初始化频道列表组件.
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // 设置列表项点击事件,点击之后进入频道主页.
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (talkGroupList != null && talkGroupList.size() > 0) {
                    // The refreshable ListView counts its header views in position, so they are
                    // subtracted; with one header, position 1 maps to talkGroupList index 0.
                    Group item = talkGroupList.get(position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount());

                    if ("0".equals(kind))
                    {
                        Intent intent = new Intent(RecommendMoreGroupListActivity.this
                                .getActivity(), PublicGroupHomePageActivity.class);
                        // The item is tagged with user kind 1 for public groups here and 2 for
                        // institution groups below; both branches pass the same owner id, group id
                        // and name extras.
                        item.setUserKind(1);


                        intent.putExtra(
                                "intent_extra_group_home_page_group_owner_id",
                                item.getOwnerId());
                        intent.putExtra("intent_extra_group_home_page_group_id",
                                item.getGroupId());
                        intent.putExtra("intent_extra_group_home_page_group_name",
                                item.getGroupName());
                        startActivity(intent);
                    }
                    else if ("1".equals(kind))
                    {

                        Intent intent = new Intent(RecommendMoreGroupListActivity.this
                                .getActivity(), InstitutionGroupHomePageActivity.class);
                        item.setUserKind(2);

                        intent.putExtra(
                                "intent_extra_group_home_page_group_owner_id",
                                item.getOwnerId());
                        intent.putExtra("intent_extra_group_home_page_group_id",
                                item.getGroupId());
                        intent.putExtra("intent_extra_group_home_page_group_name",
                                item.getGroupName());
                        startActivity(intent);
                    }
                }
            }

        });
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mPullRefreshListView.setAdapter(talkGroupAdatper);

        // Paging does not come from a pull gesture; it is driven by the last-item listener below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 添加加载更多的监听事件.
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible()
            {

                if (haveNext == true) {
                    // The page set moves to the next page, and the mode switches to MODE_LOAD
                    // before the query, so handlerResult appends rather than replaces.
                    mPageSet.pageDown();
                    if (talkGroupListTask == null) {
                        talkGroupListTask = new GetMoreGroupListTask();
                    }
                    mCurrentMode = MODE_LOAD;
                    talkGroupListTask.doQuery();
                } else {
                    showToast("当前为最后一页");
                    // Once the server reports no next page, pulling is disabled; later scrolls to
                    // the end still show this toast.
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

            }
        });

        // The dialog is shown after the query starts; each task callback (result, error, cancel)
        // dismisses it.
        startTalkGroupTask();
        showLoadDialog();
    }


    /**
     * 函数描述: 初始化获取数据列表.
     *
     */
    private void startTalkGroupTask()
    {

        // One task instance serves the first query and all later pages, so a keyword set here
        // stays in force for paging.
        if (talkGroupListTask == null) {
            talkGroupListTask = new GetMoreGroupListTask();
        }
        // 这里进行搜索功能
        if (!TextUtils.isEmpty(keyword))
        {
            talkGroupListTask.setKeyWords(keyword);

        }
        talkGroupListTask.doQuery();
    }

    class GetMoreGroupListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private String keyWords;


        public String getKeyWords() {
            return keyWords;
        }


        public void setKeyWords(String keyWords){
            // An empty keyword is ignored, so any keyword already set is kept.
            if (!TextUtils.isEmpty(keyWords)) {
                this.keyWords =  keyWords;
            }
        }

        @Override
        public void doQuery()
        {

            String url="";
            if (!TextUtils.isEmpty(getKeyWords())){
                // Both URLs carry kind as an int plus the current page and count from mPageSet;
                // only the search URL adds the keyword.
                url = APIActions.ApiApp_GetRecommend_GroupListSearch(Integer.parseInt(kind), mPageSet.getPage(), mPageSet.getCount(),getKeyWords());

            }else {
                url = APIActions.ApiApp_GetRecommend_GroupList(Integer.parseInt(kind), mPageSet.getPage(), mPageSet.getCount());

            }
            // A new HttpGetTask is made for each query, and this callback receives its result or
            // error.
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();

        }

        @Override
        public void onResult(JSONObject result)
        {
            super.onResult(result);
            hideLoadDialog(mLoadDialog);
            if (result != null) {
                handlerResult(result);
            }
            else {
                // A null result is treated like an empty list: the no-data view is shown and the
                // list layout is hidden.
                nofriendtext.setVisibility(View.VISIBLE);
                no_friend_layout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int code, String result)
        {
            super.onError(code, result);
            // Appending "" keeps a null message from being passed to Log.d.
            Log.d(TAG, result + "");
            hideLoadDialog(mLoadDialog);
            showWarnToast(result);
        }

        @Override
        public void onCancelled()
        {
            hideLoadDialog(mLoadDialog);
            super.onCancelled();
        }

    }

    /**
     * 函数描述: 处理拉取频道列表数据
     *
     * @param result 频道列表json对象
     */
    private void handlerResult(JSONObject result)
    {

        // haveNext starts as true for every response; it is set from the server flag at the end
        // unless a load returns nothing.
        haveNext = true;
        switch (mCurrentMode) {
            case MODE_REFRESH:

                // A refresh replaces the whole list, using the parser that also takes the kind.
                talkGroupList  = Group
                        .parseAllRecommendPublicGroupJson(result.optJSONArray("list"), Integer.parseInt(kind));
                if (talkGroupList != null && talkGroupList.size() > 0)
                {
                    haveNext = true;
                    talkGroupAdatper.setData(talkGroupList);

                    talkGroupAdatper.notifyDataSetChanged();
                }
                else {
                    nofriendtext.setVisibility(View.VISIBLE);
                    no_friend_layout.setVisibility(View.GONE);
                }

                break;
            case MODE_LOAD:

                // A loaded page is parsed without the kind and appended; if talkGroupList is null,
                // for example after an empty first refresh, the page is dropped.
                List<Group> talkList = Group
                        .parseRecommendPublicGroupJson(result.optJSONArray("list"));
                if (talkGroupList != null && talkList != null)
                    this.talkGroupList.addAll(talkList);
                if (talkGroupList != null && talkGroupList.size() > 0)
                {

                    // addData receives the whole accumulated talkGroupList, not just the new page.
                    talkGroupAdatper.addData(talkGroupList);
                    talkGroupAdatper.updateChange();
                }

                else {
                    // If nothing is left after a load, haveNext becomes false and the method
                    // returns early, skipping the last-id and server flag updates; the next
                    // last-row event then shows the last-page toast.
                    haveNext = false;
                    return;
                }
                break;
            default:
                break;
        }

        if (talkGroupList != null && talkGroupList.size() > 0) {
            // The talk group id of the final item is stored in the page set as the last id.
            mPageSet.setLastId(talkGroupList.get(talkGroupList.size() - 1).getTalkGroupId());
        }
        // Only the string "1" means there is a next page; "0", any other value or a missing key
        // gives false.
        haveNext = "1".equals(result.optString("havenext"));

    }

    /** 初始化操作事件,点击按钮执行的操作. */
    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {


            // The title is cleared before the search page opens; onPageResume restores it when
            // this screen comes back.
            mTitleBar.setCenterTitle("");
            mTitleBar.setBackBtnIcon();
            toSearchPage();
        }

    };


    public void showLoadDialog()
    {
        // The dialog is created once and reused, and a touch outside it does not dismiss it.
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }



}
