/*
 * Keeps three views of fragment_alter_string in step with observable min, max and content values.
 * Each setter registers its observable under a local field index (content 0, max 1, min 2), stores
 * it, sets the matching dirty bit, notifies the property id and requests a rebind. Later changes
 * inside an observable arrive through onFieldChange, which sets the same bit. executeBindings then
 * takes and clears the dirty bits under the lock and rewrites only the views whose bit, or the
 * full-rebind bit 0x8, is set.
 */
package com.telratra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentAlterStringBindingImpl extends FragmentAlterStringBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There is no id map, so all four views are found through layout tags. That is why the
        // constructor clears the tag on each of them.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAlterStringBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root layout, 1 is etContent, 2 is tvMin and 3 is tvMax, as the
        // private constructor reads them back.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentAlterStringBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable fields the base class tracks. It matches the local indices
        // 0 to 2 passed to updateRegistration.
        super(bindingComponent, root, 3
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.etContent.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvMax.setTag(null);
        this.tvMin.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 sits one bit above the three variable bits. The masks 0x9, 0xa and 0xc in
                // executeBindings each include it, so a full invalidate refreshes all three views.
                mDirtyFlags = 0x8L;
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
        // 11, 15 and 19 are the generated ids of content, max and min
        if (11 == variableId) {
            setContent((androidx.databinding.ObservableField<java.lang.String>) variable);
        }
        else if (15 == variableId) {
            setMax((androidx.databinding.ObservableInt) variable);
        }
        else if (19 == variableId) {
            setMin((androidx.databinding.ObservableInt) variable);
        }
        else {
            // Unknown ids return false, so the caller can tell that the variable does not belong
            // to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContent(@Nullable androidx.databinding.ObservableField<java.lang.String> Content) {
        // Moves the listener from any earlier field at index 0 to this one, and a null here just
        // removes it. After that, edits to the old field no longer mark content dirty.
        updateRegistration(0, Content);
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of the binding's content property about the change. This is separate
        // from the view refresh requested next.
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setMax(@Nullable androidx.databinding.ObservableInt Max) {
        // Same sequence as setContent, but with local index 1, bit 0x2 and property id 15.
        updateRegistration(1, Max);
        this.mMax = Max;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setMin(@Nullable androidx.databinding.ObservableInt Min) {
        // Same sequence, but with local index 2, bit 0x4 and property id 19.
        updateRegistration(2, Min);
        this.mMin = Min;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration. Returning true makes the base
        // class schedule a rebind, and false drops the change.
        switch (localFieldId) {
            case 0 :
                return onChangeContent((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeMax((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeMin((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContent(androidx.databinding.ObservableField<java.lang.String> Content, int fieldId) {
        // fieldId 0 means the observable's whole value changed. Any other property id is ignored
        // and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMax(androidx.databinding.ObservableInt Max, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMin(androidx.databinding.ObservableInt Min, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then clearing under the lock means a change that arrives during the view
            // updates sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contentGet = null;
        androidx.databinding.ObservableField<java.lang.String> content = mContent;
        java.lang.String stringValueOfMinGetValue = null;
        int maxGetValue = 0;
        androidx.databinding.ObservableInt max = mMax;
        androidx.databinding.ObservableInt min = mMin;
        int minGetValue = 0;
        java.lang.String stringValueOfMaxGetValue = null;

        // 0x9 is content (0x1) or invalidate-all (0x8). For example, a setMax call leaves 0x2,
        // which fails this test, so the EditText is skipped.
        if ((dirtyFlags & 0x9L) != 0) {
                if (content != null) {
                    contentGet = content.get();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {
                if (max != null) {
                    maxGetValue = max.get();
                }
                // A null max leaves maxGetValue at 0, so tvMax shows "0". For a max of 40 it shows
                // "40".
                stringValueOfMaxGetValue = java.lang.String.valueOf(maxGetValue);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                if (min != null) {
                    minGetValue = min.get();
                }
                stringValueOfMinGetValue = java.lang.String.valueOf(minGetValue);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // TextViewBindingAdapter compares the new text with the view's current text and leaves
            // the view alone when they match. So an unchanged content value does not rewrite the
            // field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etContent, contentGet);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMax, stringValueOfMaxGetValue);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMin, stringValueOfMinGetValue);
        }
    }
    /**
     * Starts at all ones, so a rebind is pending from construction. The constructor's
     * invalidateAll then narrows it to 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag 1 (0x2L): max
        flag 2 (0x4L): min
    */
}
