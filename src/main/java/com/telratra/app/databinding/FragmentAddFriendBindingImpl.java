/*
 * Builds the concrete binding for fragment_add_friend. The public constructor has mapBindings walk
 * the view tree into a two-slot array. Slot 0 holds the root LinearLayout, and slot 1 holds the
 * view whose id sViewsWithIds maps there. The private constructor then hands slot 1 up as
 * etAppendMessage. No variables or observed fields are bound, so the single dirty bit set by
 * invalidateAll is only consumed by the next executeBindings, which writes nothing to the views.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class FragmentAddFriendBindingImpl extends FragmentAddFriendBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Sends the edit field's id to array index 1. The root takes index 0, which is why
        // mapBindings is asked for 2 slots.
        sViewsWithIds.put(R.id.et_append_message, 1);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAddFriendBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentAddFriendBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding marker on the root once it has been found. setRootTag then attaches
        // this binding to the root so a later lookup on that view can return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Puts a rebind in the queue, so hasPendingBindings reports true until the first
        // executeBindings clears the flag.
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
        // Returns true for every variableId and stores nothing, since this binding has no
        // variables to route.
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
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set, so a rebind is pending from construction. The constructor's
     * invalidateAll then narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
