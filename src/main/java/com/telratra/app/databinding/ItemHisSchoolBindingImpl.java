/*
 * Writes a HisSchoolBean's public name into tvAcademyName and the m entry of its avatar into the
 * avatar image of item_his_school. setSchool raises dirty bit 0x1 and invalidateAll raises bit
 * 0x2, and both schedule a rebind. executeBindings takes and clears the flags under the lock and
 * writes both views if either bit is set. tvCount, the indicator and the line are reached only
 * through the id table, so no pass ever writes them.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.minehome.bean.HisSchoolBean;

public class ItemHisSchoolBindingImpl extends ItemHisSchoolBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // tv_count, iv_indicator_view and ll_line have ids but no expressions, so they take fixed
    // slots 3 to 5; slot 0 is the root, and 1 and 2 are the bound avatar and name.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_count, 3);
    sViewsWithIds.put(R.id.iv_indicator_view, 4);
    sViewsWithIds.put(R.id.ll_line, 5);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public ItemHisSchoolBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ItemHisSchoolBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.telratra.app.widget.ShapeImageView) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // Only the bound views have their locating tags cleared; tvCount is not one of them in this
    // layout.
    this.ivAvatar.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvAcademyName.setTag(null);
    setRootTag(root);
    // Makes the first pass write the views even if no school is set.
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 26 is the same id that setSchool passes to notifyPropertyChanged; other ids return false.
    if (26 == variableId) {
      setSchool((HisSchoolBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setSchool(@Nullable HisSchoolBean School) {
    this.mSchool = School;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    // The views are not updated here; requestRebind defers the work to executeBindings.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Zeroing the flags inside the lock lets a change made during this pass set a flag for the
      // next pass.
      mDirtyFlags = 0;
    }
    java.lang.String schoolAvatarM = null;
    com.telratra.app.minehome.bean.AvatarBean schoolAvatar = null;
    java.lang.String schoolPublicName = null;
    com.telratra.app.minehome.bean.HisSchoolBean school = mSchool;

    if ((dirtyFlags & 0x3L) != 0) {



                // If the school is null, both the name and the avatar stay null.
                if (school != null) {
                  // read school.publicName
                  schoolPublicName = school.getPublicName();
                  // read school.avatar
                  schoolAvatar = school.getAvatar();
                }


                // For example, a school with a null avatar gives a null image URL but still shows
                // its public name.
                if (schoolAvatar != null) {
                  // read school.avatar.m
                  schoolAvatarM = schoolAvatar.getM();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // No placeholder drawable is given for the avatar.
      com.telratra.app.homev2.explore.adapter.BindingAdapters.loadImage(this.ivAvatar, schoolAvatarM, (android.graphics.drawable.Drawable) null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAcademyName, schoolPublicName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): school
      flag 1 (0x2L): null
    flag mapping end*/
}
