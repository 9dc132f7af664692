/*
 * Stand-in for zhihu Matisse (media picker, not served by any registry): Matisse.from(...)
 * .choose(types) builds a SelectionCreator whose forResult(code) opens MatisseActivity, a small
 * grid picker over the device media (MediaStore images and/or videos). Its result carries the
 * chosen content Uris and file paths, read back with Matisse.obtainResult / obtainPathResult.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final SelectionSpec mSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mSpec = SelectionSpec.newSpec();
        mSpec.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        mSpec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    /**
     * Any value is stored here, even below one, which the library rejects, and the per-type limits
     * are cleared.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        mSpec.maxSelectable = maxSelectable;
        mSpec.maxImageSelectable = -1;
        mSpec.maxVideoSelectable = -1;
        return this;
    }

    /** at most maxImage images or maxVideo videos, never both kinds together */
    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        mSpec.maxImageSelectable = maxImageSelectable;
        mSpec.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        mSpec.filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        mSpec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSpec.orientation = orientation;
        return this;
    }

    /**
     * Any scale is accepted here, while the library rejects one not above zero or above one.
     */
    public SelectionCreator thumbnailScale(float scale) {
        mSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSpec.imageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The picker's settings, handed to MatisseActivity (one picker is open at a time).
     */
    public static final class SelectionSpec {
        private static SelectionSpec sCurrent = new SelectionSpec();

        public Set<MimeType> mimeTypes = MimeType.ofAll();
        public boolean showSingleMediaType;
        public boolean countable;
        public int maxSelectable = 1;
        public int maxImageSelectable = -1;
        public int maxVideoSelectable = -1;
        public final ArrayList<Filter> filters = new ArrayList<>();
        public int gridExpectedSize;
        public int orientation = -1;
        public float thumbnailScale = 0.5f;
        public ImageEngine imageEngine;

        static SelectionSpec newSpec() {
            sCurrent = new SelectionSpec();
            return sCurrent;
        }

        public static SelectionSpec current() {
            return sCurrent;
        }
    }
}
