/*
 * Copies an OrganizationClassBean into the avatar image and two text views of item_class_group.
 * setOrganizationClass raises dirty bit 0x1 and invalidateAll raises bit 0x2, and each one
 * schedules a rebind. executeBindings then takes and clears the flags, and if either bit is set it
 * reads the image, the name and the nested user name from the bean and pushes them into the views.
 * mDirtyFlags is only read or written inside synchronized(this), so a setter and a binding pass on
 * different threads see consistent flags.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.minehome.bean.OrganizationClassBean;

public class ItemClassGroupBindingImpl extends ItemClassGroupBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Views that have an id but no binding expression get fixed slots 4 and 5 in the array that
    // mapBindings fills; slot 0 is the root and slots 1 to 3 are the bound views.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_indicator_view, 4);
    sViewsWithIds.put(R.id.ll_line, 5);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public ItemClassGroupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree and returns six views in those slots, which lets the
    // private constructor cast each slot directly.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ItemClassGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.telratra.app.widget.ShapeImageView) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the tags on the bound views, since they served only to locate those views during
    // mapBindings.
    this.ivAvatar.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvAcademyName.setTag(null);
    this.tvCount.setTag(null);
    setRootTag(root);
    // Forces a first pass, so the views are written even if no bean is ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns 0x2 rather than OR-ing it in, but either bit makes executeBindings write
        // all three views, so the result is the same.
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
    // 23 is the same variable id that setOrganizationClass passes to notifyPropertyChanged; for
    // any other id this returns false and changes nothing.
    if (23 == variableId) {
      setOrganizationClass((OrganizationClassBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setOrganizationClass(@Nullable OrganizationClassBean OrganizationClass) {
    // The bean is stored before the flag is raised, so a pass that sees the flag also reads the
    // new bean.
    this.mOrganizationClass = OrganizationClass;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Tells listeners on this binding that the variable changed; the views update later, in the
    // pass that requestRebind schedules.
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Returns false for every id because no observable fields are registered.
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying the flags and zeroing them inside the lock means a change made during this pass
      // raises a flag again and leads to another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String avatarOrganizationClassInfoName = null;
    java.lang.String organizationClassName = null;
    com.telratra.app.minehome.bean.ClassUserInfoBean organizationClassUserInfo = null;
    java.lang.String organizationClassImg = null;
    // Reads the field once into a local, so the whole pass works on one bean even if the field is
    // replaced meanwhile.
    com.telratra.app.minehome.bean.OrganizationClassBean organizationClass = mOrganizationClass;

    if ((dirtyFlags & 0x3L) != 0) {



                // If the bean is null, all four locals stay null and null is passed on to every
                // view.
                if (organizationClass != null) {
                  // read organizationClass.img
                  organizationClassImg = organizationClass.getImg();
                  // read organizationClass.name
                  organizationClassName = organizationClass.getName();
                  // read organizationClass.userInfo
                  organizationClassUserInfo = organizationClass.getUserInfo();
                }


                // For example, a bean named "A" with a null userInfo gives tvAcademyName "A" and
                // tvCount null.
                if (organizationClassUserInfo != null) {
                  // read organizationClass.userInfo.name
                  avatarOrganizationClassInfoName = organizationClassUserInfo.getName();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // No placeholder drawable is supplied for the avatar.
      com.telratra.app.homev2.explore.adapter.BindingAdapters.loadImage(this.ivAvatar, organizationClassImg, (android.graphics.drawable.Drawable) null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAcademyName, organizationClassName);
      // tvCount is filled with the nested user's name.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCount, avatarOrganizationClassInfoName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): organizationClass
      flag 1 (0x2L): null
    flag mapping end*/
}
