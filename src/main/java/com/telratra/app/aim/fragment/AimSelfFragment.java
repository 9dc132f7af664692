/*
 * Shows the signed-in user's own aim items as a paged list with pull-to-refresh at both ends, a
 * swipe-to-delete action per row, and tap-through to a detail page. Pulling down resets `page` to
 * 1 and reloads, and pulling up requests the next page. Both go through `startLoadingData`, which
 * sends a GET built from `mRequestUrl` plus page/size parameters to `AimListTask`. That task
 * merges results into the shared `mAimList` and redraws the adapter, empty layout and swipe menus.
 * Deletes confirm through a dialog, send a POST through `DeleteTask`, and remove the row from the
 * same list only when the server answers.
 */
package com.telratra.app.aim.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.handmark.pulltorefresh.library.view.SwipeMenu;
import com.handmark.pulltorefresh.library.view.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.view.SwipeMenuItem;
import com.handmark.pulltorefresh.library.view.SwipeMenuListView;
import com.telratra.app.R;
import com.telratra.app.aim.adapter.AimAdapter;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CreateDialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class AimSelfFragment extends CommonFragment {

    private PullToRefreshSwipeMenuListView m_PullToRefreshListView;
    private LinearLayout mEmptyContentLayout;
    private SwipeMenuListView mCircleLv;
    private AimAdapter mAdapter;
    private Dialog mLoadDialog;
    private String mRequestUrl;

    /**
     * When false, the next pull-down callback skips the network and only redraws the current
     * `mAimList`; that callback then sets it back to true, so the skip happens once.
     */
    private boolean needRefresh = true;
    /**
     * Only the very first load shows the blocking loading dialog; either pull callback clears this
     * flag.
     */
    private boolean isFirstLoad = true;
    /**
     * The single list shared by the adapter, the click handler, the swipe menu creator and both
     * tasks; every render passes this same list to `mAdapter.setDatas`.
     */
    private List<AimInfo> mAimList = new ArrayList<>();

    /**
     * Both task objects are created lazily once and reused; each keeps its last HTTP task so that
     * a new query can call `cancel` on the previous one.
     */
    private AimListTask mAimListTask;
    private DeleteTask mDeleteTask;
    /**
     * The next page number to request. It is reset to 1 on pull-down and advanced only when a
     * response brings at least one item.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.base_aimself_fragment, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        m_PullToRefreshListView = (PullToRefreshSwipeMenuListView) mContentView.findViewById(R.id.aim_listview);
        mCircleLv = m_PullToRefreshListView.getRefreshableView();
        mEmptyContentLayout = (LinearLayout) mContentView.findViewById(R.id.empty_content_tip);

        // The adapter starts with no data; rows appear only after a task result or a local render
        // calls `setDatas`.
        mAdapter = new AimAdapter(null, mContext, true);
        mCircleLv.setAdapter(mAdapter);
        mCircleLv.setDivider(getResources().getDrawable(R.drawable.aim_background));
        mCircleLv.setDividerHeight(Util.dip2px(getContext(), 10));

        mCircleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are shifted by one: position 0 is ignored and position p maps to
                // `mAimList` index p-1, e.g. tapping position 3 opens `mAimList.get(2)`; the size
                // check prevents reading past the end.
                if (position > 0 && mAimList.size() > position - 1) {
                    UMengShare.clickEvent(mContext, "yb_miao_detail");
                    Intent intent = new Intent();
                    ThinApp thinApp = new ThinApp();
                    thinApp.setAppName(mAimList.get(position - 1).getTitle());
                    thinApp.setLinkUrl(mAimList.get(position - 1).getH5Url());
                    // The thumbnail of the first image is passed only when the item has images;
                    // otherwise `ThinApp` has no photo URL.
                    if (mAimList.get(position - 1).getImageList().size() > 0) {
                        thinApp.setPhotoUrl(mAimList.get(position - 1).getImageList().get(0).getThumbnail());
                    }
                    intent.putExtra("intent_extra_lightapp_obj", thinApp);
                    intent.putExtra("intent_extra_is_hyaline", false);
                    GotoHelper.gotoActivity(mContext, intent);
                }

            }
        });
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Both pull directions are enabled before the first load starts, so the user can refresh
        // or page while it is running.
        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        startLoadingData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Base path that `getFullRequestUrl` extends with `page` and `size`; it must be set before
     * `setViewStatus` triggers the first load.
     */
    public void setRequestUrl(String mRequestUrl) {
        this.mRequestUrl = mRequestUrl;
    }


    public String getRequestUrl() {
        return mRequestUrl;
    }

    /**
     * Replaces the list reference itself, so the adapter and both tasks work on the new list from
     * the next render on.
     */
    public void setmAimList(List<AimInfo> mAimList) {
        this.mAimList = mAimList;
    }

    public void setReleaseSuccess(AimInfo aimInfo) {
        // Setting `needRefresh` to false makes the pull-down callback redraw local data instead of
        // reloading page 1. The newly released item is inserted at the head of `mAimList`, after
        // `refreshData` returns.
        needRefresh = false;
        refreshData();
        mAimList.add(0, aimInfo);
    }

    public void refreshData() {
        mCircleLv.setSelection(0);
        // Restricting the mode to pulling from the start makes `setRefreshing` run the header
        // (pull-down) refresh; the callbacks set the mode back to BOTH.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        m_PullToRefreshListView.setRefreshing();
    }


    PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = down");
            isFirstLoad = false;
            // A normal pull-down restarts paging from page 1, so `onResult` clears the list before
            // adding the new first page.
            if (needRefresh) {
                page = 1;
                startLoadingData();
            } else {
                // Local-render path used after `setReleaseSuccess`. The refresh indicator is
                // closed, both pull directions are restored, and the current `mAimList` is shown
                // or the empty layout appears, with no request sent.
                needRefresh = true;
                m_PullToRefreshListView.onRefreshComplete();
                m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

                if (mAimList != null && mAimList.size() > 0) {
                    mEmptyContentLayout.setVisibility(View.GONE);
                    m_PullToRefreshListView.setVisibility(View.VISIBLE);

                    mAdapter.setDatas(mAimList);
                    mAdapter.notifyDataSetChanged();
                    initListView();
                } else {
                    mEmptyContentLayout.setVisibility(View.VISIBLE);
                    m_PullToRefreshListView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = up");
            // Pull-up does not change `page`; it requests whatever page the previous successful
            // load advanced it to.
            isFirstLoad = false;
            startLoadingData();
        }
    };


    public void startLoadingData() {
        // The dialog appears only for the first load. Each call reuses the one `AimListTask` and
        // gives it a fresh URL, because `page` may have changed.
        if (isFirstLoad) {
            showLoadDialog();
        }
        if (mAimListTask == null) {
            mAimListTask = new AimListTask();
        }
        mAimListTask.setRequestUrl(getFullRequestUrl());
        mAimListTask.doQuery();
    }

    public void showLoadDialog() {
        try {
            // The dialog is built once and reused. If no activity is attached and no dialog exists
            // yet, the `show` call throws, and the catch prints the error so loading goes on
            // without a dialog.
            if (mLoadDialog == null && getActivity() != null) {
                mLoadDialog = new Dialog(getActivity(), R.style.TranslucentNoTitleDialog);
                mLoadDialog.setContentView(R.layout.dialog_loading_progress);
                mLoadDialog.setCanceledOnTouchOutside(false);
            }
            mLoadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadDialog() {
        try {
            // Also called without a null check from `DeleteTask`; a missing dialog ends up in the
            // catch below.
            mLoadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class AimListTask extends BaseRequestCallBack {
        private HttpGetTask mTask;
        private String requestUrl;

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // Calls `cancel` on the previous GET before a new one starts, so quick repeated pulls
            // each replace the last request.
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().d("xwz", "url = " + requestUrl);
            mTask = new HttpGetTask(getActivity(), requestUrl, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            LogManager.getInstance().d("xwz", "jsonArray = " + jsonArray.toString());

            //需要更新listview数据
            List<AimInfo> addList = AimInfo.getListCircleJsonArray(getContext(), jsonArray);
            LogManager.getInstance().d("xwz", "addList.size() = " + addList.size());
            // The refresh indicator is closed before the list is merged, for both pull directions.
            m_PullToRefreshListView.onRefreshComplete();

            // Example: from page 1, 10 items clear the old list and `page` becomes 2. A pull-up
            // fetching 3 items appends them and `page` becomes 3. A later empty page changes
            // nothing but the footer text, and `page` stays 3.
            if (page == 1) {
                mAimList.clear();
            }
            if (addList != null && addList.size() > 0) {
                page++;
                mAimList.addAll(addList);
                // Both directions are restored only when items arrived. An empty result after
                // `refreshData` leaves the mode at pull-from-start only.
                m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                setHaveNext(true);
            } else {
                setHaveNext(false);
            }

            // Swipe menus are rebuilt after every render, because `initListView` makes one menu
            // per item currently in `mAimList`.
            if (mAimList != null && mAimList.size() > 0) {
                mEmptyContentLayout.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);

                mAdapter.setDatas(mAimList);
                mAdapter.notifyDataSetChanged();
                initListView();
            } else {
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onError(int code, String errorMessage) {
            // On failure the list is not changed: the dialog closes, the server message is shown,
            // and the refresh indicator is closed.
            super.onError(code, errorMessage);
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            showWarnToast(errorMessage);
            m_PullToRefreshListView.onRefreshComplete();
        }
    }

    private void initListView() {
        // Builds one swipe menu per `mAimList` entry at the moment `create` runs. Each menu holds
        // a single red delete item, 60dp wide, with white 18-size text.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public List<SwipeMenu> create() {
                List<SwipeMenu> menuList = new ArrayList<>();
                for (int i = 0; i < mAimList.size(); i++) {
                    SwipeMenu deleteItem = new SwipeMenu(mContext);
                    SwipeMenuItem deleteMenuItem = new SwipeMenuItem(getContext());
                    deleteMenuItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                    deleteMenuItem.setWidth(com.telratra.app.utils.Util.dip2px(getContext(), 60));
                    deleteMenuItem.setTitle(R.string.aim_delete);
                    deleteMenuItem.setTitleSize(18);
                    deleteMenuItem.setTitleColor(Color.WHITE);
                    deleteItem.addMenuItem(deleteMenuItem);
                    menuList.add(deleteItem);
                }

                return menuList;
            }
        };
        mCircleLv.setMenuCreator(creator);
        // set SwipeListener
        mCircleLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only item in each menu, the delete button, and it opens the
                // delete confirmation for that row.
                switch (index) {
                    case 0:
                        showDeleteDialog("确定删除这篇文章", position);
                        break;

                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    public void showDeleteDialog(String tip, final int position) {
        final CreateDialog deleteThinAppDialog = new CreateDialog(getContext());
        deleteThinAppDialog.setMessage(tip);
        // The positive button only dismisses the dialog; only the negative button dismisses it and
        // goes on to `doDelete` with the swiped position.
        deleteThinAppDialog.setPositiveText("我点错了");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteThinAppDialog.destoryDialog();
                doDelete(position);
            }
        });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    private void doDelete(int position) {
        if (mDeleteTask == null) {
            mDeleteTask = new DeleteTask();
        }
        showLoadDialog();
        String url = "";
        List<NameValuePair> registerParam = new ArrayList<>();
        // Unlike the item click handler, `position` is used directly as the `mAimList` index here.
        // The request sends the item's article id, its own id and its type.
        registerParam.add(new BasicNameValuePair("id", mAimList.get(position).getArticle_id()));
        registerParam.add(new BasicNameValuePair("newsid", mAimList.get(position).getId()));
        registerParam.add(new BasicNameValuePair("type", mAimList.get(position).getType()));
        url = APIActions.createAimUrl("/article/index/del", registerParam);
        // The same parameter list is encoded into the URL by `createAimUrl` and also passed to
        // `DeleteTask` as the POST body. `position` is stored so the row can be removed on
        // success.
        mDeleteTask.setList(registerParam);
        mDeleteTask.setPosition(position);
        mDeleteTask.setRequestUrl(url);
        mDeleteTask.doQuery();
    }

    private class DeleteTask extends BaseRequestCallBack {
        private HttpPostTask mTask;
        private String requestUrl;
        private int position;
        List<NameValuePair> list;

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
            mTask = new HttpPostTask(mContext, requestUrl, this,list);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);
            LogManager.getInstance().d("xwz", "jsonArray = " + jsonArray.toString());

            hideLoadDialog();
            // When the deleted item was the last one, mAimList is emptied and the empty layout is
            // shown.
            if (mAimList != null && mAimList.size() > 1) {
                // The row is removed only after the server responds. Menus are then rebuilt so
                // their count matches the shorter list, e.g. 5 rows become 4 rows and 4 menus.
                mAimList.remove(position);
                mAdapter.setDatas(mAimList);
                mAdapter.notifyDataSetChanged();
                initListView();
            } else {
                //list空了，显示空布局
                if (mAimList != null) {
                    mAimList.clear();
                    mAdapter.setDatas(mAimList);
                    mAdapter.notifyDataSetChanged();
                }
                // The pull view is hidden entirely, so only the empty layout is visible until a
                // new load or release fills the list again.
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int code, String errorMessage) {
            super.onError(code, errorMessage);
            // A failed delete only closes the dialog: the row stays in the list and no message is
            // shown.
            hideLoadDialog();
        }
    }

    private void setHaveNext(boolean have_next) {
        // `getLoadingLayoutProxy(false, true)` selects only the footer loading layout, so only the
        // pull-up labels change: a loading text while more pages may exist, otherwise a "no more"
        // text.
        m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(have_next);
        // `getString` needs the fragment to be attached to an activity, so the labels are left
        // unchanged when it is not; the footer image visibility above is still updated.
        if (getActivity() != null) {
            if (have_next) {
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
        List<NameValuePair> registerParam = new ArrayList<>();
        // The page size is fixed at 10, e.g. page 2 sends page=2 and size=10 with the base
        // `mRequestUrl` path.
        registerParam.add(new BasicNameValuePair("page", page + ""));
        registerParam.add(new BasicNameValuePair("size", 10 + ""));
        return APIActions.createAimUrl(getRequestUrl(), registerParam);
    }
}
