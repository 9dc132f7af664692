/*
 * Runs keyword searches over contacts, groups, talk groups and chat messages, each on its own
 * background thread, and delivers each result list to a caller's SearchCallback through a Handler.
 * Every search hands a per-kind Searcher an AbstractFilter that supplies the trimmed keyword and
 * the matching database handler from ChatDatabaseManager. When that filter's onResult fires, the
 * list is pruned in place with the callback's filter methods, and chat messages also get poster
 * and target names and avatars filled in. The list is then posted as a Message whose what code
 * selects which callback method receives it. Non-empty searches overwrite the shared mKeyword and
 * mSearchCallback, while an empty condition swaps in a fresh Searcher and reports an empty list
 * synchronously.
 */
package com.telratra.app.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.entity.User;
import com.telratra.app.search.support.AbstractFilter;
import com.telratra.app.search.support.SearchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared engine reached through getInstance; the four Searcher fields and the last keyword
 * and callback persist between calls.
 */
public class SearchEngine {
	/**
	 * 按照关键字，对联系人进行搜索，搜索结果指定为 List<Contact> 过滤结果指定为
	 * List<Contact>
	 */
	public static final int MSG_ON_RESULT_CONTACT = 16;

	/**
	 * 按照关键字，对话题组进行搜索，搜索结果指定为 List<Group> 过滤结果指定为
	 * List<Group>
	 * */
	public static final int MSG_ON_RESULT_GROUP = 32;

	/**
	 * 按照关键字，对组对话进行搜索，搜索结果指定为 List<TalkGroup> 过滤结果指定为
	 * List<TalkGroup>
	 * */
	public static final int MSG_ON_RESULT_TALK_GROUP = 48;

	/**
	 * 按照关键字，对聊天记录进行搜索，搜索结果指定为 List<ChatMessage> 过滤结果指定为
	 * List<ChatMessage>
	 */
	public static final int MSG_ON_RESULT_CHATMESSAGE = 64;

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static SearchEngine _instance;

	/**
	 * Kept so the background threads can reach ChatDatabaseManager.getInstance for data handlers
	 * and lookups.
	 */
	private Context mContext;

	/**
	 * Contact searcher has caching switched off both here at construction time and when
	 * searchForContact resets it.
	 */
	private Searcher<Contact> mSearcherForContact;

	private Searcher<ChatMessage> mSearcherForChatMessage;

	private Searcher<Group> mSearcherForGroup;

	private Searcher<TalkGroup> mSearcherForTalkGroup;

	/**
	 * Trimmed keyword of the latest non-empty search; every filter reads it through getKeyWord
	 * when asked, so it returns whatever the most recent call stored.
	 */
	private String mKeyword;

	/**
	 * Default callback used until a caller supplies one: every filter returns false, so nothing is
	 * removed, and every result method does nothing.
	 */
	private SearchCallback mSearchCallback = new SearchCallback() {

		@Override
		public boolean filterTalkGroup(TalkGroup tg) {
			// Returning true from a filter method means drop this item from the results; false
			// keeps it.
			return false;
		}

		@Override
		public boolean filterGroup(Group g) {
			return false;
		}

		@Override
		public boolean filterContact(Contact c) {
			return false;
		}

		@Override
		public boolean filterChatMessage(ChatMessage msg) {
			return false;
		}

		@Override
		public void onResultTalkGroup(List<TalkGroup> groups) {
		}

		@Override
		public void onResultGroup(List<Group> groups) {
		}

		@Override
		public void onResultContact(List<Contact> contacts) {
		}

		@Override
		public void onResultChatMessage(List<ChatMessage> msgs) {
		}

	};

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * first builds the engine; posting through it moves results off the search threads onto that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// With no callback there is nobody to deliver to, so the message is discarded.
			if (mSearchCallback == null) {
				return;
			}
			// Codes outside the four constants fall through the switch and are ignored.
			switch (msg.what) {
			case MSG_ON_RESULT_CONTACT:
				// The unchecked cast relies on the sender having put a List of the matching type
				// in obj together with this code.
				mSearchCallback.onResultContact((List<Contact>) msg.obj);
				break;
			case MSG_ON_RESULT_GROUP:
				mSearchCallback.onResultGroup((List<Group>) msg.obj);
				break;
			case MSG_ON_RESULT_TALK_GROUP: {
				mSearchCallback.onResultTalkGroup((List<TalkGroup>) msg.obj);
				break;
			}
			case MSG_ON_RESULT_CHATMESSAGE:
				mSearchCallback.onResultChatMessage((List<ChatMessage>) msg.obj);
				break;
			}
		}
	};

	/**
	 * Only the contact searcher changes its cache setting; the other three keep the Searcher
	 * default.
	 */
	private SearchEngine(Context context) {
		mContext = context;
		mSearcherForContact = new Searcher<Contact>();
		mSearcherForContact.setEnableCache(false);
		mSearcherForChatMessage = new Searcher<ChatMessage>();
		mSearcherForGroup = new Searcher<Group>();
		mSearcherForTalkGroup = new Searcher<TalkGroup>();
	}

	/**
	 * The context passed on the first call is the one kept; contexts passed later are ignored once
	 * the instance exists.
	 */
	public static SearchEngine getInstance(Context context) {
		if (_instance == null) {
			_instance = new SearchEngine(context);
		}
		return _instance;
	}

	public void search0(String condition, SearchCallback searchCallback) {
		
		// TextUtils.isEmpty is true for null and "" only; a condition of "  " passes this check
		// and is searched with the keyword "" after trimming.
		if (TextUtils.isEmpty(condition)) {
			// Fresh searchers replace the old ones, and with them any state a previous search left
			// behind.
			mSearcherForContact = new Searcher<Contact>();
			mSearcherForChatMessage = new Searcher<ChatMessage>();
			mSearcherForGroup = new Searcher<Group>();
			mSearcherForTalkGroup = new Searcher<TalkGroup>();
			// These empty results go straight to the given callback on the caller's thread,
			// without the Handler and without storing it in mSearchCallback.
			searchCallback.onResultChatMessage(new ArrayList<ChatMessage>());
			searchCallback.onResultContact(new ArrayList<Contact>());
			searchCallback.onResultGroup(new ArrayList<Group>());
			searchCallback.onResultTalkGroup(new ArrayList<TalkGroup>());
			return;
		}
		// Stored before any thread starts, because the filters read it later through getKeyWord.
		mKeyword = condition.trim();
		// The filter helpers and mHandler read this field, so it must be set before the threads
		// can produce results.
		mSearchCallback = searchCallback;
		
		// Each kind runs on its own thread, so the four onResult* calls may reach the callback in
		// any order.
		new Thread() {
			@Override
			public void run() {
				mSearcherForContact.search(mKeyword,
						new AbstractFilter<Contact>() {
							@Override
							public void onResult(List<Contact> contacts) {
								// Removes, in place, the contacts the callback rejects before the
								// same list object is posted.
								filterContact(contacts);
								// obtainMessage takes a Message from the pool with its target
								// already set to mHandler.
								Message msg = mHandler.obtainMessage();
								msg.what = MSG_ON_RESULT_CONTACT;
								msg.obj = contacts;
								mHandler.sendMessage(msg);
							}

							@Override
							public String getKeyWord() {
								return mKeyword;
							}

							@Override
							public FastSearchAgentHandler<Contact> getFastSearchAgentHandler() {
								// Supplies the database handler the contact Searcher queries.
								return ChatDatabaseManager.getInstance(mContext).getContactHandler();
							}
						});
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				mSearcherForGroup.search(mKeyword,
						new AbstractFilter<Group>() {
							@Override
							public void onResult(List<Group> groups) {
								filterGroup(groups);
								Message msg = mHandler.obtainMessage();
								msg.what =  MSG_ON_RESULT_GROUP;
								msg.obj = groups;
								mHandler.sendMessage(msg);
							}

							@Override
							public String getKeyWord() {
								return mKeyword;
							}

							@Override
							public FastSearchAgentHandler<Group> getFastSearchAgentHandler() {
								return ChatDatabaseManager.getInstance(mContext).getGroupHandler();
							}
						});
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				mSearcherForTalkGroup.search(mKeyword,
						new AbstractFilter<TalkGroup>() {
							@Override
							public void onResult(List<TalkGroup> talkGroups) {
								filterTalkGroup(talkGroups);
								Message msg = mHandler.obtainMessage();
								msg.what =  MSG_ON_RESULT_TALK_GROUP;
								msg.obj = talkGroups;
								mHandler.sendMessage(msg);
							}

							@Override
							public String getKeyWord() {
								return mKeyword;
							}

							@Override
							public FastSearchAgentHandler<TalkGroup> getFastSearchAgentHandler() {
								return ChatDatabaseManager.getInstance(mContext).getTalkGroupHandler();
							}
						});
			}
		}.start();
		
		new Thread() {
			@Override
			public void run() {
				mSearcherForChatMessage.search(mKeyword,
						new AbstractFilter<ChatMessage>() {

							@Override
							public void onResult(final List<ChatMessage> chatMessages) {
								// Filtering runs first, so only kept messages pay for the database
								// lookups below.
								filterChatMessage(chatMessages);
								// Each message is enriched according to getUserKind: 4, 3, and 1
								// or 2 take different lookups, and any other kind is posted
								// unchanged.
								for (ChatMessage msg : chatMessages) {
									if (msg.getUserKind() == 4) { // UserPrivate
										// When the current user posted the message, poster fields
										// come from User and the target is the member whose id is
										// getTouser.
										if (User.getCurrentUser().getUserId() == msg.getPoster()) {
											msg.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
											msg.setPosterName(User.getCurrentUser().getUserName());
											Member member = ChatDatabaseManager.getInstance(mContext).readOneMember(msg.getTouser());
											if (member != null) {
												msg.setTargetName(member.getNickName());
												msg.setTargetAvatarUrl(member.getSmallAvatarUrl());
											}else{
												// A missing member yields empty strings, so the
												// target fields are always written in this case.
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										} else {
											// When someone else posted, poster and target fields
											// both take that poster's member values; if no member
											// is found, none of the four fields are written.
											Member member = ChatDatabaseManager
													.getInstance(mContext)
													.readOneMember(
															msg.getPoster());
											if (member != null) {
												msg.setAvatarUrl(member
														.getSmallAvatarUrl());
												msg.setPosterName(member
														.getNickName());
												msg.setTargetName(member
														.getNickName());
												msg.setTargetAvatarUrl(member
														.getSmallAvatarUrl());
											}
										}
									} else if (msg.getUserKind() == 3) {// group
																		// UserTalkGroup
										if (User.getCurrentUser().getUserId() == msg
												.getPoster()) {
											// For kind 3 sent by the current user, the target name
											// and avatar come from the talk group found by
											// getTogroup.
											msg.setAvatarUrl(User
													.getCurrentUser()
													.getSmallAvatar());
											msg.setPosterName(User
													.getCurrentUser()
													.getUserName());
											// sb type talk group
											TalkGroup tg = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneTalkGroup(
															msg.getTogroup());
											if (tg != null) {
												msg.setTargetName(tg
														.getTalkGroupName());
												msg.setTargetAvatarUrl(tg
														.getAvatarUrl());
											}else{
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										} else {// other talk group
											// For kind 3 from another poster, poster fields come
											// from the member and target fields from the talk
											// group, looked up separately.
											Member member = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneMember(
															msg.getPoster());
											if (member != null) {
												msg.setAvatarUrl(member
														.getSmallAvatarUrl());
												msg.setPosterName(member
														.getNickName());
											}
											TalkGroup tg = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneTalkGroup(
															msg.getTogroup());
											if (tg != null) {
												msg.setTargetName(tg
														.getTalkGroupName());
												msg.setTargetAvatarUrl(tg
														.getAvatarUrl());
											}else{
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										}
									} else if (msg.getUserKind() == 1
											|| msg.getUserKind() == 2) {
										// group type talk group
										if (User.getCurrentUser().getUserId() == msg
												.getPoster()) {
											// For kinds 1 and 2, the target is resolved through
											// readOneGroupFromTalkGroup with getTogroup, using the
											// group's name and avatar.
											msg.setAvatarUrl(User
													.getCurrentUser()
													.getSmallAvatar());
											msg.setPosterName(User
													.getCurrentUser()
													.getUserName());
											// group type talk group
											Group group = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneGroupFromTalkGroup(
															msg.getTogroup());
											if (group != null) {
												msg.setTargetName(group
														.getGroupName());
												msg.setTargetAvatarUrl(group
														.getAvatarUrl());
											}else{
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										} else {
											// Same split as kind 3: the poster member is optional,
											// while a missing group still writes empty target
											// strings.
											Member member = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneMember(
															msg.getPoster());
											if (member != null) {
												msg.setAvatarUrl(member
														.getSmallAvatarUrl());
												msg.setPosterName(member
														.getNickName());
											}
											Group group = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneGroupFromTalkGroup(
															msg.getTogroup());
											if (group != null) {
												msg.setTargetName(group
														.getGroupName());
												msg.setTargetAvatarUrl(group
														.getAvatarUrl());
											}else{
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										}
									}
								}
								// Posted once for the whole list after every message has been
								// enriched.
								Message msg = mHandler.obtainMessage();
								msg.what =  MSG_ON_RESULT_CHATMESSAGE;
								msg.obj = chatMessages;
								mHandler.sendMessage(msg);
							}

							@Override
							public String getKeyWord() {
								return mKeyword;
							}

							@Override
							public FastSearchAgentHandler<ChatMessage> getFastSearchAgentHandler() {
								return ChatDatabaseManager.getInstance(
										mContext).getChatMessageHandler();
							}
						});
			}
		}.start();

	}
	/**
	 * 对联系人 话题组 组对话 聊天记录进行搜索
	 * @param condition
	 * @param searchCallback
	 */
	public void search(String condition, SearchCallback searchCallback) {
		// Each of the four calls checks the condition and sets mKeyword and mSearchCallback
		// itself, then starts its own thread; with an empty condition all four report empty lists
		// synchronously.
		searchForContact(condition, searchCallback);
		searchForGroup(condition, searchCallback);
		searchForTalkGroup(condition, searchCallback);
		searchForChatMessage(condition, searchCallback);
	}
	/**
	 * 对联系人进行搜索
	 * @param condition
	 * @param searchCallback
	 */
	public void searchForContact(String condition,
			SearchCallback searchCallback) {
		// Empty-condition path for contacts; the new searcher is given caching off to match how
		// the constructor sets it up.
		if (TextUtils.isEmpty(condition)) {
			mSearcherForContact = new Searcher<Contact>();
			mSearcherForContact.setEnableCache(false);
			// Delivered synchronously on the calling thread; mSearchCallback is left as it was.
			searchCallback.onResultContact(new ArrayList<Contact>());
			return;
		}
		// Overwrites the keyword shared with any search still running on other threads.
		mKeyword = condition.trim();
		mSearchCallback = searchCallback;
		new Thread() {
			@Override
			public void run() {
				mSearcherForContact.search(mKeyword,
						new AbstractFilter<Contact>() {
							@Override
							public void onResult(List<Contact> contacts) {
								// Pruned with the current mSearchCallback, which is the one stored
								// by the most recent call.
								filterContact(contacts);
								Message msg = mHandler.obtainMessage();
								msg.what = MSG_ON_RESULT_CONTACT;
								msg.obj = contacts;
								mHandler.sendMessage(msg);
							}

							@Override
							public String getKeyWord() {
								return mKeyword;
							}

							@Override
							public FastSearchAgentHandler<Contact> getFastSearchAgentHandler() {
								return ChatDatabaseManager.getInstance(
										mContext).getContactHandler();
							}
						});
			}
		}.start();
	}
	/**
	 * 对话题组进行搜索
	 * @param condition
	 * @param searchCallback
	 */
	public void searchForGroup(String condition, SearchCallback searchCallback) {
		if (TextUtils.isEmpty(condition)) {
			// Resetting only the group searcher leaves the other three searchers untouched.
			mSearcherForGroup = new Searcher<Group>();
			searchCallback.onResultGroup(new ArrayList<Group>());
			return;
		}
		mKeyword = condition.trim();
		mSearchCallback = searchCallback;
		new Thread() {
			@Override
			public void run() {
				// Runs off the calling thread; the result comes back through mHandler as
				// MSG_ON_RESULT_GROUP.
				mSearcherForGroup.search(mKeyword,
						new AbstractFilter<Group>() {
							@Override
							public void onResult(List<Group> groups) {
								filterGroup(groups);
								Message msg = mHandler.obtainMessage();
								msg.what = MSG_ON_RESULT_GROUP;
								msg.obj = groups;
								mHandler.sendMessage(msg);
							}

							@Override
							public String getKeyWord() {
								return mKeyword;
							}

							@Override
							public FastSearchAgentHandler<Group> getFastSearchAgentHandler() {
								return ChatDatabaseManager.getInstance(mContext)
										.getGroupHandler();
							}
						});
			}
		}.start();
	}
	/**
	 * 对组对话进行搜索
	 * @param condition
	 * @param searchCallback
	 */
	public void searchForTalkGroup(String condition,SearchCallback searchCallback){
		if (TextUtils.isEmpty(condition)) {
			// Resets only the talk-group searcher and reports an empty list synchronously.
			mSearcherForTalkGroup = new Searcher<TalkGroup>();
			searchCallback.onResultTalkGroup(new ArrayList<TalkGroup>());
			return;
		}
		mKeyword = condition.trim();
		mSearchCallback = searchCallback;
		new Thread() {
			@Override
			public void run() {
				// Same flow as the group search, with results posted as MSG_ON_RESULT_TALK_GROUP.
				mSearcherForTalkGroup.search(mKeyword,
						new AbstractFilter<TalkGroup>() {
							@Override
							public void onResult(List<TalkGroup> talkGroups) {
								filterTalkGroup(talkGroups);
								Message msg = mHandler.obtainMessage();
								msg.what =  MSG_ON_RESULT_TALK_GROUP;
								msg.obj = talkGroups;
								mHandler.sendMessage(msg);
							}

							@Override
							public String getKeyWord() {
								return mKeyword;
							}

							@Override
							public FastSearchAgentHandler<TalkGroup> getFastSearchAgentHandler() {
								return ChatDatabaseManager.getInstance(mContext)
										.getTalkGroupHandler();
							}
						});
			}
		}.start();
	}
	/**
	 * 对聊天记录搜索
	 * @param condition
	 * @param searchCallback
	 */
	public void searchForChatMessage(String condition , SearchCallback searchCallback){
		if (TextUtils.isEmpty(condition)) {
			// Resets only the chat-message searcher before reporting an empty list.
			mSearcherForChatMessage = new Searcher<ChatMessage>();
			searchCallback.onResultChatMessage(new ArrayList<ChatMessage>());
			return;
		}
		mKeyword = condition.trim();
		mSearchCallback = searchCallback;
		new Thread() {
			@Override
			public void run() {
				// Filters and then enriches the messages exactly as the chat-message thread in
				// search0 does.
				mSearcherForChatMessage.search(mKeyword,
						new AbstractFilter<ChatMessage>() {

							@Override
							public void onResult(final List<ChatMessage> chatMessages) {
								// Dropped messages are removed before enrichment, so no lookups
								// are spent on them.
								filterChatMessage(chatMessages);
								// Enrichment does database reads for each message on this
								// background thread; a long list means that many readOneMember,
								// readOneTalkGroup or readOneGroupFromTalkGroup calls.
								for (ChatMessage msg : chatMessages) {
									if (msg.getUserKind() == 4) { // UserPrivate
										if (User.getCurrentUser().getUserId() == msg.getPoster()) {
											msg.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
											msg.setPosterName(User.getCurrentUser().getUserName());
											Member member = ChatDatabaseManager.getInstance(mContext).readOneMember(msg.getTouser());
											if (member != null) {
												msg.setTargetName(member.getNickName());
												msg.setTargetAvatarUrl(member.getSmallAvatarUrl());
											}else{
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										} else {
											Member member = ChatDatabaseManager
													.getInstance(mContext)
													.readOneMember(
															msg.getPoster());
											if (member != null) {
												msg.setAvatarUrl(member
														.getSmallAvatarUrl());
												msg.setPosterName(member
														.getNickName());
												msg.setTargetName(member
														.getNickName());
												msg.setTargetAvatarUrl(member
														.getSmallAvatarUrl());
											}
										}
									} else if (msg.getUserKind() == 3) {// group
																		// UserTalkGroup
										if (User.getCurrentUser().getUserId() == msg
												.getPoster()) {
											msg.setAvatarUrl(User
													.getCurrentUser()
													.getSmallAvatar());
											msg.setPosterName(User
													.getCurrentUser()
													.getUserName());
											// sb type talk group
											TalkGroup tg = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneTalkGroup(
															msg.getTogroup());
											if (tg != null) {
												msg.setTargetName(tg
														.getTalkGroupName());
												msg.setTargetAvatarUrl(tg
														.getAvatarUrl());
											}else{
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										} else {// other talk group
											Member member = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneMember(
															msg.getPoster());
											if (member != null) {
												msg.setAvatarUrl(member
														.getSmallAvatarUrl());
												msg.setPosterName(member
														.getNickName());
											}
											TalkGroup tg = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneTalkGroup(
															msg.getTogroup());
											if (tg != null) {
												msg.setTargetName(tg
														.getTalkGroupName());
												msg.setTargetAvatarUrl(tg
														.getAvatarUrl());
											}else{
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										}
									} else if (msg.getUserKind() == 1
											|| msg.getUserKind() == 2) {
										// group type talk group
										if (User.getCurrentUser().getUserId() == msg
												.getPoster()) {
											msg.setAvatarUrl(User
													.getCurrentUser()
													.getSmallAvatar());
											msg.setPosterName(User
													.getCurrentUser()
													.getUserName());
											// group type talk group
											Group group = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneGroupFromTalkGroup(
															msg.getTogroup());
											if (group != null) {
												msg.setTargetName(group
														.getGroupName());
												msg.setTargetAvatarUrl(group
														.getAvatarUrl());
											}else{
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										} else {
											Member member = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneMember(
															msg.getPoster());
											if (member != null) {
												msg.setAvatarUrl(member
														.getSmallAvatarUrl());
												msg.setPosterName(member
														.getNickName());
											}
											Group group = ChatDatabaseManager
													.getInstance(
															mContext)
													.readOneGroupFromTalkGroup(
															msg.getTogroup());
											if (group != null) {
												msg.setTargetName(group
														.getGroupName());
												msg.setTargetAvatarUrl(group
														.getAvatarUrl());
											}else{
												msg.setTargetName("");
												msg.setTargetAvatarUrl("");
											}
										}
									}
								}
								// The list object passed to onResult is the one handed to the
								// callback, now filtered and enriched in place.
								Message msg = mHandler.obtainMessage();
								msg.what =  MSG_ON_RESULT_CHATMESSAGE;
								msg.obj = chatMessages;
								mHandler.sendMessage(msg);
							}

							@Override
							public String getKeyWord() {
								return mKeyword;
							}

							@Override
							public FastSearchAgentHandler<ChatMessage> getFastSearchAgentHandler() {
								return ChatDatabaseManager.getInstance(
										mContext).getChatMessageHandler();
							}
						});
			}
		}.start();
	}
	/**
	 * 对话题组和组对话进行搜索
	 * @param condition
	 * @param searchCallback
	 */
	public void searchForGroupAndTalkGroup(String condition ,SearchCallback searchCallback){
		// Two independent searches; with an empty condition the callback gets two empty lists, one
		// from each.
		searchForGroup(condition, searchCallback);
		searchForTalkGroup(condition, searchCallback);
	}
	/**
	 * 对联系人进行过滤
	 * @param list
	 */
	private void filterContact(List<Contact> list) {
		// A null or empty list is left as it is and still posted by the caller.
		if (list == null || list.isEmpty()) {
			return;
		}

		// Rejected items are collected first and removed after the loop, because removing from the
		// list while iterating it with for-each would throw ConcurrentModificationException.
		List<Contact> temp = new ArrayList<Contact>();
		for (Contact contact : list) {
			// Example: for [a, b, c] where filterContact(b) returns true, temp becomes [b] and the
			// list ends as [a, c].
			if (mSearchCallback.filterContact(contact)) {
				temp.add(contact);
			}
		}
		// removeAll matches by equals, so any other element equal to a rejected one is removed as
		// well.
		list.removeAll(temp);
	}
	/**
	 * 对话题组进行过滤
	 * @param groups
	 */
	private void filterGroup(List<Group> groups) {
		// Same pattern as filterContact: nothing is done for null or empty input.
		if (groups == null || groups.isEmpty()) {
			return;
		}
		List<Group> temp = new ArrayList<Group>();
		for (Group group : groups) {
			// Collects the groups the current callback asks to drop.
			if (mSearchCallback.filterGroup(group)) {
				temp.add(group);
			}
		}
		// Mutates the caller's list; the same object is then posted to the handler.
		groups.removeAll(temp);
	}
	/**
	 * 对组对话进行过滤
	 * @param talkGroups
	 */
	private void filterTalkGroup(List<TalkGroup> talkGroups){
		// Same pattern again; the list is changed in place and never replaced.
		if (talkGroups == null || talkGroups.isEmpty()) {
			return;
		}
		List<TalkGroup> temp = new ArrayList<TalkGroup>();
		for (TalkGroup gm : talkGroups) {
			// A true result from filterTalkGroup marks the talk group for removal.
			if (mSearchCallback.filterTalkGroup(gm)) {
				temp.add(gm);
			}
		}
		talkGroups.removeAll(temp);
	}
	
	/**
	 * 对聊天记录进行过滤
	 * @param chatMessages
	 */
	private void filterChatMessage(List<ChatMessage> chatMessages) {
		// Returns early so the enrichment loop that follows gets either the untouched list or a
		// pruned one.
		if (chatMessages == null || chatMessages.isEmpty()) {
			return;
		}
		List<ChatMessage> temp = new ArrayList<ChatMessage>();
		for (ChatMessage group : chatMessages) {
			// The loop variable holds a ChatMessage despite its name; a true result from
			// filterChatMessage drops that message.
			if (mSearchCallback.filterChatMessage(group)) {
				temp.add(group);
			}
		}
		// After this, only messages the callback kept remain to be enriched and posted.
		chatMessages.removeAll(temp);
	}

}
