/*
 * Stand-in for zhihu Matisse (media picker, not served by any registry): Matisse.from(...)
 * .choose(types) builds a SelectionCreator whose forResult(code) opens MatisseActivity, a small
 * grid picker over the device media (MediaStore images and/or videos). Its result carries the
 * chosen content Uris and file paths, read back with Matisse.obtainResult / obtainPathResult.
 */
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    private final String mMessage;

    /**
     * The library's class also has a title and a display form.
     */
    public IncapableCause(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
