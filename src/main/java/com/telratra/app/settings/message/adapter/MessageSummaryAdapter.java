/*
 * Adapter that shows each MessageSummaryItemBean in one row layout, binding the bean and turning
 * link matches in its content into underlined, clickable spans. A tap on a link goes through
 * DispatcherHelper when the holder's context is an Activity. The list and the item click listener
 * come in through getInstance and are handed to MultiRecyclerViewAdapter.
 */
package com.telratra.app.settings.message.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemMessageSummaryItemBinding;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.settings.message.bean.MessageSummaryItemBean;
import com.telratra.app.utils.Util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageSummaryAdapter<T> extends MultiRecyclerViewAdapter<T> {

    protected MessageSummaryAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    public static <T> MessageSummaryAdapter<T> getInstance(List<T> data, OnItemClickListener<T> listener) {
        return new MessageSummaryAdapter<T>(data, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> idMap = new SparseArray<>();
        // A single layout with no view id list.
        idMap.put(R.layout.item_message_summary_item, null);
        return idMap;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(@NonNull View view) {
        return new MessageViewHolder<>(view);
    }

    @Override
    public int setItemViewType(int position) {
        // Every position uses item_message_summary_item, the only key in getLayoutIds.
        return R.layout.item_message_summary_item;
    }

    private static final class MessageViewHolder<T> extends BaseViewHolder<T> {

        private final ItemMessageSummaryItemBinding mBinding;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            mBinding = ItemMessageSummaryItemBinding.bind(itemView);
        }

        @Override
        public void setData(T item) {

            // Items of any other type leave the row as it was.
            if (item instanceof MessageSummaryItemBean){
                // The decoration view is hidden on every bind, so no row shows it.
                mBinding.flDecoration.setVisibility(View.GONE);
                mBinding.setMessage((MessageSummaryItemBean) item);
                // The subtitle gets the content with link spans in place of plain text.
                mBinding.tvSubtitle.setText(matchSearchText(((MessageSummaryItemBean) item).getContent()));
                // Needed for the spans built in matchSearchText to receive taps.
                mBinding.tvSubtitle.setMovementMethod(LinkMovementMethod.getInstance());
            }


        }


        private SpannableString matchSearchText(String tempText) {
            SpannableString tempSpannable = new SpannableString(tempText);
            // Util.link_rule is compiled again on each bind.
            Matcher matcher = Pattern.compile(Util.link_rule).matcher(tempSpannable);
            while (matcher.find()) {

                int start = matcher.start();
                // Per-match locals, so each span keeps its own range.
                int end = matcher.end();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        String url = tempSpannable.subSequence(start, end).toString();
                        // Opens the matched text only when mContext is an Activity; otherwise the
                        // click does nothing.
                        if (mContext instanceof Activity) {
                            DispatcherHelper.pushInDispatcher((Activity) mContext, url);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        // Links use colorPrimary, unlike the chat adapter's white or black.
                        ds.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    }
                };
                tempSpannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return tempSpannable;
        }


    }

}
