/*
 * Binds a MiddleBean to a row. Its name goes into ivName and isShowTip() drives rdvRedView's
 * visibility, while ivIcon is only located by id and never written. setMiddle sets bit 0x1 and
 * invalidateAll sets bit 0x2; either one schedules executeBindings, which snapshots and clears the
 * bits under the lock and then updates both views from one read of the bean.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.bean.MiddleBean;
import com.telratra.app.yiban.newyiban.nav.RedDotView;

public class ItemMyModuleBindingImpl extends ItemMyModuleBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // iv_icon has no binding expression, so mapBindings places it by id at slot 3 of the 4-slot
    // array; the constructor does not reset its tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_icon, 3);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  // dirty flag
  private long mDirtyFlags = -1;

  public ItemMyModuleBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemMyModuleBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 1 is rdvRedView, 2 is ivName, 3 is ivIcon and 0 is the RelativeLayout root.
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (TextView) bindings[2]
        , (RedDotView) bindings[1]
        );
    this.ivName.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rdvRedView.setTag(null);
    setRootTag(root);
    // Runs last so that the first pass has flag 0x2 and binds null values when no MiddleBean has
    // been set.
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

  /**
   * Only id 18 is accepted; any other id returns false and has no effect.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (18 == variableId) {
      setMiddle((MiddleBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setMiddle(@Nullable MiddleBean Middle) {
    // Follows the same order as the other setters: field, then bit 0x1, then a notify with id 18,
    // then the rebind request.
    this.mMiddle = Middle;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String middleName = null;
    com.telratra.app.bean.MiddleBean middle = mMiddle;
    boolean middleIsShowTip = false;

    if ((dirtyFlags & 0x3L) != 0) {



        // Example: with a null middle the name stays null and isShowTip stays false, so ivName
        // gets null text and showHide receives false.
        if (middle != null) {
            // read middle.isShowTip()
            middleIsShowTip = middle.isShowTip();
            // read middle.name
            middleName = middle.getName();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ivName, middleName);
        com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.rdvRedView, middleIsShowTip);
    }
  }

  /**
   * No observable fields are tracked, so there is nothing to react to.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  /* flag mapping
      flag 0 (0x1L): middle
      flag 1 (0x2L): null
  flag mapping end*/
}
