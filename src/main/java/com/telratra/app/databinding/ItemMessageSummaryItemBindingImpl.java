/*
 * Fills the item_message_summary_item views from a MessageSummaryItemBean using dirty-bit
 * bookkeeping. setMessage stores the bean and sets bit 0x1, and invalidateAll replaces the flags
 * with 0x2; both then request a rebind. Later, executeBindings takes and clears the flags under
 * the object lock. If either bit was set, it reads five values from the bean and writes them into
 * five views. The constructor resolves the views through mapBindings, clears their binding tags,
 * and then calls invalidateAll so that the first pass fills every view.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telratra.app.R;

public class ItemMessageSummaryItemBindingImpl extends ItemMessageSummaryItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views with these ids land at array slots 6 to 8. Slots 0 to 5 hold the views that
        // mapBindings finds through their binding tags.
        sViewsWithIds.put(R.id.ib_new_tip, 6);
        sViewsWithIds.put(R.id.rl_title, 7);
        sViewsWithIds.put(R.id.ll_subtitle, 8);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemMessageSummaryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 9 covers slots 0 through 8, the highest slot the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemMessageSummaryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags mapBindings read to find these views; the three id-located views are
        // left as they are.
        this.flDecoration.setTag(null);
        this.ivArrow.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTime.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // By this point the field initializer has set mDirtyFlags to all ones. invalidateAll
        // narrows it to 0x2, which still passes the 0x3 test in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 marks a newly set message and bit 0x2 a full invalidation. Assigning,
                // rather than OR-ing, drops every other bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means flags were set after the last executeBindings cleared them, so
            // a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this layout has no such variable. A value
        // of the wrong type here throws ClassCastException.
        if (17 == variableId) {
            setMessage((com.telratra.app.settings.message.bean.MessageSummaryItemBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable com.telratra.app.settings.message.bean.MessageSummaryItemBean Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered for property id 17 are notified before the rebind is requested.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, matching the local field count of 0 passed up. Changes
        // inside the bean therefore never trigger a rebind on their own.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setMessage arriving during this pass
            // sets its bit again and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean messageIsRead = false;
        boolean messageIsShowArrow = false;
        java.lang.String messageTitle = null;
        com.telratra.app.settings.message.bean.MessageSummaryItemBean message = mMessage;
        java.lang.String messageContent = null;
        java.lang.String messageTimeString = null;

        // Example: after the first pass, setMessage leaves the flags at 0x1. Because 0x1 & 0x3 is
        // nonzero, all five values are reread, not only the changed ones.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null message the defaults stay (both booleans false, all three strings
                // null), and these are still written to the views below.
                if (message != null) {
                    // read message.isShowArrow()
                    messageIsShowArrow = message.isShowArrow();
                    // read message.isRead()
                    messageIsRead = message.isRead();
                    // read message.title
                    messageTitle = message.getTitle();
                    // read message.content
                    messageContent = message.getContent();
                    // read message.timeString()
                    messageTimeString = message.timeString();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // flDecoration follows isRead and ivArrow follows isShowArrow. The three text views
            // get content, the formatted time and the title.
            com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.flDecoration, messageIsRead);
            com.telratra.app.homev2.explore.adapter.BindingAdapters.showHide(this.ivArrow, messageIsShowArrow);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, messageContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, messageTimeString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, messageTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): null
    flag mapping end*/
}
