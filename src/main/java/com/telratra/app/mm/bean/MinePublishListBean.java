/*
 * Serializable model of one item in the user's publish list, holding the values the list rows bind
 * to. Besides plain accessors, it derives display text: the author and organisation line, a time
 * label, whether a board label shows, and a thumbnail list padded to the number of slots the
 * thumbnail type needs. thumbType picks the row layout in PublishContentAdapter and also drives
 * the padding in getThumbList.
 */
package com.telratra.app.mm.bean;

import android.text.TextUtils;

import com.telratra.app.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MinePublishListBean implements Serializable {

    private static final long serialVersionUID = -972254846687766989L;

    private int id;
    private int platform;
    private String otherIntId1;
    private String otherStringId1;
    private String title;
    private int thumbType;
    private int status;
    private MinePublishExtInfoBean extInfo;
    private String isDel;
    private long createTime;
    private long updateTime;
    private int User_id;
    /**
     * When fromNewTime is set, it replaces the computed time label.
     */
    private String fromNewTime;
    /**
     * nameConcatOrgName also reads this flag, and true drops the personal name.
     */
    private boolean showMore;
    private String url;

    private String summary;

    private List<String> thumbList;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getOtherIntId1() {
        return otherIntId1;
    }

    public void setOtherIntId1(String otherIntId1) {
        this.otherIntId1 = otherIntId1;
    }

    public String getOtherStringId1() {
        return otherStringId1;
    }

    public void setOtherStringId1(String otherStringId1) {
        this.otherStringId1 = otherStringId1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getThumbType() {
        return thumbType;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MinePublishExtInfoBean getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(MinePublishExtInfoBean extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Example: name "A" and org "B" give "A B". An empty name or showMore gives "B" alone, and no
     * extInfo gives "".
     */
    public String nameConcatOrgName() {
        if (extInfo == null) {
            return "";
        }
        if (showMore) {
            return extInfo.getOrgName();
        }
        if (TextUtils.isEmpty(extInfo.getName())) {
            return extInfo.getOrgName();
        }
        return extInfo.getName() + " " + extInfo.getOrgName();
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUser_id() {
        return User_id;
    }

    public void setUser_id(int User_id) {
        this.User_id = User_id;
    }

    public String timeString() {
        if (TextUtils.isEmpty(fromNewTime)) {
            // Without a preset label, the text is built by DateUtil from createTime relative to
            // the current time.
            return DateUtil.getShortTimeFormatText(new Date(System.currentTimeMillis()), createTime, false);
        }
        return fromNewTime;
    }

    public List<String> getThumbList() {
        // A null list is replaced by a new empty one and stored, so later calls see the same
        // instance.
        if (thumbList == null) {
            thumbList = new ArrayList<>();
        }
        // Empty strings give each image slot an entry: type 4 is filled up to three, and types 2
        // and 3 to at least one. Example: type 4 with one url returns [url, "", ""]. The stored
        // list is changed in place, so repeat calls add nothing more, and longer lists are not
        // trimmed.
        if (thumbType == 4) {
            while (thumbList.size() < 3) {
                thumbList.add("");
            }
        } else if (thumbType == 2 || thumbType == 3) {
            if (thumbList.size() <= 0) {
                thumbList.add("");
            }
        }
        return thumbList;
    }

    public void setThumbList(List<String> thumbList) {
        this.thumbList = thumbList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean showBlock() {
        // True only when extInfo exists and has a non-empty board name.
        return getExtInfo() != null && !TextUtils.isEmpty(getExtInfo().getBoardName());
    }

    public void setFromNewTime(String fromNewTime) {
        this.fromNewTime = fromNewTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
