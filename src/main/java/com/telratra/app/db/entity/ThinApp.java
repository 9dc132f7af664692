/*
 * Holds one light app both as a stored ORMLite row and as the in-memory item built from server
 * JSON. fromJson fills each field from an ordered list of alias keys through optAny and optAnyInt,
 * so missing text becomes "" and missing or bad numbers become 0. The list parsers only choose
 * which array key to read, then parseArray runs fromJson on every object in that array. Only
 * fields marked @DatabaseField survive a save and reload; the others exist only on the instance.
 * getSearchContent and getFuzzySearchContent give the search helpers the app name through
 * FastSearchAgent.
 */
package com.telratra.app.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.db.support.FastSearchAgent;
import com.telratra.app.db.support.FuzzyContentUtil;
import com.telratra.app.minehome.bean.UserHomeAppBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 轻应用. Row of the thin_app table (looked up by app_id) and the app item that lists, intents and
 * shares pass around. The server sends apps in two key styles: the light-app API ("appID",
 * "appName", "appLogoB", "appUrl", ...) and the home-page API ("app_id", "app_name", "app_icon",
 * "app_url", ...); fromJson reads either.
 */
@DatabaseTable(tableName = ThinApp.DATABASE_TABLE_NAME)
public class ThinApp implements Serializable, FastSearchAgent {

    private static final long serialVersionUID = 3105842706216347811L;

    public static final String DATABASE_TABLE_NAME = "thin_app";

    public static final String FIELD_NAME_APP_ID = "app_id";
    public static final String FIELD_NAME_APP_NAME = "app_name";
    public static final String FIELD_NAME_AUTHOR = "author";
    public static final String FIELD_NAME_VERSION = "version";
    public static final String FIELD_NAME_DETAIL = "detail";
    public static final String FIELD_NAME_TYPE = "type";
    public static final String FIELD_NAME_CATEGORY = "category";
    public static final String FIELD_NAME_PHOTO_URL = "photo_url";
    public static final String FIELD_NAME_LINK_URL = "link_url";
    public static final String FIELD_NAME_AUTHORIZATION = "authorization";
    public static final String FIELD_NAME_AUTHORIZATION_TIME = "authorization_time";
    public static final String FIELD_NAME_PRIORITY_NUMBER = "priority_number";
    public static final String FIELD_NAME_HOT_LEVEL = "hot_level";
    public static final String FIELD_NAME_SOURCE = "source";

    /**
     * ORMLite fills in this local primary key on create. It is separate from appId, the server's
     * id, which is the indexed lookup column.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = FIELD_NAME_APP_ID, dataType = DataType.INTEGER, index = true)
    private int appId;
    @DatabaseField(columnName = FIELD_NAME_APP_NAME, dataType = DataType.STRING)
    private String appName;
    @DatabaseField(columnName = FIELD_NAME_AUTHOR, dataType = DataType.STRING)
    private String author;
    @DatabaseField(columnName = FIELD_NAME_VERSION, dataType = DataType.STRING)
    private String version;
    @DatabaseField(columnName = FIELD_NAME_DETAIL, dataType = DataType.STRING)
    private String detail;
    @DatabaseField(columnName = FIELD_NAME_TYPE, dataType = DataType.STRING)
    private String type;
    @DatabaseField(columnName = FIELD_NAME_CATEGORY, dataType = DataType.STRING)
    private String category;
    @DatabaseField(columnName = FIELD_NAME_PHOTO_URL, dataType = DataType.STRING)
    private String photoUrl;
    @DatabaseField(columnName = FIELD_NAME_LINK_URL, dataType = DataType.STRING)
    private String linkUrl;
    @DatabaseField(columnName = FIELD_NAME_AUTHORIZATION, dataType = DataType.BOOLEAN)
    private boolean authorization;
    @DatabaseField(columnName = FIELD_NAME_AUTHORIZATION_TIME, dataType = DataType.LONG)
    private long authorizationTime;
    @DatabaseField(columnName = FIELD_NAME_PRIORITY_NUMBER, dataType = DataType.LONG)
    private long priorityNumber;
    @DatabaseField(columnName = FIELD_NAME_HOT_LEVEL, dataType = DataType.LONG)
    private long hotLevel;
    /** 0 or 1: an app of the platform (shares go out as app links); other values: outside pages. */
    @DatabaseField(columnName = FIELD_NAME_SOURCE, dataType = DataType.INTEGER)
    private int source;

    /** Message switch of the app: 0 off, 1 on. */
    private int app_set;
    /** Members (or groups) that use the app. */
    private int count;
    /** Paging cursor of the recommend list. */
    private int vernier;
    private boolean beenAdded;
    private boolean thinAppIsCheck;
    private boolean thinAppIsStart;
    /** A local icon, used when photoUrl is empty. */
    private int photoResId;
    private String banner;
    private String from;
    private String sectionName;

    public ThinApp() {
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isAuthorization() {
        return authorization;
    }

    public void setAuthorization(boolean authorization) {
        this.authorization = authorization;
    }

    public long getAuthorizationTime() {
        return authorizationTime;
    }

    public void setAuthorizationTime(long authorizationTime) {
        this.authorizationTime = authorizationTime;
    }

    public long getPriorityNumber() {
        return priorityNumber;
    }

    public void setPriorityNumber(long priorityNumber) {
        this.priorityNumber = priorityNumber;
    }

    public long getHotLevel() {
        return hotLevel;
    }

    public void setHotLevel(long hotLevel) {
        this.hotLevel = hotLevel;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getApp_set() {
        return app_set;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getVernier() {
        return vernier;
    }

    public boolean isBeenAdded() {
        return beenAdded;
    }

    public void setBeenAdded(boolean beenAdded) {
        this.beenAdded = beenAdded;
    }

    public boolean isThinAppIsCheck() {
        return thinAppIsCheck;
    }

    public void setThinAppIsCheck(boolean thinAppIsCheck) {
        this.thinAppIsCheck = thinAppIsCheck;
    }

    public boolean isThinAppIsStart() {
        return thinAppIsStart;
    }

    public void setThinAppIsStart(boolean thinAppIsStart) {
        this.thinAppIsStart = thinAppIsStart;
    }

    public int getPhotoResId() {
        return photoResId;
    }

    public void setPhotoResId(int photoResId) {
        this.photoResId = photoResId;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /** The first of keys that the object holds, as text; "" when none. */
    private static String optAny(JSONObject json, String... keys) {
        // Keys are tried in the given order, and the first one present wins. A key that is present
        // but holds JSON null is skipped, so {"app_id": null, "appID": 7} yields "7". optString
        // turns numbers and booleans into their text.
        for (String key : keys) {
            if (json.has(key) && !json.isNull(key)) {
                return json.optString(key);
            }
        }
        return "";
    }

    private static int optAnyInt(JSONObject json, String... keys) {
        // Empty text means no key was found and gives 0. Otherwise the text is trimmed and parsed
        // as a base-10 int. Text that fails to parse, such as "abc", "7.0" or a value beyond
        // Integer.MAX_VALUE, gives 0 instead of throwing.
        String value = optAny(json, keys);
        try {
            return value.length() == 0 ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One app from either key style. */
    public static ThinApp fromJson(JSONObject json) {
        // The app starts blank, so fields never set here keep their defaults: authorization,
        // authorizationTime, priorityNumber, hotLevel, banner, from, sectionName, photoResId and
        // the check/start flags. Every text field that is set ends up "" rather than null when
        // none of its aliases is present.
        ThinApp app = new ThinApp();
        // Aliases are tried snake_case first, then the light-app spellings, then generic names.
        // With both "app_id": 3 and "id": 9 present, appId is 3.
        app.appId = optAnyInt(json, "app_id", "appID", "appId", "id");
        app.appName = optAny(json, "app_name", "appName", "name");
        app.photoUrl = optAny(json, "app_icon", "appLogoB", "appIcon", "icon");
        app.linkUrl = optAny(json, "app_url", "appUrl", "url");
        app.detail = optAny(json, "app_brief", "appIntro", "brief");
        app.author = optAny(json, "author", "userName");
        app.category = optAny(json, "category", "appLabel");
        app.type = optAny(json, "app_type", "appType", "type");
        app.version = optAny(json, "version");
        app.source = optAnyInt(json, "source");
        app.app_set = optAnyInt(json, "app_set");
        app.count = optAnyInt(json, "count", "usedNum", "num");
        app.vernier = optAnyInt(json, "vernier");
        // A boolean "isUsed" decides beenAdded on its own. Only when it is absent does the
        // fallback apply, which is true exactly when "is_added" equals 1. So {"is_added": 1} gives
        // true, but {"isUsed": false, "is_added": 1} gives false.
        app.beenAdded = json.optBoolean("isUsed", json.optInt("is_added") == 1);
        return app;
    }

    /** Every object of the array; never null. */
    private static List<ThinApp> parseArray(JSONArray array) {
        // A null array gives an empty list rather than null.
        List<ThinApp> list = new ArrayList<ThinApp>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for entries that are not objects. Those entries are
            // skipped, so the list can be shorter than the array.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(fromJson(item));
            }
        }
        return list;
    }

    /** The array under the first of keys that json holds. */
    private static List<ThinApp> parseArray(JSONObject json, String... keys) {
        if (json == null) {
            return new ArrayList<ThinApp>();
        }
        // Only a value that is a JSON array ends the search; a key holding an object or text is
        // passed over. An empty array does end it, so {"apps": [], "applications": [{...}]} yields
        // an empty list.
        for (String key : keys) {
            JSONArray array = json.optJSONArray(key);
            if (array != null) {
                return parseArray(array);
            }
        }
        return new ArrayList<ThinApp>();
    }

    /** Light-app list ("apps"), or a user home page's "applications". */
    public static List<ThinApp> parseJsonForApps(JSONObject json) {
        return parseArray(json, "apps", "applications");
    }

    /** The "applications" array of a user home page. */
    public static List<ThinApp> parseJSONFromUserHomepage(JSONArray applications) {
        return parseArray(applications);
    }

    /** A user's or a group's own apps ("apps"). */
    public static List<ThinApp> parseJsonForThinApps(JSONObject json) {
        // Reads the same keys in the same order as parseJsonForApps and parseJsonForOrgApps, so
        // all three give the same list for the same reply.
        return parseArray(json, "apps", "applications");
    }

    /** The apps of a group ("apps"). */
    public static List<ThinApp> parseJsonForGroupThinApps(JSONObject json) {
        // Falls back to "group_apps" when the reply has no "apps" array.
        return parseArray(json, "apps", "group_apps");
    }

    /** Apps of an organization home page ("apps"). */
    public static List<ThinApp> parseJsonForOrgApps(JSONObject json) {
        return parseArray(json, "apps", "applications");
    }

    /** A page of the recommend list ("apps", paged by vernier). */
    public static List<ThinApp> parseJsonThinAppListForRecommend(JSONObject json) {
        // Falls back to "recommend_apps". The paging cursor is not read here; fromJson reads it
        // for each item into vernier.
        return parseArray(json, "apps", "recommend_apps");
    }

    /** A page of an organization's "applications". */
    public static List<ThinApp> parseJsonThinAppListForOrganizationApplications(JSONObject json) {
        // Unlike the other parsers, this one tries "applications" before "apps".
        return parseArray(json, "applications", "apps");
    }

    /** The apps of a public group home page: "apps" at the top or in "group". */
    public static List<ThinApp> parseJsonForAppsFromGroupHomePage(JSONObject json) {
        // The nested "group" object is used only when the top level lacks the "apps" key
        // altogether, and then a top-level "applications" array is ignored. A top-level "apps"
        // key, even one that is not an array, keeps the search at the top level.
        if (json != null && !json.has("apps") && json.optJSONObject("group") != null) {
            return parseArray(json.optJSONObject("group"), "apps", "applications");
        }
        return parseArray(json, "apps", "applications");
    }

    /** The apps of an institution group home page: "apps" at the top or in "group". */
    public static List<ThinApp> parseJsonForAppsFromInstitutionGroupHomePage(JSONObject json) {
        // Applies the same rules as the public group home page, so both reply shapes are handled
        // alike.
        return parseJsonForAppsFromGroupHomePage(json);
    }

    /** The app message switches: objects with the app id, name and "app_set". */
    public static List<ThinApp> parseJsonThinMsgList(JSONArray apps) {
        // fromJson reads each entry's switch value into app_set, which getApp_set exposes.
        return parseArray(apps);
    }

    /** The apps of a personal or organization main page. */
    public static List<ThinApp> parseBy(List<UserHomeAppBean> apps) {
        // A null list gives an empty one. Each bean supplies its own ThinApp through toThinApp, in
        // list order.
        List<ThinApp> list = new ArrayList<ThinApp>();
        if (apps == null) {
            return list;
        }
        for (UserHomeAppBean bean : apps) {
            list.add(bean.toThinApp());
        }
        return list;
    }

    @Override
    public List<String> getSearchContent() {
        // The list always has exactly one entry, the app name. It is null on an instance that
        // never had a name set, and "" after fromJson found no name.
        List<String> data = new ArrayList<String>();
        data.add(this.appName);
        return data;
    }

    @Override
    public List<String> getFuzzySearchContent() {
        // Both search forms rest on appName alone, so this agent cannot match by author or detail.
        return FuzzyContentUtil.buildListFromKeyword(this.appName);
    }

    @Override
    public String toString() {
        return "ThinApp{appId=" + appId + ", appName=" + appName + ", linkUrl=" + linkUrl + "}";
    }
}
