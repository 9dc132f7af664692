/*
 * Holds one vote record as a set of string fields, filled either through its setters or by the
 * static JSON parsers. parseJsonObjList reads the "vote" array of a response object and passes
 * each element to parseJsonObj. parseJsonObj copies every field from the JSON key of the same
 * name, so numeric and flag values stay strings. toThinApp then turns a parsed vote into a ThinApp
 * by copying its title, first image, summary and url.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.ThinApp;
import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票信息<br>
 * Vote
 */
public class Vote extends BaseModel {

    private static final long serialVersionUID = 2716489579704977351L;

    /**
     * 投票ID
     */
    private String id;

    /**
     * 标题
     */
    private String title;

    /**
     * 投票内容
     */
    private String content;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 发布时间
     */
    private String updateTime;

    /**
     * 发布者UID
     */
    private String userId;

    /**
     * 分组ID
     */
    private String mountId;

    /**
     * 参与次数
     */
    private String scopeNum;

    /**
     * 最少可选项
     */
    private String scopeMin;

    /**
     * 最多可选项
     */
    private String scopeMax;

    /**
     * 最大选项数
     */
    private String optionsNum;

    /**
     * 系统消息
     */
    private String sysNotice;

    /**
     * 最少选择量
     */
    private String minimum;

    /**
     * 是否匿名
     */
    private String isAnonymous;

    /**
     * Read from the JSON key "int1" and, like every other field here, held as a string whatever
     * type the JSON carries.
     */
    private String int1;

    private String int2;

    private String pUserId;

    /**
     * 投票状态
     */
    private String status;

    private String quoteType;

    private String oldClassId;

    /**
     * 单独投票键值
     */
    private String voteKey;


    /**
     * 单独投票值
     */
    private String voteValue;


    /**
     * 首页图片
     */
    private String firstImage;

    /**
     * 摘要
     */
    private String summary;

    /**
     * h5的url
     */
    private String url;

    /**
     * @return 投票ID
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return 发布者UID
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getpUserId() {
        return pUserId;
    }

    public void setpUserId(String pUserId) {
        this.pUserId = pUserId;
    }

    /**
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return 投票内容
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return 创建时间
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * @return 发布时间
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @return 最少可选项
     */
    public String getScopeMin() {
        return scopeMin;
    }

    public void setScopeMin(String scopeMin) {
        this.scopeMin = scopeMin;
    }

    /**
     * @return 最多可选项
     */
    public String getScopeMax() {
        return scopeMax;
    }

    public void setScopeMax(String scopeMax) {
        this.scopeMax = scopeMax;
    }

    /**
     * @return 最少选择量
     */
    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    /**
     * @return 参与次数
     */
    public String getScopeNum() {
        return scopeNum;
    }

    public void setScopeNum(String scopeNum) {
        this.scopeNum = scopeNum;
    }

    /**
     * @return 最大选项数
     */
    public String getOptionsNum() {
        return optionsNum;
    }

    public void setOptionsNum(String optionsNum) {
        this.optionsNum = optionsNum;
    }

    /**
     * @return 分组ID
     */
    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public String getSysNotice() {
        return sysNotice;
    }

    public void setSysNotice(String sysNotice) {
        this.sysNotice = sysNotice;
    }

    /**
     * @return 是否匿名
     */
    public String getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    /**
     * 获取单独投票键值
     */
    public String getVoteKey() {
        return voteKey;
    }

    public void setVoteKey(String voteKey) {
        this.voteKey = voteKey;
    }

    /**
     * 获取单独投票值
     */
    public String getVoteValue() {
        return voteValue;
    }

    public void setVoteValue(String voteValue) {
        this.voteValue = voteValue;
    }


    /**
     * @return 投票状态
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInt1() {
        return int1;
    }

    public void setInt1(String int1) {
        this.int1 = int1;
    }

    public String getInt2() {
        return int2;
    }

    public void setInt2(String int2) {
        this.int2 = int2;
    }

    public String getQuoteType() {
        return quoteType;
    }

    public void setQuoteType(String quoteType) {
        this.quoteType = quoteType;
    }

    public String getOldClassId() {
        return oldClassId;
    }

    public void setOldClassId(String oldClassId) {
        this.oldClassId = oldClassId;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a new ThinApp from four of the vote's fields; the remaining fields, including id and
     * status, are not carried over. The vote must be non-null, since each getter is called on it
     * directly.
     */
    public static ThinApp toThinApp(Vote vote) {
        ThinApp t = new ThinApp();
        t.setAppName(vote.getTitle());
        t.setPhotoUrl(vote.getFirstImage());
        t.setDetail(vote.getSummary());
        // The source is set to 0 for every vote converted here, whatever the vote holds.
        t.setSource(0);
        t.setLinkUrl(vote.getUrl());
        return t;
    }

    /**
     * Never returns null. It returns an empty list when the "vote" key is absent or not an array,
     * and whatever was parsed so far if an exception is thrown part way through.
     */
    public static List<Vote> parseJsonObjList(JSONObject object) {
        List<Vote> list = new ArrayList<Vote>();
        try {
            // If object itself is null, this call throws a NullPointerException that the catch
            // below swallows, so a null argument also yields an empty list.
            JSONArray array = object.optJSONArray("vote");
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for an element that is not a JSON object, and
                // parseJsonObj then returns null, so the list can hold null entries in those
                // positions; for example [{...}, 5] gives a list of size 2 whose second entry is
                // null.
                list.add(parseJsonObj(array.optJSONObject(i)));
            }
        } catch (Exception e) {
            // Failures are only printed, not rethrown, so callers cannot tell a parse error from a
            // shorter or empty result.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Copies each field from the JSON key of the same name. optString yields an empty string for a
     * missing key, so absent keys leave fields empty rather than null. Non-string values are
     * stored in their string form, so "scopeMax": 3 becomes "3".
     */
    public static Vote parseJsonObj(JSONObject object) {
        if (object == null) {
            // A null input gives null rather than an empty Vote, and parseJsonObjList adds that
            // null straight into its list.
            return null;
        }
        Vote vote = new Vote();
        // Fields are assigned directly, not through the setters, so this method and the setters
        // must be kept in step when a field is added or renamed.
        try {
            vote.content = object.optString("content");
            vote.createTime = object.optString("createTime");
            vote.firstImage = object.optString("firstImage");
            vote.id = object.optString("id");
            vote.int1 = object.optString("int1");
            vote.int2 = object.optString("int2");
            vote.isAnonymous = object.optString("isAnonymous");
            vote.minimum = object.optString("minimum");
            vote.mountId = object.optString("mountId");
            vote.oldClassId = object.optString("oldClassId");
            vote.optionsNum = object.optString("optionsNum");
            vote.pUserId = object.optString("pUserId");
            vote.quoteType = object.optString("quoteType");
            vote.scopeMax = object.optString("scopeMax");
            vote.scopeMin = object.optString("scopeMin");
            vote.scopeNum = object.optString("scopeNum");
            vote.status = object.optString("status");
            vote.summary = object.optString("summary");
            vote.sysNotice = object.optString("sysNotice");
            vote.title = object.optString("title");
            vote.updateTime = object.optString("updateTime");
            vote.url = object.optString("url");
            vote.userId = object.optString("userId");
            vote.voteKey = object.optString("voteKey");
            vote.voteValue = object.optString("voteValue");
        } catch (Exception e) {
            // Any exception is printed and the partly filled Vote is still returned, with the
            // fields after the failing key left null.
            e.printStackTrace();
        }
        return vote;
    }
}
