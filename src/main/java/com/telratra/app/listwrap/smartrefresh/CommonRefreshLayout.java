/*
 * Wraps a single AbsListView or RecyclerView child, declared in XML, inside a SmartRefreshLayout
 * with its own header and footer, next to a hint container that shows loading, empty or error
 * views. onFinishInflate detaches the child, inflates layout_common_refresh and hands the child to
 * the refresh layout as its content. Pull-to-refresh and load-more gestures are forwarded to a
 * RefreshLoadMoreListener, which must answer with a finishRefresh or finishLoadMore call. Those
 * calls switch between the list and the hint container depending on whether the adapter has items.
 * After a refresh that leaves no items, they show the empty view on success or the error view on
 * failure.
 */
package com.telratra.app.listwrap.smartrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telratra.app.R;

/**
 * T is the type getScrollableView hands back; the child is cast to it unchecked, so a mismatched T
 * fails only where the caller uses the result.
 */
public class CommonRefreshLayout<T> extends FrameLayout implements OnRefreshListener, OnLoadMoreListener{
    /**
     * 支持AbsListView或者RecyclerView
     */
    private T mScrollableView;
    /**
     * 下拉刷新控件
     */
    private SmartRefreshLayout mSmartRefeshLayout;
    /**
     * 包含loading,error,empty的view
     */
    private FrameLayout mHintContainer;
    /**
     * Custom empty view from setListEmptyView; when non-null it replaces the default and the empty
     * hint text is not applied.
     */
    private View mListEmptyView;
    /**
     * When true, displayListEmptyView clears the hint container but adds nothing to it.
     */
    private boolean mHideListEmptyView;
    private View mListErrorView;
    private boolean mHideListErrorView;

    /**
     * Text put into the default empty view at display time; ignored when null or empty.
     */
    private String mListEmptyHint;
    private String mListErrorHint;
    /**
     * Both defaults are inflated once in onFinishInflate and reused on every display.
     */
    private View mDefaultListEmptyView;
    private View mDefaultListErrorView;
    /**
     * Hint TextView of the default empty view from the latest lookup, reused by updateHintText.
     */
    private TextView mHintTV;

    private RefreshLoadMoreListener mRefreshLoadMoreListener;

    public CommonRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Exactly one child is required because that child becomes the refresh content.
        if(getChildCount() > 1 || getChildCount() <= 0){
            throw new RuntimeException("CommonRefreshLayout必须有且只有1个子View");
        }

        View scrollableView = getChildAt(0);
        // isAssignableFrom also accepts subclasses such as ListView or GridView.
        if(!AbsListView.class.isAssignableFrom(scrollableView.getClass()) && !RecyclerView.class.isAssignableFrom(scrollableView.getClass())){
            throw new RuntimeException("CommonRefreshLayout目前只支持AbsListView或RecyclerView");
        }

        // A view can have only one parent, so the child must leave this layout before
        // SmartRefreshLayout can take it.
        removeView(scrollableView);

        // attachToRoot is true, so the refresh layout and hint container become children of this
        // view; the findViewById calls below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_common_refresh, this, true);

        mSmartRefeshLayout = (SmartRefreshLayout)findViewById(R.id.common_smart_refresh);
        mSmartRefeshLayout.setRefreshHeader(new CommonRefreshHeader(getContext()));
        mSmartRefeshLayout.setRefreshFooter(new CommonRefreshFooter(getContext()));
        mSmartRefeshLayout.setRefreshContent(scrollableView);
        mSmartRefeshLayout.setEnableRefresh(true);
        mSmartRefeshLayout.setOnRefreshListener(this);
        mSmartRefeshLayout.setEnableLoadMore(true);
        mSmartRefeshLayout.setOnLoadMoreListener(this);
        // The footer keeps following the content after no more data is marked.
        mSmartRefeshLayout.setEnableFooterFollowWhenNoMoreData(true);

        mHintContainer = (FrameLayout)findViewById(R.id.common_hint_container);

        mHideListEmptyView = false;
        // attachToRoot is false: the view is added to the container only when displayListEmptyView
        // runs.
        mDefaultListEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_default_list_empty, mHintContainer, false);

        mHideListErrorView = false;
        mDefaultListErrorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_default_list_error, mHintContainer, false);

        //赋值mScrollableView
        mScrollableView = (T)scrollableView;
    }

    //刷新或者加载更多中
    private boolean isOpening(){
        // The null check covers calls made before onFinishInflate; the state reports opening while
        // the header or footer is refreshing or loading.
        return mSmartRefeshLayout != null && mSmartRefeshLayout.getState().isOpening;
    }

    //ListView或者RecyclerView有数据
    private boolean isListViewHasData(){
        // A missing adapter counts as no data, as does a count of zero; any other kind of view
        // returns false.
        if(mScrollableView instanceof AbsListView){
            AbsListView listView = (AbsListView)mScrollableView;
            return listView.getAdapter() == null || listView.getAdapter().getCount() == 0 ? false : true;
        }else if(mScrollableView instanceof RecyclerView){
            RecyclerView recyclerView = (RecyclerView)mScrollableView;
            return recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0 ? false : true;
        }
        return false;
    }

    //根据ListView或RecyclerView是否有数据更新mHintContainer和RefreshLayout的显示隐藏
    private void updateContentView(){
        // Exactly one of the two is visible: the list when it has items, otherwise the hint
        // container.
        if(isListViewHasData()){
            mHintContainer.setVisibility(GONE);
            mSmartRefeshLayout.setVisibility(VISIBLE);
        }else{
            mHintContainer.setVisibility(VISIBLE);
            mSmartRefeshLayout.setVisibility(GONE);
        }
    }

    //显示loading并重新刷新
    private void reLoad(){
        // Clears the error view so the loading layout is the only hint while the listener
        // refreshes; it stays until the next display call or hideLoadingView.
        mHintContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_default_list_loading, mHintContainer, true);
        refresh();
    }

    /**
     * 移除提示容器中的loading等内容
     */
    public void hideLoadingView(){
        mHintContainer.removeAllViews();
    }

    /**
     * 自定义空view
     * @param layoutRes
     */
    public void setListEmptyView(int layoutRes){
        // Inflated without a parent, so it gets FrameLayout params only when it is displayed.
        View listEmptyView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        if(listEmptyView != null){
            mListEmptyView = listEmptyView;
        }
    }

    /**
     * 设置是否隐藏空view
     * @param hide
     */
    public void hideListEmptyView(boolean hide){
        mHideListEmptyView = hide;
    }

    /**
     * 更改默认的listView空view文字，如果设置了自定义的空view，则无效
     * @param hintStr
     */
    public void setListEmptyHint(String hintStr){
        mListEmptyHint = hintStr;
    }

    private void displayListEmptyView(){
        // A custom view takes precedence; the hint text is applied only to the default.
        View resultView = mDefaultListEmptyView;
        if(mListEmptyView != null){
            resultView = mListEmptyView;
        }else{
            if(!TextUtils.isEmpty(mListEmptyHint)){
                mHintTV = (TextView)mDefaultListEmptyView.findViewById(R.id.list_empty_hint);
                mHintTV.setText(mListEmptyHint);
            }
        }
        // Views inflated without a parent lack FrameLayout params; this makes the view fill the
        // container in both directions.
        if(!(resultView.getLayoutParams() instanceof FrameLayout.LayoutParams)){
            resultView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Detaches the view from an earlier parent, for example the container after a previous
        // display, so addView does not throw.
        ViewParent viewParent = resultView.getParent();
        if(viewParent != null){
            ((ViewGroup)viewParent).removeView(resultView);
        }
        mHintContainer.removeAllViews();

        // With hiding on, the container stays empty but is still visible while the list has no
        // data.
        if(!mHideListEmptyView){
            mHintContainer.addView(resultView);
        }
    }

    /**
     * 更新默认空view的提示文字
     * @param hintText
     */
    public void updateHintText(String hintText){
        // The TextView is looked up again on each call; mHintTV stays null until some lookup has
        // happened.
        if(mDefaultListEmptyView != null){
            mHintTV = (TextView)mDefaultListEmptyView.findViewById(R.id.list_empty_hint);
        }
        if(mHintTV != null){
            mHintTV.setText(hintText);
        }
    }

    /**
     * 自定义错误view
     * @param layoutRes
     */
    public void setListErrorView(int layoutRes){
        View listErrorView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        if(listErrorView != null){
            mListErrorView = listErrorView;
        }
    }

    /**
     * 设置是否隐藏错误view
     * @param hide
     */
    public void hideListErrorView(boolean hide){
        mHideListErrorView = hide;
    }

    /**
     * 更改默认的listView错误view文字，如果设置了自定义的错误view，则无效
     * @param hintStr
     */
    public void setListErrorHint(String hintStr){
        mListErrorHint = hintStr;
    }

    private void displayListErrorView(){
        // Unlike the empty view, the default error view gets a reload handler; a custom error view
        // gets no click listener here.
        View resultView = mDefaultListErrorView;
        if(mListErrorView != null){
            resultView = mListErrorView;
        }else{
            if(!TextUtils.isEmpty(mListErrorHint)){
                TextView hintTV = (TextView)mDefaultListErrorView.findViewById(R.id.list_error_hint);
                hintTV.setText(mListErrorHint);
            }
            View reloadBtn = mDefaultListErrorView.findViewById(R.id.list_error_reload);
            // Set again on every display, replacing the previous listener, so one click triggers a
            // single reLoad that shows loading and calls refresh.
            reloadBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLoad();
                }
            });
        }
        if(!(resultView.getLayoutParams() instanceof FrameLayout.LayoutParams)){
            resultView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        ViewParent viewParent = resultView.getParent();
        if(viewParent != null){
            ((ViewGroup)viewParent).removeView(resultView);
        }
        mHintContainer.removeAllViews();

        if(!mHideListErrorView){
            mHintContainer.addView(resultView);
        }
    }

    /**
     * 设置刷新加载回调，使用时视刷新及加载情况回调finish方法
     * @param listener
     */
    public void setRefreshLoadMoreListener(RefreshLoadMoreListener listener){
        // A null argument is ignored, so the previous listener stays in place.
        if(listener != null){
            mRefreshLoadMoreListener = listener;
        }
    }

    /**
     * 手动刷新触发方法
     */
    public void refresh(){
        // Only notifies the listener and starts no header animation, so isOpening stays false and
        // finishRefresh takes its other branch.
        if(mRefreshLoadMoreListener != null){
            mRefreshLoadMoreListener.onRefresh();
        }
    }

    /**
     * 设置是否可以刷新
     * @param enable
     */
    public void enableRefresh(boolean enable){
        mSmartRefeshLayout.setEnableRefresh(enable);
    }

    /**
     * 设置是否可以加载更多
     * @param enable
     */
    public void enableLoadMore(boolean enable){
        mSmartRefeshLayout.setEnableLoadMore(enable);
    }

    /**
     * Defaults: no delay, success, and more data may follow.
     */
    public void finishRefresh(){
        finishRefresh(0, true, false);
    }

    public void finishRefresh(boolean success){
        finishRefresh(0, success, false);
    }

    /**
     * hasMore is passed on as the third argument, which finishRefresh treats as "all items
     * loaded".
     */
    public void finishRefresh(boolean success, Boolean hasMore){
        finishRefresh(0, success, hasMore);
    }

    /**
     * Visibility is updated first, then the header is closed, then a hint is chosen. When no
     * header is open, as after refresh() or reLoad(), only a true isAllItem has an effect, through
     * setNoMoreData. Example: finishRefresh(false) on an empty list hides the refresh layout and
     * shows the error view; on a list with items, it shows the list and keeps the hint container
     * hidden.
     */
    public void finishRefresh(int delayed, boolean success, Boolean isAllItem){
        updateContentView();
        if(isOpening()){
            mSmartRefeshLayout.finishRefresh(delayed, success, isAllItem);
        }else{
           if(isAllItem){
               setNoMoreData(true);
           }
        }
        // The hint is redrawn only for an empty list, so a failed refresh over existing items
        // shows no error view.
        if(!isListViewHasData()){
            if(success){
                displayListEmptyView();
            }else{
                displayListErrorView();
            }
        }
    }

    public void finishLoadMore(){
        finishLoadMore(0, true, false);
    }

    public void finishLoadMore(boolean success){
        finishLoadMore(0, success, false);
    }

    public void finishLoadMore(boolean success, Boolean isAllItem){
        finishLoadMore(0, success, isAllItem);
    }

    /**
     * Closes load-more as a success and marks that no more data exists.
     */
    public void finishLoadMoreWithNoMoreData(){
        finishLoadMore(0, true, true);
    }

    /**
     * Unlike finishRefresh, this never shows the empty or error view; with no open footer it only
     * updates visibility.
     */
    public void finishLoadMore(int delayed, boolean success, Boolean isAllItem){
        updateContentView();
        if(isOpening()){
            mSmartRefeshLayout.finishLoadMore(delayed, success, isAllItem);
        }
    }

    /**
     * Null-safe when called before onFinishInflate.
     */
    public void setNoMoreData(boolean noMoreData){
        if(mSmartRefeshLayout != null){
            mSmartRefeshLayout.setNoMoreData(noMoreData);
        }
    }

    /**
     * Gestures are forwarded without the layout argument; the listener must call the matching
     * finish method to close the header or footer.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if(mRefreshLoadMoreListener != null){
            mRefreshLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if(mRefreshLoadMoreListener != null){
            mRefreshLoadMoreListener.onRefresh();
        }
    }

    /**
     * Gives access to settings this wrapper does not cover; changes made there do not pass through
     * the visibility logic above.
     */
    public SmartRefreshLayout getRefreshLayout(){
        return mSmartRefeshLayout;
    }

    public T getScrollableView(){
        return mScrollableView;
    }
}
