/*
 * Fills ActivitySeniorPublishNextBinding from an inflated tree. mapBindings places the root
 * LinearLayout at slot 0 and the nine id views at slots 1 to 9 per sViewsWithIds. The constructor
 * casts each slot to the type its field expects and passes them in the parent's parameter order. A
 * dirty flag tracks pending passes, and passes bind nothing because there are no variables.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.view.PublishMixTextImageView;
import com.telratra.app.mm.view.PublishScopeListView;
import com.telratra.app.mm.view.PublishScopeView;
import com.telratra.app.myview.YiBanTitleBar;

public class ActivitySeniorPublishNextBindingImpl extends ActivitySeniorPublishNextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each put gives a view its array slot. R.id.scope_list_view maps to 9, so bindings[9]
        // becomes scopeListView.
        sViewsWithIds.put(R.id.yb_title_bar, 1);
        sViewsWithIds.put(R.id.nsv_scroll_view, 2);
        sViewsWithIds.put(R.id.mix_text_image, 3);
        sViewsWithIds.put(R.id.rl_visible_scope, 4);
        sViewsWithIds.put(R.id.tv_scope, 5);
        sViewsWithIds.put(R.id.iv_arrow, 6);
        sViewsWithIds.put(R.id.ll_area_block, 7);
        sViewsWithIds.put(R.id.default_publish_scope, 8);
        sViewsWithIds.put(R.id.scope_list_view, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivitySeniorPublishNextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots are needed: root at 0 plus ids up to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivitySeniorPublishNextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in parameter order, so defaultPublishScope takes slot 8 first and
        // ybTitleBar takes slot 1 last. Each cast must match the view type placed in that slot.
        super(bindingComponent, root, 0
            , (PublishScopeView) bindings[8]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[7]
            , (PublishMixTextImageView) bindings[3]
            , (NestedScrollView) bindings[2]
            , (RelativeLayout) bindings[4]
            , (PublishScopeListView) bindings[9]
            , (TextView) bindings[5]
            , (YiBanTitleBar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root view with this binding so a later bind on it returns the same object. The
        // following invalidateAll queues the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, which is enough when bit 0 is the only flag.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, since the local field count is 0, so this never requests
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the pending state so hasPendingBindings returns false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
