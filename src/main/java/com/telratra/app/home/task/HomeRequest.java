/*
 * Builds and starts the home screen's network tasks: a GET for news data, plus click-log tasks for
 * hot apps and banners. Each start method creates a fresh task, keeps it in a field, fills it
 * through setters, then calls its doQuery. The news task reads mActivity from this enclosing
 * instance. It hands its outcome to the caller's ResponseCallback only while that activity is not
 * finishing, and then drops the callback.
 */
package com.telratra.app.home.task;

import android.text.TextUtils;

import com.telratra.app.bean.School;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.task.support.ResponseCallback;

import org.json.JSONObject;

public class HomeRequest {
    private final String TAG = HomeRequest.class.getSimpleName();
    /**
     * Used as the context for HttpGetTask and checked with isFinishing before any callback is
     * delivered.
     */
    private HomeActivityV2 mActivity;
    /**
     * Holds only the latest task. Each start call replaces it, and an earlier task keeps its own
     * callback.
     */
    private HomeNewsTask mHomeNewsTask;
    private HotAppLogTask mHotAppLogTask;
    private BannerLogTask mBannerLogTask;
    public HomeRequest(HomeActivityV2 activity) {
        mActivity = activity;
    }

    /**
     * A new HomeNewsTask is created per call, so overlapping calls do not share a callback.
     */
    public void getHomeNewsData(String url, ResponseCallback callBack) {
        mHomeNewsTask = new HomeNewsTask();
        mHomeNewsTask.setCallback(callBack);
        mHomeNewsTask.setUrl(url);
        mHomeNewsTask.doQuery();
    }

    /**
     * This is a non-static inner class because it needs mActivity from the HomeRequest that
     * created it.
     */
    public class HomeNewsTask extends BaseRequestCallBack{
        HttpGetTask mTask;
        String url;
        ResponseCallback callback;
        public HomeNewsTask() {
        }

        public void setCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // A null or empty url reports code 101 through onError, under the same delivery
            // guards, and no HTTP task is created.
            if(TextUtils.isEmpty(url)){
                onError(101,"url不能为空");
                return;
            }
           // The task passes itself as the request callback, so the outcome comes back through
           // onResult, onError or onCancelled below.
           mTask = new HttpGetTask(mActivity,url,this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // Nothing is delivered once the activity is finishing, so the caller never updates a
            // screen that is closing.
            if(callback != null  && !mActivity.isFinishing()) {
                callback.onSuccess(result);
            }
            // The callback is cleared after the first outcome, so a later result or error on this
            // task reaches no one.
            callback = null;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            if(callback != null  && !mActivity.isFinishing()) {
                callback.onFailed(errorCode,errorMsg);
            }
            callback = null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Cancelling notifies no one; it only releases the caller's callback.
            callback = null;
        }
    }

    /**
     * Holds the fields of one hot-app click log: page, index, name, school id and click url.
     */
    public class HotAppLogTask extends BaseRequestCallBack {
        HttpPostTask mTask;
        int page;
        int index;
        String name;
        int schoolId;
        String clickUrl;

        public void setPage(int page) {
            this.page = page;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        @Override
        public void doQuery() {
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
        }
    }

    public void startHotAppLog(HotAppBean hotApp, int index, int secId) {
        mHotAppLogTask = new HotAppLogTask();
        // The caller's index is stored as the page, and secId is stored as the index.
        mHotAppLogTask.setPage(index);
        mHotAppLogTask.setIndex(secId);
        School school = User.getCurrentUser().getNewSchool();
        // The school id is 0 when the current user has no school set.
        int schoolId = school != null ? school.getSchoolId() : 0;
        mHotAppLogTask.setSchoolId(schoolId);
        String clickUrl = !TextUtils.isEmpty(hotApp.getUrl()) && !hotApp.getUrl().startsWith("yiban://apps") ? hotApp.getUrl() : "";
        mHotAppLogTask.setClickUrl(clickUrl);
        mHotAppLogTask.setName(hotApp.getName());
        mHotAppLogTask.doQuery();
    }

    /**
     * Holds the fields of one banner click log; compared with the hot-app task it adds a key and
     * has no page.
     */
    public class BannerLogTask extends BaseRequestCallBack {
        HttpPostTask mTask;
        int index;
        String key;
        String name;
        String clickUrl;
        int schoolId;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        @Override
        public void doQuery() {
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
        }
    }

    public void startBannerLog(ThinApp app, int index, String key) {
        mBannerLogTask = new BannerLogTask();
        School school = User.getCurrentUser().getNewSchool();
        int schoolId = school != null ? school.getSchoolId() : 0;
        mBannerLogTask.setSchoolId(schoolId);
        // Unlike hot apps, any non-empty link url is logged as it is; only null or empty becomes
        // "".
        String clickUrl = !TextUtils.isEmpty(app.getLinkUrl()) ? app.getLinkUrl() : "";
        mBannerLogTask.setClickUrl(clickUrl);
        mBannerLogTask.setName(app.getAppName());
        mBannerLogTask.setIndex(index);
        mBannerLogTask.setKey(key);
        mBannerLogTask.doQuery();
    }
}
