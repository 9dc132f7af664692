// Stand-in for handmark pull-to-refresh (not served by any registry): the labels and the image of
// the header / footer that a pull reveals.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
