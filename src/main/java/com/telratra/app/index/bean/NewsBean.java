/*
 * Parses news JSON from org.json objects into beans whose newsType code selects the row view
 * registered in IndexAdapterUtil. Head entries become type 98, and regular articles map server
 * types 1 to 4 onto codes 99 to 102. Full list parsing puts a type 96 placeholder first and, for
 * an empty feed, adds a type 97 entry. Missing string keys become empty strings because optString
 * is used. parseToThinApp converts a bean that has already been parsed into a ThinApp.
 */
package com.telratra.app.index.bean;

import com.telratra.app.db.entity.ThinApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsBean {

    public int newsType;//新闻类型

    public String title;

    public String content;

    public String url;

    public String sourceIcon;

    public String sourceTitle;

    public String newsTime;

    /**
     * For beans from getNewsBeanFromJsonObj this is always a non-null list, empty when "images" is
     * absent; it stays null for head beans and for the placeholder and empty-feed entries.
     */
    public List<String> imagesUrls;

    public List<String> getImagesUrls() {
        return imagesUrls;
    }

    public static NewsBean getNewsBeanFromHeadJsonObj(JSONObject obj) {
        if (obj == null)
            return null;
        NewsBean news = new NewsBean();
        news.sourceIcon = obj.optString("avatar");
        news.title = obj.optString("name");
        news.url = obj.optString("url");
        // The content field holds the entry's id here, and imagesUrls stays null, so
        // parseToThinApp gives such a bean an empty photo URL.
        news.content = obj.optString("id");
        news.newsType = 98;
        return news;
    }

    public static NewsBean getNewsBeanFromJsonObj(JSONObject obj) {
        if (obj == null)
            return null;
        NewsBean news = new NewsBean();
        news.title = obj.optString("title");
        news.content = obj.optString("summary");
        // optInt yields 0 when "type" is missing, and any value outside 1 to 4 leaves newsType at
        // 0, a code with no view registered in IndexAdapterUtil.
        int type = obj.optInt("type");
        if (type == 1)
            news.newsType = 99;
        else if (type == 2)
            news.newsType = 100;
        else if (type == 3)
            news.newsType = 101;
        else if (type == 4)
            news.newsType = 102;
        news.sourceTitle = obj.optString("from");
        news.sourceIcon = obj.optString("fromIcon");
        news.url = obj.optString("url");
        news.newsTime = obj.optString("publishedAt");

        JSONArray imgsUrlJson = obj.optJSONArray("images");
        List<String> imagesUrls = new ArrayList<>();
        if (imgsUrlJson != null) {
            for (int i = 0; i < imgsUrlJson.length(); i++) {
                imagesUrls.add(imgsUrlJson.optString(i));
            }
        }
        news.imagesUrls = imagesUrls;
        return news;
    }

    public static List<NewsBean> getNewsListFromJsonObj(JSONObject obj) {
        if (obj == null)
            return null;
        List<NewsBean> newsList = new ArrayList<>();
        JSONArray array = obj.optJSONArray("data");
        if (array == null)
            return newsList;

        // Once "data" exists, the list always starts with this type 96 entry, so an array of three
        // articles gives a list of four.
        NewsBean placeHolder = new NewsBean();
        placeHolder.newsType = 96;
        placeHolder.title = "";
        placeHolder.content = "";
        placeHolder.sourceTitle = "";
        placeHolder.newsTime = "";
        placeHolder.sourceIcon = "";
        newsList.add(placeHolder);

        // An empty feed yields exactly two entries: the placeholder and a type 97 item whose
        // fields are all null.
        if (array.length() == 0) {
            NewsBean news = new NewsBean();
            news.newsType = 97;
            newsList.add(news);
            return newsList;
        }

        for (int i = 0; i < array.length(); i++) {
            // An element that is not a JSON object becomes a null entry, because optJSONObject
            // returns null for it and getNewsBeanFromJsonObj returns null for null input.
            newsList.add(getNewsBeanFromJsonObj(array.optJSONObject(i)));
        }
        return newsList;
    }

    /**
     * Parses a further page with the same per-item parsing but adds no placeholder or empty-feed
     * entry, so an empty "data" array gives an empty list.
     */
    public static List<NewsBean> getMoreNewsListFromJsonObj(JSONObject obj) {
        List<NewsBean> newsList = new ArrayList<>();
        JSONArray array = obj.optJSONArray("data");
        if (array == null)
            return newsList;

        for (int i = 0; i < array.length(); i++) {
            newsList.add(getNewsBeanFromJsonObj(array.optJSONObject(i)));
        }
        return newsList;
    }

    public ThinApp parseToThinApp() {
        ThinApp app = new ThinApp();
        app.setAppName(title);
        app.setLinkUrl(url);
        // Uses the first image URL as the photo, or an empty string when there is none.
        if (getImagesUrls() != null && getImagesUrls().size() > 0) {
            app.setPhotoUrl(getImagesUrls().get(0));
        } else {
            app.setPhotoUrl("");
        }
        return app;
    }
}
