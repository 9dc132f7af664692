/*
 * Writes a ChatItemBean's sender into the avatar of item_mine_message. setCharItem stores the bean
 * and sets dirty bit 0x1, and invalidateAll sets 0x2; both request a rebind. executeBindings takes
 * and clears the bits under the lock, then reads the sender id and image when either bit was set.
 * Only sivAvatar is updated: tvMessage is located by id but receives nothing from this class.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telratra.app.R;

public class ItemMineMessageBindingImpl extends ItemMineMessageBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // tv_message takes slot 2. The avatar at slot 1 and the root at slot 0 come from binding
        // tags, which is why the array size is 3.
        sViewsWithIds.put(R.id.tv_message, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemMineMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemMineMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telratra.app.widget.ShapeImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Drops the binding tag now. executeBindings later puts the sender id into the same tag.
        this.sivAvatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value. 0x2 means a full invalidation, and 0x1
                // means a new item.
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
        // Any id other than 7 yields false. A non-ChatItemBean value throws ClassCastException at
        // the cast.
        if (7 == variableId) {
            setCharItem((com.telratra.app.settings.message.bean.ChatItemBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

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
        // No observable fields are registered, matching the local field count of 0, so changes
        // inside the bean are not seen until setCharItem is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because copying and zeroing happen in one lock, a concurrent setCharItem sets its
            // bit again and earns its own later pass.
            mDirtyFlags = 0;
        }
        int charItemSendUserId = 0;
        com.telratra.app.settings.message.bean.ChatItemBean charItem = mCharItem;
        java.lang.String sendUserInfoImg = null;
        com.telratra.app.settings.message.bean.SendUserInfoBean charItemSendUserInfo = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item keeps the defaults: an id of 0 and null sender info.
                if (charItem != null) {
                    // read charItem.sendUserInfo
                    charItemSendUserInfo = charItem.getSendUserInfo();
                    // read charItem.sendUserId
                    charItemSendUserId = charItem.getSendUserId();
                }


                // sendUserInfo can be null even for a non-null item. The image then stays null
                // while the sender id is still read.
                if (charItemSendUserInfo != null) {
                    // read charItem.sendUserInfo.img
                    sendUserInfoImg = charItemSendUserInfo.getImg();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null item the tag becomes Integer 0 and the image is null. The
            // default_chat_user_icon drawable is passed to loadAvatarImage in every case.
            this.sivAvatar.setTag(charItemSendUserId);
            com.telratra.app.homev2.explore.adapter.BindingAdapters.loadAvatarImage(this.sivAvatar, sendUserInfoImg, getDrawableFromResource(sivAvatar, R.drawable.default_chat_user_icon));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): charItem
        flag 1 (0x2L): null
    flag mapping end*/
}
