/*
 * Concrete binding for the school layout: the constructor gets the root LinearLayout and the
 * recycler view from one mapBindings pass, then marks itself dirty so the first bind is scheduled.
 * No variables or observed fields exist, so mDirtyFlags holds the only state; invalidateAll sets
 * it, hasPendingBindings reads it and executeBindings clears it, each under a lock on this object.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class FragmentSeniorPublishSchoolBindingImpl extends FragmentSeniorPublishSchoolBinding   {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.senior_publish_school_recycler_view, 1);
    }
    // views
    private final LinearLayout mboundView0;

    /**
     * Begins with all bits set so work is pending even before invalidateAll trims the value to
     * 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentSeniorPublishSchoolBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 slots: the root at index 0 and the recycler view at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentSeniorPublishSchoolBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telratra.app.mm.recyclerview.SeniorPublishSchoolRecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Keeps this binding on the root view so a later bind on it returns the same object.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is pushed to views; resetting the flag is what lets hasPendingBindings
            // return false.
            mDirtyFlags = 0;
        }
    }
}
