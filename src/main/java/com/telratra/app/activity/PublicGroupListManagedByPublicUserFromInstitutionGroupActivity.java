/*
 * Shows the public groups under one institution group in two paged, pull-to-refresh lists, one for
 * administrative groups and one for the rest, with two tab buttons to switch between them. Each
 * list has its own page counter, adapter, have-next flag and reusable request callback, and
 * setViewStatus starts a first-page query for both lists at once. Pulling from the bottom advances
 * that list's page and queries again. The parsed groups replace the adapter data on page 1 and are
 * appended on later pages, while an error steps the page back. mCurrentType, set by changeTab,
 * decides which list a refresh or an item click acts on.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * mGroup is read by setViewStatus for the title and by every query for the group id, so the intent
 * must be handled before they run; with no group, no request is ever sent.
 */
public class PublicGroupListManagedByPublicUserFromInstitutionGroupActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Tab identifiers compared against mCurrentType: 0 for the administrative list and 1 for the
     * other.
     */
    protected static int TYPE_ADMINISTRATIVE = 0x00;

    protected static int TYPE_UNADMINISTRATIVE = TYPE_ADMINISTRATIVE + 1;

    /**
     * The shared refresh and click listeners use this to pick the list, page set and adapter. It
     * starts on the administrative tab and changes only in changeTab.
     */
    protected int mCurrentType = TYPE_ADMINISTRATIVE;

    protected CustomTitleBar mTitleBar;

    protected PullToRefreshListView mAdministrativeListView;

    protected PullToRefreshListView mUnAdministrativeListView;

    private PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter mAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter;

    private PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter mUnAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter;

    /**
     * Page counters for each list. They are created in setViewStatus, so they are null until then,
     * and doQuery reads them for the page and count parameters.
     */
    protected PageSet mAdministrativePageSet;

    protected PageSet mUnAdministrativePageSet;

    /**
     * Set from the last response's havenext field; true only when that field was 1.
     */
    protected boolean mAdministrativeHaveNext;

    protected boolean mUnAdministrativeHaveNext;

    protected int mLastId = 0;

    protected Group mGroup;

    /**
     * Holds -1 when the intent has no owner id extra.
     */
    protected int mGroupOwnerId;

    protected Member mGroupOwner;

    /**
     * One callback per list, created lazily and reused so that a new query can cancel that list's
     * earlier HTTP task.
     */
    private PublicGroupListManageByPublicUserTask mAdministrativePublicGroupListManageByPublicUserTask;

    private PublicGroupListManageByPublicUserTask mUnAdministrativePublicGroupListManageByPublicUserTask;

    /**
     * Holds only the groups parsed from the most recent response of each list; earlier pages are
     * merged inside the adapter through addData.
     */
    protected List<Group> mAdministrativeGroups;

    protected List<Group> mUnAdministrativeGroups;

    protected Button mAdministrativeBtn;

    protected Button mUnAdministrativeBtn;

    protected View mAdministrativeLine;

    protected View mUnAdministrativeLine;

    protected RelativeLayout mAdministrativeTab;

    protected RelativeLayout mUnAdministrativeTab;

    // Orders members by index, highest first.
    protected Comparator<Member> mComparator = new Comparator<Member>() {

        @Override
        public int compare(Member lhs, Member rhs) {
            // For indexes 3 and 5 this returns 1, so the member with index 5 sorts ahead. Equal
            // indexes return 0.
            return lhs.getIndex() == rhs.getIndex() ? 0
                    : (lhs.getIndex() < rhs.getIndex() ? 1 : -1);
        }
    };

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // Reads the group, owner id and owner object from the extras; a null intent leaves all
        // three at their defaults.
        handlerParam(intent);
    }

    private void handlerParam(Intent intent) {
        if (intent == null) return;
        // An absent extra gives null here. A null group means no title is set and doQuery sends
        // nothing.
        mGroup = (Group) intent.getSerializableExtra("intent_extra_group_obj");
        mGroupOwnerId = intent.getIntExtra("intent_extra_group_home_page_group_owner_id", -1);
        mGroupOwner = (Member) intent.getSerializableExtra("intent_extra_group_home_page_owner_object");
    }

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_institution_group_public_user_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mAdministrativeListView = (PullToRefreshListView) findViewById(R.id.administrative_pull_refresh_list);
        mUnAdministrativeListView = (PullToRefreshListView) findViewById(R.id.unadministrative_pull_refresh_list);
        mAdministrativeBtn = (Button) findViewById(R.id.administrative_btn);
        mUnAdministrativeBtn = (Button) findViewById(R.id.unadministrative_btn);

        mAdministrativeLine = findViewById(R.id.administrative_line);
        mUnAdministrativeLine = findViewById(R.id.unadministrative_line);

        mAdministrativeTab = (RelativeLayout) findViewById(R.id.administrative_tab);
        mUnAdministrativeTab = (RelativeLayout) findViewById(R.id.unadministrative_tab);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Fresh page sets for both lists. doQuery reads them, so they must exist before the two
        // queries started at the end of this method.
        mAdministrativePageSet = new PageSet();
        mUnAdministrativePageSet = new PageSet();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        if (mGroup != null) {
            mTitleBar.setCenterTitle(mGroup.getGroupName());
        }
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                // The back button reports RESULT_OK to the caller before closing.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        mAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter = new PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter(PublicGroupListManagedByPublicUserFromInstitutionGroupActivity.this);
        mUnAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter = new PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter(PublicGroupListManagedByPublicUserFromInstitutionGroupActivity.this);
        mAdministrativeListView.setAdapter(mAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter);
        mUnAdministrativeListView.setAdapter(mUnAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter);
        // Both lists share one click listener and one refresh listener, which branch on
        // mCurrentType rather than on the view that fired.
        mAdministrativeListView.setOnItemClickListener(mOnItemClickListener);
        mAdministrativeListView.setOnRefreshListener(reFreshListener);
        // PULL_FROM_END lets the user pull only from the bottom of the list, which the library
        // reports through onPullUpToRefresh to load the next page.
        mAdministrativeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdministrativeListView.setShowIndicator(false);

        mUnAdministrativeListView.setOnItemClickListener(mOnItemClickListener);
        mUnAdministrativeListView.setOnRefreshListener(reFreshListener);
        mUnAdministrativeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mUnAdministrativeListView.setShowIndicator(false);

        // Both footers show the "more" labels until the first response sets the real flag.
        setAdministrativeHaveNext(true);
        setUnAdministrativeHaveNext(true);

        mAdministrativeBtn.setOnClickListener(this);
        mUnAdministrativeBtn.setOnClickListener(this);

        // Both queries start now, so the hidden tab's list is already loaded when the user
        // switches to it.
        startPublicGroupListManageByPublicUserTask(true);
        startPublicGroupListManageByPublicUserTask(false);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    public void deletMember(Member member) {
        if (member == null) return;
        LogManager.getInstance().e(TAG, "deletMember:" + member.toString());
    }

    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // List positions count the header rows of the inner ListView, so the header count
                // is subtracted to get the adapter index: with one header, position 1 maps to item
                // 0. Any exception, such as an index outside the adapter, ends the click without
                // opening a page.
                Group group = mCurrentType == TYPE_ADMINISTRATIVE ? (Group) mAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.getItem(
                        position - mAdministrativeListView.getRefreshableView().getHeaderViewsCount())
                        : (Group) mUnAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.getItem(
                                position - mUnAdministrativeListView.getRefreshableView().getHeaderViewsCount());
                gotoPublicGroupHomePage(group);
            } catch (Exception e) {
            }
        }
    };

    public void gotoPublicGroupHomePage(Group group) {
        if (group == null) return;
        Intent intent = new Intent(getActivity(), PublicGroupHomePageActivity.class);
        // Sets user kind 1 on the group object the caller passed in, before its fields are copied
        // into the intent.
        group.setUserKind(1);
        intent.putExtra("intent_extra_group_home_page_group_owner_id", group.getOwnerId());
        intent.putExtra("intent_extra_group_home_page_group_id", group.getGroupId());
        intent.putExtra("intent_extra_group_home_page_group_name", group.getGroupName());
        // The user id extra is filled with the group id as well.
        intent.putExtra("intent_extra_user_id", group.getGroupId());
        startActivity(intent);
    }

    public void setAdministrativeHaveNext(boolean haveNext) {
        // Shows the footer icon only while more pages exist. The pull, refreshing and release
        // labels are set together, so every footer state shows the same text.
        mAdministrativeListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
        if (haveNext) {
            mAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
            mAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        } else {
            mAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    /**
     * Same as setAdministrativeHaveNext, applied to the non-administrative list.
     */
    public void setUnAdministrativeHaveNext(boolean haveNext) {
        mUnAdministrativeListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
        if (haveNext) {
            mUnAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        } else {
            mUnAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    final PullToRefreshBase.OnRefreshListener2 reFreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Resets the visible list's page before querying. showResult replaces the data, rather
            // than appending it, only when the page is then 1.
            if (mCurrentType == TYPE_ADMINISTRATIVE) {
                mAdministrativePageSet.pageFirst();
                startPublicGroupListManageByPublicUserTask(true);
            } else {
                mUnAdministrativePageSet.pageFirst();
                startPublicGroupListManageByPublicUserTask(false);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (mCurrentType == TYPE_ADMINISTRATIVE) {
                // Advances the page before the query, so doQuery asks for the next page. onError
                // steps it back if the request fails.
                mAdministrativePageSet.pageDown();
                startPublicGroupListManageByPublicUserTask(true);
            } else {
                mUnAdministrativePageSet.pageDown();
                startPublicGroupListManageByPublicUserTask(false);
            }
        }
    };

    /**
     * Removes every entry whose user id equals userId. Matches are gathered first and removed
     * afterward, because removing from pList inside the for-each loop would throw
     * ConcurrentModificationException. removeAll compares with equals, so an entry equal to a
     * gathered one is removed too. An empty or unmatched list is left unchanged.
     */
    protected <T extends Contact> void filterDataOfContacts(int userId, List<T> pList) {
        if (pList == null) return;
        List<T> contacts = new ArrayList<>();
        for (T pT : pList) {
            if (userId == pT.getUserId()) {
                contacts.add(pT);
            }
        }
        pList.removeAll(contacts);
    }

    /**
     * For each entry, looks up the locally stored contact with the same user id and copies its
     * remarks over. Entries with no stored contact keep their own remarks. This costs one database
     * read per entry.
     */
    protected <T extends Contact> void modifyDataOfContacts(List<T> pList) {
        if (pList == null) return;
        for (T pT : pList) {
            Contact contactV2 = ChatDatabaseManager.getInstance(PublicGroupListManagedByPublicUserFromInstitutionGroupActivity.this).readOneContact(pT.getUserId());
            if (contactV2 != null) {
                pT.setRemarks(contactV2.getRemarks());
            }
        }
    }

    /**
     * Single-entry form of modifyDataOfContacts: one lookup by user id, with the remarks copied
     * only if a stored contact is found.
     */
    protected void modifyDataOfContact(Contact pData) {
        if (pData == null) return;
        Contact contactV2 = ChatDatabaseManager.getInstance(PublicGroupListManagedByPublicUserFromInstitutionGroupActivity.this).readOneContact(pData.getUserId());
        if (contactV2 != null) {
            pData.setRemarks(contactV2.getRemarks());
        }
    }

    private Dialog mDialog;

    /**
     * Builds the loading dialog on the first call and reuses it afterward. Touches outside the
     * dialog do not dismiss it.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    /**
     * Must follow a showDialog call, since mDialog stays null until the first one.
     */
    protected void hideDialog() {
        mDialog.dismiss();
    }

    /**
     * Applies one response to the list chosen by isAdministrative: the have-next flag and footer
     * labels, then the adapter data, then the end of the refresh.
     */
    public void showResult(JSONObject jsonObj, boolean isAdministrative) {
        if (jsonObj == null) return;

        if (isAdministrative) {
            // optInt yields 0 when havenext is missing or not a number, so such a response is
            // treated as the last page.
            mAdministrativeHaveNext = jsonObj.optInt("havenext") == 1;
            setAdministrativeHaveNext(mAdministrativeHaveNext);
            mAdministrativeGroups = Group.parsePublicGroupManageByPublicUserJson(jsonObj);
            // A null parse leaves the adapter's data as it was, and updateChange still runs. On
            // page 1 the new groups replace the list; on page 3 they are appended after the groups
            // from pages 1 and 2.
            if (mAdministrativeGroups != null) {
                if (1 == mAdministrativePageSet.getPage()) {
                    mAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.setData(mAdministrativeGroups);
                } else {
                    mAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.addData(mAdministrativeGroups);
                }
            }
            mAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.updateChange();
        } else {
            mUnAdministrativeHaveNext = jsonObj.optInt("havenext") == 1;
            setUnAdministrativeHaveNext(mUnAdministrativeHaveNext);
            mUnAdministrativeGroups = Group.parsePublicGroupManageByPublicUserJson(jsonObj);
            if (mUnAdministrativeGroups != null) {
                if (1 == mUnAdministrativePageSet.getPage()) {
                    mUnAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.setData(mUnAdministrativeGroups);
                } else {
                    mUnAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.addData(mUnAdministrativeGroups);
                }
            }
            mUnAdministrativePublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.updateChange();
        }

        LogManager.getInstance().e(TAG, "mLastId:" + mLastId);
        // Ends the pull animation on the list that received the data, if it is still running.
        if (isAdministrative) {
            if (mAdministrativeListView.isRefreshing()) {
                mAdministrativeListView.onRefreshComplete();
            }
        } else {
            if (mUnAdministrativeListView.isRefreshing()) {
                mUnAdministrativeListView.onRefreshComplete();
            }
        }
    }

    public void startAdministrativePublicGroupListManageByPublicUser() {
        // Reuses the list's single callback, so its doQuery can cancel a request still pending for
        // this list before sending the new one.
        if (mAdministrativePublicGroupListManageByPublicUserTask == null)
            mAdministrativePublicGroupListManageByPublicUserTask = new PublicGroupListManageByPublicUserTask();
        // The flag routes the query and its response to the administrative list and its page set.
        mAdministrativePublicGroupListManageByPublicUserTask.isAdministrative = true;
        mAdministrativePublicGroupListManageByPublicUserTask.doQuery();
    }

    public void startUnAdministrativePublicGroupListManageByPublicUser() {
        if (mUnAdministrativePublicGroupListManageByPublicUserTask == null)
            mUnAdministrativePublicGroupListManageByPublicUserTask = new PublicGroupListManageByPublicUserTask();
        mUnAdministrativePublicGroupListManageByPublicUserTask.isAdministrative = false;
        mUnAdministrativePublicGroupListManageByPublicUserTask.doQuery();
    }

    /**
     * Undoes a pageDown after a failed request and never goes below page 1. Page 3 becomes 2 and
     * page 1 stays 1, so the next pull asks for the failed page again.
     */
    private void pageBack(PageSet pageSet) {
        if (pageSet.getPage() > 1) {
            pageSet.setPage(pageSet.getPage() - 1);
        }
    }

    /**
     * Picks the callback for the given list; each list keeps its own pending request.
     */
    public void startPublicGroupListManageByPublicUserTask(boolean isAdministrative) {
        if (isAdministrative) {
            startAdministrativePublicGroupListManageByPublicUser();
        } else {
            startUnAdministrativePublicGroupListManageByPublicUser();
        }
    }

    /**
     * Request callback for one list. doQuery sends a GET for that list's current page, and the
     * HTTP task reports back through onResult, onError or onCancelled on this same object.
     */
    class PublicGroupListManageByPublicUserTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        protected boolean isAdministrative;

        @Override
        public void doQuery() {
            // Cancelling first means a repeated pull replaces this list's pending request instead
            // of running beside it.
            if (mTask != null) mTask.cancel();
            // With no group there is no id to query, so nothing is sent.
            if (mGroup == null) return;
            String url = null;
            if (isAdministrative) {
                // Parameters are the group id, two empty strings, this list's page and page size,
                // and the tab flag.
                url = APIActions.ApiApp_CollegesClasses(String.valueOf(mGroup.getGroupId()), "", "", String.valueOf(
                        mAdministrativePageSet.getPage()), String.valueOf(mAdministrativePageSet.getCount()), isAdministrative);
            } else {
                url = APIActions.ApiApp_CollegesClasses(String.valueOf(mGroup.getGroupId()), "", "", String.valueOf(
                        mUnAdministrativePageSet.getPage()), String.valueOf(mUnAdministrativePageSet.getCount()), isAdministrative);
            }
            LogManager.getInstance().d("", "url = " + url);
            // A new HttpGetTask is made for each query, with this object as its callback.
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "GroupsMemberListTask jsonObj = " + jsonObj.toString());
            // Ends the pull animation before the list data changes.
            if (isAdministrative) {
                if (mAdministrativeListView.isRefreshing()) {
                    mAdministrativeListView.onRefreshComplete();
                }
            } else {
                if (mUnAdministrativeListView.isRefreshing()) {
                    mUnAdministrativeListView.onRefreshComplete();
                }
            }
            showResult(jsonObj, isAdministrative);
        }

        public void cancel() {
            if (mTask != null) mTask.cancel();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // A cancelled request never reaches onResult, so the animation is ended here to keep
            // the list from spinning.
            if (isAdministrative) {
                if (mAdministrativeListView.isRefreshing()) {
                    mAdministrativeListView.onRefreshComplete();
                }
            } else {
                if (mUnAdministrativeListView.isRefreshing()) {
                    mUnAdministrativeListView.onRefreshComplete();
                }
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            LogManager.getInstance().e(TAG, msg);
            showWarnToast(msg);
            // Steps the page back so the page that failed is requested again on the next pull.
            pageBack(isAdministrative ? mAdministrativePageSet : mUnAdministrativePageSet);
            if (isAdministrative) {
                if (mAdministrativeListView.isRefreshing()) {
                    mAdministrativeListView.onRefreshComplete();
                }
            } else {
                if (mUnAdministrativeListView.isRefreshing()) {
                    mUnAdministrativeListView.onRefreshComplete();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab button shows its own list; other ids are ignored.
        switch (v.getId()) {
            case R.id.administrative_btn:
                changeTab(true);
                break;
            case R.id.unadministrative_btn:
                changeTab(false);
                break;
        }
    }

    void changeTab(boolean isAdministrative) {
        // Ends any pull in progress on both lists, so a refresh started on one tab does not keep
        // spinning after that tab is hidden.
        mAdministrativeListView.onRefreshComplete();
        mUnAdministrativeListView.onRefreshComplete();
        mAdministrativeBtn.setTextAppearance(this, isAdministrative ? R.style.txtBoldStyle : R.style.txtNormalStyle);
        mUnAdministrativeBtn.setTextAppearance(this, isAdministrative ? R.style.txtNormalStyle : R.style.txtBoldStyle);

        mAdministrativeLine.setVisibility(isAdministrative ? View.VISIBLE : View.GONE);
        mUnAdministrativeLine.setVisibility(isAdministrative ? View.GONE : View.VISIBLE);

        mAdministrativeListView.setVisibility(isAdministrative ? View.VISIBLE : View.GONE);
        mUnAdministrativeListView.setVisibility(isAdministrative ? View.GONE : View.VISIBLE);
        // From here on, the shared refresh and click listeners act on the list just shown.
        mCurrentType = isAdministrative ? TYPE_ADMINISTRATIVE : TYPE_UNADMINISTRATIVE;
    }

    public void loadData() {
    }
}
