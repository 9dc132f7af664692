/*
 * Base for chat screens that talk to IMService. onCreate binds the service, and the connection
 * registers this activity as its message listener. getMessage routes incoming messages to the
 * subclass's user or group handler. The send helpers delegate to the bound service and return
 * false until it is connected. The save helpers write to ChatDatabaseManager and stamp the
 * returned id onto the message. Only ChatActivity, LightAppActivity and EduOrgHomeActivity unbind
 * in onDestroy.
 */
package com.telratra.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.websocket.IMService;
import com.telratra.app.websocket.YBMessageListener;

/**
 * bindService的方法放在onCreate()里面调用
 */
public abstract class BaseChatActivity extends BaseActivity implements YBMessageListener{
    
    public enum ChatType {
        USER,//私聊
        GROUP,//群聊
        DEFAULT
    }
    
    public enum ListType{
        NORMAL,//普通状态，没有回复
        NOTICE//通知状态，有回复
    }
    
    private boolean flag;

    private IMService mIMService;

    public ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Removes the listener but keeps the mIMService reference.
            if(null != mIMService)
            {
              mIMService.removeYBMessageListener(BaseChatActivity.this);
            }
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any exception here leaves mIMService unset, so the send helpers keep returning
            // false.
            try {
                IMService.IMServiceBinder binder = (IMService.IMServiceBinder) service;
                mIMService = binder.getService();
                mIMService.setYBMessageListener(BaseChatActivity.this);
            } catch (Exception e) {
            }
        }
    };

    private void bindService() {
        Intent intent = new Intent(BaseChatActivity.this, IMService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * If already connected, the given activity becomes the listener at once. A later
     * onServiceConnected registers this instance instead.
     */
    protected void bindService(ChatActivity chatactivity){
        if(mIMService!=null)
        mIMService.setYBMessageListener(chatactivity);
        Intent intent = new Intent(chatactivity, IMService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    } 

    protected void unBindService() {
        // Unbinding happens only once a connection has supplied the service.
        if (mIMService != null){
            mIMService.removeYBMessageListener(this);
            unbindService(conn);
        }
    }
    
    /**
     * 发送用户对话信息
     * @param chatMessage
     * @return
     */
    protected boolean sendUserChatMessage(ChatMessage chatMessage){
        if(null != mIMService){
            return mIMService.sendUserChatMessage(chatMessage);
        }
        return false;
    }
    
    /**
     * 发送群组对话消息
     * @param chatMessage
     * @param talkGroup
     * @return
     */
    protected boolean sendTalkGroupChatMessage(ChatMessage chatMessage,TalkGroup talkGroup){
        if(null != mIMService){
            // A null talkGroup falls back to the subclass's getTalkGroup.
            if(null == talkGroup)
            {
              return mIMService.sendTalkGroupChatMessage(chatMessage,getTalkGroup());  
            }
            return mIMService.sendTalkGroupChatMessage(chatMessage,talkGroup);
        }
        return false;
    }
    
    /**
     * 发送群组对话消息
     * @param chatMessage
     * @return
     */
    protected boolean sendTalkGroupChatMessage(ChatMessage chatMessage){
        return this.sendTalkGroupChatMessage(chatMessage,getTalkGroup());
    }
    
    public abstract int getTargetId();
    
    public abstract ChatType getChatType();
    
    public abstract TalkGroup getTalkGroup();
    
    public abstract boolean HandlerUserChatMessage(ChatMessage chatMessage);
    
    public abstract boolean HandlerTalkGroupChatMessage(ChatMessage chatMessage);
    
    /**
     * 保存自己发送给别人的消息
     * @param chatMessage
     * @return
     */
    protected ChatMessage saveMessageFromMeToOther(final ChatMessage chatMessage){
        // The id returned by the database is set on the passed message itself, and that same
        // object is returned.
        String msgId = ChatDatabaseManager.getInstance(this).writeOneChatMessageFromMeToOther(chatMessage);
        chatMessage.setMsgId(msgId);
        
        return chatMessage;
    }
    
    /**
     * 保存别人发给自己的消息
     * @param chatMessage
     * @return
     */
    protected ChatMessage saveMessageFromOtherToMe(final ChatMessage chatMessage){
        String msgId = ChatDatabaseManager.getInstance(this).writeOneChatMessageFromOtherToMe(chatMessage);
        chatMessage.setMsgId(msgId);
        
        return chatMessage;
    }
    
    /**
     * 保存群组消息
     * @param chatMessage
     * @return
     */
    protected ChatMessage saveMessageForTalkGroup(final ChatMessage chatMessage){
        String msgId = ChatDatabaseManager.getInstance(this).writeOneChatMessageForTalkGroup(chatMessage);
        chatMessage.setMsgId(msgId);
        
        return chatMessage;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Other subclasses never call unBindService from here.
        if(this instanceof ChatActivity || 
           this instanceof LightAppActivity ||
           this instanceof EduOrgHomeActivity
          )
        {
          unBindService();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public boolean getMessage(ChatMessage chatMessage) {
            // Messages with touser other than -1 go to the user handler. Otherwise those with
            // togroup other than -1 go to the group handler, and messages with neither are
            // ignored. The result is true only when the handler asks for a notification and
            // IMService reports the app as in the background.
            boolean showNtoifacation=false;
            if(chatMessage.getTouser()!=-1){
             showNtoifacation=HandlerUserChatMessage(chatMessage);
            }else if(chatMessage.getTogroup()!=-1){
             showNtoifacation=HandlerTalkGroupChatMessage(chatMessage);
            }

            if(showNtoifacation&&IMService.isBackground(this)){
                return true;
            }
        return false;
    }
    
    @Override
    public boolean getMessage(SystemRequest systemRequest) {
            return HandlerTalkGroupOperateMemberChatMessage(systemRequest);
    }

}
