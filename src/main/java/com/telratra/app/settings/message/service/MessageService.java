/*
 * Retrofit endpoints for the message screens: paged chat and notice lists, one private
 * conversation, sending a chat message, image upload, blocking a user, and marking chats or
 * notices read. Each method only builds a Call that wraps the server reply in BaseResponse.
 * Nothing is sent until the caller executes or enqueues that Call. List endpoints page by lastId
 * and limit, so a caller passes the id of the last item it already holds to fetch the next page.
 */
package com.telratra.app.settings.message.service;

import com.telratra.app.settings.message.bean.BlockUserStatusBean;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.settings.message.bean.MessageBean;
import com.telratra.app.settings.message.bean.MessageSendBean;
import com.telratra.app.settings.message.bean.MessageSummaryBean;
import com.telratra.app.settings.message.bean.MessageSummaryStatusBean;
import com.telratra.app.settings.message.bean.UploadImageBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface MessageService {

    /**
     * Argument order differs from getMessageSummaryList and getPrivateMessageList: limit comes
     * first here, so callers must not swap the two ints.
     */
    @GET("api/v4/msg-2021/chat/last-list")
    Call<BaseResponse<List<ChatItemBean>>> getMessageContentList(@Query("limit") int limit, @Query("lastId") int lastId);

    @GET("api/v4/msg-2021/msg/index")
    Call<BaseResponse<MessageBean>> getMessageList();

    @GET("api/v4/msg-2021/msg/list")
    Call<BaseResponse<MessageSummaryBean>> getMessageSummaryList(@Query("type") int type,
                                                                 @Query("lastId") int lastId, @Query("limit") int limit);

    @GET("api/v4/msg-2021/chat/index")
    Call<BaseResponse<MessageSendBean>> getPrivateMessageList(@Query("otherUserId") int otherUserId,
                                                              @Query("lastId") int lastId, @Query("limit") int limit);

    @FormUrlEncoded
    @POST("api/v4/follow/block")
    Call<BaseResponse<BlockUserStatusBean>> pullBlockUser(@Field("to_user_id") int to_user_id);

    @POST("api/v4/users/upload-image")
    @Multipart
    Call<BaseResponse<UploadImageBean>> uploadImages(@Part List<MultipartBody.Part> part);

    @FormUrlEncoded
    @POST("api/v4/msg-2021/chat/send")
    Call<BaseResponse<String>> sendPrivateMessage(@Field("recUserId") int recUserId,
                                                  @Field("recOrgId") int recOrgId, @Field("title") String title,
                                                  @Field("thumb") String thumb, @Field("content") String content, @Field("msgType") int msgType);

    /**
     * The sent fields come from the map's keys and values, so the caller decides which parameters
     * go out. Retrofit rejects a null key or value when it builds the request.
     */
    @FormUrlEncoded
    @POST("api/v4/msg-2021/chat/mark")
    Call<BaseResponse<BlockUserStatusBean>> markChatRead(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("api/v4/msg-2021/msg/mark")
    Call<BaseResponse<MessageSummaryStatusBean>> messageMarkReader(@Field("isAll") int isAll,
                                                                   @Field("msgId") String msgId, @Field("type") int type);
}
