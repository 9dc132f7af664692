/*
 * Sends the app's HTTP requests through static helpers, one per server action. GET helpers hand a
 * URL, a response class and a callback to NetWorkTaskBuilder, which builds a NetWorkTask. That
 * task starts an HttpGetTask with itself as the callback, then passes the raw JSONObject to an
 * ApiCallback or JSONApiCallback, or passes the error message to onFailed. POST helpers wrap
 * HttpPostTask subclasses that send name-value params and report to the caller's HttpTaskCallBack,
 * or to none. Every request uses the application instance as its context, and no helper keeps a
 * task or response after starting it.
 */
package com.telratra.app.helper;

import com.telratra.app.application.YibanApplication;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.task.support.HttpTaskCallBack;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 网络助手
 */
public class NetWorkHelper {

    private static final String TAG = "NetWorkHelper";

    /**
     * Builds a task and starts it in one chain, and the builder's setters may run in any order.
     * The outcome reaches the callback only through NetWorkTask's onResult or onError.
     */
    private static <T> void getHttpRequest(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        new NetWorkTaskBuilder<T>().setUrl(url).setClass(clazz).setApiCallback(callback).build().doQuery();
    }

    /**
     * With no class and no callback, NetWorkTask still sends the GET. But onResult returns at its
     * null check and onError has no one to tell, so the caller never learns the outcome.
     */
    private static <T> void getHttpRequest(String url) {
        getHttpRequest(url, null, null);
    }

    /**
     * Collects the three inputs for a NetWorkTask. A setter left uncalled leaves its field null,
     * which NetWorkTask treats as no one to notify. build is private, so only NetWorkHelper can
     * turn a builder into a running task.
     */
    public static class NetWorkTaskBuilder<T> {

        private String url;
        private BaseApiCallback<T> callback;
        private Class<T> responseClass;

        public NetWorkTaskBuilder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetWorkTaskBuilder<T> setApiCallback(BaseApiCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public NetWorkTaskBuilder<T> setClass(Class<T> tClass) {
            this.responseClass = tClass;
            return this;
        }

        private NetWorkTask build() {
            return new NetWorkTask<T>(url, responseClass, callback);
        }
    }

    /**
     * Is both the request's description and the callback handed to HttpGetTask, so the response
     * comes back into this object's onResult and onError.
     */
    private static class NetWorkTask<T> extends BaseRequestCallBack {

        private String url;
        private BaseApiCallback<T> callback;
        private Class<T> responseClass;

        private NetWorkTask(String url, Class<T> tClass, BaseApiCallback<T> callback) {
            this.url = url;
            this.callback = callback;
            this.responseClass = tClass;
        }

        @Override
        public void doQuery() {
            // Runs the base callback's doQuery before the HTTP task is created.
            super.doQuery();
            // Passing this makes the methods below receive the outcome. The application instance
            // is the context, so no Activity is tied to the request.
            new HttpGetTask(YibanApplication.getInstance(), url, this).execute();
        }

        @Override
        public void onResult(JSONObject object) {
            super.onResult(object);
            // responseClass is only tested for null and is never used to parse the body. A caller
            // that gives a callback but a null class gets no success call, though failures still
            // reach it through onError. The two-argument overloads pass JSONObject.class to get
            // past this check.
            if (callback == null || responseClass == null) {
                return;
            }
            // Dispatch depends on the callback type. ApiCallback and JSONApiCallback both get the
            // raw JSONObject. Any other BaseApiCallback never receives a success.
            if (callback instanceof ApiCallback) {
                ((ApiCallback) callback).onSuccess(object);
            } else if (callback instanceof JSONApiCallback) {
                ((JSONApiCallback<T>) callback).onSuccess(object);
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            // The error code is dropped and only the message reaches onFailed. Unlike onResult,
            // this check ignores responseClass.
            if (callback != null) {
                callback.onFailed(msg);
            }
        }
    }

    /**
     * 获取自己/他人信息
     */
    public static <T> void getUserInfoTask(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        // Plain pass-through, like the other GET helpers here. The class must be non-null for
        // onSuccess to be called.
        getHttpRequest(url, clazz, callback);
    }

    /**
     * 获取应用列表
     */
    public static <T> void getAppListTask(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    public static void getAppListTask(String url, ApiCallback callback) {
        // In the ApiCallback form, JSONObject.class is given only so the null check in
        // NetWorkTask.onResult lets the success through. The callback still gets the unparsed
        // body.
        getHttpRequest(url, JSONObject.class, callback);
    }

    /**
     * 从服务器获取应用浏览按时间排序列表
     */
    public static <T> void getViewHistoryAppListTask(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    public static void getViewHistoryAppListTask(String url, ApiCallback callback) {
        // Same ApiCallback form as getAppListTask: the class only clears the null check.
        getHttpRequest(url, JSONObject.class, callback);
    }

    /**
     * 上传应用浏览按时间排序应用列表
     */
    public static void postViewHistoryAppListTask(String url, List<NameValuePair> params) {
        // POSTs the params with no callback, so neither the response nor a failure is reported to
        // the caller.
        new PostViewHistoryAppListTask(url, params).doQuery();
    }

    /**
     * 获取app配置
     */
    public static <T> void getAppConfig(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    public static void getAppConfig(String url, ApiCallback callback) {
        getHttpRequest(url, JSONObject.class, callback);
    }

    /**
     * 获取是否有新通知
     */
    public static <T> void hasNewNotification(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    public static void hasNewNotification(String url, ApiCallback callback) {
        getHttpRequest(url, JSONObject.class, callback);
    }

    /**
     * 获取消息列表
     */
    public static <T> void getNotificationList(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    /**
     * 设置消息已读
     */
    public static void setRead(String url, List<NameValuePair> params) {
        // Fire-and-forget POST, because SetReadTask passes a null callback to HttpPostTask.
        new SetReadTask(url, params).doQuery();
    }

    /**
     * 获取消息详情
     */
    public static <T> void getNotificationDetail(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    /**
     * 解绑手机
     */
    public static void unbindMobile(String url, List<NameValuePair> params, HttpTaskCallBack callBack) {
        // Unlike several POST helpers here, the caller's HttpTaskCallBack is passed through and
        // receives the outcome.
        new UnBindMobileTask(url, params, callBack).doQuery();
    }

    /**
     * 发送退出登录的请求
     */
    public static <T> void logout(String url) {
        // GET with no class or callback. The type parameter is not used and the response is
        // discarded.
        getHttpRequest(url);
    }

    /**
     * 获取我的页面菜单
     */
    public static <T> void myMenu(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    /**
     * 获取签到信息
     */
    public static <T> void checkIn(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    /**
     * 获取签到问题信息
     */
    public static <T> void checkInQuestion(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }


    /**
     * 检测学校是否认证了用户，并返回其学校认证信息
     */
    public static <T> void schoolVerify(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    /**
     * 获取是否有新消息
     */
    public static <T> void hasNewMessage(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    /**
     * 获取用户详细
     */
    public static <T> void getUserDetail(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }


    /**
     * 判断用户是否在教育机构内
     */
    public static <T> void judgeEduOrg(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }


    public static <T> void getSpecialApp(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    //获取喵喵小秘书的未读消息
    public static <T> void getMiaoMiaoUnReadCount(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);

    }

    /**
     * 动态是否有未浏览的更新
     */
    public static <T> void getDynamicHasUntouched(String url, Class<T> clazz, BaseApiCallback<T> callback) {
        getHttpRequest(url, clazz, callback);
    }

    public static void unInterestMiaoMiaoItem(String url) {
        // GET through a NetWorkTask built with a null class and a null callback, so the response
        // and any error are dropped.
        new UnInterestMiaoMiaoItemTask(url).doQuery();
    }

    public static void voiceShareTask(String apiUrl, List<NameValuePair> params) {
        new VoiceShareTask(apiUrl, params).doQuery();
    }

    public static void logThirdBackTask(String url, List<NameValuePair> params) {
        new LogThirdBackTask(url, params).doQuery();
    }

    public static void logBackTask(String url, List<NameValuePair> params) {
        new LogBackTask(url, params).doQuery();
    }

    /**
     * The four POST helpers from here on pass the caller's HttpTaskCallBack straight to
     * HttpPostTask. Results and errors arrive on that callback, not on a BaseApiCallback.
     */
    public static void topicListTask(String url, List<NameValuePair> params, HttpTaskCallBack callBack) {
        new TopicListTask(url, params, callBack).doQuery();
    }

    public static void topicAppTask(String url, List<NameValuePair> params, HttpTaskCallBack callBack) {
        new TopicAppTask(url, params, callBack).doQuery();
    }

    public static void feedbackTask(String url, List<NameValuePair> params, HttpTaskCallBack callBack) {
        new FeedbackTask(url, params, callBack).doQuery();
    }

    public static void delAppTask(String url, List<NameValuePair> params, HttpTaskCallBack callBack) {
        new DelAppTask(url, params, callBack).doQuery();
    }

    /**
     * Each POST task here hands the application context, url, callback and params to HttpPostTask.
     * doQuery only calls execute, and each helper call makes a new task and starts it once.
     */
    private static class DelAppTask extends HttpPostTask {

        public DelAppTask(String url, List<NameValuePair> params, HttpTaskCallBack callback) {
            super(YibanApplication.getInstance(), url, callback, params);
        }

        public void doQuery() {
            execute();
        }
    }

    private static class FeedbackTask extends HttpPostTask {

        public FeedbackTask(String url, List<NameValuePair> params, HttpTaskCallBack callback) {
            super(YibanApplication.getInstance(), url, callback, params);
        }

        public void doQuery() {
            execute();
        }
    }


    private static class TopicAppTask extends HttpPostTask {

        public TopicAppTask(String url, List<NameValuePair> params, HttpTaskCallBack callback) {
            super(YibanApplication.getInstance(), url, callback, params);
        }

        public void doQuery() {
            execute();
        }
    }

    private static class TopicListTask extends HttpPostTask {

        public TopicListTask(String url, List<NameValuePair> params, HttpTaskCallBack callback) {
            super(YibanApplication.getInstance(), url, callback, params);
        }

        public void doQuery() {
            execute();
        }
    }

    /**
     * Sends its params with a null callback. LogThirdBackTask and VoiceShareTask below work the
     * same way.
     */
    private static class LogBackTask extends HttpPostTask {
        public LogBackTask(String url, List<NameValuePair> params) {
            super(YibanApplication.getInstance(), url, null, params);
        }

        public void doQuery() {
            execute();
        }
    }

    private static class LogThirdBackTask extends HttpPostTask {
        public LogThirdBackTask(String url, List<NameValuePair> params) {
            super(YibanApplication.getInstance(), url, null, params);
        }

        public void doQuery() {
            execute();
        }
    }

    private static class VoiceShareTask extends HttpPostTask {
        public VoiceShareTask(String url, List<NameValuePair> params) {
            super(YibanApplication.getInstance(), url, null, params);
        }

        public void doQuery() {
            execute();
        }
    }

    /**
     * Adds nothing to NetWorkTask. Its null class and callback mean doQuery sends the GET and both
     * outcome methods return without notifying anyone.
     */
    private static class UnInterestMiaoMiaoItemTask extends NetWorkTask {

        UnInterestMiaoMiaoItemTask(String url) {
            super(url, null, null);
        }
    }

    /**
     * Inherits doQuery from PostNetWorkTask, which just calls execute.
     */
    private static class UnBindMobileTask extends PostNetWorkTask {

        public UnBindMobileTask(String url, List<NameValuePair> params, HttpTaskCallBack callBack) {
            super(url, callBack, params);
        }
    }

    private static class SetReadTask extends HttpPostTask {
        public SetReadTask(String url, List<NameValuePair> params) {
            super(YibanApplication.getInstance(), url, null,
                    params);
        }

        public void doQuery() {
            execute();
        }
    }

    /**
     * Passes a null callback to PostNetWorkTask, so the upload's response is not reported.
     */
    private static class PostViewHistoryAppListTask extends PostNetWorkTask {

        PostViewHistoryAppListTask(String url, List<NameValuePair> params) {
            super(url, null, params);
        }
    }

    /**
     * Shared base for POST tasks whose doQuery only needs to call execute. The other POST task
     * classes here repeat the same two methods instead of extending it.
     */
    private static class PostNetWorkTask extends HttpPostTask {

        PostNetWorkTask(String url, HttpTaskCallBack callBack, List<NameValuePair> params) {
            super(YibanApplication.getInstance(), url, callBack, params);
        }

        public void doQuery() {
            execute();
        }
    }


    /**
     * Holds only the failure method. Success methods live in the two subinterfaces, and
     * NetWorkTask.onResult calls onSuccess only for those two types.
     */
    private interface BaseApiCallback<T> {

        void onFailed(String msg);

    }

    /**
     * Receives the raw JSON body; the form the callers of the two-argument requests use.
     */
    public interface ApiCallback extends BaseApiCallback<JSONObject> {

        void onSuccess(JSONObject data);
    }


    /**
     * T ties the callback to the class passed with it, but onSuccess still receives the raw
     * JSONObject rather than a T.
     */
    public interface JSONApiCallback<T> extends BaseApiCallback<T> {

        void onSuccess(JSONObject data);
    }

    /**
     * An HttpTaskCallBack whose methods all do nothing, with onSuggestMsg returning true. It fits
     * where a POST helper needs a callback but the result is not wanted.
     */
    public static class SimplePostTask implements HttpTaskCallBack {
        @Override
        public void doQuery() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onResult(JSONObject result) {
        }

        @Override
        public void onResult(JSONArray result) {
        }

        @Override
        public void onError(int errCode, String errMsg) {
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return true;
        }
    }
}
