/*
 * Keeps the home-page settings screen in step with one observable profile bean. setUser, or a
 * change notification from the bean, sets bits in mDirtyFlags, and requestRebind schedules
 * executeBindings. That method copies and clears the bits, reads only the bean fields whose bits
 * are set, and writes them into the nickname, signature, sex, experience and money text views.
 * Every mask tested there also contains the user bit 0x1 and the invalidate bit 0x10, so replacing
 * the bean or invalidating refreshes every bound view.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public class FragmentMineHomePageSettingBindingImpl extends FragmentMineHomePageSettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps layout ids to slots 6 to 22 of the bindings array. Slots 0 to 5 hold the root and the
   * five text views that executeBindings writes, and those slots are not listed here.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_avatar, 6);
    sViewsWithIds.put(R.id.iv_avatar, 7);
    sViewsWithIds.put(R.id.iv_avatar_arrow, 8);
    sViewsWithIds.put(R.id.rl_nick, 9);
    sViewsWithIds.put(R.id.tv_nick_hint, 10);
    sViewsWithIds.put(R.id.iv_nick_name, 11);
    sViewsWithIds.put(R.id.rl_sign, 12);
    sViewsWithIds.put(R.id.tv_sign_hint, 13);
    sViewsWithIds.put(R.id.iv_sign, 14);
    sViewsWithIds.put(R.id.rl_constellation, 15);
    sViewsWithIds.put(R.id.tv_constellation, 16);
    sViewsWithIds.put(R.id.iv_indicator_view_name, 17);
    sViewsWithIds.put(R.id.rl_sex, 18);
    sViewsWithIds.put(R.id.iv_sex_arrow, 19);
    sViewsWithIds.put(R.id.rl_background, 20);
    sViewsWithIds.put(R.id.iv_background, 21);
    sViewsWithIds.put(R.id.iv_background_arrow, 22);
  }
  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;

  public FragmentMineHomePageSettingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 23 is the array size, one more than the highest slot, 22.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }
  private FragmentMineHomePageSettingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 1 is the count of observed objects: the profile bean in local slot 0, which matches
    // updateRegistration(0, ...) and onFieldChange.
    super(bindingComponent, root, 1
        , (com.telratra.app.widget.ShapeImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (com.telratra.app.widget.ShapeImageView) bindings[21]
        , (android.widget.ImageView) bindings[22]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[19]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.RelativeLayout) bindings[20]
        , (android.widget.RelativeLayout) bindings[15]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.RelativeLayout) bindings[18]
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[13]
        );
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.tvExpressValue.setTag(null);
    this.tvNetMoney.setTag(null);
    this.tvNickName.setTag(null);
    this.tvSex.setTag(null);
    this.tvSign.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass fills the views even before setUser runs: "0" for
    // both growth values and null for nick, signature and sex.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, because 0x10 alone already matches every mask in executeBindings.
      mDirtyFlags = 0x10L;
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
    // 32 is the same property id that setUser passes to notifyPropertyChanged. Any other id
    // returns false and nothing is stored.
    if (32 == variableId) {
      setUser((com.telratra.app.bean.UserProfileBean.ProfileBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setUser(@Nullable com.telratra.app.bean.UserProfileBean.ProfileBean User) {
    // Moves the change listener in local slot 0 from the previous bean to this one, so later
    // notifications from the new bean reach onFieldChange.
    updateRegistration(0, User);
    this.mUser = User;
    synchronized(this) {
      // Bit 0x1 is in every mask, so a new bean refreshes all five text views.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(32);
    super.requestRebind();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeUser((com.telratra.app.bean.UserProfileBean.ProfileBean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeUser(com.telratra.app.bean.UserProfileBean.ProfileBean User, int fieldId) {
    // fieldId 0 counts as a change to the whole bean and sets the same bit as setUser. For
    // example, fieldId 30 sets 0x8, which in executeBindings matches only the 0x19 masks, so only
    // tvSex is reread and rewritten.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 21) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 31) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 30) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    // Other ids return false and leave the flags alone. Growth experience and money have no bit of
    // their own and refresh only through 0x1 or 0x10.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing under the lock keeps bits set by a notification during this pass for
      // the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int userGrowthExp = 0;
    int userGrowthMoney = 0;
    java.lang.String userSignature = null;
    java.lang.String userSex = null;
    java.lang.String userNick = null;
    java.lang.String userGrowthMoneyTvExpressValueAndroidStringInTvNetMoneyAndroidStringIn = null;
    com.telratra.app.bean.UserProfileBean.ProfileBean user = mUser;
    java.lang.String userGrowthExpTvExpressValueAndroidStringInTvNetMoneyAndroidStringIn = null;

    // With a null bean both growth values stay 0 and show "0"; with growthExp 150, tvExpressValue
    // shows "150".
    if ((dirtyFlags & 0x11L) != 0) {



        if (user != null) {
          // read user.growthExp
          userGrowthExp = user.getGrowthExp();
          // read user.growthMoney
          userGrowthMoney = user.getGrowthMoney();
        }


        // read String.valueOf(user.growthExp)
        userGrowthExpTvExpressValueAndroidStringInTvNetMoneyAndroidStringIn = java.lang.String.valueOf(userGrowthExp);
        // read String.valueOf(user.growthMoney)
        userGrowthMoneyTvExpressValueAndroidStringInTvNetMoneyAndroidStringIn = java.lang.String.valueOf(userGrowthMoney);
    }
    // Signature (0x4), sex (0x8) and nick (0x2) each combine their own bit with 0x11. A null bean
    // leaves the value null, which clears the text.
    if ((dirtyFlags & 0x15L) != 0) {



        if (user != null) {
          // read user.signature
          userSignature = user.getSignature();
        }
    }
    if ((dirtyFlags & 0x19L) != 0) {



        if (user != null) {
          // read user.sex: the profile sends M or F, and modifySex writes 1 (male) or 2 (female)
          userSex = user.getSex();
        }
        // the field shows the word: M or 1 is 男, F or 2 is 女, anything else shows nothing
        userSex = "M".equalsIgnoreCase(userSex) || "1".equals(userSex) ? "男"
            : "F".equalsIgnoreCase(userSex) || "2".equals(userSex) ? "女" : null;
    }
    if ((dirtyFlags & 0x13L) != 0) {



        if (user != null) {
          // read user.nick
          userNick = user.getNick();
        }
    }
    // Each view is written under the same mask as its read, so no view is set from a value that
    // was skipped.
    if ((dirtyFlags & 0x11L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpressValue, userGrowthExpTvExpressValueAndroidStringInTvNetMoneyAndroidStringIn);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNetMoney, userGrowthMoneyTvExpressValueAndroidStringInTvNetMoneyAndroidStringIn);
    }
    if ((dirtyFlags & 0x13L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickName, userNick);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSex, userSex);
    }
    if ((dirtyFlags & 0x15L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSign, userSignature);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): user
      flag 1 (0x2L): user.nick
      flag 2 (0x4L): user.signature
      flag 3 (0x8L): user.sex
      flag 4 (0x10L): invalidate all
    flag mapping end*/
}
