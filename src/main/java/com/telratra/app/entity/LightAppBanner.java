/*
 * Models a promotional banner read from server JSON and converts it into the app's two app types.
 * getBannerListFromJsonObj reads the "banners" array and maps each element through
 * getBannerFromJsonObj. parseToThinApp and parseToLightApp then copy the name and link URL, plus
 * the logo or the numeric id, into a new object.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.ThinApp;
import com.telratra.framework.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LightAppBanner extends BaseObject {
    /**
     * These fields have no access modifier, so other classes in the same package can read and
     * write them directly as well as through the accessors.
     */
    String bannerId;
    String bannerName;
    String bannerLogo;
    /**
     * Filled from the JSON key "bannerLogoP".
     */
    String bannerLogo2;

    /**
     * Kept as a string even though parseToLightApp needs it to be numeric.
     */
    String hrefId;
    String hrefUrl;
    int hrefType;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getHrefId() {
        return hrefId;
    }

    public void setHrefId(String hrefId) {
        this.hrefId = hrefId;
    }

    public String getHrefUrl() {
        return hrefUrl;
    }

    public void setHrefUrl(String hrefUrl) {
        this.hrefUrl = hrefUrl;
    }

    public int getHrefType() {
        return hrefType;
    }

    public void setHrefType(int hrefType) {
        this.hrefType = hrefType;
    }

    public String getBannerLogo2() {
        return bannerLogo2;
    }

    public void setBannerLogo2(String bannerLogo2) {
        this.bannerLogo2 = bannerLogo2;
    }

    public String getBannerLogo() {
        return bannerLogo;
    }

    public void setBannerLogo(String bannerLogo) {
        this.bannerLogo = bannerLogo;
    }

    // 解析 "banners" 数组中的横幅列表
    public static List<LightAppBanner> getBannerListFromJsonObj(JSONObject jsonObject){
        // A null object or a missing "banners" array yields an empty list. An element that is not
        // an object is added as null, because getBannerFromJsonObj returns null for it.
        List<LightAppBanner> lightAppBannerList = new ArrayList<LightAppBanner>();
        if (jsonObject==null){
            return lightAppBannerList;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("banners");
        if (jsonArray==null){
            return lightAppBannerList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            lightAppBannerList.add(getBannerFromJsonObj(jsonArray.optJSONObject(i)));
        }
        return lightAppBannerList;
    }

    public static LightAppBanner getBannerFromJsonObj(JSONObject jsonObject){
        if (jsonObject==null){
            return null;
        }
        LightAppBanner lightAppBanner = new LightAppBanner();
        lightAppBanner.setBannerId(jsonObject.optString("bannerId"));
        lightAppBanner.setBannerName(jsonObject.optString("bannerName"));
        lightAppBanner.setBannerLogo(jsonObject.optString("bannerLogo"));
        lightAppBanner.setBannerLogo2(jsonObject.optString("bannerLogoP"));
        lightAppBanner.setHrefId(jsonObject.optString("hrefID"));
        lightAppBanner.setHrefType(jsonObject.optInt("hrefType"));
        lightAppBanner.setHrefUrl(jsonObject.optString("hrefUrl"));
        return lightAppBanner;
    }

    /**
     * Copies only the name, link and first logo. bannerLogo2, hrefId and hrefType are not carried
     * over.
     */
    public ThinApp parseToThinApp(){
        ThinApp thinApp = new ThinApp();
        thinApp.setAppName(getBannerName());
        thinApp.setLinkUrl(getHrefUrl());
        thinApp.setPhotoUrl(getBannerLogo());
        return thinApp;
    }
    public LightApp parseToLightApp(){
        LightApp lightApp = new LightApp();
        lightApp.setName(getBannerName());
        lightApp.setAppUrl(getHrefUrl());
        // Integer.valueOf parses hrefId, so "42" sets id 42. An empty value (optString's default
        // "") or a non-numeric one throws NumberFormatException.
        lightApp.setId(Integer.valueOf(getHrefId()));
        return lightApp;
    }
}
