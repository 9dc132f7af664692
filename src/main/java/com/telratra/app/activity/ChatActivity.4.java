package com.telratra.app.activity;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.Menu;
import com.telratra.app.entity.SearchResult;
import com.telratra.app.entity.User;
import com.telratra.app.task.chat.ChatTimeTaskQueue;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat screen for either one user or one talk group. The target and its kind come from the object
 * in the launching intent.
 */
public class ChatActivity extends BaseChatActivity implements Handler.Callback,
		SpeexPlayer.SpeexPlayerCallback, SpeexRecorder.SpeexRecorderCallback,
		FileDownloader.DownloadCallback, SensorEventListener {

	private int mOtherUserId;
	private int mTalkGroupId;
	private String mTitleReal;
	private String mDraft;
	private CustomTitleBar mTitleBar;
	private ChatListAdapter mAdapter;
	private List<ChatMessage> mData;
	private boolean mFromSearch;
	private int mSection;

	private int mMessageType;
	private Object mObject;

	private Button m_btnMenu;
	private Button m_btnMenu1;
	private Button m_btnMenu2;
	private Button m_btnMenu3;
	private View m_vEditItem;
	private View m_vMenuItem;

	private List<Menu> mMenuList;

	private ChatType mCurrentType = ChatType.DEFAULT;

	/**
	 * Reloads the whole screen for the new intent. handlerParam must run first, because every
	 * later step reads the fields it sets.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			handlerParam(intent);
			setSendingMessageErrorState();
			// Precedence makes the member count apply only to the non-empty branch, so an empty
			// title shows just "无昵称". A null title throws here, and the catch below skips every
			// later refresh step.
			mTitleBar
					.setCenterButtonText(mTitleReal.isEmpty() ? "无昵称" : mTitleReal
							+ getGroupMemberCount());
			initStepType();
			setRightButtonIcon();
			getMenuList();
			initMenu();
			resetView();
			removeCountTip();
			// The adapter is handed the list rebuilt above. Its old list is not reused.
			mAdapter.setData(mData);
			mAdapter.updateChange();
		} catch (Exception e) {
			LogManager.getInstance().e(TAG, e.getMessage());
		}
	}

	private void getMenuList() {
		// Only one-to-one chats (message type 4) with a contact of user kind 11 or 12 load a menu
		// list.
		if (mMessageType == 4) {
			Contact contact = ChatDatabaseManager.getInstance(this)
					.readOneContact(mOtherUserId);
			if (contact == null) {
				return;
			}
			if (contact.getUserkind() == 11
					|| contact.getUserkind() == 12) {
				mMenuList = contact.getMenuList();
			}
		}
	}

	private void initMenu() {
		if (null == mMenuList || mMenuList.isEmpty()) {
			m_btnMenu.setVisibility(View.GONE);
		} else {
			m_btnMenu.setVisibility(View.VISIBLE);
			// With more than three menus, only the first three get buttons.
			if (getMenuCount() > 3) {// 大于3个 菜单按钮
				m_vEditItem.setVisibility(View.GONE);
				m_vMenuItem.setVisibility(View.VISIBLE);
				m_btnMenu1.setVisibility(View.VISIBLE);
				m_btnMenu2.setVisibility(View.VISIBLE);
				m_btnMenu3.setVisibility(View.VISIBLE);
				m_btnMenu1.setText(mMenuList.get(0).getTitle());
				m_btnMenu2.setText(mMenuList.get(1).getTitle());
				m_btnMenu3.setText(mMenuList.get(2).getTitle());
				// A menu without children loses its icon and padding, so its button shows plain
				// text.
				if (mMenuList.get(0).getChildren() == null) {
					hideMenuButtonDrawable(m_btnMenu1);
				}
				if (mMenuList.get(1).getChildren() == null) {
					hideMenuButtonDrawable(m_btnMenu2);
				}
				if (mMenuList.get(2).getChildren() == null) {
					hideMenuButtonDrawable(m_btnMenu3);
				}

			} else {// 不超过3个 菜单按钮
				switch (getMenuCount()) {
				case 0:
					m_vEditItem.setVisibility(View.VISIBLE);
					m_vMenuItem.setVisibility(View.GONE);
					break;
				case 1:
					m_vEditItem.setVisibility(View.GONE);
					m_vMenuItem.setVisibility(View.VISIBLE);
					m_btnMenu1.setVisibility(View.VISIBLE);
					m_btnMenu2.setVisibility(View.GONE);
					m_btnMenu3.setVisibility(View.GONE);
					m_btnMenu1.setText(mMenuList.get(0).getTitle());
					if (mMenuList.get(0).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu1);
					}
					break;
				case 2:
					m_vEditItem.setVisibility(View.GONE);
					m_vMenuItem.setVisibility(View.VISIBLE);
					m_btnMenu1.setVisibility(View.VISIBLE);
					m_btnMenu2.setVisibility(View.VISIBLE);
					m_btnMenu3.setVisibility(View.GONE);
					m_btnMenu1.setText(mMenuList.get(0).getTitle());
					m_btnMenu2.setText(mMenuList.get(1).getTitle());
					if (mMenuList.get(0).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu1);
					}
					if (mMenuList.get(1).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu2);
					}
					break;
				case 3:
					m_vEditItem.setVisibility(View.GONE);
					m_vMenuItem.setVisibility(View.VISIBLE);
					m_btnMenu1.setVisibility(View.VISIBLE);
					m_btnMenu2.setVisibility(View.VISIBLE);
					m_btnMenu3.setVisibility(View.VISIBLE);
					m_btnMenu1.setText(mMenuList.get(0).getTitle());
					m_btnMenu2.setText(mMenuList.get(1).getTitle());
					m_btnMenu3.setText(mMenuList.get(2).getTitle());
					if (mMenuList.get(0).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu1);
					}
					if (mMenuList.get(1).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu2);
					}
					if (mMenuList.get(2).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu3);
					}
					break;
				}
			}
		}

	}

	// 未在发送队列中的"发送中"消息标记为发送失败
	private void setSendingMessageErrorState() {
		// Status 0 is treated as sending. Such a message that the send queue no longer tracks is
		// set to -1 (failed), so it does not show as sending forever.
		for (int i = 0; i < mData.size(); i++) {
			if (mData == null) {
				break;
			} else if (mData.get(i).getStatus() == 0
					&& !ChatTimeTaskQueue.getInstance()
							.isChatInList(mData.get(i).getMsgId())) {
				mData.get(i).setStatus(-1);
			}
		}
	}


	private void hideMenuButtonDrawable(Button button) {
		button.setCompoundDrawables(null, null, null, null);// 去掉按钮图标
		button.setPadding(0, 0, 0, 0);
	}

	private int getMenuCount() {
		return null == mMenuList ? 0 : mMenuList.size();
	}

	/**
	 * User kinds 1 to 3 keep their draft on the talk group, and kinds 4 and 11 to 13 keep it on
	 * the contact. Any other kind has no draft.
	 */
	private String getDraft(SessionBrief sessionBrief) {
		switch (sessionBrief.getUserKind()) {
		case 1:
		case 2:
		case 3:
			TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
					.readOneTalkGroup(sessionBrief.getTargetId());
			return null != talkGroup ? talkGroup.getDraft() : null;
		case 4:
		case 11:
		case 12:
		case 13:
			Contact contact = ChatDatabaseManager.getInstance(this)
					.readOneContact(sessionBrief.getTargetId());
			return null != contact ? contact.getDraft() : null;
		default:
			return null;
		}
	}

	/**
	 * Same kind mapping as above, but the ids come from the message: the talk group from togroup
	 * and the contact from poster.
	 */
	private String getDraft(ChatMessage chatMessage) {
		switch (chatMessage.getUserKind()) {
		case 1:
		case 2:
		case 3:
			TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
					.readOneTalkGroup(chatMessage.getTogroup());
			return null != talkGroup ? talkGroup.getDraft() : null;
		case 4:
		case 11:
		case 12:
		case 13:
			Contact contact = ChatDatabaseManager.getInstance(this)
					.readOneContact(chatMessage.getPoster());
			return null != contact ? contact.getDraft() : null;
		default:
			return null;
		}
	}

	/**
	 * Sets the chat target, type, title, draft and first message page from the intent's object.
	 * Fields not set by the matching branch keep their earlier values.
	 */
	private void handlerParam(Intent intent) throws Exception {
		if (intent != null) {
			mObject = intent
					.getSerializableExtra("common_intent_extra_base_object");
			Serializable data = (Serializable) mObject;
			if (data instanceof SessionBrief) {
				SessionBrief sb = (SessionBrief) data;
				switch (sb.getUserKind()) {
				case 1:
					mTalkGroupId = sb.getTargetId();
					mCurrentType = ChatType.GROUP;
					mMessageType = 1;
					if (intent.getBooleanExtra(
							"isFromPacketRange", false)) {
						startCheckRedPacketTask(QueryGroupId());
					}
					break;
				case 2:
					mTalkGroupId = sb.getTargetId();
					mCurrentType = ChatType.GROUP;
					mMessageType = 2;
					if (intent.getBooleanExtra(
							"isFromPacketRange", false)) {
						startCheckRedPacketTask(QueryGroupId());
					}
					break;
				case 3:
					mTalkGroupId = sb.getTargetId();
					mCurrentType = ChatType.GROUP;
					mMessageType = 3;
					if (intent.getBooleanExtra(
							"isFromPacketRange", false)) {
						startCheckRedPacketTask(QueryGroupId());
					}
					break;
				case 4:
					mOtherUserId = sb.getTargetId();
					mCurrentType = ChatType.USER;
					mMessageType = 4;
					if (intent.getBooleanExtra(
							"isFromPacketRange", false)) {
						startCheckRedPacketTask(mOtherUserId);
					}
					break;
				}
				mDraft = getDraft(sb);
				mTitleReal = NameUtil.getRemarkNameBeforeRealAndNick(
						getActivity(), sb.getTargetId(), sb.getTargetName());
				mData = getDataFromIntentParam(mCurrentType);
				// Reverse works on the list in place and needs it to be non-null.
				// getDataFromIntentParam returns null when the type is still DEFAULT.
				Collections.reverse(mData);
				updateSessionbrif();
			} else if (data instanceof ChatMessage) {
				ChatMessage cm = (ChatMessage) data;
				// A message with a target user (touser not -1) is one-to-one, and the other party
				// is taken as the poster. Otherwise the message's talk group is used.
				if (-1 != cm.getTouser()) {
					mOtherUserId = cm.getPoster();
					mCurrentType = ChatType.USER;
					mTitleReal = getUserTargetName(cm);
				} else if (-1 != cm.getTogroup()) {
					mTalkGroupId = cm.getTogroup();
					mCurrentType = ChatType.GROUP;
					mTitleReal = getGroupTargetName(cm);
				}
				mMessageType = cm.getUserKind();
				mData = getDataFromIntentParam(mCurrentType);
				Collections.reverse(mData);
				mDraft = getDraft(cm);
				// 去除通知栏的消息
				Intent clearIntent = new Intent("com.telratra.intent.clear_notification");
				sendBroadcast(clearIntent);
			} else if (data instanceof Contact) {
				Contact contact = (Contact) data;
				if (intent.getBooleanExtra("isFromPacketRange",
						false)) {
					startCheckRedPacketTask(mOtherUserId);
				}
				// The stored contact wins over the one in the intent, so the title and draft come
				// from the database copy when one exists.
				Contact existContact = ChatDatabaseManager.getInstance(this).readOneContact(contact.getUserId());
				if (existContact != null) {
					contact = existContact;
				}
				if (-1 != contact.getUserId()) {
					mOtherUserId = contact.getUserId();
					mCurrentType = ChatType.USER;
				}
				mMessageType = 4;
				if (contact.getUserkind() == 12) {
					mTitleReal = contact.getPrioriNameWithPublic();
				} else {
					mTitleReal = contact.getPriorinameWithRealAndNick();
				}
				mData = getDataFromIntentParam(mCurrentType);
				Collections.reverse(mData);
				mDraft = contact.getDraft();
			} else if (data instanceof Group) {
				Group group = (Group) data;
				if (intent.getBooleanExtra("isFromPacketRange",
						false)) {
					startCheckRedPacketTask(QueryGroupId());
				}
				// 从数据库里查找，没有则写入
				Group existGroup = ChatDatabaseManager.getInstance(this).readOneGroup(group.getGroupId());
				if (existGroup != null) {
					group = existGroup;
				}
				// The group and its talk group are written together, so that later
				// readOneTalkGroup(mTalkGroupId) calls can find it.
				if (existGroup == null) {
					ChatDatabaseManager.getInstance(getActivity()).writeOneGroup(group);
					ChatDatabaseManager.getInstance(getActivity()).writeOneTalkGroup(Group.toTalkGroup(group));
				}
				if (-1 != group.getGroupId()) {
					// The guard tests the group id, but the value kept is the talk group id, which
					// is the one used for all message reads.
					mTalkGroupId = group.getTalkGroupId();
					mCurrentType = ChatType.GROUP;
				}
				mTitleReal = group.getGroupName();
				mMessageType = group.getUserKind();
				mData = getDataFromIntentParam(mCurrentType);
				Collections.reverse(mData);
				TalkGroup talkGroup = ChatDatabaseManager
						.getInstance(getActivity()).readOneTalkGroup(
								mTalkGroupId);
				// Here a missing talk group gives an empty draft, while getDraft gives null.
				mDraft = null != talkGroup ? talkGroup.getDraft() : "";
			} else if (data instanceof TalkGroup) {
				TalkGroup temp = (TalkGroup) data;
				if (intent.getBooleanExtra("isFromPacketRange",
						false)) {
					// Set before the red packet check starts, so the check runs with the talk
					// group message type.
					mMessageType = 3;
					startCheckRedPacketTask(temp.getTalkGroupId());
				}
				TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
						.readOneTalkGroup(temp.getTalkGroupId());
				TalkGroup existTalkGroup = null != talkGroup ? talkGroup : temp;
				if (-1 != existTalkGroup.getTalkGroupId()) {
					mTalkGroupId = existTalkGroup.getTalkGroupId();
					mCurrentType = ChatType.GROUP;
				}
				mMessageType = 3;
				mTitleReal = existTalkGroup.getTalkGroupName();
				mData = getDataFromIntentParam(mCurrentType);
				Collections.reverse(mData);
				mDraft = existTalkGroup.getDraft();
			} else if (data instanceof SearchResult) {
				SearchResult searchResult = (SearchResult) data;
				switch (searchResult.getUserKind()) {
				case 1:
					TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
							.readOneTalkGroup(
									Integer.valueOf(searchResult.getResultId()));
					if (null != talkGroup) {
						mTalkGroupId = talkGroup.getTalkGroupId();
						mDraft = talkGroup.getDraft();
					}
					mMessageType = 1;
					mCurrentType = ChatType.GROUP;
					mTitleReal = searchResult.getResultName();
					break;
				case 2:
					TalkGroup talkGroup1 = ChatDatabaseManager.getInstance(this)
							.readOneTalkGroup(
									Integer.valueOf(searchResult.getResultId()));
					if (null != talkGroup1) {
						mTalkGroupId = talkGroup1.getTalkGroupId();
						mDraft = talkGroup1.getDraft();
					}
					mMessageType = 2;
					mCurrentType = ChatType.GROUP;
					mTitleReal = searchResult.getResultName();
					break;
				case 3:
					mTalkGroupId = Integer.valueOf(searchResult.getResultId());
					mMessageType = 3;
					mCurrentType = ChatType.GROUP;
					TalkGroup talkGroup2 = ChatDatabaseManager.getInstance(
							getActivity()).readOneTalkGroup(mTalkGroupId);
					mDraft = null != talkGroup2 ? talkGroup2.getDraft() : "";
					mTitleReal = searchResult.getResultName();
					break;
				case 4:
				case 11:
				case 12:
				case 13:
					mOtherUserId = Integer.valueOf(searchResult.getResultId());
					mMessageType = 4;
					mCurrentType = ChatType.USER;
					Contact contact = ChatDatabaseManager.getInstance(
							getActivity()).readOneContact(mOtherUserId);
					if (null != contact) {
						mDraft = contact.getDraft();
						mTitleReal = contact.getPriorinameWithRealAndNick();
					}
					break;
				}
				// Loads up to 20 messages around the chat time of the search hit, instead of the
				// latest page.
				mData = getMiddleDataFromIntentParam(mCurrentType,
						searchResult.getChatTime());
				mFromSearch = true;
				// mSection becomes the index of the first message whose time equals the hit's time
				// exactly. If none matches, it keeps its previous value.
				for (int i = 0; mData != null && i < mData.size(); i++) {
					if (searchResult.getChatTime() == mData.get(i).getTime()) {
						mSection = i;
						break;
					}
				}
			} else {
				// With no known object in the intent, the chat is opened as a talk group from
				// plain extras, with an empty message list.
				int groupId = intent
						.getIntExtra("intent_extra_group_id", -1);
				String groupName = intent
						.getStringExtra("intent_extra_group_name");
				if (-1 != groupId) {
					mTalkGroupId = groupId;
					mCurrentType = ChatType.GROUP;
				}
				if (!TextUtils.isEmpty(groupName)) {
					mTitleReal = groupName;
				}
				mData = new ArrayList<ChatMessage>();
				mMessageType = 3;
			}

		}
		checkChatType(mCurrentType);
	}

	private void removeCountTip() {
		// Unread counts are cleared only for a known user or talk group target.
		if (checkChatType(mCurrentType)) {
			return;
		}

		switch (mCurrentType) {
		case USER:
			ChatDatabaseManager.getInstance(getActivity())
					.cleanUnreadCountForSessionBrief(mOtherUserId,
							mMessageType);
			break;
		case GROUP:
			ChatDatabaseManager.getInstance(getActivity())
					.cleanUnreadCountForSessionBrief(mTalkGroupId, mMessageType);
			break;
		}
	}

	/**
	 * Returns at most the 20 newest stored messages for the current target, or null for DEFAULT.
	 */
	private List<ChatMessage> getDataFromIntentParam(ChatType currentType) {
		List<ChatMessage> data = null;
		switch (currentType) {
		case DEFAULT:
			break;
		case USER:
			data = ChatDatabaseManager
					.getInstance(this)
					.readChatMessagesBetweenUser(
							User.getCurrentUser().getUserId(), mOtherUserId,
							20L);
			break;
		case GROUP:
			data = ChatDatabaseManager.getInstance(this)
					.readChatMessagesForTalkGroup(mTalkGroupId,
							20L);
			break;
		default:
			break;

		}
		return data;
	}

	private List<ChatMessage> getMiddleDataFromIntentParam(ChatType currentType,
			long time) {
		List<ChatMessage> data = null;
		switch (currentType) {
		case DEFAULT:
			break;
		case USER:
			data = ChatDatabaseManager
					.getInstance(this)
					.readChatMessagesBetweenUserMiddleTime(
							User.getCurrentUser().getUserId(), mOtherUserId, time,
							20L);
			break;
		case GROUP:
			data = ChatDatabaseManager.getInstance(this)
					.readChatMessagesForTalkGroupMiddleTime(mTalkGroupId, time,
							20L);
			break;
		default:
			break;

		}
		return data;
	}

}
