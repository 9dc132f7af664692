/*
 * Fills one row from an ApplicationsBean. setApp stores the bean and raises dirty bit 0x1, and
 * invalidateAll raises bit 0x2; either one schedules executeBindings. That pass reads the bean's
 * icon, brief and name, sends the icon to the image loader and the two strings to TextViews.
 * mDirtyFlags is the state shared by the setter, invalidateAll, hasPendingBindings and
 * executeBindings, and each of these methods touches it only inside synchronized(this). A null
 * bean leaves all three values null, and null is then passed to every bound view.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class ItemMoreAppBindingImpl extends ItemMoreAppBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These ids have no binding expression, so mapBindings puts their views at slots 4 and 5;
        // those views go to the superclass constructor but executeBindings never writes to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_platform, 4);
        sViewsWithIds.put(R.id.iv_arrow, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the root view and returns a 6-slot array; slots 4 and 5 come from
     * sViewsWithIds and the rest come from the layout's own bindings.
     */
    public ItemMoreAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemMoreAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (com.telratra.app.widget.ShapeImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Only the views that take bound values have their tags reset; the id-only views at slots
        // 4 and 5 are left as they are.
        this.ivIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvContent.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Runs last so that the first executeBindings sees every field assigned and flag 0x2 set,
        // binding the views once even if setApp is never called.
        invalidateAll();
    }

    /**
     * Assigns 0x2 rather than ORing it in, so a pending 0x1 from setApp is dropped; the 0x3 mask
     * in executeBindings matches either bit, so the next pass still rebinds everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Stays true from any setter or invalidateAll call until executeBindings zeroes the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets callers set the variable by numeric id. Id 3 is the only one accepted; any other id
     * returns false and changes nothing, and a value that is not an ApplicationsBean throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setApp((com.telratra.app.minehome.bean.ApplicationsBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setApp(@Nullable com.telratra.app.minehome.bean.ApplicationsBean App) {
        // The bean is stored before bit 0x1 is raised, so any pass that sees the bit reads the new
        // value; notifyPropertyChanged uses the same id 3 that setVariable accepts.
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
        // The flags are copied and zeroed in one locked step, so a setter called while views are
        // being updated sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String appContent = null;
        java.lang.String appIcon = null;
        java.lang.String appTitle = null;
        com.telratra.app.minehome.bean.ApplicationsBean app = mApp;

        // Example: after setApp(bean) the snapshot is 0x1, and 0x1 & 0x3 is non-zero, so the three
        // getters run; with a null bean the same test passes but all three strings stay null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (app != null) {
                    // read app.app_icon
                    appIcon = app.getApp_icon();
                    // read app.app_brief
                    appContent = app.getApp_brief();
                    // read app.app_name
                    appTitle = app.getApp_name();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The third argument to the image loader is a null Drawable on every pass.
            com.telratra.app.homev2.explore.adapter.BindingAdapters.loadImage(this.ivIcon, appIcon, (android.graphics.drawable.Drawable)null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, appContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, appTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): app
        flag 1 (0x2L): null
    flag mapping end*/
}
