/*
 * Concrete binding for the web view fragment layout: a FrameLayout root holding a YiBanWebView and
 * a WebProgress. It finds both views by id and passes them to the FragmentWebViewBinding
 * constructor. It holds no variables, so its only state is the dirty flag that invalidateAll sets
 * and executeBindings clears.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding with views only: every view is found by its id, and no variable is bound.
 */
public class FragmentWebViewBindingImpl extends FragmentWebViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 holds the web view and slot 2 the progress widget; slot 0 is the root.
        sViewsWithIds.put(R.id.yiban_web_view, 1);
        sViewsWithIds.put(R.id.yw_progress, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentWebViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 3 is the root plus two mapped views. Adding an id needs both a put above
        // and a larger count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentWebViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must match the superclass constructor's parameter order.
        super(bindingComponent, root, 0
            , (com.telratra.app.web.view.YiBanWebView) bindings[1]
            , (com.telratra.onion.widget.WebProgress) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The binding starts with a rebind pending: invalidateAll overwrites the all-ones initial
        // value with 0x1.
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
            // Any non-zero bit counts as pending. Only executeBindings returns the flags to 0.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the flags under the lock. No view work follows, because this layout binds no
            // expressions.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
