/*
 * Concrete binding for the fragment_use_mvp layout: the constructor pulls the root RelativeLayout,
 * the content FrameLayout and the title bar out of one mapBindings pass, then marks itself dirty
 * to schedule a first bind. With no variables or observed fields, mDirtyFlags is the only state;
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it, each under
 * this object's lock.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class FragmentUseMvpBindingImpl extends FragmentUseMvpBinding   {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_content, 1);
        // The slot numbers here must match the casts below: fl_content goes to index 1 as a
        // FrameLayout and title_bar to index 2 as a YiBanTitleBar.
        sViewsWithIds.put(R.id.title_bar, 2);
    }
    // views
    private final RelativeLayout mboundView0;

    /**
     * Every bit starts set, so the binding is pending before invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentUseMvpBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root at 0, the content frame at 1 and the title bar at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentUseMvpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (com.telratra.app.myview.YiBanTitleBar) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so a later bind on the same view can find it.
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
            // No view is updated; clearing the flag is what makes hasPendingBindings report false.
            mDirtyFlags = 0;
        }
    }
}
