/*
 * Holds the media items of a post being composed and lets a row's delete button remove its item.
 * After a delete, a blank placeholder refills the list if it became empty, and the whole list is
 * redrawn. The listener is then told which item now sits at the deleted index, clamped to the last
 * one.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.bean.PublishBean;
import com.telratra.app.holder.PublishViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class PublishAdapter<T> extends BaseRecyclerViewAdapter<T> {
    private PublishAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return PublishViewHolder.getInstance(view, this);
    }

    public static <T> PublishAdapter getInstance(List<T> data, OnItemClickListener<T> listener) {
        return new PublishAdapter<>(data, listener);
    }

    @Override
    public void onClick(View view) {
        // On a delete tap the button's parent is taken as the row; taps on other views use the
        // base handling.
        if (view.getId() == R.id.iv_delete) {
            int pos = recyclerView.getChildAdapterPosition((View) view.getParent());
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            data.remove(pos);
            // Runs before the listener call, so data is never empty when handlerAfterDeleteLogic
            // reads it.
            addLastImageLogic();
            handlerAfterDeleteLogic(view, pos);
        } else super.onClick(view);
    }

    private void handlerAfterDeleteLogic(View view, int pos) {
        if (listener != null && recyclerView != null) {
            // Example: with 3 items, deleting index 2 leaves size 2 and index min(2, 1) = 1;
            // deleting the only item leaves the placeholder at 0.
            int index = Math.min(pos, data.size() - 1);
            T t = data.get(index);
            listener.onItemClick(view, index, t);
        }
    }

    public void addLastImageLogic() {
        if (data.size() <= 0) {
            // The cast to T is unchecked, so T must accept a PublishBean or reading the
            // placeholder back fails.
            data.add((T) getLastAddItem());
        }
        notifyDataSetChanged();
    }


    private PublishBean getLastAddItem() {
        // Placeholder built from null, an empty string and MediaType.none.
        return new PublishBean(null, "", PublishBean.MediaType.none);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_publish;
    }
}
