/*
 * Renders the main tab of an organization's home page: a header grid of frequently used thin apps
 * capped at four with a "more" entry, and below it a list of dynamic items that are also ThinApp
 * objects. setViewStatus creates both adapters and wires their listeners, and the owner supplies
 * data through setDynamicList and setThinApps. updateUI then pushes that data into the adapters
 * and toggles the tip layouts. Grid taps go to mOnThinAppClickListener, which treats "##" links as
 * local commands that open app screens and "http" links as web apps, while list taps go to
 * onItemClick. getHeadView must run before setViewStatus, because setViewStatus uses the grid view
 * that getHeadView binds.
 */
package com.telratra.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telratra.app.R;
import com.telratra.app.activity.ActiveRanklistActivity;
import com.telratra.app.activity.AddFriendActivity;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.FriendGroupListActivity;
import com.telratra.app.activity.InstitutionHomePageMoreThinAppActivity;
import com.telratra.app.activity.ManagedSchoolListActivity;
import com.telratra.app.adapter.HomePageLimitedThinAppListAdapter;
import com.telratra.app.adapter.OrganizationDynamicListAdapter;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrganizationHomePageMainFragment extends BaseOrganizationHomePageFragment{

    private LinearLayout mThinAppBodyLayout;
    private PullToRefreshGridView mPullToRefreshGridView;
    private RelativeLayout mNotJoinTipLayout;
    private LinearLayout mBodyLayout;
    private RelativeLayout mNoNewsTipLayout;
    private OrganizationDynamicListAdapter mOrganizationDynamicListAdapter;
    /**
     * Starts as an empty list so the bounds check in onItemClick works before setDynamicList is
     * called; updateUI replaces a null set later with an empty list.
     */
    private List<ThinApp> mDynamicList = new ArrayList<ThinApp>();
    private HomePageLimitedThinAppListAdapter mHomePageLimitedThinAppListAdapter;
    private List<ThinApp> mThinApps = new ArrayList<>();
    /**
     * Counts updateUI calls; the no-news tip is left untouched until this reaches 3.
     */
    private int updateUICalledCount = 0;


    @Override
    public void initView() {
        super.initView();
        //获取传递过来的数据
        Intent intent =getActivity().getIntent();
        if (intent!=null){
            intent.getExtras();
        }
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        //动态
        mOrganizationDynamicListAdapter = new OrganizationDynamicListAdapter(getActivity());
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setAdapter(mOrganizationDynamicListAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);

        //常用微应用
        mHomePageLimitedThinAppListAdapter = new HomePageLimitedThinAppListAdapter(getActivity());
        // The adapter is told the same cap that showThinApps applies when it trims the list.
        mHomePageLimitedThinAppListAdapter.setLimitedCount(THIN_APP_LIMIT_COUNT);
        mHomePageLimitedThinAppListAdapter.setOnThinAppClickListener(mOnThinAppClickListener);
        mPullToRefreshGridView.setAdapter(mHomePageLimitedThinAppListAdapter);
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshGridView.setShowIndicator(false);
    }

    /**
     * 常用微应用的点击事件回调
     */
    final HomePageLimitedThinAppListAdapter.OnThinAppClickListener mOnThinAppClickListener =
            new HomePageLimitedThinAppListAdapter.OnThinAppClickListener() {

                @Override
                public void onThinAppClick(ThinApp thinApp) {

                    String linkUrl = thinApp.getLinkUrl();
                    // Links are dispatched by prefix: "##" local commands in this branch, "http"
                    // links at the end, and any other link does nothing.
                    if (linkUrl.startsWith("##")){

                       // Local commands are acted on only for app ids from
                       // THIN_APP_LOCAL_DEFAULT_ID to that value plus 1000, inclusive, or for any
                       // id when the member is a province office organization. For example, id
                       // 1000500 passes, while id 42 is dropped for other organizations.
                       if (!((thinApp.getAppId() >= THIN_APP_LOCAL_DEFAULT_ID && thinApp.getAppId() <= THIN_APP_LOCAL_DEFAULT_ID + 1000)
                                || mMember.isProvinceOfficeOrganization())) {
                        return ;
                       }

                        // Prefixes are matched with startsWith in this order, and each matching
                        // branch returns, so the first match wins.
                        if (linkUrl.startsWith("##chat")) {
                            //聊天，非好友时先加好友
                            if(!mMember.isFriend()){
                                Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                                intent.putExtra("intent_extra_user_id", mMember.getUserId());
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                intent.putExtra("common_intent_extra_base_object",mMember);
                                startActivity(intent);
                            }
                            return;
                        }
                        if (linkUrl.startsWith("##orgGroup")) {
                            //群组列表
                            Intent intent = new Intent(getActivity(),FriendGroupListActivity.class);
                            intent.putExtra("intent_extra_user_home_page_Member",mMember);
                            startActivity(intent);
                            return;
                        }
                        if (linkUrl.startsWith("##cloudDisk")) {
                            //云盘
                            return;
                        }
                        if (linkUrl.startsWith("##province_orgtop")) {
                            //活跃排行榜
                            Intent intent = new Intent(getActivity(),ActiveRanklistActivity.class);
                            intent.putExtra("intent_extra_user_home_page_Member",mMember);
                            startActivity(intent);
                            return;
                        }
                        if (linkUrl.startsWith("##province_school")) {
                            //管理的学校
                            Intent intent = new Intent(getActivity(),ManagedSchoolListActivity.class);
                            intent.putExtra("intent_extra_user_home_page_Member",mMember);
                            startActivity(intent);
                            return;
                        }
                        if (linkUrl.startsWith("##brief")) {
                            //简介
                            return;
                        }
                        if (linkUrl.startsWith("##announcement")) {
                            //公告

                            return;
                        }


                    } else if (linkUrl.startsWith("http")) {
                        // Web apps carry no target class; the ThinApp itself goes under the
                        // light-app key, and GotoHelper.gotoActivity opens it.
                        Intent intent = new Intent();
                        intent.putExtra("intent_extra_lightapp_obj", thinApp);
                        GotoHelper.gotoActivity(getActivity(), intent);
                    }
                }
                @Override
                public void onMoreThinAppClick(View view) {
                    // Without a member there is nothing to hand to the "more" screen.
                    if(mMember == null) {
                        return;
                    }

                    //常用微应用更多
                    Intent intent = new Intent(getActivity(),InstitutionHomePageMoreThinAppActivity.class);
                    intent.putExtra("intent_extra_member_obj",mMember);
                    // The full, untrimmed list is passed, not just the four apps in the grid. The
                    // cast requires the list given to setThinApps to be Serializable, or a
                    // ClassCastException is thrown here.
                    intent.putExtra("intent_extra_thin_app_list",(Serializable)mThinApps);
                    startActivity(intent);

                }
            };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header views, so they are shifted: with one header, position 1
        // maps to index 0. A tap on a header gives a negative pos and is ignored.
        int pos = position - mListView.getHeaderViewsCount();
        if (pos >= 0 && pos < mDynamicList.size()){
            ThinApp thinApp = mDynamicList.get(pos);
            Intent intent = new Intent();
            intent.putExtra("intent_extra_lightapp_obj", thinApp);
            GotoHelper.gotoActivity(mContext, intent);
        }

    }

    /**
     * The list is only stored here; it reaches the adapter on the next updateUI call.
     */
    public void setDynamicList(List<ThinApp> dynamicList){
        this.mDynamicList = dynamicList;
    }

    public void setThinApps(List<ThinApp> mThinApps){
        this.mThinApps = mThinApps;
    }


    /**
     * Copies mThinApps and shows the section only when that copy is non-empty. Above
     * THIN_APP_LIMIT_COUNT, only the first four go to the adapter, with hasMore set to true; for
     * example, 6 apps give items 0 to 3. If the header is not bound yet, nothing is pushed to the
     * adapter.
     */
    private void showThinApps() {
        List<ThinApp> innerApps = new ArrayList<ThinApp>();

        if (mMember != null) {
            mMember.isProvinceOfficeOrganization();
        }

        if (mThinApps != null && !mThinApps.isEmpty()) {
            innerApps.addAll(mThinApps);
        }

        if (mThinAppBodyLayout != null) {
            mThinAppBodyLayout.setVisibility(View.VISIBLE);
        }

        if (!innerApps.isEmpty() && mThinAppBodyLayout != null) {
            if (innerApps.size() <= THIN_APP_LIMIT_COUNT) {
                mHomePageLimitedThinAppListAdapter.setData(innerApps);
                mHomePageLimitedThinAppListAdapter.setHasMore(false);
            } else {
                List<ThinApp> limitThinApps = new ArrayList<ThinApp>();
                for (int i = 0; i < THIN_APP_LIMIT_COUNT; i++) {
                    limitThinApps.add(innerApps.get(i));
                }
                mHomePageLimitedThinAppListAdapter.setData(limitThinApps);
                mHomePageLimitedThinAppListAdapter.setHasMore(true);
            }
            mHomePageLimitedThinAppListAdapter.updateChange();
        } else {
            if (mThinAppBodyLayout != null) {
                mThinAppBodyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateUI() {
        // Every update switches from the not-joined tip to the body.
        if (mNotJoinTipLayout != null && mBodyLayout != null) {
            mNotJoinTipLayout.setVisibility(View.GONE);
            mBodyLayout.setVisibility(View.VISIBLE);
        }

        // This check runs before the increment, so the first three calls (count 0, 1 and 2) leave
        // the no-news tip as it is. From the fourth call on, the tip is shown only when the list
        // is empty.
        if (updateUICalledCount > 2 && mNoNewsTipLayout != null) {
            if (mDynamicList == null || mDynamicList.isEmpty()){
                mNoNewsTipLayout.setVisibility(View.VISIBLE);
            }else {
                mNoNewsTipLayout.setVisibility(View.GONE);
            }
        }

        updateUICalledCount++;
        if (mDynamicList == null) {
            mDynamicList = new ArrayList<ThinApp>();
        }
        if (mOrganizationDynamicListAdapter != null) {
            mOrganizationDynamicListAdapter.setData(mDynamicList);
        }

        // Runs on every update, so the grid follows the latest setThinApps value.
        showThinApps();
    }

    @Override
    public View getHeadView() {
        // The views bound here are read by setViewStatus and updateUI; until then the fields are
        // null and updateUI skips its guarded parts.
        View headView =  mInflater.inflate(R.layout.fragment_organization_home_page_head_main, null);

        mThinAppBodyLayout = (LinearLayout)headView.findViewById(R.id.group_home_page_thin_app_body_layout);
        mPullToRefreshGridView = (PullToRefreshGridView) headView.findViewById(R.id.pull_gridview);
        mNotJoinTipLayout = (RelativeLayout) headView.findViewById(R.id.not_join_tip_layout);
        mNoNewsTipLayout = (RelativeLayout) headView.findViewById(R.id.no_news_tip_layout);
        mBodyLayout = (LinearLayout) headView.findViewById(R.id.body_layout);

        return headView;
    }


    /**
     * Maximum number of thin apps shown in the grid; any beyond it are reached only through the
     * "more" screen.
     */
    public static final int THIN_APP_LIMIT_COUNT = 4;
    /**
     * Lower bound of the app-id range whose "##" links are honoured for organizations that are not
     * province offices; the range runs from this value to 1000 above it.
     */
    public static final int THIN_APP_LOCAL_DEFAULT_ID = 1000000;
}
