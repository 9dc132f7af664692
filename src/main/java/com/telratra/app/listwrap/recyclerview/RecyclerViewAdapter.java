/*
 * Base RecyclerView adapter that owns a list of items and builds rows for subclasses.
 * onCreateViewHolder remembers the parent and asks getItemView for the row. getItemView inflates
 * getItemLayoutId's layout, or falls back to an empty full-width frame. onBindViewHolder does
 * nothing here. The click helpers read the holder's adapter position at click time, so the
 * position stays correct after items move.
 */
package com.telratra.app.listwrap.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. A subclass gives the row layout per view type
 * (getItemLayoutId) or builds the row itself (getItemView), binds it in onBindViewHolder and
 * registers row clicks with registerClickListener. setDatas / addDatas only change the list; the
 * caller notifies the adapter.
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    /**
     * Never null. setDatas and addDatas copy items into this list instead of keeping the caller's
     * list, so later changes to that list do not show here.
     */
    protected List<T> mDatas = new ArrayList<>();
    /**
     * Set on each onCreateViewHolder, so getItemView inflates with the right parent layout params.
     * It is null before the first row is created.
     */
    private ViewGroup mParent;

    public RecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        // Cleared first, so a null argument leaves the adapter empty.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void addData(T data) {
        mDatas.add(data);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * @return the row layout for a view type, or 0 when getItemView builds the row
     */
    protected int getItemLayoutId(int viewType) {
        return 0;
    }

    /**
     * The row view for a view type: the layout from getItemLayoutId, inflated into the list, or an
     * empty frame when there is none.
     */
    protected View getItemView(int viewType) {
        int layoutId = getItemLayoutId(viewType);
        if (layoutId != 0) {
            // attachToRoot is false because RecyclerView attaches the row itself, but the parent
            // still supplies the layout params.
            return LayoutInflater.from(mContext).inflate(layoutId, mParent, false);
        }
        // A subclass that overrides getItemView replaces this fallback entirely.
        FrameLayout frame = new FrameLayout(mContext);
        frame.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mParent = parent;
        return new ViewHolder(getItemView(viewType));
    }

    /**
     * Empty by default; subclasses bind row content here.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    /**
     * A click on the whole row goes to listener.onItemClick(position).
     */
    protected void registerClickListener(final ViewHolder holder, final ItemClickListener listener) {
        holder.getConvertView().setOnClickListener(v -> {
            // Read at click time, not captured at bind time. NO_POSITION means the row is being
            // removed or not yet laid out, and the click is dropped.
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * A click on one of the child views with these ids goes to listener.onItemClick(view, position).
     */
    protected void registerClickListener(final ViewHolder holder, final ItemClickListener listener, List<Integer> viewIds) {
        // A null id list registers nothing, and ids not found in the row are skipped.
        if (viewIds == null) {
            return;
        }
        for (Integer id : viewIds) {
            View view = holder.getView(id);
            if (view == null) {
                continue;
            }
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // The clicked child is passed along, so one listener can tell which child was
                    // hit.
                    listener.onItemClick(v, position);
                }
            });
        }
    }
}
