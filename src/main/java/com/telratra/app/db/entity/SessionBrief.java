/*
 * Holds one summary row of a conversation list, stored by ORMLite in the session_brief table, with
 * the target's identity, the latest message's poster, content, time, type and status, and an
 * unread count. Fields marked with @DatabaseField are table columns; sessionBriefLevel, sortLevel
 * and posterName are held in memory only and must be set again after each load. Avatar URLs are
 * chosen by userKind: some kinds return the stored URL and others build one from targetId through
 * ImageUtil. compareTo sorts entries by time, with a sortLevel override that puts marked entries
 * after all others.
 */
package com.telratra.app.db.entity;

import android.content.Context;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.db.support.BaseModelConstant;
import com.telratra.app.utils.ImageUtil;
import com.telratra.framework.database.entity.BaseModel;
import com.telratra.framework.net.http.support.JsonResponse;

@DatabaseTable(tableName = SessionBrief.DATABASE_TABLE_NAME)
public class SessionBrief extends BaseModel implements BaseModelConstant, Comparable<SessionBrief> {
	private static final long serialVersionUID = -8275229277188246151L;

	public static final String FIELD_NAME_TARGET_ID = "target_id";
	public static final String FIELD_NAME_TARGET_NAME = "target_name";
	public static final String FIELD_NAME_USER_KIND = "user_kind";
	public static final String FIELD_NAME_TARGET_AVATAR_URL = "target_avatar_url";
	public static final String FIELD_NAME_POSTER_ID = "poster_id";
	public static final String FIELD_NAME_MSG_CONTENT = "msg_content";
	public static final String FIELD_NAME_TIME = "time";
	public static final String FIELD_NAME_TYPE = "type";
	public static final String FIELD_NAME_STATUS = "status";
	public static final String FIELD_NAME_UNREAD_COUNT = "unread_count";

	public static final String DATABASE_TABLE_NAME = "session_brief";
	public static final int YIBAN_MSG_ID=-1000;
	public static final int RECOMMEND_TARGET_ID=-4369;
	
	/**
	 * compareTo compares sortLevel against this value; an entry only gets it through setSortLevel.
	 */
	public static final int SORT_LEVEL_HIGHEST = 0x8001;
	
	public static final int SESSIONBRIEF_LEVEL_PUBLIC_GROUP = 2001;
	public static final int SESSIONBRIEF_LEVEL_MY_MANAGED_PUBLIC_GROUP = 1001;
	public static final int SESSIONBRIEF_LEVEL_ORGANIZATION_GROUP = 3001;
	public static final int SESSIONBRIEF_LEVEL_TALK_GROUP = 4001;
	public static final int SESSIONBRIEF_LEVEL_USER = 5001;
	public static final int SESSIONBRIEF_LEVEL_ALL_PUBLIC_GROUP = 6001;
	
	/**
	 * Indexed column; it stays -1 until the constructor, the setter or a database load assigns it.
	 */
	@DatabaseField(columnName = FIELD_NAME_TARGET_ID, dataType = DataType.INTEGER, index = true)
	private int targetId = -1;
	@DatabaseField(columnName = FIELD_NAME_TARGET_NAME, dataType = DataType.STRING)
	private String targetName;
	@DatabaseField(columnName = FIELD_NAME_USER_KIND, dataType = DataType.INTEGER, index = true)
	private int userKind;
	/**
	 * Not annotated, so ORMLite neither stores nor restores it; a loaded row always starts at -1
	 * here.
	 */
	private int sessionBriefLevel = -1;
	@DatabaseField(columnName = FIELD_NAME_TARGET_AVATAR_URL, dataType = DataType.STRING)
	private String targetAvatarUrl;

	@DatabaseField(columnName = FIELD_NAME_POSTER_ID, dataType = DataType.INTEGER)
	private int posterId;
	@DatabaseField(columnName = FIELD_NAME_MSG_CONTENT, dataType = DataType.STRING)
	private String msgContent;
	@DatabaseField(columnName = FIELD_NAME_TIME, dataType = DataType.LONG)
	private long time;
	@DatabaseField(columnName = FIELD_NAME_TYPE, dataType = DataType.INTEGER)
	private int type;
	@DatabaseField(columnName = FIELD_NAME_STATUS, dataType = DataType.INTEGER)
	private int status;
	@DatabaseField(columnName = FIELD_NAME_UNREAD_COUNT, dataType = DataType.INTEGER)
	private int unreadCount;

	/**
	 * sortLevel starts at 0, so until a caller sets it, compareTo orders by time alone.
	 */
	private int sortLevel;
    private String posterName;

	/**
	 * ORMLite needs a no-argument constructor to build objects from query rows.
	 */
	public SessionBrief() {
	}

	/**
	 * Sets every persisted column; sessionBriefLevel stays -1, sortLevel 0 and posterName null.
	 */
	public SessionBrief(int targetId, String targetName, int userKind,
			String targetAvatarUrl, int posterId, String msgContent,
			long time, int type, int status, int unreadCount) {
		super();
		this.targetId = targetId;
		this.targetName = targetName;
		this.userKind = userKind;
		this.targetAvatarUrl = targetAvatarUrl;
		this.posterId = posterId;
		this.msgContent = msgContent;
		this.time = time;
		this.type = type;
		this.status = status;
		this.unreadCount = unreadCount;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public int getUserKind() {
		return userKind;
	}

	public void setUserKind(int userKind) {
		this.userKind = userKind;
	}

	public int getSortLevel() {
		return sortLevel;
	}

	public void setSortLevel(int sortLevel) {
		this.sortLevel = sortLevel;
	}

	/**
	 * Kinds 1 to 3 and any unlisted kind return the stored URL; kind 4 ignores it and derives the
	 * URL from targetId, so changing targetId changes the result.
	 */
	public String getTargetAvatarUrl() {
		switch (getUserKind()) {
		case 1:
		case 2:
		case 3:
			return targetAvatarUrl;
			
		case 4:
			// user kind 4 builds the avatar url from the target id
			return ImageUtil.getUserAvatarUrl(getTargetId(), 1);
			
		}
		return targetAvatarUrl;
	}
	
	/**
	 * Same as the no-argument overload except for kind 3, which builds the URL from targetId and a
	 * session read through the context, so it needs a valid Context.
	 */
	public String getTargetAvatarUrl(Context context) {
		switch (getUserKind()) {
		case 1:
		case 2:
			return targetAvatarUrl;
			
		case 3:
			// The result depends on whatever session JsonResponse.loadSession returns for this
			// context at call time.
			return ImageUtil.getTalkAvatarUrl(targetId,
					1,
					JsonResponse.loadSession(context));
			
		case 4:
			return ImageUtil.getUserAvatarUrl(getTargetId(), 1);
			
		}
		return targetAvatarUrl;
	}

	public void setTargetAvatarUrl(String targetAvatarUrl) {
		this.targetAvatarUrl = targetAvatarUrl;
	}

	public int getPosterId() {
		return posterId;
	}

	public void setPosterId(int posterId) {
		this.posterId = posterId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getSessionBriefLevel() {
		return sessionBriefLevel;
	}

	public void setSessionBriefLevel(int sessionBriefLevel) {
		this.sessionBriefLevel = sessionBriefLevel;
	}

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    /**
     * Orders by time, oldest first. An entry whose sortLevel is SORT_LEVEL_HIGHEST compares greater
     * than any entry that is not, whatever the times are, so an ascending sort moves it toward the end.
     */
    @Override
	public int compareTo(SessionBrief another) {
		// When both entries or neither carry SORT_LEVEL_HIGHEST, neither check matches and the
		// order falls through to time. Callers should rely only on the sign of the result, which
		// may be ±2 here.
		if (sortLevel == SORT_LEVEL_HIGHEST && another.sortLevel != SORT_LEVEL_HIGHEST){
			return 2;
		}
		if (another.sortLevel == SORT_LEVEL_HIGHEST && sortLevel != SORT_LEVEL_HIGHEST){
			return -2;
		}
		// Example: times 100 and 250 give -1, and equal times give 0, so equal times keep their
		// relative order under a stable sort.
		if (time == another.time) {
			return 0;
		} else {
			return time < another.time ? -1 : 1;
		}
	}

	@Override
	public String toString() {
		// Includes the non-column fields, so the text can differ from what a database reload would
		// show.
		return "SessionBrief [targetId=" + targetId + ", targetName="
				+ targetName + ", userKind=" + userKind + ", targetAvatarUrl="
				+ targetAvatarUrl + ", posterId=" + posterId + ", msgContent="
				+ msgContent + ", time=" + time + ", type=" + type
				+ ", status=" + status + ", unreadCount=" + unreadCount
				+ ", sessionBriefLevel=" + sessionBriefLevel + ", posterName="
				+ posterName + "]";
	}

}
