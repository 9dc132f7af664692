/*
 * Rewrites the location extra before the map screen reads it. A post object is replaced in the
 * intent by a PoiItemEntity built from its address and coordinates. Any other value, including a
 * PoiItemEntity already there, reaches ShowLBSLocationActivity unchanged.
 */
package com.telratra.app.activity;

import android.content.Intent;

import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.entity.DiscoverInfo;
import com.telratra.app.entity.PoiItemEntity;

import java.io.Serializable;

/**
 * 动态的发布地点: intent_extra_data_location 带来的动态 (DiscoverInfo 或 CircleInfo) 的位置.
 * The post's address and coordinates become the PoiItemEntity that ShowLBSLocationActivity shows
 * on the map.
 */
public class AddressDetailsOfMapActivity extends ShowLBSLocationActivity {

    @Override
    public void initIntentParam(Intent intent) {
        Serializable data = intent.getSerializableExtra("intent_extra_data_location");
        if (data instanceof DiscoverInfo) {
            DiscoverInfo info = (DiscoverInfo) data;
            // A DiscoverInfo gives only a city, which serves as both title and address; its
            // coordinates are used as they are.
            intent.putExtra("intent_extra_data_location",
                    new PoiItemEntity(info.getReleaseCity(), info.getReleaseCity(), info.getLat(), info.getLng()));
        } else if (data instanceof CircleInfo) {
            CircleInfo info = (CircleInfo) data;
            intent.putExtra("intent_extra_data_location",
                    new PoiItemEntity(info.getAddress(), info.getAddress(), parseDouble(info.getLat()), parseDouble(info.getLng())));
        }
        super.initIntentParam(intent);
    }

    /**
     * CircleInfo keeps coordinates as text. Null or unparsable text becomes 0: "abc" gives 0.0 and
     * "31.2" gives 31.2.
     */
    private static double parseDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
