/*
 * Lists the members of a group or talk group in a pull-up-to-load list and lets the owner remove
 * other members. Launch extras set the group ids, the owner id and an optional owner Member.
 * setViewStatus then wires the title bar, adapter and listeners, and seeds the list with that
 * owner. Subclasses supply startGroupsMemberListTask, which runs on each pull-up while mHaveNext
 * is true, and showResult(JSONObject). Members placed in mMembers reach the adapter through
 * updateUI. Removals from delete mode and from a confirmed long press both end in deleteMember,
 * which here only logs.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.GroupHomePageMemberListAdapter;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.User;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomListView2;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看群所有成员列表基类
 *
 */
public abstract class BaseGroupMemberListActivity extends BaseActivity {
    /**
     * Group id from the launch extras; stays -1 when the extra is absent or no intent is given.
     */
    protected int                                   mGroupId          = -1;
    protected String                                mGroupName        = "";

    /**
     * Talk-group counterpart of mGroupId, read from its own set of extras.
     */
    protected int                                   mTalkGroupId      = -1;
    protected String                                mTalkGroupName    = "";

    /**
     * Owner's user id, taken from the group owner extra or, failing that, from the talk-group
     * owner extra; -1 when neither is set. Both the adapter and the delete checks compare user ids
     * against it.
     */
    protected int                                   mOwnerId          = -1;
    protected boolean                               mIsGroupMember    = false;
    /**
     * Only read inside the storeData worker thread.
     */
    protected boolean                               mIsStoreData      = false;
    /**
     * True while the title bar's right button is in delete mode; the adapter is told to show or
     * hide its delete marks whenever it flips.
     */
    protected boolean                               mShowDelete       = false;
    protected CustomTitleBar                        mTitleBar;
    protected PullToRefreshListView                 mPullToRefreshListView;
    protected ListView                              mListView;
    /**
     * Page of members that a subclass sets before calling updateUI; null means nothing is
     * appended.
     */
    protected List<Member>                          mMembers;
    /**
     * Owner passed in by the launcher; when present it is the first row handed to the adapter.
     */
    protected Member                                mGroupOwner;
    /**
     * Member picked by the latest long press. The confirm button of the delete dialog reads it at
     * tap time, so a later long press replaces the target.
     */
    protected Member                                mDeletedMember;
    protected GroupHomePageMemberListAdapter        mGroupHomePageMemberListAdapter;
    protected int                                   mLastId           = 0;
    protected int                                   mNextNum          = 20;
    /**
     * Whether another page can be loaded; pull-up only starts the load task while this is true.
     */
    protected boolean                               mHaveNext;
    /**
     * Loading dialog, created on the first showDialog call and reused afterwards.
     */
    private Dialog                                  mDialog;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // Reads the extras after the base class has handled the intent.
        handlerParam(intent);
    }

    private void handlerParam(Intent intent) {
        // With no intent, all ids keep their -1 defaults and the names stay empty.
        if (intent == null) {
            return;
        }
        mGroupId = intent.getIntExtra("intent_extra_group_home_page_group_id", -1);
        // getStringExtra returns null when the extra is missing, so the name can end up null
        // rather than the empty default.
        mGroupName = intent.getStringExtra("intent_extra_group_home_page_group_name");
        int ownerId = intent.getIntExtra("intent_extra_group_home_page_group_owner_id", -1);

        mTalkGroupId = intent.getIntExtra("intent_extra_group_home_page_talk_group_id", -1);
        mTalkGroupName = intent.getStringExtra("intent_extra_group_home_page_talk_group_name");
        int ownerId2 = intent.getIntExtra("intent_extra_group_home_page_talk_group_owner_id", -1);

        // The group owner wins over the talk-group owner. With group owner 12 and talk-group owner
        // 30, mOwnerId becomes 12; with -1 and 30 it becomes 30; with both -1 it stays -1.
        if (-1 != ownerId) {
            mOwnerId = ownerId;
        } else if (-1 != ownerId2) {
            mOwnerId = ownerId2;
        }

        // Null when the extra is missing; the cast requires that any value stored under this key
        // is a Member.
        mGroupOwner = (Member) intent.getSerializableExtra("intent_extra_group_home_page_owner_object");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_base_group_member_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The inner ListView is kept so that header counts can be subtracted from click positions.
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(mOnClickListener);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setCenterTitle(getString(R.string.group_home_page_members));
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                finish();
            }
        });

        // Every setup starts outside delete mode, matching the freshly created adapter below.
        mShowDelete = false;
        mGroupHomePageMemberListAdapter = new GroupHomePageMemberListAdapter(this);
        // The owner id must already be known here, so initIntentParam has to run before
        // setViewStatus.
        mGroupHomePageMemberListAdapter.setOwnerId(mOwnerId);
        mGroupHomePageMemberListAdapter.setOnMemberItemClickListener(mOnMemberItemClickListener);
        mGroupHomePageMemberListAdapter.setOnMemberLongClickListener(mOnMemberLongClickListener);
        mListView.setAdapter(mGroupHomePageMemberListAdapter);
        mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
        mPullToRefreshListView.setOnRefreshListener(reFreshListener);
        // Only pulling at the list end is enabled, which is why the pull-down callback does
        // nothing.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setShowIndicator(false);
        // Starts by assuming more pages exist, so the first pull-up triggers a load.
        setHaveNext(true);

        // Adding the owner now puts it ahead of any members appended later through updateUI.
        if (mGroupOwner != null) {
            mGroupHomePageMemberListAdapter.addData(mGroupOwner);
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Re-shows the right button and restores the title and back icon each time the page comes
        // back.
        mTitleBar.getRightItem().setVisibility(View.VISIBLE);
        mTitleBar.setCenterTitle(getString(R.string.group_home_page_members));
        mTitleBar.setBackBtnIcon();
    }

    public void loadData() {

    }

    public void storeData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (mIsStoreData) {

                }
            }
        };
        thread.start();
    }

    public void updateUI() {
        // Hands the current mMembers page to the adapter's addData, on top of whatever it already
        // holds (owner included), then redraws.
        if (mMembers != null) {
            mGroupHomePageMemberListAdapter.addData(mMembers);
            mGroupHomePageMemberListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called on every pull-up while mHaveNext is true, and by mOnLoadListener's onLoad.
     */
    public abstract void startGroupsMemberListTask();

    public void deleteMember(Member member) {
        // Null targets are ignored; otherwise this base version only logs the member.
        if (member == null) {
            return;
        }

        LogManager.getInstance().e(TAG, "deletMember:" + member.toString());
    }

    public abstract void showResult(JSONObject jsonObject);

    /**
     * 跳转到用户或者管理员首页
     *
     * @param member
     */
    public void gotoMemberHomePage(Member member) {
        if (member == null) {
            return;
        }

        // Passes the member's user id and user kind to RequestUserInfoUtil to open that member's
        // home page.
        RequestUserInfoUtil.toHomePage(getActivity(), member.getUserId(), member.getUserkind());
    }

    /**
     * 点击事件监听器
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the title bar's right button toggles delete mode; clicks on other views are
            // ignored.
            if (v.getId() == R.id.widget_custom_titlebar_right_gamma_btn) {
                // Leaving delete mode restores the dustbin icon; entering it shows a check mark in
                // its place.
                if (mShowDelete) {
                    mShowDelete = false;
                    mTitleBar.setRightBtnBackground(R.drawable.dustbin);
                    mGroupHomePageMemberListAdapter.setShowDelMark(mShowDelete);
                } else {
                    mShowDelete = true;
                    mTitleBar.setRightBtnBackground(R.drawable.check_mark);
                    mGroupHomePageMemberListAdapter.setShowDelMark(mShowDelete);
                }
                // Lets the adapter refresh its rows after the mark setting changes.
                mGroupHomePageMemberListAdapter.updateChange();
            }
        }
    };

    /**
     * 比较器
     */
    protected Comparator<Member> mComparator               = new Comparator<Member>() {
                                                               @Override
                                                               public int compare(Member lho, Member rho) {

                                                                   // Orders members by index from high to low. For
                                                                   // indices 3 and 5, compare returns 1, so the member
                                                                   // with index 5 sorts first; equal indices compare as
                                                                   // equal.
                                                                   if (lho.getIndex() == rho.getIndex()) {
                                                                       return 0;
                                                                   } else if (lho.getIndex() < rho.getIndex()) {
                                                                       return 1;
                                                                   } else {
                                                                       return -1;
                                                                   }
                                                               }

                                                           };

    /**
     * ListView上拉加载更多监听器
     */
    final PullToRefreshBase.OnRefreshListener2<ListView> reFreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // When no more pages exist, the task is skipped and any running refresh is completed,
            // so the footer does not stay in its loading state.
            if (mHaveNext) {
                startGroupsMemberListTask();
            } else {
                if (mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }

        }
    };
    /**
     * 长按成员监听器
     */
    final AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions include header rows, so the header count is subtracted to get the
            // adapter index. With one header, position 3 maps to item 2.
            mDeletedMember = (Member) mGroupHomePageMemberListAdapter.getItem(position - mListView.getHeaderViewsCount());
            // Only the owner may remove members, and never the owner's own row. For everyone else
            // the long press is consumed without a dialog.
            if (User.getCurrentUser().getUserId() == mOwnerId) {
                if (mDeletedMember != null && mDeletedMember.getUserId() != mOwnerId) {
                    onItemLongPressed();
                }
            }
            LogManager.getInstance().e(TAG, "onItemLongClick:");
            return true;
        }

    };

    /**
     * 长按成员监听器
     */
    final GroupHomePageMemberListAdapter.OnMemberLongClickListener mOnMemberLongClickListener = new GroupHomePageMemberListAdapter.OnMemberLongClickListener() {

        @Override
        public boolean onMemberLongClick(View view, int poistion) {
            // The adapter reports its own index here, so no header offset is applied, unlike in
            // mOnItemLongClickListener.
            mDeletedMember = (Member) mGroupHomePageMemberListAdapter.getItem(poistion);
            if (User.getCurrentUser().getUserId() == mOwnerId) {
                if (mDeletedMember != null && mDeletedMember.getUserId() != mOwnerId) {
                    onItemLongPressed();
                }
            }
            LogManager.getInstance().e(TAG, "onMemberLongClick:");
            return true;
        }
    };

    /**
     * 长按项
     */
    private void onItemLongPressed() {
        // Confirmation dialog for removing mDeletedMember; deletion happens only on the positive
        // button.
        final CreateDialog deleteDialog = new CreateDialog(this);
        deleteDialog.setMessage(getResources().getString(
                R.string.group_home_page_delete_member_tip));
        deleteDialog.setPositiveText(getResources().getString(
                R.string.common_ok));
        deleteDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is torn down before deleteMember runs, and the member is read from
                // the field at tap time.
                deleteDialog.destoryDialog();
                deleteMember(mDeletedMember);
            }
        });
        deleteDialog.setNegativeButton(getResources().getString(
                R.string.common_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDialog.destoryDialog();
                    }
                });
        // initDialog is called after the message and buttons are set, and before showDialog.
        deleteDialog.initDialog();
        deleteDialog.showDialog();
    }

    /**
     * 成员项点击事件监听器
     */
    final GroupHomePageMemberListAdapter.OnMemberItemClickListener mOnMemberItemClickListener = new GroupHomePageMemberListAdapter.OnMemberItemClickListener() {

        @Override
        public void onMemberItemClick(View view, int poistion) {
            mGroupHomePageMemberListAdapter.getItem(poistion);
            Member member = (Member) mGroupHomePageMemberListAdapter.getItem(poistion);
            // In delete mode, only a tap on the delete image removes a member, and the owner is
            // skipped. This path deletes at once, with no confirmation dialog. Any other tap, in
            // either mode, opens the member's home page.
            if (mShowDelete) {
                if (view.getId() == R.id.listview_item_delete_image) {
                    if (member != null && member.getUserId() != mOwnerId) {
                        deleteMember(member);
                    }
                } else {
                    gotoMemberHomePage(member);
                }
            } else {
                gotoMemberHomePage(member);
            }
            LogManager.getInstance().e(TAG, "onMembeItemClick:");
        }
    };

    /**
     * 点击事件监听器
     */
    final AdapterView.OnItemClickListener mOnItemClickListener        = new AdapterView.OnItemClickListener() {
                                                              @Override
                                                              public void onItemClick(AdapterView<?> parent, // The
                                                                                                             // AdapterView
                                                                                                             // where
                                                                      // the click happened
                                                                      View view, // The view within the AdapterView that
                                                                                 // was clicked
                                                                      int position, // The position of the view in the
                                                                      // adapter
                                                                      long id // The row id of the item that was clicked
                                                              ) {
                                                                  try {

                                                                      mGroupHomePageMemberListAdapter.getItem(position);

                                                                      // Subtracts header rows as the long-press listener
                                                                      // does, so a tap on row 1 under one header opens
                                                                      // item 0's home page.
                                                                      Member member = (Member) mGroupHomePageMemberListAdapter.getItem(position
                                                                              - mListView.getHeaderViewsCount());
                                                                      gotoMemberHomePage(member);

                                                                      LogManager.getInstance().e(TAG,
                                                                              "onItemClick:" + (position - mListView.getHeaderViewsCount()));

                                                                  } catch (Exception e) {

                                                                  }

                                                              }
                                                          };

    /**
     * ListView刷新监听器
     */
    final CustomListView2.OnRefreshListener mOnRefreshListener      = new CustomListView2.OnRefreshListener() {

                                                                      @Override
                                                                      public void onRefresh() {

                                                                      }
                                                                  };

    /**
     * ListView加载更多监听器
     */
    final CustomListView2.OnLoadListener  mOnLoadListener         = new CustomListView2.OnLoadListener() {
                                                                      @Override
                                                                      public void onLoad() {
                                                                          // Loading more for CustomListView2 reuses the same
                                                                          // task as the pull-up handler, without checking
                                                                          // mHaveNext.
                                                                          startGroupsMemberListTask();
                                                                      }
                                                                  };

    /**
     * 设置是否还有更多数据可加载
     *
     * @param haveNext
     */
    public void setHaveNext(boolean haveNext) {
        // Shows the footer image only while more pages remain. It also sets all three footer
        // labels to the "more" or "no more" text, so the pull, release and loading states read the
        // same.
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
        if (haveNext) {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        } else {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Drops every entry whose user id equals ownerId, duplicates included. Matches are gathered
     * first and removed afterwards, because removing inside the for-each loop would throw
     * ConcurrentModificationException. A null list is left alone.
     */
    protected <T extends Contact> void filterDataOfContacts(int ownerId, List<T> memberList) {
        if (null == memberList) {
            return;
        }

        List<T> removeList = new ArrayList<T>();

        for (T m : memberList) {
            if (ownerId == m.getUserId()) {
                removeList.add(m);
            }
        }

        memberList.removeAll(removeList);

    }

    /**
     * Replaces each contact's remarks with the remarks of the contact stored in
     * ChatDatabaseManager for the same user id; entries with no stored contact keep their own
     * remarks. It calls readOneContact once per entry, on the calling thread.
     */
    protected <T extends Contact> void modifyDataOfContacts(List<T> contacts) {

        if (null == contacts) {
            return;
        }

        for (T m : contacts) {

            Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(m.getUserId());

            if (contact != null) {
                m.setRemarks(contact.getRemarks());

            }
        }

    }

    /**
     * Single-contact form of modifyDataOfContacts; a null contact is ignored.
     */
    protected void modifyDataOfContact(Contact cc) {
        if (cc == null) {
            return;
        }
        Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(cc.getUserId());

        if (contact != null) {
            cc.setRemarks(contact.getRemarks());
        }
    }

    protected void showDialog() {
        // Built once with the translucent style and the loading layout, then only shown again on
        // later calls.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            // Taps outside the dialog do not close it, so it stays up until hideDialog dismisses
            // it.
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    protected void hideDialog() {
        mDialog.dismiss();
    }
}
