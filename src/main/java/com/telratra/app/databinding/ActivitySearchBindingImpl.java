/*
 * Wires ActivitySearchBinding to the views of the search screen. The static id table assigns six
 * ids to slots 1 to 6, and mapBindings fills a seven-entry array with them plus the root
 * LinearLayout at slot 0. The private constructor passes the slots to the superclass in its field
 * order. The only shared state is the dirty flag, which every method touches inside
 * synchronized(this).
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding with views only: every view is found by its id, and no variable is bound.
 */
public class ActivitySearchBindingImpl extends ActivitySearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers follow the listing order: search_head_view is listed first and gets 1,
        // and search_recycler_view is listed last and gets 6. The highest slot plus one gives the
        // 7 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_head_view, 1);
        sViewsWithIds.put(R.id.history_view, 2);
        sViewsWithIds.put(R.id.ll_search_list, 3);
        sViewsWithIds.put(R.id.ntv_tab_view, 4);
        sViewsWithIds.put(R.id.refresh_layout, 5);
        sViewsWithIds.put(R.id.search_recycler_view, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // historyView is the first superclass parameter but sits in slot 2, and searchHeadView,
        // the fifth parameter, sits in slot 1. These indexes must therefore change together with
        // the id table.
        super(bindingComponent, root, 0
            , (com.telratra.app.search.view.HistoryView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.telratra.app.myview.NavigationTabView) bindings[4]
            , (com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout) bindings[5]
            , (com.telratra.app.search.view.SearchHeadView) bindings[1]
            , (com.telratra.app.search.recyclerview.SearchRecyclerView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The rebind request is made after the lock is released, so the base schedules the pass
        // without holding this object's lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
