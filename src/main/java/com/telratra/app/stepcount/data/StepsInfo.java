/*
 * Holds one entry of a server step list (count, nickname, user ID, avatar) as plain strings and
 * builds entries from org.json data. getListCircleJsonArray walks a JSONArray and converts each
 * element through getDiscoverInfoFromJsonObj. A missing key yields an empty string rather than
 * null.
 */
package com.telratra.app.stepcount.data;

import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepsInfo extends BaseModel {

    private String step_count;

    private String nick;

    private String user_id;

    private String avator;

    public String getStep_count() {
        return step_count;
    }

    public void setStep_count(String step_count) {
        this.step_count = step_count;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    /**
     * Returns null for a null array. Otherwise it returns a list the same length as the array, and
     * an empty array gives an empty list.
     */
    public static List<StepsInfo> getListCircleJsonArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<StepsInfo> mList = new ArrayList<StepsInfo>();

        if (array != null && array.length() >= 0) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for an element that is not a JSON object, so that
                    // position in the list holds null.
                    JSONObject args = array.optJSONObject(i);
                    mList.add(getDiscoverInfoFromJsonObj(args));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mList;
    }

    public static StepsInfo getDiscoverInfoFromJsonObj(JSONObject jsonObj)
            throws JSONException {
        if (jsonObj == null) {
            return null;
        }
        StepsInfo stepsInfo = new StepsInfo();
        // has() is checked first so an absent key becomes "". optString also converts non-string
        // values, such as the number 42, into their text form.
        stepsInfo.step_count = jsonObj.has("step_count") ? jsonObj.optString("step_count") : "";
        stepsInfo.nick = jsonObj.has("nick") ? jsonObj.optString("nick") : "";
        stepsInfo.user_id = jsonObj.has("user_id") ? jsonObj.optString("user_id") : "";
        stepsInfo.avator = jsonObj.has("avator") ? jsonObj.optString("avator") : "";
        return stepsInfo;
    }
}
