/*
 * Builds the binding for activity_mine_publish: the public constructor collects the root
 * LinearLayout and three id-tagged views into a four-slot array, and the private one passes slots
 * 1 to 3 to the parent. No variables exist, so the only state is a dirty word under the object
 * lock that invalidateAll sets and executeBindings clears.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class ActivityMinePublishBindingImpl extends ActivityMinePublishBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * yb_title_bar takes slot 1, ntv_tabView slot 2 and vp_view_pager slot 3, while slot 0 is the
     * root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.yb_title_bar, 1);
        sViewsWithIds.put(R.id.ntv_tabView, 2);
        sViewsWithIds.put(R.id.vp_view_pager, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMinePublishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityMinePublishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects tab view, pager, then title bar, so the slots go in as 2, 3, 1.
        super(bindingComponent, root, 0
            , (com.telratra.app.myview.NavigationTabView) bindings[2]
            , (com.telratra.app.widget.CustomViewPager) bindings[3]
            , (com.telratra.app.myview.YiBanTitleBar) bindings[1]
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
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero word means a bind is pending, and executeBindings is the only place that
            // zeroes it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, this only marks the pass done.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
