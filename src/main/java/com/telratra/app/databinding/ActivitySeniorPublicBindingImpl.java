/*
 * Builds ActivitySeniorPublicBinding from an inflated view tree. mapBindings places each view into
 * a ten-slot array: slot 0 holds the root LinearLayout and slots 1 to 9 hold the views listed in
 * sViewsWithIds. The private constructor then casts those slots into the parent's fields. One
 * dirty-flag word records whether a rebind is pending, and since no variables or observables are
 * bound, executeBindings only clears it.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.view.TextEditView;
import com.telratra.app.mm.view.YibanRichEditor;
import com.telratra.app.myview.YiBanTitleBar;

public class ActivitySeniorPublicBindingImpl extends ActivitySeniorPublicBinding {

    /**
     * Null because the layout has no included layouts for mapBindings to bind separately.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The number paired with each id is the array slot that view lands in. For example,
        // R.id.iv_photo_image maps to 4, so bindings[4] becomes ivPhotoImage below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.yb_title_bar, 1);
        sViewsWithIds.put(R.id.pre_rich_editor, 2);
        sViewsWithIds.put(R.id.ll_actions, 3);
        sViewsWithIds.put(R.id.iv_photo_image, 4);
        sViewsWithIds.put(R.id.iv_text, 5);
        sViewsWithIds.put(R.id.iv_undo, 6);
        sViewsWithIds.put(R.id.iv_redo, 7);
        sViewsWithIds.put(R.id.ll_place, 8);
        sViewsWithIds.put(R.id.text_edit_view, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivitySeniorPublicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 is one root slot plus nine id slots, and it must cover the highest slot
        // used, 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivitySeniorPublicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, not slot order. ivRedo comes
        // from slot 7 and ivText from slot 5, so the index and the type must match the
        // sViewsWithIds entry for each view.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[7]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (RelativeLayout) bindings[3]
            , (ScrollView) bindings[8]
            , (YibanRichEditor) bindings[2]
            , (TextEditView) bindings[9]
            , (YiBanTitleBar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag records this binding on the root view so a later bind on that view can find
        // it. invalidateAll then requests the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this binding uses, so any nonzero value means a pass is
                // still due.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag under the same lock as invalidateAll makes hasPendingBindings report
        // false once a pass has run.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
