/*
 * Matisse picker filter that marks video items longer than fifteen minutes as not selectable, with
 * the video_fifteen_minute message as the reason.
 */
package com.telratra.app.utils;

import android.content.Context;

import com.telratra.app.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

/**
 * 视频的格式控制
 *
 */

public class VideoFilterUtil extends Filter {

    /**
     * 15 * 60 * 1000 = 900000, compared directly with item.duration.
     */
    private static final long FIFTEEN_MINUTE = 15 * 60 * 1000;

    @Override
    protected Set<MimeType> constraintTypes() {
        // needFiltering in the Matisse base class checks an item's MIME type against this set, so
        // items of other types pass without a duration check.
        return new HashSet<MimeType>() {
            {
                this.add(MimeType.MPEG);
                this.add(MimeType.MP4);

                this.add(MimeType.QUICKTIME);
                this.add(MimeType.THREEGPP);
                this.add(MimeType.THREEGPP2);
                this.add(MimeType.MKV);
                this.add(MimeType.WEBM);
                this.add(MimeType.TS);
                this.add(MimeType.AVI);

            }
        };
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        // Duration is compared in milliseconds, and the test is strictly greater, so a video of
        // exactly 900000 passes. Returning null accepts the item.
        if (item.isVideo() && item.duration > FIFTEEN_MINUTE) {
            return new IncapableCause(context.getString(R.string.video_fifteen_minute));
        }
        return null;
    }
}
