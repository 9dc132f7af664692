/*
 * Fills the school-verification screen from one School object: setUserSchoolInfo stores it and
 * sets a dirty bit, and executeBindings later copies its school, college and class names and its
 * verified state into four TextViews. The views are located once in the constructor through
 * mapBindings, using the id table built in the static block, and are handed to the superclass in
 * its own parameter order. mDirtyFlags is shared by the setter, invalidateAll, hasPendingBindings
 * and executeBindings, and is always read and written under the instance lock.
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
public class ActivityVerifyschoolLayoutBindingImpl extends ActivityVerifyschoolLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot in the bindings array. Slot 0 is kept for the root, so the views
        // fill slots 1 to 11 and mapBindings is asked for 12 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.r_verify_school_state, 2);
        sViewsWithIds.put(R.id.tv_verify_state, 3);
        sViewsWithIds.put(R.id.r_verify_school, 4);
        sViewsWithIds.put(R.id.tv_school_name, 5);
        sViewsWithIds.put(R.id.r_verify_college, 6);
        sViewsWithIds.put(R.id.tv_college_name, 7);
        sViewsWithIds.put(R.id.r_verify_class, 8);
        sViewsWithIds.put(R.id.tv_class_name, 9);
        sViewsWithIds.put(R.id.tv_tip_view, 10);
        sViewsWithIds.put(R.id.btn_submit, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityVerifyschoolLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityVerifyschoolLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its views in its own parameter order, not slot order: the Button
        // comes from slot 11 and the title bar from slot 1. A new view must be added both to the
        // id table and at the matching position here.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.telratra.app.myview.YiBanTitleBar) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag leaves the root tagged with this
        // binding instead of a layout tag. invalidateAll then schedules the first full bind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, because bit 0x2 means rebind everything. A
                // pending 0x1 is dropped, but nothing is lost, since 0x2 alone already passes the
                // 0x3 mask in executeBindings.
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
        // Only id 33 is routed to setUserSchoolInfo. Any other id leaves the state untouched and
        // returns false, which tells the caller the variable is not part of this layout.
        if (33 == variableId) {
            setUserSchoolInfo((com.telratra.app.bean.School) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserSchoolInfo(@Nullable com.telratra.app.bean.School UserSchoolInfo) {
        // The field is stored before the bit is set, so a bind triggered by requestRebind reads
        // the new object. For example, with 0x2 still pending from the constructor, this OR gives
        // 0x3.
        this.mUserSchoolInfo = UserSchoolInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared together under the lock. A setter running during this
            // bind therefore sets a fresh bit and schedules another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.telratra.app.bean.School userSchoolInfo = mUserSchoolInfo;
        // Either bit 0x1 or 0x2 triggers the same rewrite of all four views. A null School clears
        // the three names and shows the second literal as the state. The first literal appears
        // only when getIsVerified returns true.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSchoolName, userSchoolInfo != null ? userSchoolInfo.getSchoolName() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCollegeName, userSchoolInfo != null ? userSchoolInfo.getCollegeName() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvClassName, userSchoolInfo != null ? userSchoolInfo.getClassName() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVerifyState, userSchoolInfo != null && userSchoolInfo.getIsVerified() ? "已认证" : "未认证");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
