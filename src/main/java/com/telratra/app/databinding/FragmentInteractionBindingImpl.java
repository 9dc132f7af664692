/*
 * Builds the concrete binding for fragment_interaction. mapBindings fills a five-slot array: index
 * 0 is the root LinearLayout, and indices 1 to 4 are the views whose ids sViewsWithIds sends
 * there. The private constructor reads those slots back into the four public fields. No variables
 * or observed fields exist, so mDirtyFlags is the only state. invalidateAll sets one bit and
 * requests a rebind, and executeBindings clears it without changing any view.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class FragmentInteractionBindingImpl extends FragmentInteractionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids go to indices 1 to 4, and the root takes index 0, which makes the 5 passed to
        // mapBindings. The constructor must read each field from the index given here, for example
        // flContent from index 4.
        sViewsWithIds.put(R.id.home_fragment_title_bar, 1);
        sViewsWithIds.put(R.id.title_bar, 2);
        sViewsWithIds.put(R.id.ntv_tabView, 3);
        sViewsWithIds.put(R.id.fl_content, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentInteractionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentInteractionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (com.telratra.app.myview.NavigationTabView) bindings[3]
            , (com.telratra.app.myview.YiBanTitleBar) bindings[2]
            );
        // The root LinearLayout is kept privately only so its binding marker can be cleared. It
        // has no public field.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Puts a first rebind in the queue, so hasPendingBindings is true until executeBindings
        // runs.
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
        boolean variableSet = true;
            // Every variableId is reported as set, though nothing is stored, because no variables
            // exist here.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so change callbacks are ignored and never mark the
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts at all ones, so a rebind is pending from construction. The constructor's
     * invalidateAll narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
