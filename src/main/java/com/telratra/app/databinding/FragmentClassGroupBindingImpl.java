/*
 * Builds the concrete binding for fragment_class_group. mapBindings fills a two-slot array: the
 * root refresh layout sits at index 0, and the view whose id sViewsWithIds sends to index 1
 * becomes classRecyclerView. No variables or observables are bound, so the only state is
 * mDirtyFlags. invalidateAll sets one bit and requests a rebind, and executeBindings clears that
 * bit without touching any view.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class FragmentClassGroupBindingImpl extends FragmentClassGroupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the recycler view needs an id entry. The root is index 0 on its own, and here the
        // root is classRefreshLayout itself.
        sViewsWithIds.put(R.id.class_recycler_view, 1);
    }

    public FragmentClassGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentClassGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telratra.app.minehome.view.ClassRecyclerView) bindings[1]
            , (com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout) bindings[0]
            );
        // The root is also the refresh layout field, so clearing its tag and the setRootTag call
        // that follows both act on the same view.
        this.classRefreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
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
            // Reports every variableId as set while storing nothing, since no variables are routed
            // here.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so any change notification is ignored and never schedules a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts at all ones, so a rebind is pending from construction. invalidateAll then sets it to
     * 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
