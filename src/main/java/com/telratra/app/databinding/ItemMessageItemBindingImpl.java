package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Writes a ChatItemBean into the message row: the other party's avatar, the last content and its time, and the unread mark.
 */
public class ItemMessageItemBindingImpl extends ItemMessageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_decoration, 1);
        sViewsWithIds.put(R.id.ib_new_tip, 2);
        sViewsWithIds.put(R.id.iv_arrow, 3);
        sViewsWithIds.put(R.id.iv_head, 4);
        sViewsWithIds.put(R.id.ll_subtitle, 5);
        sViewsWithIds.put(R.id.rl_title, 6);
        sViewsWithIds.put(R.id.tv_subtitle, 7);
        sViewsWithIds.put(R.id.tv_time, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemMessageItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemMessageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.telratra.app.widget.ShapeImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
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
        if (8 == variableId) {
            setCharListItem((com.telratra.app.settings.message.bean.ChatItemBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCharListItem(@Nullable com.telratra.app.settings.message.bean.ChatItemBean CharListItem) {
        this.mCharListItem = CharListItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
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
        com.telratra.app.settings.message.bean.ChatItemBean charListItem = mCharListItem;
        if ((dirtyFlags & 0x3L) != 0) {
            java.lang.String avatar = null;
            if (charListItem != null && !charListItem.isMe() && charListItem.getSendUserInfo() != null) {
                avatar = charListItem.getSendUserInfo().getImg();
            }
            com.telratra.app.homev2.explore.adapter.BindingAdapters.loadAvatarImage(this.ivHead, avatar, getDrawableFromResource(this.ivHead, R.drawable.default_chat_user_icon));
            com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.flDecoration, charListItem != null && charListItem.isRead());
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, charListItem != null ? charListItem.getContent() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, charListItem != null ? charListItem.timeString() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
