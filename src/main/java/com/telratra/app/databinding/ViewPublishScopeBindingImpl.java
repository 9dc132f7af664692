/*
 * Keeps the four views of view_publish_scope in step with a PublishScopeBean through two dirty
 * bits. Bit 0x1 is set by setScope and by the bean's own change callbacks, and bit 0x2 by
 * invalidateAll. executeBindings takes and clears both bits under the lock. If either was set, it
 * copies the two texts and the two visibility flags from the current bean into the views. setScope
 * and setVariable are the only ways a bean enters, and updateRegistration slot 0 is the only one
 * in use.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binds the layout variables into the views.
 */
public class ViewPublishScopeBindingImpl extends ViewPublishScopeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 of the mapBindings array is the root LinearLayout, so the four ids take slots 1
        // to 4.
        sViewsWithIds.put(R.id.tv_academy, 1);
        sViewsWithIds.put(R.id.iv_academy_edit, 2);
        sViewsWithIds.put(R.id.tv_block, 3);
        sViewsWithIds.put(R.id.iv_block_edit, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewPublishScopeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses 5 slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewPublishScopeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed slot, index 0, which setScope uses in updateRegistration.
        // The casts follow the base constructor order, so the slots read 2, 4, 1, 3.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 after all fields exist, so the first pass writes all four views even before
        // any bean is set, using the null branches.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is kept apart from the scope bit 0x1, but executeBindings tests both
                // through the mask 0x3, so either one causes a full rewrite.
                mDirtyFlags = 0x2L;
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
        // Only id 28 is accepted, the same id setScope reports through notifyPropertyChanged. Any
        // other id leaves the binding unchanged and returns false.
        if (28 == variableId) {
            setScope((com.telratra.app.mm.bean.PublishScopeBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setScope(@Nullable com.telratra.app.mm.bean.PublishScopeBean Scope) {
        // Moves the observed slot 0 to the new bean before storing it, so changes to the old bean
        // stop reaching onFieldChange. Passing null only clears the slot.
        updateRegistration(0, Scope);
        this.mScope = Scope;
        synchronized(this) {
            // Sets the scope bit under the lock, because executeBindings reads and clears the
            // flags under that same lock.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners on this binding, not the views, with id 28.
        // super.requestRebind then schedules the pass that updates the views.
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // A change on the bean in slot 0 dirties the views only for field ids 0, 1, 2, 4
                // or 5. For example, id 3 returns false and leaves the flags alone, so no pass
                // follows.
                if (fieldId == 0 || fieldId == 1 || fieldId == 2 || fieldId == 4 || fieldId == 5) {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    // Returning true tells the base class to request a rebind for the bit just
                    // set.
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mScope after the flags are cleared. A setScope that runs during the pass sets the
        // bit again, so its bean is written in the next pass.
        com.telratra.app.mm.bean.PublishScopeBean scope = mScope;
        // The mask covers both bits. For example, flags 0x2 from invalidateAll give 0x2 & 0x3 =
        // 0x2, so all four views are written even if the bean did not change.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no bean, both TextViews get null text instead of keeping their old values.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAcademy, scope != null ? scope.getAcademy() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBlock, scope != null ? scope.getBlock() : null);
            // A null bean passes false to showHide for both delete marks, the same as a bean whose
            // visibility flags are false.
            com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.ivAcademyEdit, scope != null && scope.isAcademyDeleteVisible());
            com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.ivBlockEdit, scope != null && scope.isBlockDeleteVisible());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
