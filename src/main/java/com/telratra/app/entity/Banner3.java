/*
 * Turns each object of a home reply's "banner" array into a Banner3 holding title, image and url,
 * and turns one banner into a ThinApp to open. parseToThinApp copies the three fields onto a fresh
 * ThinApp and leaves the banner unchanged.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.ThinApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A banner of the home page ("banner" of the home data): image, title and the url it opens.
 */
public class Banner3 implements Serializable {

    private static final long serialVersionUID = -1602722452447771547L;

    private String title;
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    /** The "banner" array of the home data; null when there is none. */
    public static List<Banner3> getBannerListFromJsonObj(JSONObject data) {
        // A null data object and a missing or non-array "banner" value both return null, so
        // callers must check for null rather than for an empty list.
        JSONArray array = data == null ? null : data.optJSONArray("banner");
        if (array == null) {
            return null;
        }
        List<Banner3> list = new ArrayList<Banner3>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Elements that are not objects are skipped, so the list can be shorter than the
            // array: an array of three with one number in it yields two banners.
            if (obj != null) {
                Banner3 banner = new Banner3();
                // optString gives an empty string for a missing key, so a parsed banner never
                // holds null fields.
                banner.title = obj.optString("title");
                banner.image = obj.optString("image");
                banner.url = obj.optString("url");
                list.add(banner);
            }
        }
        return list;
    }

    /** Title, url and image as a light app to open. */
    public ThinApp parseToThinApp() {
        ThinApp app = new ThinApp();
        app.setAppName(title);
        app.setLinkUrl(url);
        app.setPhotoUrl(image);
        return app;
    }
}
