/*
 * Lists contact search results in a single row layout and colors each occurrence of the current
 * search string within the member's name. The search string is read from ISearchStringCallback
 * each time a row binds, so rows reflect the query at bind time, not at adapter construction.
 */
package com.telratra.app.contacts.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.contacts.bean.ContactSearchBean;
import com.telratra.app.databinding.LayoutContactsSearchItemBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.search.callback.ISearchStringCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录界面 -- 好友查找集成的适配器
 */
public class ContactSearchAdapter<T> extends MultiRecyclerViewAdapter<T> {

    private final ISearchStringCallback mCallback;

    public ContactSearchAdapter(List<T> data, OnItemClickListener<T> listener, ISearchStringCallback callback) {
        super(data, listener);
        mCallback = callback;
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        array.put(R.layout.layout_contacts_item, null);
        return array;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new ContactHolder<T>(view, mCallback);
    }

    @Override
    public int setItemViewType(int position) {
        // Every position uses the same layout, and the holder treats its binding as
        // LayoutContactsSearchItemBinding to match.
        return R.layout.layout_contacts_search_item;
    }

    private static class ContactHolder<T> extends BaseViewHolder<T> {

        private final LayoutContactsSearchItemBinding mBinding;
        private final ISearchStringCallback mCallback;

        public ContactHolder(View view, ISearchStringCallback callback) {
            super(view);
            mBinding = DataBindingUtil.bind(view);
            mCallback = callback;
        }

        @Override
        public void setData(T item) {
            // Items of any other type leave the row showing whatever it was last bound to.
            if (item instanceof ContactSearchBean) {
                ContactSearchBean member = (ContactSearchBean) item;
                mBinding.setMember(member);
                // The highlighted name is written into ciName after the member is set on the
                // binding.
                mBinding.ciName.setText(matchSearchText(member.getName()));
            }
        }

        private SpannableString matchSearchText(String source) {
            SpannableString result = new SpannableString(source);
            // With no callback or an empty query, the name is returned with no spans.
            if (mCallback != null && !TextUtils.isEmpty(mCallback.getSearchString())) {
                // 搜索词按字面匹配，不作为正则解析
                Matcher matcher = Pattern.compile(Pattern.quote(mCallback.getSearchString())).matcher(result);
                // Each find starts after the previous match ends, so overlapping occurrences are
                // not colored twice; "aa" in "aaa" marks only 0 to 2.
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // A separate span object is needed for each match; the color resource is
                    // looked up every time.
                    result.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext
                            , R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return result;
        }
    }

}
