/*
 * Wraps each server call in a small task class plus a static method that starts it at once. GET
 * calls go through NetWorkTask, which runs an HttpGetTask with itself as the callback and forwards
 * a JSON object result to ApiCallback.onSuccess or the error text to onFailed. POST calls go
 * through HttpPostTask subclasses whose doQuery only executes them, with the caller's
 * HttpTaskCallBack or none. A null ApiCallback still sends the request but drops its outcome.
 */
package com.telratra.app.yiban.helper;

import android.util.Log;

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
 * net work
 */

public class NetWorkHelper {
  private static final String TAG = "NetWorkHelper";

  /**
   * Gets the JSON object reply on success or the errInfo text on failure; neither is called when
   * the callback passed in was null.
   */
  public interface ApiCallback {
    void onSuccess(JSONObject jsonObject);
    void onFailed(String error_message);
  }

  /**
   *
   * 获取用户信息
   * @param url url
   * @param callback ApiCallback
   */
  public static void getUserInfoTask(String url, ApiCallback callback){
    new GetUserInfoTask(url, callback).doQuery();
  }

  /**
   * 获取应用列表
   * @param url url
   * @param callback ApiCallback
   */
  public static void getAppListTask(String url, ApiCallback callback){
    new GetAppListTask(url, callback).doQuery();
  }

  public static void getViewHistoryAppListTask(String url, ApiCallback callback){
    new GetViewHistoryAppListTask(url, callback).doQuery();
  }

  /**
   * Posts the params with no callback, so success or failure never reaches the caller.
   */
  public static void postViewHistoryAppListTask(String url, List<NameValuePair> params){
    new PostViewHistoryAppListTask(url, params).doQuery();
  }

  /**
   * 获取应用配置信息
   * @param url url
   * @param callback ApiCallback
   */
  public static void getAppConfig(String url, ApiCallback callback){
    new AppConfigTask(url, callback).doQuery();
  }

  /**
   * 获得新的通知
   * @param url url
   * @param callback ApiCallback
   */
  public static void hasNewNotification(String url,ApiCallback callback){
    new NewNotificationTask(url, callback).doQuery();
  }

  /**
   * 获取通知列表
   * @param url url
   * @param callback ApiCallback
   */
  public static void getNotificationList(String url,ApiCallback callback){
    new NotificationListTask(url, callback).doQuery();
  }

  /**
   * post设置为已读
   * @param url url
   */
  public static void setRead(String url, List<NameValuePair> params){
    // SetReadTask hands HttpPostTask a null callback, so this POST reports nothing back.
    new SetReadTask(url, params).doQuery();
  }

  /**
   * 获取通知详情
   * @param url url
   * @param callback ApiCallback
   */
  public static void getNotificationDetail(String url,ApiCallback callback){
    new NotificationDetailTask(url, callback).doQuery();
  }

  /**
   * 解绑手机
   * @param url
   * @param params
   * @param back
   */
  public static void unbindMobile(String url, List<NameValuePair> params, HttpTaskCallBack back) {
    // The caller's HttpTaskCallBack goes straight to HttpPostTask, so it receives the raw result
    // and error events rather than ApiCallback ones.
    new UnBindMobileTask(url, params, back).doQuery();
  }

  /**
   * 退出登录
   * @param url
   */
  public static void logout(String url) {
    // A GET with no callback; NetWorkTask logs the reply, but nothing else sees it.
    new LogoutTask(url).doQuery();
  }

  public static void unInterestMiaoMiaoItem(String url){
    new UnInterestMiaoMiaoItemTask(url).doQuery();
  }


  /**
   * Like the other small NetWorkTask subclasses, it only supplies a URL and a callback, here null;
   * all request behaviour lives in the base class.
   */
  private static class UnInterestMiaoMiaoItemTask extends NetWorkTask {

    UnInterestMiaoMiaoItemTask (String url) {
      super(url, null);
    }
  }

  private static class LogoutTask extends NetWorkTask {
    LogoutTask(String url) {
      super(url, null);
    }
  }

  private static class UnBindMobileTask extends PostNetWorkTask{

    public UnBindMobileTask(String url, List<NameValuePair> params, HttpTaskCallBack back) {
      super(url, back, params);
    }
  }

  private static class NotificationDetailTask extends NetWorkTask{

    NotificationDetailTask(String url, ApiCallback callback) {
      super(url, callback);
    }
  }

  /**
   * Extends HttpPostTask directly rather than PostNetWorkTask, with the same effect: a null
   * callback and a doQuery that only executes.
   */
  private static class SetReadTask extends HttpPostTask{

    public SetReadTask(String url, List<NameValuePair> params) {
      super(YibanApplication.getInstance(), url, null, params);
    }

    public void doQuery() {
      this.execute();
    }
  }

  private static class NotificationListTask extends NetWorkTask{

    NotificationListTask(String url, ApiCallback callback) {
      super(url, callback);
    }
  }

  private static class NewNotificationTask extends NetWorkTask{

    NewNotificationTask(String url, ApiCallback callback) {
      super(url, callback);
    }
  }



  private static class AppConfigTask extends NetWorkTask{

    AppConfigTask(String url, ApiCallback callback) {
      super(url, callback);
    }
  }

  private static class PostViewHistoryAppListTask extends PostNetWorkTask {
    PostViewHistoryAppListTask(String url, List<NameValuePair> params) {
      super(url, null, params);
    }
  }

  private static class GetViewHistoryAppListTask extends NetWorkTask {
    GetViewHistoryAppListTask(String url, ApiCallback callback) {
      super(url, callback);
    }
  }

  private static class GetAppListTask extends NetWorkTask{

    GetAppListTask(String url, ApiCallback callback) {
      super(url, callback);
    }
  }

  private static class GetUserInfoTask extends NetWorkTask {

    GetUserInfoTask(String url, ApiCallback callback) {
      super(url, callback);
    }
  }

  private static class SimplePostNetWorkTask extends HttpPostTask {

    public SimplePostNetWorkTask (String url, List<NameValuePair> params) {
      this(url, params, null);
    }

    /**
     * Adapts an optional ApiCallback to HttpTaskCallBack for a POST; with no callback,
     * HttpPostTask receives null instead of an adapter.
     */
    public SimplePostNetWorkTask (String url, List<NameValuePair> params, final ApiCallback callback) {
      super(YibanApplication.getInstance(), url,
              callback == null ? null : new HttpTaskCallBack() {
                @Override
                public void doQuery () {

                }

                @Override
                public void onResult (JSONObject jsonObject) {
                  if (callback != null) {
                    callback.onSuccess(jsonObject);
                  }
                }

                @Override
                public void onResult (JSONArray jsonArray) {

                }

                @Override
                public void onError (int errCode, String errInfo) {
                  if (callback != null) {
                    callback.onFailed(errInfo);
                  }
                }

                @Override
                public void onCancelled () {

                }

                @Override
                public boolean onSuggestMsg (JsonResponse response) {return true;}
              }
              , params);
    }

  }

  /**
   * Shared POST base; the callback may be null and doQuery does nothing but execute.
   */
  private static class PostNetWorkTask extends HttpPostTask {

    PostNetWorkTask (String url, HttpTaskCallBack callback, List<NameValuePair> params) {
      super(YibanApplication.getInstance(), url, callback, params);
    }

    public void doQuery() {
      this.execute();
    }
  }

  /**
   * GET base that keeps the URL and the optional ApiCallback and serves as the request's own
   * callback.
   */
  private static class NetWorkTask extends BaseRequestCallBack {
    private final String url;
    private ApiCallback callback;

    NetWorkTask(String url, ApiCallback callback) {
      this.url = url;
      this.callback = callback;
    }

    @Override
    public void doQuery() {
      super.doQuery();
      HttpGetTask httpGetTask = new HttpGetTask(YibanApplication.getInstance(), url, this);
      httpGetTask.execute();
    }

    @Override
    public void onResult(JSONObject jsonObj) {
      super.onResult(jsonObj);
      // Every JSON object reply is written in full to the debug log before the callback sees it.
      Log.d(TAG, "onResult: jsonObj = " + jsonObj.toString());
      if (callback != null) {
        callback.onSuccess(jsonObj);
      }
    }

    @Override
    public void onError(int errCode, String errInfo) {
      // errCode is dropped; only errInfo reaches onFailed.
      super.onError(errCode, errInfo);
      if (callback != null) {
        callback.onFailed(errInfo);
      }
    }
  }


}
