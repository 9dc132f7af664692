/*
 * Locates the header and its five TipImageView children by id and never writes anything into them.
 * A single dirty bit is set by invalidateAll and cleared by executeBindings, so hasPendingBindings
 * turns false after the first pass.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class ItemMessageHeadBindingImpl extends ItemMessageHeadBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Each child is reached by id and gets the slot listed here; slot 0 is the root.
    sViewsWithIds.put(R.id.ll_header, 1);
    sViewsWithIds.put(R.id.tiv_comment_image_view, 2);
    sViewsWithIds.put(R.id.tiv_praise_image_view, 3);
    sViewsWithIds.put(R.id.tiv_forward_image_view, 4);
    sViewsWithIds.put(R.id.tiv_net_money_image_view, 5);
    sViewsWithIds.put(R.id.tiv_notice_image_view, 6);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemMessageHeadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Creates seven slots: the root plus the six views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ItemMessageHeadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments are matched to fields, not to slot order: tivPraiseImageView sits in slot 3 but is
    // the last argument, so keep the id table and this list in step when adding a view.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (com.telratra.app.myview.TipImageView) bindings[2]
        , (com.telratra.app.myview.TipImageView) bindings[4]
        , (com.telratra.app.myview.TipImageView) bindings[5]
        , (com.telratra.app.myview.TipImageView) bindings[6]
        , (com.telratra.app.myview.TipImageView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules one pass, which only clears the flag.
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
        // Reports every id as accepted while storing nothing, since the layout has no variables.
        return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    // Returns false because no fields are observed.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is all a pass does, and it is what makes hasPendingBindings return false
      // afterwards.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
