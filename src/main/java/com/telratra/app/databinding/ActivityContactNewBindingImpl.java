/*
 * Binds the activity_contact_new layout, which has no variables. A static id-to-slot table covers
 * its five views with ids, the constructor casts those slots into the parent's fields, and a
 * single dirty flag marks when a binding pass is due. executeBindings only clears that flag, since
 * nothing is bound, and invalidateAll sets it and requests a rebind.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class ActivityContactNewBindingImpl extends ActivityContactNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a slot from 1 to 5 in the array mapBindings builds; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cm_titlebar, 1);
        sViewsWithIds.put(R.id.cm_refresh, 2);
        sViewsWithIds.put(R.id.contact_view, 3);
        sViewsWithIds.put(R.id.tv_position_letter, 4);
        sViewsWithIds.put(R.id.letter_slide_bar, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityContactNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 = the root slot plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityContactNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent's parameters: letter_slide_bar is slot 5 but the fourth
        // argument, so bindings[5] becomes letterSlideBar; a view of another type under an id
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout) bindings[2]
            , (com.telratra.app.myview.YiBanTitleBar) bindings[1]
            , (com.telratra.app.contacts.recyclerview.ContactRecyclerView) bindings[3]
            , (com.telratra.app.contacts.view.LetterSlideBar) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Lets a later bind on this root return this same binding.
        setRootTag(root);
        // Ensures a first binding pass is scheduled.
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
        // True from construction until the first executeBindings, because the flag begins with all
        // bits set; afterwards only invalidateAll makes it non-zero.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as set while storing nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this always returns false and never causes a rebind.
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
