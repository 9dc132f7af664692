/*
 * Shows a paged list of app items for a chosen source, where each refresh first loads a top list
 * and then page 1 of the regular list, and load-more appends later pages. The refresh layout's
 * callbacks drive the loading. requestTopApp replaces the adapter content and then chains into
 * request, which appends. Both go through filterListItem and share mFilterList, so an app ID
 * already shown is dropped from later results in the same refresh cycle. A drop-down popup picks
 * the source, and choosing one updates the header label and starts a new refresh.
 */
package com.telratra.app.square.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.square.adapter.DailyStarAdapter;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.interfaces.IDailyStar;
import com.telratra.app.square.service.AppSquareService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyStarActivity extends CommonActivity implements IDailyStar, RefreshLoadMoreListener, View.OnClickListener {
  private AppSquareService mService;
  private DailyStarAdapter mAdapter;

  /**
   * Last regular-list page that loaded successfully. It changes only in onResponse, so a failed
   * load-more asks for the same next page again.
   */
  private int mPageNum = 1;
  private CommonRefreshLayout<RecyclerView> mRefresh;
  private RecyclerView mListView;

  /**
   * Selected source key, sent as the "source" parameter and used to look up labels. It has to be a
   * key of SOURCE_LABEL (0, 1 or 2) for the header label and the popup highlight to resolve.
   */
  private int mSource = 0;
  SparseArray<String> SOURCE_LABEL = new SparseArray<>();

  /**
   * App IDs already placed in the adapter in the current refresh cycle. It is cleared only at the
   * start of requestTopApp, so deduplication covers the top list and every page loaded after it.
   */
  private final List<String> mFilterList = new ArrayList<>();

  {
    SOURCE_LABEL.put(0, "全部");
    SOURCE_LABEL.put(1, "开放平台");
    SOURCE_LABEL.put(2, "快搭");
  }

  private PopupWindow mPopupWindow;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_daily_star);
    mService = RetrofitUtil.createService(AppSquareService.class);
    mRefresh = findViewById(R.id.daily_star_refresh);
    mRefresh.setRefreshLoadMoreListener(this);
    mListView = mRefresh.getScrollableView();
    mListView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new DailyStarAdapter(this, this);
    mListView.setAdapter(mAdapter);
    findViewById(R.id.daily_star_back).setOnClickListener(this);
    findViewById(R.id.daily_star_option_menu).setOnClickListener(this);
    // The header must show the initial source's label before any data arrives.
    updateOptionMenuLabel();
    mRefresh.refresh();
  }

  @Override
  protected int statusBarColor() {
    return Color.WHITE;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A popup still showing is dismissed so it is not left on the finishing activity's window.
    if (mPopupWindow != null && mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.daily_star_back:
        finish();
        break;
      case R.id.daily_star_option_menu:
        displayOptionMenu();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Back closes an open source menu first; only a press with no menu showing leaves the screen.
    if (mPopupWindow != null && mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
    } else {
      super.onBackPressed();
    }
  }

  private void displayOptionMenu() {
    // The popup and its option rows are built once and reused. The rows keep their source tags, so
    // hilightOption can re-mark the current choice on every show.
    if (mPopupWindow == null) {
      mPopupWindow = new PopupWindow();
      mPopupWindow.setContentView(buildContentView());
      mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      // A background drawable combined with outside-touchable lets a tap outside the popup dismiss
      // it.
      mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      mPopupWindow.setFocusable(true);
      mPopupWindow.setOutsideTouchable(true);
    }
    // Tapping the menu button while the popup is open closes it instead of reopening it.
    if (mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
    } else {
      View optionMenu = findViewById(R.id.daily_star_option_menu);
      mPopupWindow.showAsDropDown(optionMenu);
      // The highlight runs on every show so the check mark follows the current mSource.
      hilightOption();
    }
  }

  private View buildContentView() {
    LinearLayout contentView = new LinearLayout(this);
    contentView.setOrientation(LinearLayout.VERTICAL);
    // Rows are added in display order 0, 2, 1. Each row's tag holds its own source key, so this
    // order does not change which source a row selects.
    buildOptionMenuView(contentView, 0);
    buildOptionMenuView(contentView, 2);
    buildOptionMenuView(contentView, 1);
    return contentView;
  }

  private void buildOptionMenuView(LinearLayout contentView, int source) {
    // Inflating with a root attaches the item to contentView and returns the root, not the item,
    // so the new item is read back as the last child.
    LayoutInflater.from(this).inflate(R.layout.layout_app_square_option_item, contentView);
    View optionItem = contentView.getChildAt(contentView.getChildCount() - 1);
    TextView label = optionItem.findViewById(R.id.option_menu_label);
    label.setText(SOURCE_LABEL.get(source));
    optionItem.setTag(source);
    optionItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The source comes from the tag set in buildOptionMenuView. The label is updated before
        // the refresh so the header matches the list that is being reloaded.
        mSource = (int) v.getTag();
        mPopupWindow.dismiss();
        updateOptionMenuLabel();
        DailyStarActivity.this.onRefresh();
      }
    });
  }

  private void updateOptionMenuLabel() {
    TextView optionMenuLabel = findViewById(R.id.daily_star_option_menu_label);
    optionMenuLabel.setText(SOURCE_LABEL.get(mSource));
  }

  /**
   * Each row whose tag equals mSource gets the highlight color and a visible check mark, and every
   * other row is reset to black with no mark.
   */
  private void hilightOption() {
    ViewGroup contentView = (ViewGroup) mPopupWindow.getContentView();
    for (int i = 0; i < contentView.getChildCount(); i++) {
      View optionItem = contentView.getChildAt(i);
      TextView label = optionItem.findViewById(R.id.option_menu_label);
      View checkFlag = optionItem.findViewById(R.id.option_menu_check);
      int source = (int) optionItem.getTag();
      if (mSource == source) {
        label.setTextColor(0xFF6DB0FA);
        checkFlag.setVisibility(View.VISIBLE);
      } else {
        label.setTextColor(Color.BLACK);
        checkFlag.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onRefresh() {
    requestTopApp();
  }

  @Override
  public void onLoadMore() {
    // Requests the page after the last successful one; for example, after pages 1 and 2 have
    // loaded, this asks for page 3.
    request(mPageNum + 1, true, false);
  }

  /**
   * Fetches one page of the regular list with a fixed item of 1 and a count of 20, and appends the
   * deduplicated results. loadMore chooses which finish call ends the layout's indicator.
   * changeSource also scrolls to the top and re-enables load-more.
   */
  private void request(final int pageNum, final boolean loadMore, final boolean changeSource) {
    String item = String.valueOf(1);
    String source = String.valueOf(mSource);
    String requestPage = String.valueOf(pageNum);
    String count = String.valueOf(20);

    Map<String, String> params = new HashMap<>();
    params.put("item", item);
    params.put("source", source);
    params.put("page", requestPage);
    params.put("count", count);
    RetrofitUtil.request(this, mService.getAppList(params), new CallBack<List<ListItemBean>>() {
      @Override
      public void onResponse(List<ListItemBean> datas) {
        if (datas != null) {
          // The page number advances only when a body arrives.
          mPageNum = pageNum;
          List<ListItemBean> contentList = filterListItem(datas);
          if (changeSource) {
            mListView.scrollToPosition(0);
            mRefresh.enableLoadMore(true);
          }
          if (loadMore) {
            mAdapter.addDatas(contentList);
            mRefresh.finishLoadMore();
          } else {
            mAdapter.addDatas(contentList);
            mRefresh.finishRefresh();
          }
          // This is decided on the raw response size, before deduplication. A page of 20 items
          // with 3 duplicates appends 17 and keeps load-more enabled, while a page of 12 disables
          // it as the last page.
          mRefresh.enableLoadMore(datas.size() < 20 ? false : true);
          mAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onFailure(int status, String message) {
        // Failure ends whichever indicator this request started, passing false. mPageNum is
        // unchanged.
        if (loadMore) {
          mRefresh.finishLoadMore(false);
        } else {
          mRefresh.finishRefresh(false);
        }
        showWarnToast(message);
      }
    });
  }

  /**
   * Starts a refresh cycle: it clears the dedup list, fetches page 1 of the top list and replaces
   * the adapter content with it, then chains regular page 1, which appends after the top items.
   * Top IDs are recorded first, so a regular item with the same app ID is not shown twice. On
   * failure the adapter is emptied and the chain still goes on, so the regular list loads.
   */
  private void requestTopApp() {
    mFilterList.clear();

    String source = String.valueOf(mSource);
    String count = String.valueOf(20);

    Map<String, String> params = new HashMap<>();
    params.put("source", source);
    params.put("page", "1");
    params.put("count", count);
    RetrofitUtil.request(this, mService.getDailyStarTopList(params), new CallBack<List<ListItemBean>>() {
      @Override
      public void onResponse(List<ListItemBean> datas) {
        List<ListItemBean> contentList = filterListItem(datas);
        mAdapter.setDatas(contentList);
        request(1, false, false);
      }

      @Override
      public void onFailure(int status, String message) {
        showWarnToast(message);
        mAdapter.setDatas(new ArrayList<ListItemBean>());
        request(1, false, false);
      }
    });
  }

  /**
   * Keeps items in input order and skips null or empty app IDs and any ID already in mFilterList,
   * recording each kept ID. For example, IDs a, "", b, a with mFilterList {b} yield only a, and
   * mFilterList becomes {b, a}. A null list yields an empty list.
   */
  private List<ListItemBean> filterListItem(List<ListItemBean> datas) {
    List<ListItemBean> result = new ArrayList<>();
    if (datas != null) {
      for (ListItemBean item : datas) {
        if (TextUtils.isEmpty(item.getAppID())) {
          continue;
        }
        if (!mFilterList.contains(item.getAppID())) {
          mFilterList.add(item.getAppID());
          result.add(item);
        }
      }
    }
    return result;
  }
}
