/*
 * Puts an area's name into the row's text view. setSelectArea, called directly or through
 * setVariable with id 29, stores the bean and raises dirty bit 0x1, and executeBindings copies the
 * name across on the next pass. The constructor maps the views and calls invalidateAll, so the row
 * is filled once even without a bean. The selection image is only handed to the base class and is
 * never set here.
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
public class ItemSelectAreaBindingImpl extends ItemSelectAreaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_school_name, 1);
        // Slots follow the order of the ids here, not the order of the fields: the text is slot 1
        // and the image slot 2. The constructor passes the image first to match the base
        // constructor.
        sViewsWithIds.put(R.id.iv_selected, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemSelectAreaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSelectAreaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones start value with 0x2 and schedules the first pass, which writes
        // the name even when no bean is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (29 == variableId) {
            setSelectArea((com.telratra.app.mm.bean.SelectAreaItemBean) variable);
        }
        else {
            // Unknown ids are refused with false, and the current bean is kept.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelectArea(@Nullable com.telratra.app.mm.bean.SelectAreaItemBean SelectArea) {
        this.mSelectArea = SelectArea;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear of the change before the rebind is scheduled. The view itself changes
        // only when executeBindings runs.
        notifyPropertyChanged(29);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.telratra.app.mm.bean.SelectAreaItemBean selectArea = mSelectArea;
        if ((dirtyFlags & 0x3L) != 0) {
            // Flags of 0x1 from the setter or 0x2 from invalidateAll both pass the 0x3 test, so
            // the text is rewritten. A null bean writes null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSchoolName, selectArea != null ? selectArea.getName() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
