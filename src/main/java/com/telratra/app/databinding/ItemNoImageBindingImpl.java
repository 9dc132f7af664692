/*
 * Binds one MinePublishListBean to a row with no thumbnails. The title, nameConcatOrgName and
 * timeString go to three private TextViews, isShowMore() switches ivMore, and tvBlock takes its
 * visibility from showBlock() and its text from the ext info's board name. setPublishContent
 * raises bit 0x1 and invalidateAll raises bit 0x2; each schedules executeBindings, which snapshots
 * and clears the bits under the lock and then writes every view. A null bean or null ext info
 * leaves the dependent values null or false.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.mm.bean.MinePublishListBean;

public class ItemNoImageBindingImpl extends ItemNoImageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // With no id-only views, all six array slots come from the layout, and the constructor resets
    // each view's tag.
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Slot 1 receives the title, slot 2 nameConcatOrgName and slot 4 timeString.
   */
  @NonNull
  private final TextView mboundView1;

  @NonNull
  private final TextView mboundView2;

  @NonNull
  private final TextView mboundView4;

  // dirty flag
  private long mDirtyFlags = -1;

  public ItemNoImageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ItemNoImageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 5 is ivMore and slot 3 is tvBlock.
    super(bindingComponent, root, 0
        , (ImageView) bindings[5]
        , (TextView) bindings[3]
        );
    this.ivMore.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.tvBlock.setTag(null);
    setRootTag(root);
    // Runs last, so the first pass has flag 0x2 and binds even if no bean is ever supplied.
    invalidateAll();
  }

  /**
   * Overwrites any pending 0x1; the 0x3 mask in executeBindings makes either bit trigger a full
   * rebind.
   */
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
   * Id 24 is the only accepted variable, and any other id returns false; ItemMultiImageBindingImpl
   * accepts the same id, so setVariable(24, bean) works on either row type.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (24 == variableId) {
      setPublishContent((MinePublishListBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPublishContent(@Nullable MinePublishListBean PublishContent) {
    // The bean is stored before bit 0x1 is raised, so a pass that sees the bit reads the new
    // value.
    this.mPublishContent = PublishContent;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(24);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and zeroing the flags together means a setter called during binding schedules another
    // pass instead of having its bit cleared.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String publishContentTitle = null;
    java.lang.String publishContentExtInfoBoardName = null;
    boolean publishContentShowBlock = false;
    boolean publishContentIsShowMore = false;
    com.telratra.app.mm.bean.MinePublishListBean publishContent = mPublishContent;
    java.lang.String publishContentTimeString = null;
    com.telratra.app.mm.bean.MinePublishExtInfoBean publishContentExtInfo = null;
    java.lang.String publishContentNameConcatOrgName = null;

    if ((dirtyFlags & 0x3L) != 0) {



        if (publishContent != null) {
            // read publishContent.showBlock()
            publishContentShowBlock = publishContent.showBlock();
            // read publishContent.nameConcatOrgName()
            publishContentNameConcatOrgName = publishContent.nameConcatOrgName();
            // read publishContent.isShowMore()
            publishContentIsShowMore = publishContent.isShowMore();
            // read publishContent.title
            publishContentTitle = publishContent.getTitle();
            // read publishContent.ext_info
            publishContentExtInfo = publishContent.getExtInfo();
            // read publishContent.timeString()
            publishContentTimeString = publishContent.timeString();
        }
        // Example: a bean whose ext_info is null binds tvBlock with null text, while its
        // visibility still follows showBlock().
        if (publishContentExtInfo != null) {
            // read publishContent.ext_info.boardName
            publishContentExtInfoBoardName = publishContentExtInfo.getBoardName();
        }
    }
    // With a null bean, showHide gets false for ivMore and tvBlock, and the three TextViews and
    // tvBlock receive null text.
    if ((dirtyFlags & 0x3L) != 0) {

        com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.ivMore, publishContentIsShowMore);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, publishContentTitle);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, publishContentNameConcatOrgName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, publishContentTimeString);
        com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.tvBlock, publishContentShowBlock);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBlock, publishContentExtInfoBoardName);
    }
  }

  /**
   * Returns false because no observable fields are registered.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  /* flag mapping
      flag 0 (0x1L): publishContent
      flag 1 (0x2L): null
  flag mapping end*/
}
