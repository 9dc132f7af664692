/*
 * Extends the list adapter for rows of several layouts, where the view type returned for a
 * position is itself the layout resource to inflate. A map from layout id to child view ids, built
 * once in the constructor, decides for each new row whether listed children get their own click
 * handlers. Those handlers report to a multi-item listener, in addition to the whole-row click.
 * Rows without listed children get only the row click.
 */
package com.telratra.app.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.listener.OnMultiItemClickListener;

import java.util.List;

public abstract class MultiRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {
    protected SparseArray<List<Integer>> multiArray;

    protected MultiRecyclerViewAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
        // getLayoutIds runs before any subclass constructor body or field initializer, so it
        // cannot rely on fields a subclass sets itself.
        multiArray = getLayoutIds();
    }

    /**
     * description: 获取布局Id
     * <p>
     * 多布局的Adapter以视图类型作为布局Id, 此处返回0
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 表示没有独立布局, 交给父类使用 getLayoutId()
        if (-1 == viewType) {
            // The base path inflates getLayoutId() and registers the adapter itself as the row
            // click listener.
            return super.onCreateViewHolder(parent, viewType);
        }
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        List<Integer> list = multiArray.get(viewType);
        if (null != list && list.size() > 0) {
            setChildClickListener(layoutView, list);
        } else {
            setOnItemClickListener(layoutView);
        }
        setOnLongItemClickListener(layoutView);
        return getViewHolder(layoutView);
    }

    private void setChildClickListener(final View parent, List<Integer> list) {
        if (null == listener) {
            return;
        }

        for (Integer childId : list) {
            final View childView = parent.findViewById(childId);
            // findViewById also matches the row itself when its id is listed; that entry is
            // skipped so the row keeps the plain item click set below.
            if (childView.equals(parent)) {
                continue;
            }

            // The row view is stored in the child's tag because the position lookup needs the row,
            // not the nested child.
            childView.setTag(R.id.tag_key, parent);
            childView.setOnClickListener(view -> {
                View rowView = (View) view.getTag(R.id.tag_key);
                int position = getChildItemPosition(rowView);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ((OnMultiItemClickListener<T>) listener).onChildItemClick(childView, position, getDataFromPosition(position));
            });
        }
        setOnItemClickListener(parent);
    }

    private void setOnItemClickListener(View parent) {
        if (null == listener) {
            return;
        }

        parent.setOnClickListener(view -> {
            int position = getChildItemPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(view, position, getDataFromPosition(position));
        });
    }

    protected void setOnLongItemClickListener(View parent) {

    }

    @Override
    public int getItemViewType(int position) {
        return setItemViewType(position);
    }

    public abstract SparseArray<List<Integer>> getLayoutIds();

    /**
     * description: 获取视图类型
     */
    public abstract int setItemViewType(int position);

}
