/*
 * Creates ActivitySeniorPublishAreaBinding for an inflated tree. mapBindings fills a four-slot
 * array, with the root LinearLayout in slot 0 and the title bar, tab view and view pager in slots
 * 1 to 3 as listed in sViewsWithIds. The constructor casts those slots into the parent's fields,
 * tags the root with the binding and requests a first pass. No variables are bound, so each pass
 * only resets the dirty flag.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.myview.NavigationTabView;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.widget.CustomViewPager;

public class ActivitySeniorPublishAreaBindingImpl extends ActivitySeniorPublishAreaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts exist in this layout.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers set array positions: R.id.vp_view_pager maps to 3, so bindings[3] becomes
        // vpViewPager.
        sViewsWithIds.put(R.id.yb_title_bar, 1);
        sViewsWithIds.put(R.id.ntv_tabView, 2);
        sViewsWithIds.put(R.id.vp_view_pager, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivitySeniorPublishAreaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 covers the root slot plus the three id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySeniorPublishAreaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes ntvTabView, vpViewPager and ybTitleBar in that order, so the slots are
        // passed as 2, 3, 1.
        super(bindingComponent, root, 0
            , (NavigationTabView) bindings[2]
            , (CustomViewPager) bindings[3]
            , (YiBanTitleBar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // A null tag on the root LinearLayout leaves room for setRootTag to store the binding on
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 marks a pass as due, and requestRebind then schedules
                // executeBindings.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so no change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
