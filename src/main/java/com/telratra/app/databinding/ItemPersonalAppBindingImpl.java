/*
 * Puts a UserHomeAppBean's icon and name into an app row. setApp stores the bean, sets bit 0x1 and
 * requests a rebind, while invalidateAll, which the constructor calls, sets bit 0x2.
 * executeBindings swaps the flags to zero under the lock and, if either bit was set, loads the
 * icon and writes the name.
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
public class ItemPersonalAppBindingImpl extends ItemPersonalAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The icon is slot 1 and the title slot 2 of the mapBindings array, with slot 0 the root;
        // that gives the count of 3 passed below.
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemPersonalAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemPersonalAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telratra.app.widget.ShapeImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so the first pass sees the cached views. Since 0x2 & 0x3 is non-zero, the
        // icon and title are bound even with no app set.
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
        // Id 3 is the one setApp reports to notifyPropertyChanged; other ids return false.
        if (3 == variableId) {
            setApp((com.telratra.app.minehome.bean.UserHomeAppBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setApp(@Nullable com.telratra.app.minehome.bean.UserHomeAppBean App) {
        this.mApp = App;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
        com.telratra.app.minehome.bean.UserHomeAppBean app = mApp;
        if ((dirtyFlags & 0x3L) != 0) {
            // Unlike the avatar rows, no default drawable is passed, so a null bean hands
            // loadImage a null URL and a null placeholder.
            com.telratra.app.homev2.explore.adapter.BindingAdapters.loadImage(this.ivIcon, app != null ? app.getIcon() : null, (android.graphics.drawable.Drawable) null);
            // A null bean writes null, clearing any name a reused row still shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, app != null ? app.getName() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
