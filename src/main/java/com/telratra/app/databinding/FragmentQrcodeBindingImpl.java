/*
 * Fills a QR card from one QrCodeBean. setData stores it and sets a dirty bit, and executeBindings
 * later copies its name, school name and description into three TextViews and passes its QR string
 * to BindingAdapters.loadQrCodeImage. The views are located once in the constructor through
 * mapBindings and the static id table. mDirtyFlags is shared by the setter, invalidateAll,
 * hasPendingBindings and executeBindings under the instance lock.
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
public class FragmentQrcodeBindingImpl extends FragmentQrcodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the layout order from 1 to 5, with the root in slot 0, so mapBindings is
        // asked for 6.
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_school_name, 3);
        sViewsWithIds.put(R.id.iv_qrcode, 4);
        sViewsWithIds.put(R.id.tv_description, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentQrcodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentQrcodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass order is not slot order. The QR image comes from slot 4, the description
        // from 5, the name from 2 and the school name from 3.
        super(bindingComponent, root, 0
            , (com.telratra.app.widget.ShapeImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root tag before setRootTag leaves the root tagged with this binding, ready
        // for the first full bind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment because 0x2 means rebind everything. A pending 0x1 may be
                // dropped, since 0x2 alone passes the 0x3 mask.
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
        // Only id 12 is routed to setData. Other ids change nothing and return false.
        if (12 == variableId) {
            setData((com.telratra.app.minehome.bean.QrCodeBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.telratra.app.minehome.bean.QrCodeBean Data) {
        // The field is stored before the bit is set, so the scheduled bind reads the new bean. For
        // example, with 0x2 pending from the constructor, the OR makes 0x3.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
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
            // Flags are copied and cleared together under the lock, so a setData call arriving
            // during this bind sets a new bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.telratra.app.minehome.bean.QrCodeBean data = mData;
        // Either bit triggers all four writes. A null bean clears the three texts and passes null
        // as the QR string. ivIcon is never written here.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, data != null ? data.getName() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSchoolName, data != null ? data.getSchoolName() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, data != null ? data.description() : null);
            com.telratra.app.homev2.explore.adapter.BindingAdapters.loadQrCodeImage(this.ivQrcode, data != null ? data.getQrCodeString() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
