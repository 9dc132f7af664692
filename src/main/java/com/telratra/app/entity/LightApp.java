/*
 * Models a light app entry and builds it from server JSON. The list parsers read the "apps" array
 * and pass each element to getAppFromJSONObject. The two-argument variants take the used flag from
 * the caller instead of from each element's "isUsed". getAppDetailFromJSONObject fills an existing
 * instance with the fuller detail fields, including introduction, developer, school and screenshot
 * URLs, which the list parsers leave unset.
 */
package com.telratra.app.entity;

import com.telratra.framework.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LightApp extends BaseObject {

    private int id;
    private String name;
    private String category;
    private String iconUrl;
    private long useNum;
    private String developer;
    private boolean used;
    private String belongSchool;
    private String introduce;
    /**
     * Stays null unless getAppDetailFromJSONObject finds an "appPic" array.
     */
    private List<String> screenShotUrls;
    private String appUrl;

    /**
     * Leaves every field at its default. LightAppBanner.parseToLightApp starts from this
     * constructor and sets only name, appUrl and id.
     */
    public LightApp() {
    }

    /**
     * Note the argument order: appUrl comes before used and useNum. Developer, belongSchool,
     * introduce and screenShotUrls stay unset.
     */
    public LightApp(int id, String name, String category, String iconUrl, String appUrl,boolean used,long useNum) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.iconUrl = iconUrl;
        this.appUrl = appUrl;
        this.used = used;
        this.useNum = useNum;
    }

    // 解析 "apps" 数组中的轻应用列表
    public static List<LightApp> getLightAppListFromJsonObj(JSONObject jsonObject){
        // Callers always get a mutable list, never null: a null argument or an absent "apps" array
        // returns it empty.
        List<LightApp> lightAppList = new ArrayList<LightApp>();
        if (jsonObject==null){
            return lightAppList;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("apps");
        if (jsonArray==null){
            return lightAppList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // An element that is not a JSON object reaches getAppFromJSONObject as null, and its
            // first optString call then throws NullPointerException.
            lightAppList.add(getAppFromJSONObject(jsonArray.optJSONObject(i)));
        }
        return lightAppList;
    }

    /**
     * "appID" may be a JSON number or a numeric string, because optString turns either into text
     * before Integer.parseInt; 12 becomes "12", which parses to 12. A missing key gives "", and
     * the resulting NumberFormatException is not caught, so it aborts the whole list parse.
     */
    public static LightApp getAppFromJSONObject(JSONObject jsonObject){
        int id = Integer.parseInt(jsonObject.optString("appID"));
        String name = jsonObject.optString("appName");
        String category = jsonObject.optString("appLabel");
        String iconUrl = jsonObject.optString("appLogoB");
        String appUrl = jsonObject.optString("appUrl");
        // optLong and optBoolean return 0 and false when the key is absent.
        long useNum = jsonObject.optLong("usedNum");
        boolean used = jsonObject.optBoolean("isUsed");
        return new LightApp(id,name,category,iconUrl,appUrl,used,useNum);
    }


    /**
     * Same mapping as the one-argument version, except that used comes from isUsed and any
     * "isUsed" value in the JSON is ignored.
     */
    public static LightApp getAppFromJSONObject(JSONObject jsonObject,boolean isUsed){
        int id = Integer.parseInt(jsonObject.optString("appID"));
        String name = jsonObject.optString("appName");
        String category = jsonObject.optString("appLabel");
        String iconUrl = jsonObject.optString("appLogoB");
        String appUrl = jsonObject.optString("appUrl");
        long useNum = jsonObject.optLong("usedNum");
        return new LightApp(id,name,category,iconUrl,appUrl,isUsed,useNum);
    }

    /**
     * Same empty-list rules as the one-argument version, and every element gets the same isUsed
     * value.
     */
    public static List<LightApp> getLightAppListFromJsonObj(JSONObject jsonObject,boolean isUsed){
        List<LightApp> lightAppList = new ArrayList<LightApp>();
        if (jsonObject==null){
            return lightAppList;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("apps");
        if (jsonArray==null){
            return lightAppList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            lightAppList.add(getAppFromJSONObject(jsonArray.optJSONObject(i),isUsed));
        }
        return lightAppList;
    }

    /**
     * Mutates and returns the app passed in, so app must be non-null. Unlike the list parsers,
     * this reads the id with optInt, so a missing "appID" sets 0 instead of throwing.
     */
    public static LightApp getAppDetailFromJSONObject(JSONObject jsonObject,LightApp app){
        app.setId(jsonObject.optInt("appID"));
        app.setName(jsonObject.optString("appName"));
        app.setIntroduce(jsonObject.optString("appIntro"));
        app.setCategory(jsonObject.optString("appLabel"));
        app.setIconUrl(jsonObject.optString("appLogoB"));
        app.setAppUrl(jsonObject.optString("appUrl"));
        app.setUsed(jsonObject.optBoolean("isUsed"));
        app.setDeveloper(jsonObject.optString("userName"));
        app.setBelongSchool(jsonObject.optString("userOrganize"));
        app.setUseNum(jsonObject.optLong("usedNum"));

        // The screenshot list is replaced only when "appPic" is present. Otherwise any list the
        // app already held is kept.
        JSONArray jsonArray = jsonObject.optJSONArray("appPic");
        if (jsonArray!=null){
            List<String> appPicList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                appPicList.add(jsonArray.optString(i));
            }
            app.setScreenShotUrls(appPicList);
        }

        return app;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Read from "usedNum" by every parser in this class.
     */
    public long getUseNum() {
        return useNum;
    }

    public void setUseNum(long useNum) {
        this.useNum = useNum;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getBelongSchool() {
        return belongSchool;
    }

    public void setBelongSchool(String belongSchool) {
        this.belongSchool = belongSchool;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this app's
     * screenshots.
     */
    public List<String> getScreenShotUrls() {
        return screenShotUrls;
    }

    public void setScreenShotUrls(List<String> screenShotUrls) {
        this.screenShotUrls = screenShotUrls;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

}
