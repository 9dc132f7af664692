/*
 * Fills a post row with one big image from a MinePublishListBean. setPublishContent stores the
 * bean and sets dirty bit 0x1, and invalidateAll sets bit 0x2. Either bit makes executeBindings
 * rewrite all six views from a single read of the bean. The image shows the first thumbnail, the
 * texts come from bean accessors, and two of them act as visibility switches for the block label
 * and the more button. The flags are only changed under the binding's lock.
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
public class ItemBigImageBindingImpl extends ItemBigImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order of the views in the layout: title 1, image 2, name 3, block 4,
        // time 5, more 6. Slot 0 is the root.
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.iv_image, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_block, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
        sViewsWithIds.put(R.id.iv_more, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemBigImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the root plus six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemBigImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered (2, 6, 4, 3, 5, 1) to match the superclass parameters: ivImage,
        // ivMore, tvBlock, tvName, tvTime, tvTitle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root tag that mapBindings read, then records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Turns the all-ones initial flags into 0x2, so the first pass binds the views even before
        // any bean is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is kept apart from the content bit 0x1, and the mask 0x3 in executeBindings
                // accepts either one.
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
        // 24 is the id that routes to setPublishContent. Other ids return false and are not
        // stored.
        if (24 == variableId) {
            setPublishContent((com.telratra.app.mm.bean.MinePublishListBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPublishContent(@Nullable com.telratra.app.mm.bean.MinePublishListBean PublishContent) {
        // The bean is stored before the flag is set, so the next pass sees it.
        this.mPublishContent = PublishContent;
        synchronized(this) {
            // OR keeps a pending refresh: 0x2 becomes 0x3, and both bits are cleared together.
            mDirtyFlags |= 0x1L;
        }
        // Listeners of id 24 are told before the rebind is requested.
        notifyPropertyChanged(24);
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
        // Read once, so every view in this pass comes from the same bean.
        com.telratra.app.mm.bean.MinePublishListBean publishContent = mPublishContent;
        // Example: flags 0x1 after setPublishContent give 0x1 & 0x3 = 1, so everything is rebound.
        // Flags 0 skip the whole block.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null bean gives a null list, which the next line handles.
            java.util.List<java.lang.String> thumbs = publishContent != null ? publishContent.getThumbList() : null;
            // Loads thumbs.get(0) only for a non-empty list: ["a","b"] loads "a", while an empty
            // or null list passes null. The Drawable argument is null.
            com.telratra.app.homev2.explore.adapter.BindingAdapters.loadImage(this.ivImage, thumbs != null && !thumbs.isEmpty() ? thumbs.get(0) : null, (android.graphics.drawable.Drawable) null);
            // A null bean sets the title text to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, publishContent != null ? publishContent.getTitle() : null);
            // The name line comes from nameConcatOrgName, not from a single field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, publishContent != null ? publishContent.nameConcatOrgName() : null);
            // The time text comes from the bean's timeString.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, publishContent != null ? publishContent.timeString() : null);
            // A null bean passes false, the same as showBlock returning false.
            com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.tvBlock, publishContent != null && publishContent.showBlock());
            // Either a null bean or a null ext info gives null text instead of throwing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBlock, publishContent != null ? (publishContent.getExtInfo() != null ? publishContent.getExtInfo().getBoardName() : null) : null);
            // A null bean passes false to showHide for the more button.
            com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.ivMore, publishContent != null && publishContent.isShowMore());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
