/*
 * Shows a paged list of inbox messages that the user can open, shield or unshield, and delete. The
 * host sets the request URL and type. setViewStatus then starts the first load through
 * startLoadingData. MessageListTask sends a GET and merges each result page into mMessageList,
 * which the adapter, swipe menus, click handlers and the shield and delete tasks all read by
 * position. ShieldTask and DeleteTask send POSTs and then edit that same list and redraw it. The
 * loading dialog is shared and closed by whichever callback finishes.
 */
package com.telratra.app.aim.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.handmark.pulltorefresh.library.view.SwipeMenu;
import com.handmark.pulltorefresh.library.view.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.view.SwipeMenuItem;
import com.handmark.pulltorefresh.library.view.SwipeMenuListView;
import com.telratra.app.R;
import com.telratra.app.aim.adapter.MessageListAdapter;
import com.telratra.app.aim.bean.MessageInfo;
import com.telratra.app.aim.view.MessagePopupWindow;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.utils.Util;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class MessageListFragment extends CommonFragment {
    private PullToRefreshSwipeMenuListView m_PullToRefreshListView;
    private MessageListTask mMessageListTask;
    private MessageListAdapter mAdapter;
    private SwipeMenuListView mCircleLv;
    /**
     * This is the single backing list for the adapter, the swipe menus and every click handler. It
     * is appended per page, cleared when page 1 returns, and edited in place by shield and delete
     * results.
     */
    private List<MessageInfo> mMessageList = new ArrayList<>();
    /**
     * The type value selects the type query parameter: 0 sends comment, 1 sends like and 2 sends
     * reward. Any other value sends no type parameter at all.
     */
    private int type = 0;
    /**
     * This is the page number the next list request will ask for. It starts at 1 and goes up only
     * after a non-empty page arrives, so an empty page can be requested again.
     */
    private int page = 1;
    /**
     * While true, list loads show the blocking loading dialog. Either pull gesture sets it false,
     * so later loads rely on the pull indicator instead.
     */
    private boolean isFirstLoad = true;

    private Dialog mLoadDialog;
    private String mRequestUrl;
    private ShieldTask mShieldTask;
    private DeleteTask mDeleteTask;
    private MessagePopupWindow messagePopupWindow;
    private LinearLayout mEmptyContentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.messagelist_fragment, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        m_PullToRefreshListView = (PullToRefreshSwipeMenuListView)mContentView.findViewById(R.id.message_listview);
        mCircleLv = m_PullToRefreshListView.getRefreshableView();
        mEmptyContentLayout = (LinearLayout) mContentView.findViewById(R.id.empty_content_tip);
        mAdapter = new MessageListAdapter(mContext);
        mCircleLv.setAdapter(mAdapter);
        mCircleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row positions here run one ahead of list indexes, so position 0 is ignored and
                // entry i-1 is read. The size check keeps i-1 in range. Rows whose status is "2"
                // do not open anything.
                if (i > 0 && mMessageList.size() >= i && !"2".equals(mMessageList.get(i-1).getNewsStauts())) {
                    Intent mIntent = new Intent();
                    // The message is wrapped in a ThinApp so the target screen gets the title as
                    // its app name and the H5 URL as its link. The username and title are also
                    // passed as report extras.
                    ThinApp thinApp = new ThinApp();
                    thinApp.setAppName(mMessageList.get(i - 1).getNewsTitle());
                    thinApp.setLinkUrl(mMessageList.get(i - 1).getH5Url());
                    mIntent.putExtra("intent_extra_lightapp_obj", thinApp);
                    mIntent.putExtra("intent_extra_report_username", mMessageList.get(i - 1).getUsername());
                    mIntent.putExtra("intent_extra_report_comment", mMessageList.get(i - 1).getNewsTitle());
                    mIntent.putExtra("intent_extra_is_hyaline", false);
                    GotoHelper.gotoActivity(mContext, mIntent);
                }
            }
        });
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // Only pulling from the end is enabled, so pull-up paging is the gesture the user normally
        // reaches.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        startLoadingData();
    }

    private PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> mOnRefreshListener =
            new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                    // Pulling down restarts from page 1. When that result arrives, onResult clears
                    // the old entries before adding the new ones.
                    LogManager.getInstance().d("xwz", "state = down");
                    isFirstLoad = false;
                    page = 1;
                    startLoadingData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                    LogManager.getInstance().d("xwz", "state = up");
                    // Pulling up keeps the current page, which onResult has already moved past the
                    // last page loaded, so the next page is fetched and appended.
                    isFirstLoad = false;
                    startLoadingData();
                }
            };


    /**
     * The position is captured now and read only when the shield button is tapped. It indexes
     * mMessageList directly, with no header offset.
     */
    public void showMessagePopupWindow(final int position){
        // 实例化MessagePopupWindow
        messagePopupWindow = new MessagePopupWindow(getContext(), 3, new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_aim_message:// 点击屏蔽消息
                        doMessage(true, mMessageList.get(position).getNewsid());
                        messagePopupWindow.dismiss();
                        break;
                    case R.id.tv_aim_cancel:// 点击取消按钮
                        messagePopupWindow.dismiss();
                        break;
                }
            }
        });
        // Dimming is applied before the popup appears, and the dismiss listener below restores
        // full opacity however the popup is closed.
        setBackgroundAlpha(0.5f);
        messagePopupWindow.setBackgroundDrawable(new PaintDrawable());
        // 显示窗口
        messagePopupWindow.showAtLocation(mContentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        messagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }


    // 背景变暗
    public void setBackgroundAlpha(float bgAlpha) {
        // Changing alpha on the activity window's attributes fades the whole screen behind the
        // popup. setAttributes must be called, because editing lp alone does not change the
        // window.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    public void setRequestUrl(String mRequestUrl) {
        this.mRequestUrl = mRequestUrl;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setmMessageList(List<MessageInfo> mMessageList) {
        this.mMessageList = mMessageList;
    }

    /**
     * The task object is created once and reused. Each call rebuilds the URL from the current page
     * and type, so page must already hold the value wanted.
     */
    public void startLoadingData() {
        if (isFirstLoad) {
            showLoadDialog();
        }
        if (mMessageListTask == null) {
            mMessageListTask = new MessageListTask();
        }
        mMessageListTask.setRequestUrl(getFullRequestUrl());
        mMessageListTask.doQuery();
    }

    public void showLoadDialog() {
        // The dialog is built once and reused by list, shield and delete requests. Touching
        // outside it does not close it, so only a result or error callback hides it.
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(mContext, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }

    /**
     * Handles the list GET request. It keeps only the newest request, and on success it merges the
     * page into mMessageList and toggles between the list and the empty tip.
     */
    private class MessageListTask extends BaseRequestCallBack {
        private String requestUrl;
        private HttpGetTask mTask;

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // Any earlier GET still held by this task is cancelled before a new one starts.
            // Without this, rapid pulls could start overlapping list requests.
            if (mTask != null) {
                mTask.cancel();
            }
            mTask = new HttpGetTask(MessageListFragment.this.getActivity(), requestUrl, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);
            // The loading dialog is hidden first, because with isFirstLoad true the dialog blocks
            // the screen until the result arrives.
            hideLoading(mLoadDialog);
            LogManager.getInstance().d("xwz", "jsonArray = " + jsonArray.toString());
            List<MessageInfo> mCircleUserInfoList = MessageInfo.getListCircleJsonArray(getContext(), jsonArray);
            // The pull indicator must be completed on every result, including an empty one, or the
            // list stays in the refreshing state.
            m_PullToRefreshListView.onRefreshComplete();
            // page still holds the number just requested, because it is only incremented below. So
            // page 1 means a fresh load, and the old entries are dropped.
            if (page == 1) {
                mMessageList.clear();
            }
            // A null or empty page marks the end. The footer switches to the no-more label and
            // page is left unchanged. For example, loading page 1 with 10 rows and page 2 with 4
            // rows leaves page at 3. Then an empty page 3 keeps page at 3.
            if (mCircleUserInfoList == null || mCircleUserInfoList.size() <= 0) {
                setHaveNext(false);
            } else {
                mMessageList.addAll(mCircleUserInfoList);
                page++;
                setHaveNext(true);
            }
            if (mMessageList != null && mMessageList.size() > 0) {
                mEmptyContentLayout.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);
                mAdapter.setDatas(mMessageList);
                mAdapter.notifyDataSetChanged();
                // The swipe menus are rebuilt from the current list each time, because each row's
                // first menu label depends on that message's silence flag.
                initListView();
            } else {
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            hideLoading(mLoadDialog);
            showWarnToast(errMsg);
            m_PullToRefreshListView.onRefreshComplete();
        }
    }

    private void initListView() {
        // Builds one SwipeMenu per message in list order, so menu index n belongs to entry n. Each
        // menu has two items: index 0 is the grey shield or unshield button, 96dp wide, and index
        // 1 is the red delete button, 60dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public List<SwipeMenu> create() {
                List<SwipeMenu> menuList = new ArrayList<>();
                for (MessageInfo info : mMessageList) {
                    SwipeMenu menu = new SwipeMenu(mContext);

                    SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                    // A message whose silence is "true" gets the unshield label, and any other
                    // value gets the shield label. Only the title differs between the two
                    // branches.
                    if ("true".equals(info.getSilence())) {
                        openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                                0xCE)));
                        openItem.setWidth(Util.dip2px(getContext(), 96));
                        openItem.setTitle(R.string.aim_message_noshield);
                        openItem.setTitleSize(18);
                        openItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(openItem);
                    } else {
                        openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                                0xCE)));
                        openItem.setWidth(Util.dip2px(getContext(), 96));
                        openItem.setTitle(R.string.aim_message_isshield);
                        openItem.setTitleSize(18);
                        openItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(openItem);
                    }

                    SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0,
                            0)));
                    deleteItem.setWidth(Util.dip2px(getContext(), 60));
                    deleteItem.setTitle(R.string.aim_delete);
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);


                    menuList.add(menu);
                }
                return menuList;
            }
        };
        mCircleLv.setMenuCreator(creator);
        mCircleLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index follows the order in which items were added above. Item 0 unshields at
                // once when silence is "true", but shielding asks for confirmation in the popup
                // first. Item 1 deletes the inbox entry by its id and remembers the row position
                // for removal.
                switch (index) {
                    case 0:
                        if ("true".equals(mMessageList.get(position).getSilence())) {
                            doMessage(false, mMessageList.get(position).getNewsid());
                        } else {
                            showMessagePopupWindow(position);
                        }
                        break;
                    case 1:
                        doDelete(mMessageList.get(position).getId(), position);
                        break;
                }
                return false;
            }
        });
    }

    private void setHaveNext(boolean haveNext) {
        // The footer image is shown only while more pages may exist.
        m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);

        // getString needs the fragment to be attached to an activity, so the labels are skipped
        // when a late callback arrives after the fragment has been detached.
        if (getActivity() != null) {
            if (haveNext) {
                // The (false, true) proxy changes only the end, pull-up, loading layout. All three
                // labels are set, so the footer reads the same whether the user is pulling,
                // releasing or refreshing.
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.loading));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.loading));
            } else {
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.common_load_no_more));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.common_load_no_more));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.common_load_no_more));
            }
        }
    }

    private String getFullRequestUrl() {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // The page size is fixed at 10. For example, page 3 with type 1 sends page=3, size=10,
        // type=like.
        pairList.add(new BasicNameValuePair("page", page + ""));
        pairList.add(new BasicNameValuePair("size", "" + 10));
        if (type == 0) {//评论、回复
            pairList.add(new BasicNameValuePair("type", "comment"));
        } else if (type == 1) {//赞
            pairList.add(new BasicNameValuePair("type", "like"));
        } else if (type == 2) {//悬赏
            pairList.add(new BasicNameValuePair("type", "reward"));
        }
        return APIActions.createAimUrl(getRequestUrl(), pairList);
    }


    /**
     * Both shielding and unshielding go to the same setSilence endpoint with only the news id. The
     * isShield flag is not sent, so the new state is worked out from the current flag when the
     * result arrives.
     */
    private void doMessage(boolean isShield, String newsid) {
        if (mShieldTask == null) {
            mShieldTask = new ShieldTask();
        }
        showLoadDialog();
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("newsid", newsid));
        mShieldTask.setList(pairList);
        mShieldTask.setNewsid(newsid);
        mShieldTask.setRequestUrl(APIActions.createAimUrl("/message/inbox/setSilence", pairList));
        mShieldTask.doQuery();
    }

    /**
     * The row position is stored on the task so its result can remove that entry. This assumes the
     * list has not been reordered or reloaded while the request is in flight.
     */
    private void doDelete(String id, int position) {
        if (mDeleteTask == null) {
            mDeleteTask = new DeleteTask();
        }
        showLoadDialog();
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("inboxid", id));
        mDeleteTask.setList(pairList);
        mDeleteTask.setPosition(position);
        mDeleteTask.setRequestUrl(APIActions.createAimUrl("/message/inbox/del", pairList));
        mDeleteTask.doQuery();
    }

    /**
     * Posts a silence toggle for one news id. On success it flips the local flag of every entry
     * with that id, so several inbox rows from the same news all change together.
     */
    private class ShieldTask extends BaseRequestCallBack {
        private List<NameValuePair> list;
        private String newsid;
        private String requestUrl;
        private HttpPostTask mTask;


        public void setList(List<NameValuePair> list) {
            this.list = list;
        }

        public void setNewsid(String newsid) {
            this.newsid = newsid;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }
            // As in the list task, the previous POST held by this task is cancelled, so only the
            // newest shield request stays active.
            LogManager.getInstance().d("xwz", "url = " + requestUrl);
            mTask = new HttpPostTask(MessageListFragment.this.mContext, requestUrl, this, list);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);
            LogManager.getInstance().d("xwz", "jsonArray = " + jsonArray.toString());
            // Every entry is checked rather than stopping at the first match, because more than
            // one inbox entry can share a news id. Each match flips between "true" and "false".
            for (int i = 0; i < mMessageList.size(); i++) {
                if (newsid.equals(mMessageList.get(i).getNewsid())) {
                    if ("true".equals(mMessageList.get(i).getSilence())) {
                        mMessageList.get(i).setSilence("false");
                    } else {
                        mMessageList.get(i).setSilence("true");
                    }
                }
            }
            mAdapter.setDatas(mMessageList);
            mAdapter.notifyDataSetChanged();
            // The menus are rebuilt so the first swipe button's label matches the flipped flag.
            initListView();
            hideLoading(mLoadDialog);
            showToast("设置成功");
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            // On error the dialog is closed, and the local silence flags stay as they were.
            hideLoading(mLoadDialog);
        }
    }

    /**
     * Posts the deletion of one inbox entry, then updates the shared list using the position
     * captured by doDelete.
     */
    private class DeleteTask extends BaseRequestCallBack {
        private List<NameValuePair> list;
        private int position;
        private String requestUrl;
        private HttpPostTask mTask;


        public void setList(List<NameValuePair> list) {
            this.list = list;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().d("xwz", "url = " + requestUrl);
            mTask = new HttpPostTask(MessageListFragment.this.mContext, requestUrl, this, list);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);
            LogManager.getInstance().d("xwz", "jsonArray = " + jsonArray.toString());
            hideLoading(mLoadDialog);
            // With two or more entries, the stored position is removed and the adapter and menus
            // are redrawn. Otherwise the list view is swapped for the empty tip.
            if (mMessageList != null && mMessageList.size() > 1) {
                mMessageList.remove(position);
                mAdapter.setDatas(mMessageList);
                mAdapter.notifyDataSetChanged();
                initListView();
            } else {
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            // On error only the dialog is closed, and the entry stays in the list.
            hideLoading(mLoadDialog);
        }
    }
}
