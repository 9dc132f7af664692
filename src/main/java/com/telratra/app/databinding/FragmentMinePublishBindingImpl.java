/*
 * Concrete binding for fragment_mine_publish. It maps the inflated tree into a five-slot array,
 * hands slots 1 to 4 to the base class as its custom views and clears the root tag. There are no
 * expressions or observed objects, so the dirty-flag cycle only tracks that a pass is pending, and
 * executeBindings simply resets it.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class FragmentMinePublishBindingImpl extends FragmentMinePublishBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // These ids fill slots 1 to 4; slot 0 is the root LinearLayout, which is matched without an
    // id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ntv_tabView, 1);
    sViewsWithIds.put(R.id.title_view, 2);
    sViewsWithIds.put(R.id.refresh_layout, 3);
    sViewsWithIds.put(R.id.publish_content_view, 4);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentMinePublishBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentMinePublishBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observed objects. The casts must match the custom view types in the layout, or
    // construction fails.
    super(bindingComponent, root, 0
        , (com.telratra.app.myview.NavigationTabView) bindings[1]
        , (com.telratra.app.mm.recyclerview.PublishContentRecyclerView) bindings[4]
        , (com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout) bindings[3]
        , (com.telratra.app.mm.view.MinePublishChildTitleView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Setting 0x1 makes hasPendingBindings return true until executeBindings zeroes it.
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
