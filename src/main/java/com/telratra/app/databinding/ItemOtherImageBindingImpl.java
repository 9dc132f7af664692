/*
 * Fills the avatar of an incoming image message from a ChatItemBean. It tags the avatar with the
 * sender id and loads the sender's picture into it, with a default chat icon. Setting the bean
 * raises bit 0x1 and requests a rebind, and the constructor's invalidateAll sets bit 0x2 so the
 * first pass always runs. executeBindings takes and clears both bits under the lock before
 * touching the views.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binds the layout variables into the views.
 */
public class ItemOtherImageBindingImpl extends ItemOtherImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers index the array from mapBindings: 0 is the root, 1 the avatar and 2 the
        // image. That is why 3 is passed below and the casts read slots 2 and 1.
        sViewsWithIds.put(R.id.siv_avatar, 1);
        sViewsWithIds.put(R.id.iv_image, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemOtherImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemOtherImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.telratra.app.widget.ShapeImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // Id 7 matches the id setCharItem passes to notifyPropertyChanged; other ids return false.
        if (7 == variableId) {
            setCharItem((com.telratra.app.settings.message.bean.ChatItemBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCharItem(@Nullable com.telratra.app.settings.message.bean.ChatItemBean CharItem) {
        this.mCharItem = CharItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.telratra.app.settings.message.bean.ChatItemBean charItem = mCharItem;
        if ((dirtyFlags & 0x3L) != 0) {
            // The picture URL is null when either the bean or its sender info is null, so
            // loadAvatarImage then gets null together with the default drawable below.
            java.lang.String img = charItem != null && charItem.getSendUserInfo() != null ? charItem.getSendUserInfo().getImg() : null;
            // With no bean, the tag becomes 0 rather than keeping the previous sender's id, so a
            // reused row does not carry a stale tag.
            this.sivAvatar.setTag(charItem != null ? charItem.getSendUserId() : 0);
            com.telratra.app.homev2.explore.adapter.BindingAdapters.loadAvatarImage(this.sivAvatar, img, getDrawableFromResource(sivAvatar, R.drawable.default_chat_user_icon));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
