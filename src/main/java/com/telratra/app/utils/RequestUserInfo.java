/*
 * Fetches one user's profile from the server and hands it to a listener as a Contact. Every call
 * shares one static UserInfoTask: each call overwrites its context, user id and listener, then
 * starts a new HTTP GET after cancelling the task it held before. The first entry of the
 * response's "user" array is parsed into a Member, copied field by field into a Contact and passed
 * to the listener. Errors are only logged, so the listener hears nothing on failure.
 */
package com.telratra.app.utils;

import android.content.Context;

import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class RequestUserInfo {

    /**
     * Created on first use and then shared by every caller.
     */
    private static UserInfoTask mUserInfoRequest;

    OnRequestDataListenner mOnRequestDataListenner=null;

    //获取用户信息
    public static void getUserInfo(Context context, int userId,OnRequestDataListenner listenner){
        requestUserInfo(context, userId,listenner);
    }

    //请求用户信息
    private static void requestUserInfo(Context context, int userId,OnRequestDataListenner listenner){
        // Because these fields are overwritten, a response delivered after a newer call goes to
        // the newest listener.
        if(mUserInfoRequest==null){
            mUserInfoRequest=new UserInfoTask();
        }
        mUserInfoRequest.setContext(context);
        mUserInfoRequest.setUserId(userId);
        mUserInfoRequest.setmOnRequestDataListenner(listenner);
        mUserInfoRequest.doQuery();
    }

    private static class UserInfoTask extends BaseRequestCallBack{
        protected Context context;
        protected int userId;
        protected HttpGetTask mTask;
        protected OnRequestDataListenner mOnRequestDataListenner;

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setmOnRequestDataListenner(OnRequestDataListenner mOnRequestDataListenner) {
            this.mOnRequestDataListenner = mOnRequestDataListenner;
        }

        @Override
        public void doQuery() {
            // Asks the previous HTTP task to cancel before replacing it, so the field only ever
            // holds the latest task.
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_UserInfo(userId);
            LogManager.getInstance().d("xwz","url = " + url);
            mTask = new HttpGetTask(context, url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            // Returns true whatever the base class did.
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            LogManager.getInstance().d("xwz","JSONObject:" + jsonObject);
            try {
                // Reads only the first element of the "user" array. A missing key, an empty array
                // or a null listener throws here and is caught below, and then the listener is not
                // called.
                Member member = Member.parseJSONFromUserInfo(jsonObject.getJSONArray("user").getJSONObject(0));
                // Only these nine fields are carried over; every other field stays as a new
                // Contact has it.
                Contact contact = new Contact();
                contact.setUserId(member.getUserId());
                contact.setUserkind(member.getUserkind());
                contact.setAddress(member.getAddress());
                contact.setAge(member.getAge());
                contact.setUserName(member.getUserName());
                contact.setNickName(member.getNickName());
                contact.setPublicName(member.getPublicName());
                contact.setGroups(member.getGroups());
                contact.setThinApps(member.getThinApps());
                mOnRequestDataListenner.requestData(contact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            // Only logs; the listener has no failure method, so callers get no callback.
            super.onError(errCode, msg);
            LogManager.getInstance().d("xwz","errCode:" + errCode);
            LogManager.getInstance().d("xwz","msg:" + msg);
        }
    }

    /**
     * Receives the result as Object; the one shown call site passes a Contact.
     */
    public interface OnRequestDataListenner{
        void requestData(Object result);
    }
}
