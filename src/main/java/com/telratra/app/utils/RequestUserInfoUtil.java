/*
 * Opens the home page that matches a user's kind: organization, public account or ordinary user.
 * When no kind is given (0), the kind comes from the locally stored contact. If that contact is
 * missing or also has kind 0, the kind is fetched from the server and the page opens in the async
 * callback. The shorter overloads fill in kind 0 and isNavi false.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.content.Intent;

import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.framework.log.LogManager;

public class RequestUserInfoUtil {


    //根据kind将用户导到相应的页面
    private static void kindtoPage(Context context,int userId,int kind, boolean isNavi){
        // Kinds 12, 11 and 13 select the organization, public account and ordinary user pages; any
        // other kind opens nothing and logs an error. The user id goes in the intent_extra_user_id
        // extra.
        Intent intent = null;
        if(kind == 12){//组织
            intent = new Intent(context, OrganizationHomePageActivity.class);
        }else if(kind == 11) {//公共账号
            intent = new Intent(context, PublicUserHomePageActivity.class);
        }else if(kind == 13){//普通用户
            intent = new Intent(context, UserHomePageActivity.class);
        }
        if (intent != null){
            intent.putExtra("intent_extra_user_id",userId);
            context.startActivity(intent);
        } else {
            LogManager.getInstance().e("RequestUserInfoUtil","intent is null");
        }
    }

    //根据userId访问服务器获取用户信息
    private static void kindtoPage(Context context,int userId, boolean isNavi){
        // Navigation happens later, when the response arrives, using the captured context; a
        // failed request never calls back, so no page opens.
        RequestUserInfo.getUserInfo(context, userId, new RequestUserInfo.OnRequestDataListenner() {
            @Override
            public void requestData(Object result) {
                Contact contact = (Contact)result;
                if (contact != null){
                    kindtoPage(context,userId, contact.getUserkind(), isNavi);
                }
            }
        });
    }

    /**
     * 跳转到用户主页
     *  @param context Context对象
     * @param userId  用户id
     * @param userKind  用户kind
     */
    public static void toHomePage(Context context,int userId,int userKind, boolean isNavi){
        // Example: toHomePage(ctx, 42) passes kind 0, so the local contact for 42 is read. If it
        // has kind 13, UserHomePageActivity opens at once; if it is missing or has kind 0, the
        // server is asked.
        if(userKind == 0){
            Contact bonusSender = ChatDatabaseManager.getInstance(context)
                    .readOneContact(userId);
            if (bonusSender!=null && bonusSender.getUserkind()!=0){
                kindtoPage(context,userId,bonusSender.getUserkind(), isNavi);
            }else{
                kindtoPage(context,userId, isNavi);
            }
        }else{
            kindtoPage(context,userId,userKind, isNavi);
        }
    }

    public static void toHomePage(Context context,int userId,int userKind){
        toHomePage(context, userId, userKind,false);
    }

    public static void toHomePage(Context context,int userId, boolean isNavi){
        toHomePage(context, userId, 0,isNavi);
    }

    public static void toHomePage(Context context,int userId){
        toHomePage(context, userId,false);
    }
}
