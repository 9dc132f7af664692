// Stand-in for scwang smartrefresh 1.x (not served by any registry): what a header / footer may ask of its layout.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.ColorInt;

/**
 * Declares only requestDrawBackgroundFor in this stub, unlike the library's RefreshKernel, which
 * also has getRefreshLayout, moveSpinner and other calls.
 */
public interface RefreshKernel {

    /**
     * Fills the area of the given header / footer with a colour.
     */
    RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, @ColorInt int backgroundColor);
}
