/*
 * Shows a MemberBean's picture in the avatar and its real name in the text view of
 * item_group_member. setMember raises dirty bit 0x1 and invalidateAll raises bit 0x2, and each one
 * schedules a rebind. executeBindings then takes and clears the flags under the lock, reads the
 * member once, and writes both views if either bit is set. sViewsWithIds is null, so mapBindings
 * finds only the three tagged views.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.minehome.bean.MemberBean;

public class ItemGroupMemberBindingImpl extends ItemGroupMemberBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemGroupMemberBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Creates three slots: the root LinearLayout at 0, the avatar at 1 and the name at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemGroupMemberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.telratra.app.widget.ShapeImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.ivAvatar.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvName.setTag(null);
    setRootTag(root);
    // Makes sure the first pass runs even if setMember is never called.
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
    // 16 is the same id that setMember passes to notifyPropertyChanged; for other ids this returns
    // false and changes nothing.
    if (16 == variableId) {
      setMember((MemberBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMember(@Nullable MemberBean Member) {
    this.mMember = Member;
    // The member is already stored before the flag goes up, so a pass that sees the flag also sees
    // the new member.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(16);
    // Defers the view update to a scheduled pass instead of writing the views here.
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
      // Zeroing the flags inside the lock lets a setMember call during this pass schedule a new
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String memberPic_s = null;
    java.lang.String memberRealName = null;
    com.telratra.app.minehome.bean.MemberBean member = mMember;

    if ((dirtyFlags & 0x3L) != 0) {



                // If the member is null, both locals stay null, so the avatar gets a null URL and
                // the name is set to null.
                if (member != null) {
                  // read member.pic_s
                  memberPic_s = member.getPic_s();
                  // read member.realName
                  memberRealName = member.getRealName();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Unlike the class and school items, this passes the avatar_def drawable, read through the
      // avatar view's resources, as the last argument of loadImage.
      com.telratra.app.homev2.explore.adapter.BindingAdapters.loadImage(this.ivAvatar, memberPic_s, getDrawableFromResource(this.ivAvatar, R.drawable.avatar_def));
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, memberRealName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): member
      flag 1 (0x2L): null
    flag mapping end*/
}
