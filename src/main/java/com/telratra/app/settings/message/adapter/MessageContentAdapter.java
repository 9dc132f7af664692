/*
 * Adapter for a list of conversations that renders every item with the single item_message_item
 * layout. Each ChatItemBean row is titled with the other party's name and bound to the layout, and
 * picture messages show a fixed text placeholder in place of their content.
 */
package com.telratra.app.settings.message.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemMessageItemBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.settings.message.bean.ChatItemBean;

import java.util.List;

public class MessageContentAdapter<T> extends MultiRecyclerViewAdapter<T> {

    protected MessageContentAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    public static <T> MessageContentAdapter<T> getInstance(List<T> data, OnItemClickListener<T> listener) {
        return new MessageContentAdapter<T>(data, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> idMap = new SparseArray<>();
        // A single layout with no view id list.
        idMap.put(R.layout.item_message_item, null);
        return idMap;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(@NonNull View view) {
        return new MessageViewHolder<>(view);
    }

    @Override
    public int setItemViewType(int position) {
        // Every position uses the same layout, matching the only key in getLayoutIds.
        return R.layout.item_message_item;
    }

    private static final class MessageViewHolder<T> extends BaseViewHolder<T> {

        private final ItemMessageItemBinding mBinding;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            mBinding = ItemMessageItemBinding.bind(itemView);
        }

        @Override
        public void setData(T item) {

            if (mBinding == null) {
                return;
            }

            if (item instanceof ChatItemBean) {

                ChatItemBean chatItemBean = (ChatItemBean) item;
                // An item with msgType "1" has its content replaced in the bean itself, so
                // anything else holding this object sees "[图片]" from then on.
                if ("1".equals(chatItemBean.getMsgType())) {
                    chatItemBean.setContent("[图片]");
                }

                String title = "";
                // When isMe is true the title is the receiver's name, otherwise it is the
                // sender's; it stays empty when that user info is null.
                if (chatItemBean.isMe()) {
                    if (chatItemBean.getRecUserInfo() != null) {
                        title = chatItemBean.getRecUserInfo().getName();
                    }
                } else {
                    if (chatItemBean.getSendUserInfo() != null) {
                        title = chatItemBean.getSendUserInfo().getName();
                    }
                }

                // The title is set directly on the view, in addition to passing the bean to the
                // binding below.
                mBinding.tvTitle.setText(title);

                mBinding.setCharListItem(chatItemBean);
            }


        }
    }

}
