/*
 * Connects ActivitySeniorPublishBlockBinding to an inflated tree. mapBindings fills three slots:
 * the root LinearLayout at 0, the title bar at 1 and the flow layout at 2. The constructor passes
 * the cast slots to the parent. The binding keeps only one dirty flag because the layout binds no
 * variables.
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
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.widget.FlowLayout;

public class ActivitySeniorPublishBlockBindingImpl extends ActivitySeniorPublishBlockBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Here R.id.yb_title_bar takes slot 1 and R.id.fl_flow_layout slot 2, matching bindings[1]
        // and bindings[2] below.
        sViewsWithIds.put(R.id.yb_title_bar, 1);
        sViewsWithIds.put(R.id.fl_flow_layout, 2);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivitySeniorPublishBlockBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 is the root slot plus two id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySeniorPublishBlockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The flow layout goes first because it comes first in the parent constructor, even though
        // its slot is 2.
        super(bindingComponent, root, 0
            , (FlowLayout) bindings[2]
            , (YiBanTitleBar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a first pass runs after construction.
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
        // Reads the flag under the lock shared with invalidateAll and executeBindings, so a
        // concurrent reset is seen consistently.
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
        // Nothing to bind, so the only work is marking the binding clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
