/*
 * Models one feed post from server JSON, four of whose fields are mapped by ORMLite annotations to
 * columns of the "discover" table. getDiscoverListJsonObj first stores the static imageServer
 * shared by all instances, then hands each element of "list" to getDiscoverInfoFromJsonObj. That
 * method fills scalar fields and delegates the praise, sad-face and comment arrays to
 * getReviewListFromJsonObj and getIdListFromArray, visible user ids to getToUserListFromArray, and
 * image URLs to getAlbumUrlFromJsonObj. After parsing, isPraised, isSadfaced, isCommented and
 * isPostByMyself answer per-user questions from the parsed lists, and two of these paths read
 * User.getCurrentUser().
 */
package com.telratra.app.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.ImageUtil;
import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = DiscoverInfo.DATABASE_TABLE_NAME)
public class DiscoverInfo extends BaseModel{

    public static final String DATABASE_TABLE_NAME = "discover";
    
    private static final long serialVersionUID = 1037707406017284026L;
    
    public static final String COLUMN_DISCOVER_ID = "discover_id";  // 动态id
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_TIME = "release_time";
    public static final String COLUMN_DISCOVER_CONTENT = "discover_content";
    public static final String COLUMN_IMG_URL = "image_url";
    
    /**
     * Server-side id of the post, stored in the indexed discover_id column; parsed from "_id" and
     * 0 when that key is absent.
     */
    @DatabaseField(columnName = COLUMN_DISCOVER_ID, dataType = DataType.INTEGER, index =true)
    private int id; //后台服务器数据库的日志表的id
    
    /**
     * 头像 地址
     */
    public String getHeadUrl() {
        // Derived on every call from friendUserId, so it follows any later setFriendUserId.
        return ImageUtil.getUserAvatarUrl(getFriendUserId(), 1);
    }

    /**
     * 日志 发布者呢称
     */
    private String friendNick = "";
    /**
     * 日志 地址
     */
    @DatabaseField(columnName = COLUMN_LOCATION, dataType = DataType.STRING)
    private String releaseCity = "";
    /**
     * 日志 发布时间
     */
    @DatabaseField(columnName = COLUMN_TIME, dataType = DataType.STRING)
    private String releaseTime = "";
    /**
     * 日志 发布内容
     */
    @DatabaseField(columnName = COLUMN_DISCOVER_CONTENT, dataType = DataType.STRING)
    private String releaseContent = "";
    /**
     * 日志 S尺寸图片
     */
    private String releaseSAlbumUrls;
    /**
     * 日志 B尺寸图片
     */
    private String releaseBAlbumUrls;
    /**
     * 日志 O尺寸图片
     */
    private String releaseOAlbumUrls;
    
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFriendNick() {
        return friendNick;
    }

    public void setFriendNick(String friendNick) {
        this.friendNick = friendNick;
    }

    public String getReleaseCity() {
        return releaseCity;
    }

    public void setReleaseCity(String releaseCity) {
        this.releaseCity = releaseCity;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getReleaseContent() {
        return releaseContent;
    }

    public void setReleaseContent(String releaseContent) {
        this.releaseContent = releaseContent;
    }

    /**
     * Comma-joined URLs built by getAlbumUrlFromJsonObj, such as "s1,s2"; null when the item had
     * no images array or it was empty.
     */
    public String getReleaseSAlbumUrls() {
        return releaseSAlbumUrls;
    }

    public void setReleaseSAlbumUrls(String releaseSAlbumUrls) {
        this.releaseSAlbumUrls = releaseSAlbumUrls;
    }

    public String getReleaseBAlbumUrls() {
        return releaseBAlbumUrls;
    }

    public void setReleaseBAlbumUrls(String releaseBAlbumUrls) {
        this.releaseBAlbumUrls = releaseBAlbumUrls;
    }
    
    public String getReleaseOAlbumUrls() {
        return releaseOAlbumUrls;
    }

    public void setReleaseOAlbumUrls(String releaseOAlbumUrls) {
        this.releaseOAlbumUrls = releaseOAlbumUrls;
    }

    /**
     * imageServer is static, so every instance sees the value last set here or by
     * getDiscoverListJsonObj.
     */
    public static String getImageServer() {
        return imageServer;
    }

    public static void setImageServer(String imageServer) {
        DiscoverInfo.imageServer = imageServer;
    }

  //分享
    private int share;
    /**
     * The share fields are filled only when share is nonzero and the item has a shareObject;
     * otherwise they stay null.
     */
    private String shareTitle;
    private String shareUrl;
    private String shareContent; 
    private String shareImage;
    private String shareThinappName;
    
    /** 赞列表*/
    private List<ReviewInfo> praiseList;
    /** 不开森列表*/
    private List<ReviewInfo> sadfaceList;
    /** 评论列表*/
    private List<ReviewInfo> reviewList;
    
    
        
    /**
     * Set from reviewList's size after parsing, so comments dropped by getReviewInfoFromJsonObj
     * are not counted; stays 0 when the item has no comments array.
     */
    private int comments;
    
    private int friendUserId;
    private int privacy;
    @DatabaseField(columnName = COLUMN_IMG_URL, dataType = DataType.STRING)
    private static String imageServer;
    
    
    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareThinappName() {
        return shareThinappName;
    }

    public void setShareThinappName(String shareThinappName) {
        this.shareThinappName = shareThinappName;
    }

    /**
     * Lazily creates an empty list so callers can add without a null check; getFavorters reads the
     * same field without this fallback.
     */
    public List<ReviewInfo> getPraiseList() {
        if(praiseList == null) {
            praiseList = new ArrayList<ReviewInfo>();
        }
        return praiseList;
    }

    public void setPraiseList(List<ReviewInfo> praiseList) {
        this.praiseList = praiseList;
    }

    public List<ReviewInfo> getSadfaceList() {
        if(sadfaceList == null) {
            sadfaceList = new ArrayList<ReviewInfo>();
        }
        return sadfaceList;
    }

    public void setSadfaceList(List<ReviewInfo> sadfaceList) {
        this.sadfaceList = sadfaceList;
    }

    public List<ReviewInfo> getReviewList() {
        if(reviewList == null) {
            reviewList = new ArrayList<ReviewInfo>();
        }
        return reviewList;
    }

    public void setReviewList(List<ReviewInfo> reviewList) {
        this.reviewList = reviewList;
    }
    
    /**
     * Goes through getReviewList so adding works even when no comments were parsed.
     */
    public void setReviewListAdd(ReviewInfo reviewInfo) {
        getReviewList().add(reviewInfo);
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(int friendUserId) {
        this.friendUserId = friendUserId;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public List<String> getToUserIdArray() {
        return toUserIdArray;
    }

    public void setToUserIdArray(List<String> toUserIdArray) {
        this.toUserIdArray = toUserIdArray;
    }

    public String getToUserIds() {
        return toUserIds;
    }

    public void setToUserIds(String toUserIds) {
        this.toUserIds = toUserIds;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Raw id strings from the "up" array; null when the key is absent, which isPraised treats as
     * not praised.
     */
    public List<String> getPraiseIdList() {
        return praiseIdList;
    }

    public void setPraiseIdList(List<String> praiseIdList) {
        this.praiseIdList = praiseIdList;
    }

    public List<String> getSadfaceIdList() {
        return sadfaceIdList;
    }

    public void setSadfaceIdList(List<String> sadfaceIdList) {
        this.sadfaceIdList = sadfaceIdList;
    }

    public List<String> getReviewIdList() {
        return reviewIdList;
    }

    public void setReviewIdList(List<String> reviewIdList) {
        this.reviewIdList = reviewIdList;
    }

    /**可见选择友*/
    private List<String> toUserIdArray;
    private String toUserIds = "";
    private float lng;
    private float lat;
    private int kind;
    private int source;
    
    /**
     * Each id list stays null when its key is missing; reviewIdList is built from the same
     * "comments" array as reviewList, one string per element.
     */
    private List<String> praiseIdList;
    private List<String> sadfaceIdList;
    private List<String> reviewIdList;
    private String type;
    private String linkImg;
    private String linkTitle;
    
    
    /**
     * Stores imageServer before checking the list, so it is updated even when "list" is missing.
     * Returns null for a missing list and an empty list for an empty one; a non-object element
     * becomes a null entry, because getDiscoverInfoFromJsonObj returns null for it.
     */
    public static List<DiscoverInfo> getDiscoverListJsonObj (JSONObject json) {
        imageServer = json.has("imageServer") ? json.optString("imageServer") : "";
        JSONArray array = json.optJSONArray("list");
        if(array == null) return null;
        List<DiscoverInfo> rst = new ArrayList<DiscoverInfo>();
        if(array != null && array.length() >= 0) {
            for(int i = 0; i < array.length(); i ++) {
                JSONObject item = array.optJSONObject(i);
                DiscoverInfo topic = getDiscoverInfoFromJsonObj(item);
                rst.add(topic);
            }
        }
        return rst;
    }
    /**
     * Missing numeric keys fall back to 0, except kind, which defaults to 1; content, nick and
     * address use optString, so absent keys give empty strings.
     */
    public static DiscoverInfo getDiscoverInfoFromJsonObj (JSONObject item) {
        if(item == null) return null;
        DiscoverInfo rst = new DiscoverInfo();
        rst.setPrivacy(item.has("privacy") ? item.optInt("privacy") : 0);
        rst.setLng(item.has("lng") ? (float) item.optDouble("lng") : 0);
        rst.setLat(item.has("lat") ? (float) item.optDouble("lat") : 0);
        rst.setKind(item.has("kind") ? item.optInt("kind") : 1);
        rst.setReleaseContent(item.optString("content"));
        rst.setSource(item.has("source") ? item.optInt("source") : 0);
        rst.setFriendUserId(item.has("user_id") ? item.optInt("user_id") : 0);
        rst.setFriendNick(item.optString("nick"));
        rst.setId(item.has("_id") ? item.optInt("_id") : 0);
        rst.setReleaseCity(item.optString("address"));
        // create_time is turned into display text at parse time; an absent key leaves an empty
        // string.
        rst.setReleaseTime(item.has("create_time") ? secondToTime(item.optInt("create_time") ) : "" );
        rst.setShare(item.has("share") ? item.optInt("share") : 0);

        // A shareObject is ignored when share is 0 or absent.
        if(rst.getShare() != 0) {
            JSONObject shareObj = item.optJSONObject("shareObject");
            if(shareObj != null) {
                rst.setShareTitle(shareObj.optString("shareTitle"));
                rst.setShareContent(shareObj.optString("shareContent"));
                rst.setShareUrl(shareObj.optString("shareUrl"));
                rst.setShareImage(shareObj.optString("shareImage"));
                rst.setShareThinappName(shareObj.optString("shareSource"));
            }
            
        }
        
        // Each list is null when its array is missing; entries whose user_id equals to_userid are
        // left out by getReviewInfoFromJsonObj.
        rst.setPraiseList(getReviewListFromJsonObj(item.optJSONArray("uplist")));
        rst.setSadfaceList(getReviewListFromJsonObj (item.optJSONArray("downlist")));
        rst.setReviewList(getReviewListFromJsonObj (item.optJSONArray("comments")));
        
        List<String> praiseIdList =  item.has("up") 
                ? getIdListFromArray(item.optJSONArray("up")) : null;
        List<String> sadfaceIdList = item.has("down") 
                ? getIdListFromArray(item.optJSONArray("down")) : null;
        // reviewIdList keeps one string per element of comments, so its size can exceed
        // reviewList's; hasComment relies on it.
        List<String> reviewIdList =  item.has("comments") 
                ? getIdListFromArray(item.optJSONArray("comments")) : null;
        rst.setPraiseIdList(praiseIdList);
        rst.setSadfaceIdList(sadfaceIdList);
        rst.setReviewIdList(reviewIdList);
        
        // Only set when a comments array existed; for example, 3 comment objects with one
        // self-addressed entry give 2.
        if (rst.reviewList != null) {
            rst.setComments(rst.reviewList.size());
        }
        // getToUserListFromArray removes the current user's id from to_userids.
        rst.setToUserIdArray( item.has("to_userids") 
                ? getToUserListFromArray(item.optJSONArray("to_userids"))
                : null);
        
        // Runs last and writes the album URL fields directly into rst.
        getAlbumUrlFromJsonObj(item, rst);
        return rst;
    }

    /**
     * Keeps every id except the current user's, comparing after Integer.parseInt. A non-numeric
     * entry throws NumberFormatException, which ends the loop and returns the ids collected so
     * far; User.getCurrentUser() is read on each iteration.
     */
    private static List<String> getToUserListFromArray(JSONArray array) {
        if(array == null) return null;
        
        List<String> ids = new ArrayList<String>();
        //排除自己
        try {
            for(int i = 0; i < array.length(); i ++) {
                String id =  array.optString(i);
                if (Integer.parseInt(id)
                        != User.getCurrentUser().getUserId()) {
                    ids.add(id);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ids;
    }
    
    /**
     * 是否是自己发表的
     */
    public boolean isPostByMyself(){
        // Compares the current user's id with the poster's friendUserId.
        if (User.getCurrentUser().getUserId() == getFriendUserId()) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * optString takes each element in its string form; a null array gives null rather than an
     * empty list.
     */
    private static List<String> getIdListFromArray(JSONArray array) {
        if(array == null) return null;
        List<String> ids = new ArrayList<String>();
        for(int i = 0; i < array.length(); i ++) {
            ids.add(array.optString(i));
        }
        
        return ids;
    }
    
    /**
     * Null results from getReviewInfoFromJsonObj are skipped, so the list can be shorter than the
     * array; a missing array gives null.
     */
    private static List<ReviewInfo> getReviewListFromJsonObj (JSONArray array) {
        if(array == null) return null;
        List<ReviewInfo> rst = new ArrayList<ReviewInfo>();
        if(array != null && array.length() >= 0) {
            for(int i = 0; i < array.length(); i ++) {
                JSONObject item = array.optJSONObject(i);
                ReviewInfo review = getReviewInfoFromJsonObj(item);
                if(review != null)
                    rst.add(review);
            }
        }
        return rst;
    }
    /**
     * 该用户是否已赞
     */
    public boolean isPraised(int userId) {
        // Ids are held as strings, so userId goes through String.valueOf first: 42 matches "42"
        // but not "042". A null list means not praised.
        for (int i = 0; praiseIdList != null && i < praiseIdList.size(); i++) {
            if (praiseIdList.get(i).equalsIgnoreCase(String.valueOf(userId))) {
                return true;
            }
        }
        return false;
    }
    /**
     * 该用户是否已不开森
     */
    public boolean isSadfaced(int userId){
        // Same string comparison as isPraised, over the "down" ids.
        for (int i = 0; sadfaceIdList != null && i < sadfaceIdList.size(); i++) {
            if (sadfaceIdList.get(i).equalsIgnoreCase(String.valueOf(userId))) {
                return true;
            }
        }
        return false;
    }
    /**
     * 该用户是否已评论
     */
    public boolean isCommented(int userId){
        // Checks reviewList by reviewer id rather than an id list, so only comments kept after
        // parsing count.
        for (int i = 0; reviewList != null && i < reviewList.size(); i++) {
            if (reviewList.get(i).getReviewUserId() == userId) {
                return true;
            }
        }
        return false;
    }
    /**
     * Missing numbers default to 0 and missing strings to "", except toNick, which stays null.
     * Returns null when user_id equals to_userid, which includes both keys being absent, since
     * both then become 0.
     */
    public static ReviewInfo getReviewInfoFromJsonObj (JSONObject item) {
        if(item == null) return null;
        ReviewInfo rst = new ReviewInfo();
        rst.setReviewId(item.has("id") ? item.optInt("id") : 0);
        rst.setReviewContent(item.has("content") ? item.optString("content") : "");
        rst.setReviewTime(item.has("create_time") ? secondToTime(item.optLong("create_time")) : "");
        rst.setReviewName(item.has("nick") ? item.optString("nick") : "");
        
        int otherId = item.has("to_userid") ? item.optInt("to_userid") : 0;
        rst.setOtherReviewId(otherId);
        String otherName = item.has("toNick") ? item.optString("toNick") : null;
        rst.setOtherReviewName(otherName);
        
        int rstUserId = item.has("user_id") ? item.optInt("user_id") : 0;
        rst.setReviewUserId(rstUserId);
        if(rst.getReviewUserId() == otherId) {
            return null;
        }
        
        
        return rst;
    }

    

    /**
     * Builds one comma-joined string per size key o, s and b by appending each value plus a comma,
     * then cutting the final comma: [{o:"a"},{o:"c"}] gives "a,c". An empty array leaves all three
     * fields null, because the strings stay empty.
     */
    private static void getAlbumUrlFromJsonObj (JSONObject item, DiscoverInfo rst) {
        JSONArray array = item.optJSONArray("images");
        if(array == null ) return;
        String oUrls = "", bUrls = "", sUrls = "";
        if(array != null && array.length() >= 0) {
            for(int i = 0; i < array.length(); i ++) {
                JSONObject temp = array.optJSONObject(i);
                oUrls += temp.optString("o") + ",";
                sUrls += temp.optString("s") + ",";
                bUrls += temp.optString("b") + ",";
            }
        }
        if(!"".equals(oUrls))
            rst.setReleaseOAlbumUrls(oUrls.substring(0,oUrls.length()-1));
        if(!"".equals(sUrls))
            rst.setReleaseSAlbumUrls(sUrls.substring(0,sUrls.length()-1));
        if(!"".equals(bUrls))
            rst.setReleaseBAlbumUrls(bUrls.substring(0,bUrls.length()-1));
    }
    
    /**
     * Passes the current date and the raw value to DateUtil; the resulting text is fixed when
     * parsed and is not recomputed later.
     */
    private static String secondToTime(long time) {
        return DateUtil.getShortTimeFormatText(new Date(System.currentTimeMillis()), time, false);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    /**
     * Aliases for praiseList and reviewList; these getters return the field as is, possibly null,
     * unlike getPraiseList and getReviewList.
     */
    public void setFavorters(List<ReviewInfo> favorters) {
        this.praiseList = favorters;
    }

    public List<ReviewInfo> getFavorters() {
        return praiseList;
    }

    public List<ReviewInfo> getCommentList() {
        return reviewList;
    }

    public void setCommentList(List<ReviewInfo> commentList) {
        this.reviewList = commentList;
    }

    /**
     * True only for a non-null, non-empty praiseList.
     */
    public boolean hasFavort() {
        return (this.praiseList != null && this.praiseList.size() > 0);
    }

    /**
     * Tests reviewIdList, not reviewList, so it reflects the raw comments array.
     */
    public boolean hasComment() {
        return (this.reviewIdList != null && this.reviewIdList.size() > 0);
    }

    /**
     * Returns, as text, the review id of the first praise whose reviewer id equals uid, or "" when
     * uid is empty, there are no praises, or nothing matches; uid "7" with a praise by user 7
     * whose review id is 15 gives "15".
     */
    public String getCurUserFavortId(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (hasFavort()) {
                for (ReviewInfo item : getFavorters()) {
                    if (uid.equals(String.valueOf(item.getReviewUserId()))) {
                        return item.getReviewId()+"";
                    }
                }
            }
        }
        return "";
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
