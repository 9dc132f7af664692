/*
 * A flat search-hit model, filled by static factories from groups, talk groups, contacts, chat
 * messages, news items and thin apps, so that a single list can hold hits of every source. Each
 * factory copies the source's display fields and turns its numeric id into the string mResultId.
 * It then sets two codes: mResultType, from the TYPE_ constants, and mLogicCategory, from the
 * LOGIC_CATEGORY_ constants. The two WithLogicCategory variants differ from the plain factories
 * only in taking some categories from the caller. Fields that a factory does not set stay null or
 * 0.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.db.support.BaseModelConstant;
import com.telratra.framework.model.BaseObject;

public class SearchResult extends BaseObject implements BaseModelConstant {
    private static final long serialVersionUID = 7216055329901642825L;
    /**
     * Numeric source ids are stored as decimal strings. A chat hit whose user kind matches no case
     * in toResult(ChatMessage) keeps this null.
     */
    private String mResultId; //result ID
    private String mResultName; //result name
    private String mRemark; //result remark
    private String mNickName;//result nickname
    private String mBrief; //result brief
    /**
     * Only the contact factories fill this, from the contact's friend count; every other factory
     * leaves it at 0.
     */
    private int mRelevant; //result relevant
    private String mAvatarUrl;
    /**
     * Holds one of the TYPE_ constants. It is also 0 (TYPE_PRIVATE) when a factory sets nothing,
     * e.g. for a Group whose user kind is neither 1 nor 2.
     */
    private int mResultType;
    private String mResultChat; //result chat
    private long mChatTime;//chat time
    private int mMemberCount;//group memberCount
    /**
     * Keeps the source's raw user kind, copied before the factories switch on it, so callers can
     * still tell sub-kinds apart after the mapping.
     */
    private int mUserKind;//userKind
    private int mOwnerId; //group owner id


    /**
     * The body text: news content or thin-app detail. Only those two factories set it, along with
     * the photo, source and link fields below.
     */
    private String mDetail;

    /**
     * the logic category of result searched by different tab,two tabs have the same logic
     */
    private int mLogicCategory;
    private String mPhotoUrl;
    /**
     * Always 0 for news hits; for thin-app hits it is copied from the app.
     */
    private int mSource;
    private String mLinkUrl;
    private String mBanner;

    public SearchResult() {
    }

    public String getResultId() {
        return mResultId;
    }

    public void setResultId(String resultId) {
        this.mResultId = resultId;
    }

    public String getResultName() {
        return mResultName;
    }

    public void setResultName(String resultName) {
        this.mResultName = resultName;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getBrief() {
        return mBrief;
    }

    public void setBrief(String brief) {
        this.mBrief = brief;
    }

    public int getRelevant() {
        return mRelevant;
    }

    public void setRelevant(int relevant) {
        this.mRelevant = relevant;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String mAvatarUrl) {
        this.mAvatarUrl = mAvatarUrl;
    }

    public int getResultType() {
        return mResultType;
    }

    public void setResultType(int resultType) {
        this.mResultType = resultType;
    }

    public String getResultChat() {
        return mResultChat;
    }

    public void setResultChat(String resultChat) {
        this.mResultChat = resultChat;
    }

    public long getChatTime() {
        return mChatTime;
    }

    public void setChatTime(long mChatTime) {
        this.mChatTime = mChatTime;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public void setMemberCount(int memberCount) {
        this.mMemberCount = memberCount;
    }

    public int getUserKind() {
        return mUserKind;
    }

    public void setUserKind(int mUserKind) {
        this.mUserKind = mUserKind;
    }

    public int getOwnerId() {
        return mOwnerId;
    }

    public void setOwnerId(int mOwnerId) {
        this.mOwnerId = mOwnerId;
    }

    public int getLogicCategory() {
        return mLogicCategory;
    }

    public void setLogicCategory(int logicCategory) {
        this.mLogicCategory = logicCategory;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        this.mDetail = detail;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.mPhotoUrl = photoUrl;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }

    public String getBanner() {
        return mBanner;
    }

    public void setBanner(String banner) {
        this.mBanner = banner;
    }

    // the type result is from
    public static final int TYPE_PRIVATE = 0;// 0:contact 私有好友
    public static final int TYPE_PUBLIC = 1;  //1:organization contact  公有 选人
    public static final int TYPE_ORGANIZATION = 2; //2:organization  组织机构
    public static final int TYPE_TALK_GROUP = 3;//3:talk group 讨论组
    public static final int TYPE_PUBGROUP = 4; //4:public group 公共群
    public static final int TYPE_ORGGROUP = 5; //5:organization group 组织机构群
    public static final int TYPE_CHAT = 6; //6:chat
    public static final int TYPE_NEWS = 7;//7:news

    //ui level category
    public static final int LOGIC_CATEGORY_CONTACTS = 0;
    public static final int LOGIC_CATEGORY_ORGANIZATION = 1;
    public static final int LOGIC_CATEGORY_PUBLIC_GROUP = 2;
    public static final int LOGIC_CATEGORY_ORGANIZATION_GROUP = 3;
    public static final int LOGIC_CATEGORY_TALK_GROUP = 4;
    public static final int LOGIC_CATEGORY_NEWS = 5;
    public static final int LOGIC_CATEGORY_CHAT_RECORD = 6;

    /**
     * Each RELATIVE_ constant equals its plain counterpart plus 10, e.g. TALK_GROUP 4 and
     * RELATIVE_TALK_GROUP 14. No factory in this class uses them directly, so they can only arrive
     * through the category arguments of the WithLogicCategory factories.
     */
    public static final int LOGIC_CATEGORY_RELATIVE_CONTACTS = 10;
    public static final int LOGIC_CATEGORY_RELATIVE_ORGANIZATION = 11;
    public static final int LOGIC_CATEGORY_RELATIVE_PUBLIC_GROUP = 12;
    public static final int LOGIC_CATEGORY_RELATIVE_ORGANIZATION_GROUP = 13;
    public static final int LOGIC_CATEGORY_RELATIVE_TALK_GROUP = 14;
    public static final int LOGIC_CATEGORY_RELATIVE_NEWS = 15;
    public static final int LOGIC_CATEGORY_RELATIVE_CHAT_RECORD = 16;

    /**
     * from Group
     *
     * @param group
     * @return
     */
    public static SearchResult toResult(Group group) {
        // Copies the fields shared by every group first, then chooses the type and category from
        // the user kind.
        SearchResult result = new SearchResult();
        result.setResultId(String.valueOf(group.getGroupId()));
        result.setResultName(group.getGroupName());
        result.setBrief(group.getBrief());
        result.setAvatarUrl(group.getAvatarUrl());
        result.setMemberCount(group.getMemberCount());
        result.setUserKind(group.getUserKind());
        result.setOwnerId(group.getOwnerId());


        // Kind 1 maps to TYPE_PUBGROUP and kind 2 to TYPE_ORGGROUP. Any other kind falls into the
        // empty default and leaves both codes at 0, which reads as TYPE_PRIVATE with
        // LOGIC_CATEGORY_CONTACTS.
        switch (group.getUserKind()) {
            case 1: // public group
                result.setResultType(TYPE_PUBGROUP);
                result.setLogicCategory(LOGIC_CATEGORY_PUBLIC_GROUP);
                break;
            case 2: // organization group
                result.setResultType(TYPE_ORGGROUP);
                result.setLogicCategory(LOGIC_CATEGORY_ORGANIZATION_GROUP);
                break;
            default:

        }
        return result;

    }

    /**
     * from Group with Logic Category
     *
     * @param group
     * @return
     */
    public static SearchResult toResultForGroupWithLogicCategory(Group group, int wholeCategory, int orgGroupCategory) {
        // Copies the same fields as toResult(Group), but the category comes from the arguments:
        // wholeCategory for kind 1 and orgGroupCategory for kind 2. For example, kind 2 with
        // orgGroupCategory 13 gives TYPE_ORGGROUP and category 13.
        SearchResult result = new SearchResult();
        result.setResultId(String.valueOf(group.getGroupId()));
        result.setResultName(group.getGroupName());
        result.setBrief(group.getBrief());
        result.setAvatarUrl(group.getAvatarUrl());
        result.setMemberCount(group.getMemberCount());
        result.setUserKind(group.getUserKind());
        result.setOwnerId(group.getOwnerId());


        switch (group.getUserKind()) {
            case 1: // public group
                result.setResultType(TYPE_PUBGROUP);
                result.setLogicCategory(wholeCategory);
                break;
            case 2: // organization group
                result.setResultType(TYPE_ORGGROUP);
                result.setLogicCategory(orgGroupCategory);
                break;
            // As in toResult(Group), other kinds leave the type and category at 0.
            default:

        }
        return result;

    }

    /**
     * from talkgroup
     *
     * @param group
     * @return
     * @see TalkGroup
     */
    public static SearchResult toResult(TalkGroup group) {
        SearchResult result = new SearchResult();

        result.setResultId(String.valueOf(group.getTalkGroupId()));
        result.setResultName(group.getTalkGroupName());
        result.setAvatarUrl(group.getAvatarUrl());
        result.setMemberCount(group.getMemberCount());
        // Talk groups get a fixed type and category whatever their user kind, which is only
        // copied. No brief is taken from a talk group.
        result.setResultType(TYPE_TALK_GROUP);
        result.setUserKind(group.getUserKind());
        result.setOwnerId(group.getOwnerId());


        result.setLogicCategory(LOGIC_CATEGORY_TALK_GROUP);

        return result;
    }

    /**
     * from contact
     *
     * @param contact
     * @return
     */
    public static SearchResult toResult(Contact contact) {
        SearchResult result = new SearchResult();

        result.setResultId(String.valueOf(contact.getUserId()));
        result.setAvatarUrl(contact.getSmallAvatarUrl());
        result.setUserKind(contact.getUserkind());
        result.setNickName(contact.getNickName());
        result.setRemark(contact.getRemarks());
        result.setBrief(contact.getBrief());
        // The friend count serves as the relevance figure for contact hits.
        result.setRelevant(contact.getFriendCount());

        // Kind 11 gives TYPE_PUBLIC under contacts, and kind 12 gives TYPE_ORGANIZATION under
        // organization, named by getPriorinameWithRealAndNick. Every other kind gives TYPE_PRIVATE
        // under contacts. Every branch except kind 12 names the hit by its user name.
        switch (contact.getUserkind()) {
            case 11:
                result.setResultType(TYPE_PUBLIC);
                result.setLogicCategory(LOGIC_CATEGORY_CONTACTS);
                result.setResultName(contact.getUserName());
                break;
            case 12:
                result.setResultType(TYPE_ORGANIZATION);
                result.setLogicCategory(LOGIC_CATEGORY_ORGANIZATION);
                result.setResultName(contact.getPriorinameWithRealAndNick());
                break;
            default:
                result.setResultType(TYPE_PRIVATE);
                result.setLogicCategory(LOGIC_CATEGORY_CONTACTS);
                result.setResultName(contact.getUserName());
                break;
        }
        return result;

    }

    /**
     * from contact
     *
     * @param contact
     * @return
     */
    public static SearchResult toResultForInstitutionWithLogicCategory(Contact contact, int logicCategory) {
        // Matches toResult(Contact) except for kind 12. There the category is the caller's
        // logicCategory and the name is the plain user name. Kind 11 and all other kinds keep
        // LOGIC_CATEGORY_CONTACTS whatever is passed.
        SearchResult result = new SearchResult();

        result.setResultId(String.valueOf(contact.getUserId()));
        result.setAvatarUrl(contact.getSmallAvatarUrl());
        result.setUserKind(contact.getUserkind());
        result.setNickName(contact.getNickName());
        result.setRemark(contact.getRemarks());
        result.setBrief(contact.getBrief());
        result.setRelevant(contact.getFriendCount());

        switch (contact.getUserkind()) {
            case 11:
                result.setResultType(TYPE_PUBLIC);
                result.setLogicCategory(LOGIC_CATEGORY_CONTACTS);
                result.setResultName(contact.getUserName());
                break;
            case 12:
                result.setResultType(TYPE_ORGANIZATION);
                result.setLogicCategory(logicCategory);
                result.setResultName(contact.getUserName());
                break;
            default:
                result.setResultType(TYPE_PRIVATE);
                result.setLogicCategory(LOGIC_CATEGORY_CONTACTS);
                result.setResultName(contact.getUserName());
                break;
        }
        return result;

    }

    /**
     * from chat
     *
     * @param chat
     * @return
     */
    public static SearchResult toResult(ChatMessage chat) {
        SearchResult result = new SearchResult();
        // Only kinds 1 to 3 and 4, 11, 12, 13 set an id. Any other kind leaves mResultId null,
        // while the remaining fields below are still filled.
        switch (chat.getUserKind()) {
            case 1:
            case 2:
            case 3:
                // group chats are identified by the target group
                result.setResultId(String.valueOf(chat.getTogroup()));
                break;
            case 4:
            case 11:
            case 12:
            case 13:
                // person chats are identified by the other party
                result.setResultId(chat.getPoster() == User.getCurrentUser().getUserId() ? String.valueOf(chat.getTouser()) : String.valueOf(chat.getPoster()));
                break;
            default:
                break;
        }

        result.setResultName(chat.getTargetName());
        result.setResultChat(chat.getText());
        result.setChatTime(chat.getTime());
        result.setAvatarUrl(chat.getAvatarUrl());
        // Every chat hit gets TYPE_CHAT and LOGIC_CATEGORY_CHAT_RECORD whatever its kind. Only
        // mUserKind still tells group chats from person chats.
        result.setResultType(TYPE_CHAT);
        result.setLogicCategory(LOGIC_CATEGORY_CHAT_RECORD);
        result.setUserKind(chat.getUserKind());
        return result;

    }


    /**
     * from news
     *
     * @param webNews
     * @return
     */
    public static SearchResult toResult(WebNews webNews) {
        SearchResult result = new SearchResult();

        // News items carry no id here, so every news hit gets id "0" and source 0, and the id
        // cannot tell two news hits apart.
        result.setResultId(String.valueOf(0));
        result.setResultName(webNews.getTitle());
        result.setPhotoUrl(webNews.getImage());
        result.setDetail(webNews.getContent());
        result.setSource(0);
        result.setLinkUrl(webNews.getUrl());
        result.setResultType(TYPE_NEWS);
        result.setLogicCategory(LOGIC_CATEGORY_NEWS);
        return result;

    }


    /**
     * from ThinApp
     *
     * @param app
     * @return
     */
    public static SearchResult toResult(ThinApp app) {
        SearchResult result = new SearchResult();

        result.setResultId(String.valueOf(app.getAppId()));
        result.setResultName(app.getAppName());
        result.setPhotoUrl(app.getPhotoUrl());
        result.setDetail(app.getDetail());
        result.setSource(app.getSource());
        result.setLinkUrl(app.getLinkUrl());
        result.setBanner(app.getBanner());
        // App hits reuse TYPE_NEWS and LOGIC_CATEGORY_NEWS, so these two codes alone do not tell
        // an app hit from a news hit. Fields such as mBanner, which only this factory sets, and
        // the copied source differ between them.
        result.setResultType(TYPE_NEWS);
        result.setLogicCategory(LOGIC_CATEGORY_NEWS);
        return result;

    }


    @Override
    public String toString() {
        // Lists the fields through mLogicCategory and then appends the parent's toString after the
        // closing brace. The owner, detail, photo, source, link and banner fields are not printed.
        return "SearchResult{" +
                "mResultId='" + mResultId + '\'' +
                ", mResultName='" + mResultName + '\'' +
                ", mRemark='" + mRemark + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mBrief='" + mBrief + '\'' +
                ", mRelevant=" + mRelevant +
                ", mAvatarUrl='" + mAvatarUrl + '\'' +
                ", mResultType=" + mResultType +
                ", mResultChat='" + mResultChat + '\'' +
                ", mChatTime=" + mChatTime +
                ", mMemberCount=" + mMemberCount +
                ", mUserKind=" + mUserKind +
                ", mLogicCategory=" + mLogicCategory +
                "} " + super.toString();
    }
}
