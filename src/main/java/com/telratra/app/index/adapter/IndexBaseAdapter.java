/*
 * Adapter for a sticky-header news list whose single header is a row of switchable tabs; each
 * tab's rows come from the server and are cached per tab index. Tab 0 is seeded with the Builder's
 * list and setpBean, and the other tabs are filled by NewsTask on first tap. loadMoreData appends
 * later pages through MoreNewsTask. Rows are drawn by delegate classes registered per view type in
 * the Builder and created by reflection. onNewsClick routes a tapped row to a screen by the prefix
 * of its url. setTabList, setListView and setRefreshLayout must be called before the header is
 * shown or a tab is tapped.
 */
package com.telratra.app.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import com.telratra.app.R;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.SetCollegeOrClassActivity;
import com.telratra.app.aim.activity.Aim2Activity;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.index.bean.NewsBean;
import com.telratra.app.index.bean.PaginationBean;
import com.telratra.app.index.bean.TabBean;
import com.telratra.app.index.callback.IndexBaseItemDelegate;
import com.telratra.app.index.widget.IndexScrollView;
import com.telratra.app.index.widget.ListTabWidget;
import com.telratra.app.stickeyheaderlistview.StickyListHeadersAdapter;
import com.telratra.app.stickeyheaderlistview.StickyListHeadersListView;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.IndexRefreshLayout;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class IndexBaseAdapter<T> extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, View.OnClickListener {

    protected LayoutInflater mInflater;
    protected List<T> datas;
    protected Context mContext;
    /**
     * Tab definitions drawn in the header; NewsTask reads the apiUrl of the requested tab from
     * this list.
     */
    private List<TabBean> tabList;

    /**
     * Taken from the most recently inflated header and used by every deferred tab scroll.
     */
    private IndexScrollView scrollView;
    private IndexRefreshLayout refreshLayout;
    private StickyListHeadersListView listView;
    /**
     * Row lists cached by tab index; a missing key is what makes onClick fetch that tab instead of
     * swapping.
     */
    private HashMap<Integer, List<NewsBean>> tabHashMap = new HashMap<>();
    private HashMap<Integer, PaginationBean> pageHashMap = new HashMap<>();
    /**
     * First visible list position saved for each tab when the user leaves it, used to restore the
     * spot on return.
     */
    private HashMap<Integer, Integer> offsetHashMap = new HashMap<>();
    /**
     * Index of the tab whose rows are shown now; it changes on a cached swap or when NewsTask gets
     * a result or error.
     */
    private int lastIndex = 0;
    private MoreNewsTask mMoreNewsTask;
    private NewsTask mNewsTask;
    private PaginationBean pBean;
    /**
     * Width of the last tapped tab widget; it stays 0 until the first tap, so earlier header
     * scrolls target x = 0.
     */
    private int widgetWidth;
    /**
     * Set by either task's doQuery and cleared when that task finishes; while true, tapping an
     * uncached tab does nothing.
     */
    private boolean isLoadingMore = false;

    /**
     * URL prefixes that onNewsClick tests in order; the last one matches any plain http link.
     */
    private static final String YIMIAOMIAO_PLATFORM = "yiban://yimiaomiao",
            SCHOOLS_PLATFORM = "yiban://schools/", ORGANIZATION_PLATFORM = "yiban://organizations/", GROUPS_PLATFORM = "yiban://groups/", USERS_PLATFORM = "yiban://users/", CLASSES_PLATFORM = "yiban://classes/", COLLEGES_PLATFORM = "yiban://colleges/", LIGHT_APP_PLATFORM = "http://";

    /**
     * The list from the Builder becomes both datas and the tab 0 cache entry, one shared object,
     * so the cast assumes it holds NewsBean items.
     */
    @SuppressWarnings("unchecked")
    public IndexBaseAdapter(Context context,
            Builder<T> builder) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        datas = builder.datas;
        tabHashMap.put(0, (List<NewsBean>) datas);
        itemsInfo = builder.itemsInfo;
    }

    public void setTabList(List<TabBean> tabList) {
        this.tabList = tabList;
    }

    /**
     * loadMoreData reads pagination from pageHashMap, so tab 0 pages only after this call.
     */
    public void setpBean(PaginationBean pBean) {
        this.pBean = pBean;
        pageHashMap.put(0, pBean);
    }

    public void setRefreshLayout(IndexRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setListView(StickyListHeadersListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across a tab swap.
        return position;
    }

    /**
     * -1 means not yet computed; after the first call the value is cached.
     */
    private int viewTypeCount = -1;
    /**
     * Maps each view type to the delegate class that inflates and binds rows of that type.
     */
    protected HashMap<Integer, Class<? extends IndexBaseItemDelegate>> itemsInfo;

    /**
     * Subclasses must return a key present in itemsInfo, since getView instantiates the class
     * stored under it.
     */
    @Override
    public abstract int getItemViewType(int position);

    /**
     * The count is the largest registered key plus one, e.g. keys {0, 2, 5} give 6; keys therefore
     * need to be small non-negative ints.
     */
    @Override
    public int getViewTypeCount() {
        if (viewTypeCount == -1)
            viewTypeCount = getViewTypeCountFromItemInfos() + 1;
        return viewTypeCount;
    }

    /**
     * Negative keys never raise the result, and a null or empty map gives 0, which makes the type
     * count 1.
     */
    private int getViewTypeCountFromItemInfos() {
        int count = 0;
        if (itemsInfo != null) {
            for (Integer key : itemsInfo.keySet()) {
                if (key > count)
                    count = key;
            }
        }
        return count;
    }

    /**
     * A new row gets a fresh delegate built with the class's no-arg constructor, its layout
     * inflated and the delegate kept as the view tag. A recycled row reuses the delegate stored in
     * its tag, which relies on the list handing back a view of the same type.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        IndexBaseItemDelegate delegate = null;
        int viewType = getItemViewType(position);

        if (view == null) {
            Class<? extends IndexBaseItemDelegate> c = itemsInfo.get(viewType);
            try {
                delegate = c.newInstance();
            } catch (InstantiationException e) {
                delegate = null;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                delegate = null;
                e.printStackTrace();
            }
            if (delegate != null) {
                view = mInflater.inflate(delegate.getViewRes(), parent, false);
                view.setTag(delegate);
            }
        } else {
            delegate = (IndexBaseItemDelegate) view.getTag();
        }

        // Rows whose newsType is 97 are returned as inflated, with no context, view lookup or data
        // binding.
        if (((NewsBean) datas.get(position)).newsType == 97) {
            return view;
        }

        // Views are looked up again on every call, recycled rows included, before the current item
        // is bound.
        delegate.setXContext(mContext);
        delegate.onFindView(view);
        delegate.onBindData(position, view, getItem(position), viewType);

        return view;
    }

    /**
     * A new header is inflated on each call and replaces scrollView; the tabs are rebuilt from
     * tabList with the current selection.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.index_scroll_header, parent, false);
        scrollView = (IndexScrollView) view.findViewById(R.id.index_scroll_view);
        LinearLayout header = (LinearLayout) view.findViewById(R.id.index_switch_layout);
        addSwitchTab(header, tabList);
        return view;
    }

    /**
     * With fewer than 5 tabs each one takes an equal weighted share of the row. With 5 or more
     * each gets two ninths of the screen width, e.g. 1080 px gives 120 * 2 = 240 px, so about four
     * and a half show and the row scrolls. The tag holds the tab index that onClick reads.
     */
    public void addSwitchTab(LinearLayout header, List<TabBean> tabList) {
        header.removeAllViews();
        for (int i = 0; i < tabList.size(); i++) {
            ListTabWidget widget = new ListTabWidget(mContext);
            LinearLayout.LayoutParams params = null;
            if (tabList.size() < 5) {
                // evenly split
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
            } else {
                WindowManager windowManager = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = windowManager.getDefaultDisplay().getWidth();
                int averageWidth = screenWidth / 9;
                params = new LinearLayout.LayoutParams(averageWidth * 2, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            widget.setLayoutParams(params);
            widget.setTag(i);
            widget.setOnClickListener(this);
            header.addView(widget);
            widget.setText(tabList.get(i).name);
            if (i == lastIndex) {
                widget.setSelected(true);
            } else {
                widget.setSelected(false);
            }
        }
        // The scroll is posted so it runs after layout, and it places the selected tab two widgets
        // from the left edge, e.g. widgetWidth 240 and lastIndex 4 give x = 960 - 480 = 480.
        if (this.tabList.size() > 2) {
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.scrollTo(widgetWidth * lastIndex
                            - widgetWidth * 2, 0);
                    scrollView.requestLayout();
                }
            });
        }
    }

    /**
     * Every row reports header id 0, so all rows share the one tab header.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    /**
     * The section methods return fixed values: every section and position maps to 0, and there are
     * no section objects.
     */
    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * The first visible position is saved under the old tab before anything changes. An uncached
     * tab starts NewsTask, and lastIndex changes only when the response arrives. A cached tab
     * swaps in its list and pagination at once, updates the has-more state and restores the saved
     * position plus one, but only when the list is scrolled to row 3 or further.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v instanceof ListTabWidget) {

            int position = (Integer) v.getTag();
            if (position == lastIndex)
                return;

            int offSetTop = listView.getFirstVisiblePosition();
            offsetHashMap.put(lastIndex, offSetTop);
            widgetWidth = v.getWidth();

            if (tabHashMap.get(position) == null) {
                if (!isLoadingMore)
                    startNewsTask(position);
            } else {
                lastIndex = position;
                datas = (List<T>) tabHashMap.get(position);
                pBean = pageHashMap.get(lastIndex);
                if (pBean.nextPageUrl == null
                        || "null".equals(pBean.nextPageUrl)) {
                    refreshLayout.setHasMore(false);
                } else {
                    refreshLayout.setHasMore(true);
                }
                notifyDataSetChanged();
                if(listView.getFirstVisiblePosition()>=3&&offsetHashMap.containsKey(position))
                listView.setSelection(offsetHashMap.get(position)+1);
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(widgetWidth
                                * lastIndex - widgetWidth * 2, 0);
                        scrollView.requestLayout();
                    }
                });
            }
        }
        
    }

    /**
     * Uses the pagination of the tab on screen and does nothing when there is none or when
     * nextPageUrl is null or the text "null".
     */
    public void loadMoreData() {
        PaginationBean bean = pageHashMap.get(lastIndex);
        if (bean != null && bean.nextPageUrl != null
                && !"null".equals(bean.nextPageUrl)) {
            startMoreNewsTask(bean.nextPageUrl);
        }
    }

    /**
     * One instance is reused for all tab fetches; startNewsTask sets currentIndex before each
     * doQuery, and onClick does not start it while a load is in flight.
     */
    class NewsTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private int currentIndex;

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // The request URL is the requested tab's apiUrl passed through APIActions.ApiApp_v3.
            String url = APIActions.ApiApp_v3(tabList.get(currentIndex).apiUrl);
            mTask = new HttpGetTask(mContext, url, this);
            mTask.execute();
            isLoadingMore = true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResult(JSONObject responseObject) {
            super.onResult(responseObject);
            isLoadingMore = false;
            lastIndex = currentIndex;
            JSONObject listObj = responseObject.optJSONObject("list");
            JSONObject headObj = listObj.optJSONObject("head");

            List<NewsBean> list = NewsBean.getNewsListFromJsonObj(listObj);
            // A head object adds an extra row only when its avatar field is non-empty.
            if (headObj != null && !"".equals(headObj.optString("avatar"))) {
                // The head item goes in at index 1, or at index 0 when the parsed list is empty.
                list.add(Math.min(1, list.size()), NewsBean.getNewsBeanFromHeadJsonObj(headObj));
            }

            // Any row of type 97 turns the has-more flag off; the pagination check further down
            // runs afterwards and sets the value that stays.
            for (int i = 0; i < list.size(); i++) {
                if (97 == list.get(i).newsType) {
                    refreshLayout.setHasMore(false);
                    break;
                }
            }

            datas = (List<T>) list;

            JSONObject pageObj = listObj.optJSONObject("pagination");
            pBean = PaginationBean.getPaginationBeanFromJsonObj(pageObj);

            if (pBean.nextPageUrl == null
                    || "null".equals(pBean.nextPageUrl)) {
                refreshLayout.setHasMore(false);
            } else {
                refreshLayout.setHasMore(true);
            }

            // Caching the list and pagination here lets later taps on this tab swap without a
            // request.
            tabHashMap.put(lastIndex, list);
            pageHashMap.put(lastIndex, pBean);
            notifyDataSetChanged();
            // Scrolls to the first row below the list's header views, but only when the user had
            // scrolled to row 3 or further.
            if(listView.getFirstVisiblePosition()>=3)
            listView.setSelection(listView.getHeaderViewsCount());
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(widgetWidth
                            * lastIndex - widgetWidth * 2, 0);
                    scrollView.requestLayout();
                }
            });
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            YibanToastHelper.warnToast(message);
            isLoadingMore = false;
            
            try{
                lastIndex = currentIndex;
                datas = (List<T>) addEmptyItem();
                notifyDataSetChanged();
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(widgetWidth
                                * lastIndex - widgetWidth * 2, 0);
                        scrollView.requestLayout();
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
            
           
        }
    }

    /**
     * Builds a two-row placeholder: a type 96 row with empty text fields, then a type 97 row that
     * getView leaves unbound and onNewsClick ignores.
     */
    private ArrayList<NewsBean> addEmptyItem() {
        ArrayList<NewsBean> list = new ArrayList<NewsBean>();
        NewsBean bean = new NewsBean();
        bean.newsType = 96;
        bean.title = "";
        bean.content = "";
        bean.sourceTitle = "";
        bean.newsTime = "";
        bean.sourceIcon = "";
        list.add(bean);

        NewsBean bean1 = new NewsBean();
        bean1.newsType = 97;
        list.add(bean1);

        return list;
    }

    /**
     * A new instance is made for each page, and startMoreNewsTask cancels the previous one first.
     */
    class MoreNewsTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private String url;
        /**
         * Captured from lastIndex at construction, so a page that arrives after a tab switch still
         * goes to the tab that asked for it.
         */
        private final int tabIndex = lastIndex;

        public MoreNewsTask(String url) {
            this.url = url;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // The request URL is the next-page URL passed through APIActions.ApiApp_v3.
            String url = APIActions.ApiApp_v3(this.url);
            mTask = new HttpGetTask(mContext, url, this);
            mTask.execute();
            isLoadingMore = true;
        }

        /**
         * The loading indicator and flag are cleared first, then the page is appended. The
         * has-more state and pBean change only when the requesting tab is still shown, and in that
         * case notifyDataSetChanged is enough because the list object is already datas.
         */
        @Override
        public void onResult(JSONObject responseObject) {
            super.onResult(responseObject);
            refreshLayout.setLoading(false);
            isLoadingMore = false;
            JSONObject listObj = responseObject.optJSONObject("list");
            JSONObject pageObj = listObj.optJSONObject("pagination");

            List<NewsBean> list = NewsBean.getMoreNewsListFromJsonObj(listObj);
            // The tab index is taken when the request is created. The new page is appended to that
            // tab's cached list, which is the same object datas points to while the tab is shown.
            // For tab 0 this is the list passed to the Builder.
            List<NewsBean> nowList = tabHashMap.get(tabIndex);
            nowList.addAll(list);
            PaginationBean pageBean = PaginationBean.getPaginationBeanFromJsonObj(pageObj);
            tabHashMap.put(tabIndex, nowList);
            pageHashMap.put(tabIndex, pageBean);
            if (tabIndex != lastIndex) {
                return;
            }
            pBean = pageBean;
            if (pBean.nextPageUrl == null
                    || "null".equals(pBean.nextPageUrl)) {
                refreshLayout.setHasMore(false);
            } else {
                refreshLayout.setHasMore(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Pagination stays unchanged, so a later loadMoreData asks for the same page again; no
         * message is shown.
         */
        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            refreshLayout.setLoading(false);
            isLoadingMore = false;
        }
    }

    /**
     * Position 0 and positions outside the current list are ignored, as are rows of type 97. A
     * branch that opens its screen through GotoHelper returns at once, and a branch that shows a
     * toast returns without navigating.
     */
    public void onNewsClick(int position) {
        if (position > 0 && position < datas.size()) {
            NewsBean bean = (NewsBean) datas.get(position);
            if (97 == bean.newsType) {
                return;
            }
            Intent intent = new Intent();
            // Class links open the user's class group when one with a positive id is set.
            // Otherwise they open the setup screen for choosing a class in the user's college, and
            // with no college a toast is shown instead.
            if (bean.url.startsWith(CLASSES_PLATFORM)) {
                if(getMyClass()!=null&&getMyClass().getGroupId()>0){
                    intent.setClass(mContext, PublicGroupHomePageActivity.class);
                    intent.putExtra("intent_extra_group_home_page_group_id", getMyClass().getGroupId());
                    intent.putExtra("intent_extra_group_home_page_group_name", getMyClass().getGroupName());
                    intent.putExtra("intent_extra_group_home_page_group_owner_id", getMyClass().getOwnerId());
                }else{
                    intent.setClass(mContext, SetCollegeOrClassActivity.class);
                    intent.putExtra("intent_extra_is_set_college", false);
                    if (getCollege() != null && getCollege().getGroupId() > 0) {
                        intent.putExtra("intent_extra_college_id",
                                getCollege().getGroupId());
                        intent.putExtra("intent_extra_college_name",
                                getCollege().getGroupName());
                    } else {
                        sToast(R.string.set_class_failed);
                        return;
                    }
                }
            } else if (bean.url.startsWith(GROUPS_PLATFORM)) {
                // The prefix is stripped and the rest is parsed, e.g. 123?type=pub gives path 123
                // and type pub. The type picks the screen, with institution as the default, and a
                // non-empty path is parsed as an int group id.
                Uri uri = Uri.parse(bean.url.replace(GROUPS_PLATFORM, ""));
                String type = uri.getQueryParameter("type");
                String params = uri.getPath();
                if ("org".equals(type)) {//机构
                    intent = new Intent(mContext, InstitutionGroupHomePageActivity.class);
                } else if ("pub".equals(type)) {//公共
                    intent = new Intent(mContext, PublicGroupHomePageActivity.class);
                } else {
                    //同时也是机构
                    intent = new Intent(mContext, InstitutionGroupHomePageActivity.class);
                }
                if (!TextUtils.isEmpty(params)) {
                    intent.putExtra("intent_extra_group_home_page_group_id", Integer.parseInt(params));
                }
            } else if (bean.url.startsWith(USERS_PLATFORM)) {
                // user links have no target page, so nothing is opened
                return;
            } else if (bean.url.startsWith(SCHOOLS_PLATFORM)) {
                // The school page gets bean.content as a String user id extra.
                Uri uri = Uri.parse(bean.url.replace(SCHOOLS_PLATFORM, ""));
                intent.setClass(mContext, OrganizationHomePageActivity.class);
                intent.putExtra("intent_extra_user_id", bean.content);
            } else if (bean.url.startsWith(ORGANIZATION_PLATFORM)) {
                // Type 2 opens the whole url as a light app. Any other type opens the organization
                // page with the path as an int id, or with bean.content as a String when the path
                // is empty, so the same extra can hold either type.
                Uri uri = Uri.parse(bean.url.replace(ORGANIZATION_PLATFORM, ""));
                String params = uri.getPath();
                String type = uri.getQueryParameter("type");
                if ("2".equals(type)) { //type = 2 应用
                    ThinApp tb = new ThinApp();
                    tb.setLinkUrl(bean.url);
                    intent.putExtra("intent_extra_lightapp_obj", tb);
                    GotoHelper.gotoActivity(mContext, intent);
                    return;
                }
                //跳转校园主页
                intent.setClass(mContext, OrganizationHomePageActivity.class);
                if (!TextUtils.isEmpty(params)) {
                    intent.putExtra("intent_extra_user_id",
                            Integer.parseInt(params));
                } else {
                    intent.putExtra("intent_extra_user_id",
                            bean.content);
                }
            } else if (bean.url.startsWith(YIMIAOMIAO_PLATFORM)) {
                // The click is reported to UMeng analytics before the screen opens.
                UMengShare.clickEvent(mContext,"yb_miao_index");
                intent.setClass(mContext, Aim2Activity.class);
            } else if (bean.url.startsWith(COLLEGES_PLATFORM)) {
                // Works like the class branch one level up: the user's college page if set,
                // otherwise college setup within the user's school, or a toast when no school is
                // set.
                Uri uri = Uri.parse(bean.url.replace(COLLEGES_PLATFORM, ""));
                if (getCollege() != null && getCollege().getGroupId() > 0) {
                    intent.setClass(mContext, InstitutionGroupHomePageActivity.class);
                    intent.putExtra("intent_extra_group_home_page_group_id", getCollege().getGroupId());
                    intent.putExtra("intent_extra_group_home_page_group_name", getCollege().getGroupName());
                    intent.putExtra("intent_extra_group_home_page_group_owner_id", getCollege().getOwnerId());
                } else {
                    intent.setClass(mContext, SetCollegeOrClassActivity.class);
                    intent.putExtra("intent_extra_is_set_college", true);
                    if (getSchool() != null && getSchool().getGroupId() > 0) {
                        intent.putExtra("intent_extra_school_id",
                                getSchool().getGroupId());
                        intent.putExtra("intent_extra_school_name",
                                getSchool().getGroupName());
                    } else {
                        sToast(R.string.set_college_failed);
                        return;
                    }
                }
            } else if (bean.url.startsWith(LIGHT_APP_PLATFORM)) {
                intent = new Intent();
                ThinApp tb = new ThinApp();
                tb.setLinkUrl(bean.url);
                tb.setAppName(bean.title);
                intent.putExtra("intent_extra_lightapp_obj", tb);
                GotoHelper.gotoActivity(mContext, intent);
                return;
            } else {
                // Rows whose url matches no prefix are converted whole with parseToThinApp and
                // opened as a light app.
                intent = new Intent();
                intent.putExtra("intent_extra_lightapp_obj", bean.parseToThinApp());
                GotoHelper.gotoActivity(mContext, intent);
                return;
            }
            // Reached only by branches that did not return.
            mContext.startActivity(intent);
        }
    }

    /**
     * The single NewsTask is created lazily, then its target tab is set before the query starts.
     */
    private void startNewsTask(int position) {
        if (mNewsTask == null) {
            mNewsTask = new NewsTask();
        }
        mNewsTask.setCurrentIndex(position);
        mNewsTask.doQuery();
    }

    /**
     * Unlike startNewsTask this does not check isLoadingMore; it cancels any earlier page request
     * and then starts a new one.
     */
    private void startMoreNewsTask(String url) {
        if (mMoreNewsTask != null) {
            mMoreNewsTask.onCancelled();
        }
        mMoreNewsTask = new MoreNewsTask(url);
        mMoreNewsTask.doQuery();
    }
    
    /**
     * The three group getters read the current user on every call and may return null, which
     * callers check before using the group id.
     */
    private Group getSchool(){
        return User.getCurrentUser().getSchool();
    }
    
    private Group getMyClass(){
        return User.getCurrentUser().getMyClass();
    }

    private Group getCollege(){
        return User.getCurrentUser().getCollege();
    }

    /**
     * Looks up the string resource s and shows it as an info toast.
     */
    public void sToast(int s) {
        YibanToastHelper.infoToast(mContext.getResources().getString(s));
    }
    
    /**
     * Collects the first tab's rows and the view type to delegate map that the adapter constructor
     * reads; build returns the builder itself.
     */
    public static class Builder<T> {

        private List<T> datas;
        private HashMap<Integer, Class<? extends IndexBaseItemDelegate>> itemsInfo = new HashMap<Integer, Class<? extends IndexBaseItemDelegate>>();

        public Builder() {
        }

        public Builder(List<T> datas) {
            this.datas = datas;
        }

        /**
         * Registering the same type again replaces the earlier delegate class.
         */
        public Builder addType(int type, Class<? extends IndexBaseItemDelegate> item) {
            itemsInfo.put(type, item);
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
