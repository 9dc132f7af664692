/*
 * Concrete binding for the class layout: the constructor pulls the root LinearLayout and the
 * recycler view out of one mapBindings pass, then flags itself dirty to schedule the first bind.
 * No variables or observed fields exist, so mDirtyFlags carries all the state; invalidateAll sets
 * it, hasPendingBindings tests it and executeBindings resets it, each inside a lock on this
 * object.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class FragmentSeniorPublishClassBindingImpl extends FragmentSeniorPublishClassBinding   {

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
     * All bits start set, so the binding reports pending work before invalidateAll reduces it to
     * 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentSeniorPublishClassBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 2 makes room for the root in slot 0 and the recycler view in slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentSeniorPublishClassBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telratra.app.mm.recyclerview.SeniorPublishSchoolRecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view, where a later bind on that view can look it up.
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
            // There are no views to update; resetting the flag is what lets hasPendingBindings
            // return false.
            mDirtyFlags = 0;
        }
    }
}
