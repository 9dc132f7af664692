/*
 * Concrete binding for the province layout: its constructor takes the root LinearLayout and the
 * recycler view from a single mapBindings pass, then marks itself dirty so the first bind is
 * requested. With no variables or observed fields, mDirtyFlags is all the state there is;
 * invalidateAll sets it, hasPendingBindings checks it and executeBindings clears it, always under
 * this object's lock.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class FragmentSeniorPublishProvinceBindingImpl extends FragmentSeniorPublishProvinceBinding   {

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
     * Starting with every bit set keeps the binding pending until invalidateAll narrows the flags
     * to 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentSeniorPublishProvinceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 2 covers the root at slot 0 and the recycler view at slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentSeniorPublishProvinceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telratra.app.mm.recyclerview.SeniorPublishSchoolRecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so bind can return it for that view later.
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
            // No view changes here; clearing the flag is what makes hasPendingBindings report
            // false afterwards.
            mDirtyFlags = 0;
        }
    }
}
