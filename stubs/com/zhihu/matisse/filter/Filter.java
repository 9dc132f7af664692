/*
 * Stand-in for zhihu Matisse (media picker, not served by any registry): Matisse.from(...)
 * .choose(types) builds a SelectionCreator whose forResult(code) opens MatisseActivity, a small
 * grid picker over the device media (MediaStore images and/or videos). Its result carries the
 * chosen content Uris and file paths, read back with Matisse.obtainResult / obtainPathResult.
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** the types this filter looks at; other items pass */
    protected abstract Set<MimeType> constraintTypes();

    /** null when the item may be chosen, else why not */
    public abstract IncapableCause filter(Context context, Item item);

    /**
     * This stub checks the stored type, while the library tests each constraint type against the
     * item's content Uri.
     */
    protected boolean needFiltering(Context context, Item item) {
        return constraintTypes().contains(item.mimeType);
    }
}
