/*
 * Binds one MinePublishListBean to a row with three thumbnails, a more icon, a block label and
 * three text fields taken from the bean's title, nameConcatOrgName and timeString.
 * setPublishContent stores the bean and sets dirty bit 0x1, and invalidateAll sets bit 0x2; both
 * schedule executeBindings. That pass snapshots the bits, reads the bean and its ext info once,
 * then writes every view in one block. The bean, its ext info and its thumbnail list are each
 * null-checked, and a null at any level leaves the dependent values null or false before they
 * reach the views.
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

public class ItemMultiImageBindingImpl extends ItemMultiImageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // With no id-only views, every slot of the 9-slot array comes from the layout's bindings, and
    // the constructor resets the tag on all nine views.
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * These views are not exposed on the base class: slot 1 takes the title, slot 5
   * nameConcatOrgName and slot 7 timeString.
   */
  @NonNull
  private final TextView mboundView1;

  @NonNull
  private final TextView mboundView5;

  @NonNull
  private final TextView mboundView7;

  // dirty flag
  private long mDirtyFlags = -1;

  public ItemMultiImageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ItemMultiImageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order: 2, 3 and 4 are the start, middle and end images, 6 is tvBlock, 8 is ivMore and 0
    // is the root LinearLayout.
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        , (ImageView) bindings[3]
        , (ImageView) bindings[8]
        , (ImageView) bindings[2]
        , (TextView) bindings[6]
        );
    this.ivEndImage.setTag(null);
    this.ivMiddleImage.setTag(null);
    this.ivMore.setTag(null);
    this.ivStartImage.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView5 = (TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView7 = (TextView) bindings[7];
    this.mboundView7.setTag(null);
    this.tvBlock.setTag(null);
    setRootTag(root);
    // Runs after every view field is set, so the first pass always has flag 0x2 and binds even
    // when no bean is ever supplied.
    invalidateAll();
  }

  /**
   * Overwrites any pending 0x1 with 0x2; both bits fall inside the 0x3 mask, so the next pass
   * rebinds everything either way.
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
   * Accepts only id 24 and returns false for any other id; a value that is not a
   * MinePublishListBean throws ClassCastException at the cast.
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
    // The field is written before bit 0x1 is set, so a pass that sees the bit also sees the new
    // bean; the notify uses the same id 24 that setVariable accepts.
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
    // Reading and zeroing the flags in one locked step means a setter called while views are being
    // updated sets a new bit and schedules another pass.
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
    java.util.List<java.lang.String> publishContentThumbList = null;

    if ((dirtyFlags & 0x3L) != 0) {



        if (publishContent != null) {
            // read publishContent.showBlock()
            publishContentShowBlock = publishContent.showBlock();
            // read publishContent.nameConcatOrgName()
            publishContentNameConcatOrgName = publishContent.nameConcatOrgName();
            // read publishContent.title
            publishContentTitle = publishContent.getTitle();
            // read publishContent.isShowMore()
            publishContentIsShowMore = publishContent.isShowMore();
            // read publishContent.ext_info
            publishContentExtInfo = publishContent.getExtInfo();
            // read publishContent.thumbList
            publishContentThumbList = publishContent.getThumbList();
            // read publishContent.timeString()
            publishContentTimeString = publishContent.timeString();
        }
        // ext_info is checked on its own because a non-null bean can still return null here; the
        // board name then stays null and tvBlock gets null text.
        if (publishContentExtInfo != null) {
            // read publishContent.ext_info.boardName
            publishContentExtInfoBoardName = publishContentExtInfo.getBoardName();
        }
    }
    java.lang.String publishContentThumbListGet0 = null;
    java.lang.String publishContentThumbListGet2 = null;
    java.lang.String publishContentThumbListGet1 = null;

    if ((dirtyFlags & 0x3L) != 0) {

            // A null list leaves all three URLs null; a non-null list must hold at least three
            // entries, because get(0), get(2) and get(1) are read with no size check.
            if (publishContentThumbList != null) {
                // read publishContent.thumbList.get(0)
                publishContentThumbListGet0 = publishContentThumbList.get(0);
                // read publishContent.thumbList.get(2)
                publishContentThumbListGet2 = publishContentThumbList.get(2);
                // read publishContent.thumbList.get(1)
                publishContentThumbListGet1 = publishContentThumbList.get(1);
            }
    }
    // Example: thumbList [a, b, c] sends a to ivStartImage, b to ivMiddleImage and c to
    // ivEndImage, because indexes 0, 1 and 2 map to start, middle and end.
    if ((dirtyFlags & 0x3L) != 0) {

        com.telratra.app.homev2.explore.adapter.BindingAdapters.loadImage(this.ivEndImage, publishContentThumbListGet2, (android.graphics.drawable.Drawable)null);
        com.telratra.app.homev2.explore.adapter.BindingAdapters.loadImage(this.ivMiddleImage, publishContentThumbListGet1, (android.graphics.drawable.Drawable)null);
        com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.ivMore, publishContentIsShowMore);
        com.telratra.app.homev2.explore.adapter.BindingAdapters.loadImage(this.ivStartImage, publishContentThumbListGet0, (android.graphics.drawable.Drawable)null);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, publishContentTitle);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, publishContentNameConcatOrgName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, publishContentTimeString);
        // tvBlock's visibility comes from showBlock() and its text from the board name; the two
        // are set independently, so it can be shown with null text when ext_info is missing.
        com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.tvBlock, publishContentShowBlock);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBlock, publishContentExtInfoBoardName);
    }
  }

  /**
   * Returns false because the binding registers no observable fields (local field count 0), so no
   * field change can arrive.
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
