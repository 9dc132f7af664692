/*
 * Binds mixed search results into rows with two layouts: forum posts use the forum item, and every
 * other result uses the common item. setItemViewType returns the layout id itself as the view
 * type. SearchHolder binds whichever layout it was inflated with, then fills it according to the
 * bean's type. Each text passes through matchSearchText, which asks the callback for the current
 * query and colors every match, so highlighting follows whatever the query is when a row is bound.
 */
package com.telratra.app.search.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemSearchBinding;
import com.telratra.app.databinding.ItemSearchForumBinding;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.helper.DefaultImageHelper;
import com.telratra.app.search.bean.ForumBean;
import com.telratra.app.search.bean.MyFollowerBean;
import com.telratra.app.search.bean.MyFollowingBean;
import com.telratra.app.search.bean.OrgBean;
import com.telratra.app.search.bean.SchoolBean;
import com.telratra.app.search.bean.UnionOrgBean;
import com.telratra.app.search.callback.ISearchStringCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 搜索适配器
 */
public class SearchAdapter<T> extends MultiRecyclerViewAdapter<T> {

    /**
     * Supplies the live query for highlighting; when it is null, text is shown plain.
     */
    private final ISearchStringCallback mCallback;

    public SearchAdapter(List<T> data, OnItemClickListener<T> listener, ISearchStringCallback callback) {
        super(data, listener);
        mCallback = callback;
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> types = new SparseArray<>();

        // Both layouts are registered because setItemViewType returns these ids as the view types.
        types.put(R.layout.item_search, null);

        types.put(R.layout.item_search_forum, null);
        return types;
    }

    @Override
    public int setItemViewType(int position) {
        // Only ForumBean rows get the forum layout; every other type, including unknown ones,
        // falls back to the common item.
        if (data.get(position) instanceof ForumBean) {
            return R.layout.item_search_forum;
        }
        return R.layout.item_search;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new SearchHolder<>(view, mCallback);
    }

    private static class SearchHolder<T> extends BaseViewHolder<T> {
        private ItemSearchBinding mBinding;
        private ItemSearchForumBinding mForumBinding;

        private final ISearchStringCallback mCallback;

        public SearchHolder(View itemView, ISearchStringCallback callback) {
            super(itemView);
            mCallback = callback;

            // The holder learns its layout from the generated binding class, so one of the two
            // binding fields is set, or neither if the view matches neither layout.
            ViewDataBinding binding = DataBindingUtil.bind(itemView);
            if (binding instanceof ItemSearchBinding){
                mBinding = (ItemSearchBinding) binding;
            }else if (binding instanceof ItemSearchForumBinding){
                mForumBinding = (ItemSearchForumBinding) binding;
            }
        }

        @Override
        public void setData(T t) {
            if (t instanceof ForumBean){
                // A bean whose type does not match the holder's layout is skipped rather than
                // bound to the wrong views.
                if (mForumBinding == null) return;

                handleForumLogic((ForumBean) t);
                return;
            }

            if (mBinding == null) return;

            // MyFollowerBean is tested before MyFollowingBean. Both end in the same logic, since
            // handleMyFollowerLogic passes its bean on as a MyFollowingBean.
            if (t instanceof MyFollowerBean){
                handleMyFollowerLogic((MyFollowerBean) t);
            }else if (t instanceof SchoolBean){
                handleSchoolLogic((SchoolBean) t);
            }else if (t instanceof MyFollowingBean) {
                handleMyFollowingLogic((MyFollowingBean) t);
            }else if (t instanceof OrgBean) {
                handleOrgLogic((OrgBean) t);
            }else if (t instanceof UnionOrgBean){
                handleUnionOrgLogic((UnionOrgBean) t);
            }
        }

        private void handleForumLogic(ForumBean forumBean){
            mForumBinding.tvSubject.setText(matchSearchText(forumBean.getSubject()));
            mForumBinding.tvSummary.setText(matchSearchText(forumBean.getSummary()));
        }

        private void handleUnionOrgLogic(UnionOrgBean unionOrgBean) {
            mBinding.tvName.setText(matchSearchText(unionOrgBean.getName()));
            mBinding.ivIcon.setImageResource(R.drawable.default_province_icon);
        }

        private void handleOrgLogic(OrgBean orgBean) {
            mBinding.tvName.setText(matchSearchText(orgBean.getName()));

            if (TextUtils.isEmpty(orgBean.getAvatar())){
                // Organisations without an avatar URL get a default image chosen from their type.
                mBinding.ivIcon.setImageResource(DefaultImageHelper.getDefaultAvatar(orgBean.getType()));
                return;
            }

            GlideUtil.load(mContext,orgBean.getAvatar(),mBinding.ivIcon);
        }

        private void handleSchoolLogic(SchoolBean schoolBean) {
            mBinding.tvName.setText(matchSearchText(schoolBean.getName()));
            // Schools always show the default avatar for type 1 and load no image.
            mBinding.ivIcon.setImageResource(DefaultImageHelper.getDefaultAvatar(1));
        }

        private void handleMyFollowerLogic(MyFollowerBean t) {
            handleMyFollowingLogic(t);
        }

        private void handleMyFollowingLogic(MyFollowingBean t) {
            // Shows the name, or the nick when the name is empty; for example, an empty name and
            // the nick "abc" show "abc".
            mBinding.tvName.setText(matchSearchText(TextUtils.isEmpty(t.getName()) ? t.getNick() : t.getName()));
            // A missing avatar object or an empty getM value both fall back to the default user
            // icon.
            if ((t.getAvatar() == null) || TextUtils.isEmpty(t.getAvatar().getM())){
                mBinding.ivIcon.setImageResource(R.drawable.default_chat_user_icon);
            }else {
                GlideUtil.load(mContext,t.getAvatar().getM(),mBinding.ivIcon);
            }
        }

        private SpannableString matchSearchText(String searchText) {
            SpannableString spannable = new SpannableString(searchText);
            // With no callback or an empty query, the text is returned with no spans.
            if (mCallback == null)return spannable;
            if (TextUtils.isEmpty(mCallback.getSearchString())) return spannable;
            // highlight the literal search text, not a regex
            Pattern pattern = Pattern.compile(Pattern.quote(mCallback.getSearchString()));
            Matcher matcher = pattern.matcher(spannable);
            // Every non-overlapping, case-sensitive match gets its own color span. For the text
            // "a.b a.b" and the query "a.b", the spans cover 0 to 3 and 4 to 7.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorPrimary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannable;
        }
    }
}
