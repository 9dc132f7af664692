package com.telratra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.Menu;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.utils.speex.util.SpeexException;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.UploadMultiTask;
import com.telratra.framework.net.task.UploadTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseChatActivity implements Handler.Callback, SpeexPlayer.SpeexPlayerCallback,
		SpeexRecorder.SpeexRecorderCallback, FileDownloader.DownloadCallback, SensorEventListener {

    private int mTalkGroupId;
    private int mOtherUserId;
    private int mMessageType;
    private Object mObject;

    /**
     * One-to-one chats have no user kind to sync, so they return here. If both a group and a talk
     * group are found, the group's kind is used.
     */
    private void updateSessionbrif() {
        if(this.mCurrentType == ChatType.USER){
            return;
        }
        Group group = ChatDatabaseManager.getInstance(this).readOneGroupFromTalkGroup(mTalkGroupId);
        TalkGroup talkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(mTalkGroupId);
        int usertype = 0;
        if(group!=null){
            usertype = group.getUserKind();
        }else if(talkGroup!=null){
            usertype = talkGroup.getUserKind();
        }
        
        if(mMessageType != usertype){
            // A usertype of 0 means neither a group nor a talk group was found, or the stored kind
            // is 0. In that case the current type is kept. For example, with mMessageType 3 and
            // usertype 0, the branch still runs and the brief is rewritten with kind 3.
            this.mMessageType = usertype==0?mMessageType:usertype;
            if(mObject instanceof SessionBrief){
            	SessionBrief oldBrief = (SessionBrief)mObject;
            	ChatDatabaseManager.getInstance(this).removeSessionBriefRow(oldBrief);
            	// This is the same object as oldBrief, not a copy. The row is deleted first and
            	// then written back with the new user kind.
            	SessionBrief newBrief = oldBrief;
            	newBrief.setUserKind(this.mMessageType);
        		ChatDatabaseManager.getInstance(this).writeOneSessionBriefForTalkGroup(newBrief);
            }
        }
    }


    /**
     * This maps amplitude onto six volume levels in steps of 15, starting at 10. For example, 37
     * gives 2, 70 or more gives 5, and anything below 10 (including negatives) gives 0.
     */
    private int getVolumeLevelByAmplitude(int amplitude) {
        if (amplitude < 10)
            return 0;
        else if (amplitude < 25)
            return 1;
        else if (amplitude < 40)
            return 2;
        else if (amplitude < 55)
            return 3;
        else if (amplitude < 70)
            return 4;
        else
            return 5;
    }

	@Override
	public void failed(String toast, ChatMessage chatMsg) {
	}

	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
	
	@Override
	public void onPlayerStart(SpeexPlayer player) {
	}

	class PlayerCallbackDelegate implements SpeexPlayer.SpeexPlayerCallback{

		/**
		 * When playback stops, the playing animation is cleared and the list mode is refreshed.
		 */
		@Override
        public void onplayerStop(SpeexPlayer player) {
            mAdapter.clearAnimPos();
            updateWithListMode();
        }

		@Override
        public void onPlayerStart(SpeexPlayer player) {
            
        }

		@Override
        public void onPlayerError(SpeexPlayer player, SpeexException e) {
	        LogManager.getInstance().e(TAG, "SpeexPlayer:" + e.getState() + ", " + e.toString());
        }
		
	}
	

	class TransferAuthorityTask extends BaseRequestCallBack{
        
        protected HttpGetTask mTask;
        protected boolean canTransfer = false;
        protected int resultCode = -1;
        protected String reasonMessage = "";

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_GetTransfer_Authority(mOtherUserId);
            LogManager.getInstance().d("xwz", "url = "+url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // A null reply ends here without any dialog or transfer.
            if(jsonObj==null){
                return;
            }
            LogManager.getInstance().d("xwz", "jsonObj = "+jsonObj.toString());
            try{
                // The opt getters do not throw on missing keys; they return false, "" and 0. A
                // reply without canTransfer therefore falls to the else branch. With code 0, that
                // shows the other-not-verified dialog.
                canTransfer = jsonObj.optBoolean("canTransfer");
                reasonMessage = jsonObj.optString("message");
                resultCode = jsonObj.optInt("code");
            }catch(Exception e){
             
            }
            
            if(canTransfer){//可以转帐
                doTransfer();
            }else{//不能转帐
                if(resultCode==1){//自己没认证
                    showMeNotVerifiedDialog(reasonMessage);
                }else{//对方没认证
                    showOtherNotVerifiedDialog(reasonMessage);
                }
            }
            
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
        }
        
    }
	
	class GetRedPacketConfig extends BaseRequestCallBack{
        
        protected HttpGetTask mTask;
        private int groupId;
        private int groupType;

        @Override
        public void doQuery() {
            // The mapping is: message type 4 becomes config type 3, message type 3 becomes 2, and
            // any other value becomes 1.
            int type = 1;
            if(mMessageType == 4){
                type = 3;
            }else{
                if(mMessageType == 3){
                    type = 2;
                }
            }
            String url = APIActions.ApiApp_GetRedPacketConfig(groupId,type);
            LogManager.getInstance().d(TAG, "url = "+url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }
        
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if(jsonObj==null){
                return;
            }
            RedPacket redpacket = RedPacket.parseRedPacketJsonObj(jsonObj);
            redpacket.setToUserId(mOtherUserId);
            redpacket.setGroupType(groupType);
            // Type 4 opens the single red packet screen with request code 1542. Every other type
            // sets the group id and opens the group screen with 1543, so the two results can be
            // told apart.
            if(mMessageType == 4){
                Intent nettentSalary = new Intent(getActivity(),
                        NetsalaryRedPacketActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_extra_redpacket_obj", redpacket);
                nettentSalary.putExtras(bundle);
                startActivityForResult(nettentSalary, 1542);
            }else{
                redpacket.setGroupId(groupId);
                Intent group = new Intent(getActivity(),
                        NetsalaryGroupRedPacketActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_extra_redpacket_obj", redpacket);
                group.putExtras(bundle);
                startActivityForResult(group, 1543);
            }
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
            showWarnToast(errorDes);
        }
        
    }
	
	class RelationTask extends BaseRequestCallBack{
        
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_UserRelation(mOtherUserId);
            LogManager.getInstance().d("xwz", "url = "+url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if(jsonObj!=null){
                LogManager.getInstance().d("xwz", "jsonObj = "+jsonObj.toString());
                JSONObject userObj = jsonObj.optJSONObject("user");
                if(userObj!=null){
                    // Only friends (isFriend == 1) are written to the contact table. Non-friends
                    // leave the database untouched.
                    int isFriend = userObj.optInt("isFriend");//是否是好友, 1是好友
                    if(isFriend==1){
                        Contact contact = Contact.getRelactionContactFromJsonObj(userObj);
                        if(contact!=null){
                        	ChatDatabaseManager.getInstance(getActivity()).writeOneContact(contact);
                        	ChatDatabaseManager.getInstance(getActivity()).updateOneContactBySettingVisible(contact.getUserId(), contact.isSettingVisible());
                        }
                    }
                }
                
            }
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
           
        }
        
    }
	
	
	class MenuTask extends BaseRequestCallBack{
		
		protected HttpGetTask mTask;
		
		@Override
		public void doQuery() {
			String url = APIActions.ApiApp_UserMenu(mOtherUserId);
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}
		
		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			if(jsonObj!=null){
				LogManager.getInstance().d(TAG, jsonObj.toString());
				
				JSONArray listArr = jsonObj.optJSONArray("list");
				Contact contact = ChatDatabaseManager.getInstance(getActivity()).readOneContact(mOtherUserId);
				// The menu definition is stored only for a contact already in the local database.
				// A missing list is stored as null.
				if(contact!=null){
					ChatDatabaseManager.getInstance(getActivity()).updateOneContactByMenuDefine(mOtherUserId, listArr==null?null:listArr.toString());
				}
				// A missing list clears mMenuList, and initMenu still runs so the shown menu
				// follows the reply.
				if(listArr!=null){
					mMenuList = Menu.getMenuListFromJsonString(listArr.toString());
				}else{
					mMenuList = null;
				}
				initMenu();
			}
		}
		
		@Override
		public void onError(int type, String errorDes) {
			super.onError(type, errorDes);
			LogManager.getInstance().e(TAG, errorDes);
		}
		
	}
	
	
	class MenuPushTask extends BaseRequestCallBack{
		
		protected HttpGetTask mTask;
		protected int mMenuId;
		
		/**
		 * This must be set before doQuery; otherwise the request uses menu id 0.
		 */
		public void setMenuId(int menuid){
			this.mMenuId = menuid;
		}
		
		@Override
		public void doQuery() {
			String url = APIActions.ApiApp_MessageMenuDetail(mMenuId);
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}
		
		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			if(jsonObj!=null){
				LogManager.getInstance().d(TAG, jsonObj.toString());
			}
		}
		
		@Override
		public void onError(int type, String errorDes) {
			super.onError(type, errorDes);
			showWarnToast(errorDes);
		}
		
	}
	
	
	class UploadAudioTask extends BaseRequestCallBack{

        protected ChatMessage mMessage;
        protected String mPath;
        protected List<byte[]> mArray;
        protected com.telratra.framework.net.task.UploadAudioTask mTask;

        private void setAudioArray(byte[] byteArray){
        	if(mArray==null){
        		mArray = new ArrayList<byte[]>();
        	}
			// The list is cleared before adding, so at most one audio buffer is uploaded even if
			// the path is set again.
			mArray . clear();
        	mArray.add(byteArray);
        }
        
        private void setAudioPath(String audioPath){
        	this.mPath = audioPath;
        	setAudioArray(FileUtil.readByteFromFile(mPath));
        }
        
        /**
         * This must be called before doQuery, because doQuery reads both the buffer and the audio
         * length from the message.
         */
        public void setChatMessage(ChatMessage chatMessage){
            this.mMessage = chatMessage;
            setAudioPath(chatMessage.getAudioFile());
        }
        
        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_MessageAudioUpload(mMessage.getAudioLength());
            mTask = new com.telratra.framework.net.task.UploadAudioTask(getActivity(), url, mArray, null, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if(jsonObj==null){
            	// A null reply shows the toast and posts nothing.
            	showWarnToast("发送失败");
                return;
            }
            LogManager.getInstance().d(TAG, jsonObj.toString());
            String audio = jsonObj.optString("audio");
            // The duration reported by the server replaces the locally recorded length before
            // posting.
            int audiolength = jsonObj.optInt("time");
            mMessage.setUrl(audio);
            mMessage.setAudioLength(audiolength);
            postMessage(mMessage);
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
            LogManager.getInstance().d(TAG, errorDes);
            // Status -1 marks the message as failed, and updateChange redraws the list to show it.
            mMessage.setStatus(-1);
            mAdapter.updateChange();
        }
        
    }
	
	

	class UploadImageTask extends BaseRequestCallBack {

		protected ChatMessage mMessage;
		protected UploadTask mTask;

		/**
		 * The image bytes are gathered according to mImageFrom, then sent in a single upload.
		 */
		@Override
		public void doQuery() {
			// A previous upload from this callback is cancelled, so only one upload runs per task
			// object.
			if (mTask != null) {
				mTask.cancel();
			}
			List<byte[]> byteArray = new ArrayList<byte[]>();
			// Image sources 4112 and 0 go through the camera path. If that path throws, the same
			// message is loaded again as an album path. Source 8224 loads only as an album path.
			// Any other value uploads an empty list.
			if (mImageFrom == 4112 || mImageFrom == 0) {
				try {
					addCameraImageArray(byteArray);
				} catch (Exception e) {
					addAlbumImageArray(byteArray);
				}
			} else if (mImageFrom == 8224) {
				addAlbumImageArray(byteArray);
			}
			// The flag is "1" only when tempList is non-empty and its first photo is marked
			// original. Otherwise it is "0".
			String params = APIActions.ApiApp_MessageImageUpload((tempList!=null&&tempList.size()!=0)&&(tempList.get(0).getIsOriginal())?"1":"0");
			mTask = new UploadTask(getActivity(), params, byteArray, this);
			mTask.execute();
		}
		
		private void addCameraImageArray(List<byte[]> byteArray){
			byte[] bytes;
            Uri uri = Uri.parse(mMessage.getUrl());
            Bitmap bitmap = BitmapUtil.loadImage(getActivity(), uri);
            int degree = BitmapUtil.readImgDegree(BitmapUtil.getRealPath(uri, getActivity()));
            Bitmap rotaingBitmap = BitmapUtil.rotaingImgView(degree, bitmap);
            FileUtil.saveImage(getActivity(), rotaingBitmap);
            LogManager.getInstance().d(TAG, "bitmap width : " + rotaingBitmap.getWidth());
            LogManager.getInstance().d(TAG, "bitmap height : " + rotaingBitmap.getHeight());
            
            if(mMessage.getisOriginal()!= 1){
            	bitmap = BitmapUtil.getResizeBitmap(bitmap, 1.0f);
                bytes = BitmapUtil.convertBitmapToByte(bitmap, mMessage.getUrl());
            }else{
            	bytes = ImageUtil.Bitmap2Bytes2(mMessage.getUrl());
            }
            
            if (bytes != null) {
                byteArray.add(bytes);
            }
            // Both bitmaps are recycled only after their bytes have been taken.
            bitmap.recycle();
            rotaingBitmap.recycle();
		}

		private void addAlbumImageArray(List<byte[]> byteArray){
			byte[] bytes;
			Bitmap bitmap = BitmapUtil.loadImageForPath(getActivity(),
			mMessage.getUrl());
			Bitmap rotaingBitmap = BitmapUtil.rotaingImgView(
			BitmapUtil.readImgDegree(mMessage.getUrl()), bitmap);
			FileUtil.saveImage(getActivity(), rotaingBitmap);
			LogManager.getInstance().d(TAG,
			"bitmap width : " + rotaingBitmap.getWidth());
			LogManager.getInstance().d(TAG,
			"bitmap height : " + rotaingBitmap.getHeight());
			LogManager.getInstance().d(TAG,
			"mMessage.getUrl(): " + mMessage.getUrl());
			if(mMessage.getisOriginal()!= 1){
				bytes = BitmapUtil.convertBitmapToByte(
				rotaingBitmap, mMessage.getUrl());
			}else{
				bytes =  ImageUtil.Bitmap2Bytes2(mMessage.getUrl());
			}
			if (bytes != null) {
			byteArray.add(bytes);
			}
			rotaingBitmap.recycle();
		}
		
		public void setChatMessage(ChatMessage chatMessage) {
		this.mMessage = chatMessage;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			if (jsonObj != null) {
				LogManager.getInstance().d(TAG, jsonObj.toString());
				// The whole reply JSON, not a single field, is stored as the message url before
				// posting.
				String url = jsonObj.toString();
				mMessage.setUrl(url);
				postMessage(mMessage);
			}
		}

		@Override
		public void onError(int type, String errorDes) {
			super.onError(type, errorDes);
			LogManager.getInstance().d(TAG, errorDes);
			mMessage.setStatus(-1);
			mAdapter.updateChange();
		}

	}
	
	class UploadMoreImageTask extends BaseRequestCallBack{

        ArrayList<ChatMessage> cmList;
        protected UploadMultiTask mTask;

        @Override
        public void doQuery() {
            if(mTask!=null){
                mTask.cancel();
            }
            List<byte[]> byteArray = new ArrayList<byte[]>();
            for (ChatMessage cm : cmList) {
                    addAlbumImageArray(byteArray,cm);
            }
            int toId = 0; 
            // This requires a non-empty cmList. The target id, talk id and user kind all come from
            // the first message, so every message in the batch must belong to the same
            // conversation.
            ChatMessage cm = cmList.get(0);
            if(mCurrentType==ChatType.GROUP){
            	toId = cm.getTogroup();
            }else{
            	toId = cm.getTouser();
            }
            String talkId = cm.getTargetName();
            int type = cm.getUserKind();
            String messageType = mCurrentType == ChatType.GROUP?"1":"0";
            // This needs tempList to hold at least one item. Its first photo decides the original
            // flag for the whole batch.
            String params = APIActions.ApiApp_MessageMoreImageUpload(getMTag(cmList),toId+"",talkId,type+"",messageType,tempList.get(0).getIsOriginal()?"1":"0");
            mTask = new UploadMultiTask(getActivity(), params, byteArray, this);
            mTask.execute();
        }
        private void addAlbumImageArray(List<byte[]> byteArray,ChatMessage cm) {
            
            byte[] bytes;
            Bitmap bitmap = BitmapUtil.loadImageForPath(getActivity(),
                    cm.getUrl());
            Bitmap rotaingBitmap = BitmapUtil.rotaingImgView(
                    BitmapUtil.readImgDegree(cm.getUrl()), bitmap);
            FileUtil.saveImage(getActivity(), rotaingBitmap);
            LogManager.getInstance().e(TAG,
                    "bitmap width : " + rotaingBitmap.getWidth());
            LogManager.getInstance().e(TAG,
                    "bitmap height : " + rotaingBitmap.getHeight());
            if (cm.getisOriginal() != 1) {
                bytes = ImageUtil.Bitmap2Bytes2(
                        cm.getUrl());
            } else {
                bytes = ImageUtil.Bitmap2Bytes2(
                        cm.getUrl());
			}
			if (bytes != null) {
			    byteArray.add(bytes);
			}
			rotaingBitmap.recycle();
        }
        public void setChatMessage(ArrayList<ChatMessage> chatMessage){
			this.cmList = chatMessage;
		}
        
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if(jsonObj==null){
                return;
            }
            LogManager.getInstance().e(TAG, jsonObj.toString());
            try {
				JSONArray jsonArray = jsonObj.optJSONArray("list");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						// getString throws when m_tag is missing. The catch below then skips every
						// remaining entry in the list.
						String m_tag = object.getString("m_tag");
						for (int j = 0; j < cmList.size(); j++) {
							// Reply entries are matched to messages by comparing m_tag with the
							// message time as a string. A message with no matching entry is never
							// posted. Two messages with the same time would both take the same
							// entry.
							if (String.valueOf(cmList.get(j).getTime()).equals(m_tag)) {
								cmList.get(j).setUrl(object.toString());
								postMessage(cmList.get(j));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
            LogManager.getInstance().e(TAG, errorDes);
            // A failed batch marks every message in it as failed, not just one.
            for (ChatMessage cm : cmList) {
                cm.setStatus(-1);
            }
            mAdapter.updateChange();
        }
        
    }
	
	private class WriteUserMsgToDBTask implements Runnable {
        /**
         * Holding the context weakly keeps this background task from keeping the activity alive.
         */
        private final WeakReference<Context> context;
        private ChatMessage chatMsg;
        
        public WriteUserMsgToDBTask(Context context,ChatMessage chatMsg) {
            this.context = new WeakReference<Context>(context);
            this.chatMsg = chatMsg;
        }

        @Override
        public void run() {
        	// The contact is looked up by the receiving user. When none is found, the nickname and
        	// avatar fall back to empty strings.
        	Contact c=ChatDatabaseManager.getInstance(getActivity()).readOneContact(chatMsg.getTouser());
            ChatDatabaseManager.getInstance(context.get()).writeOneChatMessageFromOtherToMe(
                    chatMsg);
            // The session is keyed by the poster with user kind fixed at 4.
            SessionBrief sessionBrief = new SessionBrief(chatMsg.getPoster(), c==null?"":c.getNickName(),
                    4,c==null?"":c.getSmallAvatarUrl(), chatMsg.getPoster(), chatMsg.getText(),
                    chatMsg.getTime(), chatMsg.getType(), chatMsg.getStatus(), 0);
            ChatDatabaseManager.getInstance(context.get()).writeOneSessionBriefForUser(
                    sessionBrief);
        }
    }
	
	private class WriteGroupMsgToDBTask implements Runnable {
        private final WeakReference<Context> context;
        private ChatMessage chatMsg;
        private String avatarUrl;
        
        public WriteGroupMsgToDBTask(Context context, ChatMessage chatMsg,String avatarUrl) {
            this.context = new WeakReference<Context>(context);
            this.chatMsg = chatMsg;
            this.avatarUrl = avatarUrl;
        }

        @Override
        public void run() {
            ChatDatabaseManager.getInstance(context.get()).writeOneChatMessageForTalkGroup(
                    chatMsg);
            // The session is keyed by the target group and uses the message's own user kind and
            // the avatar passed in.
            SessionBrief sessionBrief = new SessionBrief(chatMsg.getTogroup(), chatMsg.getTargetName(),
                    chatMsg.getUserKind(), avatarUrl, chatMsg.getPoster(), chatMsg.getText(),
                    chatMsg.getTime(), chatMsg.getType(), chatMsg.getStatus(), 0);
            ChatDatabaseManager.getInstance(context.get()).writeOneSessionBriefForTalkGroup(
                    sessionBrief);
        }
    }
	private ArrayList<PhotoBean> tempList;
	private int mImageFrom;
	private List<Menu> mMenuList;
	private ChatType mCurrentType = ChatType.DEFAULT;
	private ChatListAdapter mAdapter;
}
