/*
 * Banner entry with order, image, url and title, parsed from JSON and convertible to a ThinApp.
 * getBannerListFromJsonObj reads an array under a given key, and the large and small helpers fix
 * that key. getBannerFromJsonObj fills each element with opt defaults.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.ThinApp;
import com.telratra.framework.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Banner extends BaseObject {
    int order;
    String image;
    String url;
    String title;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Banner() {
    }

    public Banner(int order, String image, String url, String title) {
        this.order = order;
        this.image = image;
        this.url = url;
        this.title = title;

    }

    @Override
    public String toString() {
        return "Banner{" +
                "order=" + order +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                "} " + super.toString();
    }

    /**
     * Never returns null: a null object, a missing key, or a non-array value under the key all
     * give an empty list.
     */
    public static List<Banner> getBannerListFromJsonObj(JSONObject object, String key) {
        List<Banner> resultBannerList = new ArrayList<Banner>();
        if (object == null) {
            return resultBannerList;
        }

        JSONArray bannerArr = object.optJSONArray(key);
        if (bannerArr == null) {
            return resultBannerList;
        }

        for (int i = 0; i < bannerArr.length(); i++) {
            // A non-object element makes optJSONObject return null, and getBannerFromJsonObj then
            // yields null, so the list can hold nulls. For example, [{"order":1}, 5] gives a
            // two-element list whose second entry is null.
            resultBannerList.add(Banner.getBannerFromJsonObj(bannerArr.optJSONObject(i)));
        }

        return resultBannerList;
    }


    public static List<Banner> getLargeBannerListFromJsonObj(JSONObject object) {
        return getBannerListFromJsonObj(object, "large");
    }

    public static List<Banner> getSmallBannerListFromJsonObj(JSONObject object) {
        return getBannerListFromJsonObj(object, "small");
    }

    public static Banner getBannerFromJsonObj(JSONObject object) {
        if (object == null) {
            return null;
        }
        Banner banner = new Banner();
        // Missing keys fall back to the opt defaults: order 0, and empty strings for image, url
        // and title.
        banner.setOrder(object.optInt("order"));
        banner.setImage(object.optString("image"));
        banner.setUrl(object.optString("url"));
        banner.setTitle(object.optString("title"));

        return banner;

    }

    /**
     * Maps title to app name, url to link URL and image to photo URL. The order is not carried
     * over.
     */
    public ThinApp parseToThinApp() {
        ThinApp app = new ThinApp();

        app.setAppName(getTitle());
        app.setLinkUrl(getUrl());
        app.setPhotoUrl(getImage());

        return app;
    }


}
