/*
 * Stand-in for zhihu Matisse (media picker, not served by any registry): Matisse.from(...)
 * .choose(types) builds a SelectionCreator whose forResult(code) opens MatisseActivity, a small
 * grid picker over the device media (MediaStore images and/or videos). Its result carries the
 * chosen content Uris and file paths, read back with Matisse.obtainResult / obtainPathResult.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the thumbnails of the picker grid.
 */
public interface ImageEngine {

    /**
     * This is the only method in this stub, while the library's interface also declares image and
     * GIF loaders.
     */
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
