/*
 * Keeps small per-user step settings as string pairs in one JSON object stored in a file under
 * PATH, named "step" plus the USERID preference (-1 when unset), so user 42 uses PATH + "step42".
 * readValue parses the file and returns one value. writeValue and writeValues read the same file,
 * change the parsed object and write its whole text back. Each method recomputes the file name
 * from the current USERID, so a change of user switches files between calls.
 */
package com.telratra.app.stepcount.util;

import android.os.Environment;
import android.text.TextUtils;

import com.telratra.app.application.YibanApplication;
import com.telratra.framework.utils.file.FileUtils;
import com.telratra.app.utils.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StepFileUtil {
    /**总步数*/
    public static final String K_USER_STEP_TOTAL_COUNT = "user_step_total_count";
    /**今天运用步数*/
    public static final String K_USER_STEP_COUNT = "user_step_count";
    /**当前时间*/
    public static final String K_USER_STEP_DATE = "user_step_date";
    /**是否显示计步通知*/
    public static final String K_USER_IS_SHOW = "user_is_show";
    /**是否已经打开计步*/
    public static final String K_USER_IS_STEP = "user_is_step";
    /**路径*/
    public static final String PATH = Environment.getExternalStorageDirectory()+ File.separator+"Yiban"+File.separator+"step"+File.separator;

    /**
     * Returns the key's value as a string. It returns "1" when the key is absent or the content
     * does not parse as JSON, because the exception is caught and the default is kept.
     */
    public static String readValue(String key) {
        String content = FileUtil.readContentFromFile(PATH+"step"+ YibanApplication.getInstance().getAppPreferences().getInt("USERID",-1));
        String val = "1";
        try {
            JSONObject js = new JSONObject(content);
            if (js.has(key)) {
                val = js.optString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    public static void writeValue(String key, String val) {
        String content = FileUtil.readContentFromFile(PATH+"step"+ YibanApplication.getInstance().getAppPreferences().getInt("USERID",-1));

        try {
            JSONObject js = null;
            // An empty or missing file starts a fresh object, and the file is created first so the
            // later write has a target.
            if (TextUtils.isEmpty(content)) {
                FileUtils.createFile(PATH,"step"+ YibanApplication.getInstance().getAppPreferences().getInt("USERID",-1));
                js = new JSONObject("{}");
            } else {
                js = new JSONObject(content);
            }
            js.remove(key);
            js.put(key, val);
            FileUtil.writeContentToFile(PATH+"step"+ YibanApplication.getInstance().getAppPreferences().getInt("USERID",-1),js.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies every map entry to the parsed object and then writes once, so several keys cost a
     * single read and write rather than one per key as with writeValue.
     */
    public static void writeValues(Map<String,String> map) {
        String content = FileUtil.readContentFromFile(PATH+"step"+ YibanApplication.getInstance().getAppPreferences().getInt("USERID",-1));

        try {
            JSONObject js = null;
            if (TextUtils.isEmpty(content)) {
                FileUtils.createFile(PATH,"step"+ YibanApplication.getInstance().getAppPreferences().getInt("USERID",-1));
                js = new JSONObject("{}");
            } else {
                js = new JSONObject(content);
            }
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();

                js.remove(key);
                js.put(key, val);
            }

            // Keys not in the map keep their stored values, because the whole parsed object is
            // written back.
            FileUtil.writeContentToFile(PATH+"step"+ YibanApplication.getInstance().getAppPreferences().getInt("USERID",-1),js.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
