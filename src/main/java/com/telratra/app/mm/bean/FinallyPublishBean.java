/*
 * Assembles the final publish request from the editor's content and the chosen publish scopes,
 * then turns it into JSON through GsonHelper. makePublishContent fills the title, a summary cut
 * from the plain text, the HTML body, the thumbnail type and image list, the public flag and a
 * list of channels with duplicates removed. toJson reflects whatever makePublishContent set, so it
 * should be called afterwards. Channels are built even when the content argument is null.
 */
package com.telratra.app.mm.bean;

import android.text.TextUtils;

import com.telratra.app.helper.GsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FinallyPublishBean implements Serializable {

    private static final long serialVersionUID = -3161558699539608696L;

    private String title;
    private String summary;
    private String content;
    private int thumbType;
    private int isPublic;
    private List<String> attach;
    private List<ChannelBean> channel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getAttach() {
        return attach;
    }

    public void setAttach(List<String> attach) {
        this.attach = attach;
    }

    public int getThumbType() {
        return thumbType;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public List<ChannelBean> getChannel() {
        return channel;
    }

    public void setChannel(List<ChannelBean> channel) {
        this.channel = channel;
    }

    /**
     * Both arguments may be null. A null content leaves the text, thumbnail and attach fields as
     * they were, and a null scope list gives an empty channel list.
     */
    public void makePublishContent(PublishContentJsonBean publishContent, List<PublishScopeBean> publishItemBeans) {
        if (publishContent != null) {
            setTitle(publishContent.getTitle());
            // The summary comes from the plain content and the body from the HTML content.
            setSummary(handlerSummary(publishContent.getContent()));
            setContent(publishContent.getHtmlContent());
            int position = publishContent.getPosition();
            ArrayList<String> attachList = new ArrayList<>();
            // Position -1 is changed to 1 so the no-image case is sent as type 1. Types 2 and 3
            // carry one image and type 4 carries three in order. Any other value keeps its number
            // and gets an empty image list.
            switch (position) {
                case 1:
                case -1:
                    //无图
                    position = 1;
                    break;
                case 2:
                case 3:
                    //单图，大图
                    attachList.add(publishContent.getOneImage());
                    break;
                case 4:
                    //三图
                    attachList.add(publishContent.getOneImage());
                    attachList.add(publishContent.getTwoImage());
                    attachList.add(publishContent.getThreeImage());
                    break;
            }
            setThumbType(position);
            // Scope "0" marks the content public, giving isPublic 1; any other scope, including
            // null, gives 0.
            boolean isPublic = "0".equals(publishContent.getScope());
            setIsPublic(isPublic ? 1 : 0);
            setThumbType(position);
            // No-image content leaves attach as it was, null unless set earlier. Every other type
            // sets the list, even when it is empty.
            if (position != 1) {
                setAttach(attachList);
            }
        }

        ArrayList<ChannelBean> channelBeans = new ArrayList<>();
        if (publishItemBeans != null) {
            for (PublishScopeBean publishItemBean : publishItemBeans) {
                // A scope that still shows both placeholder labels was never filled in, so it is
                // skipped.
                if (publishItemBean != null && !publishItemBean.isDefaultShow()) {
                    ChannelBean channelBean = new ChannelBean();
                    if (publishItemBean.getItemBean() != null && publishItemBean.getItemBean().getSelectArea() != null) {
                        // An area with org id 0 is skipped entirely, even if a board was chosen. A
                        // scope without an area keeps the ChannelBean's default org id.
                        if (publishItemBean.getItemBean().getSelectArea().getOrgId() == 0) {
                            continue;
                        }
                        channelBean.setOrgId(publishItemBean.getItemBean().getSelectArea().getOrgId());
                    }
                    // A channel is added only when it has a non-empty board id, which is why
                    // containChannelBean can call equals on stored board ids. Two scopes with
                    // board "12" and org 5 give a single channel.
                    if (publishItemBean.getBlockBean() != null && !TextUtils.isEmpty(publishItemBean.getBlockBean().getId())) {
                        channelBean.setBoardId(publishItemBean.getBlockBean().getId());
                        if (!containChannelBean(channelBeans, channelBean)) {
                            channelBeans.add(channelBean);
                        }
                    }
                }
            }
        }
        setChannel(channelBeans);
    }

    private String handlerSummary(String content) {
        if (!TextUtils.isEmpty(content)) {
            int maxLength = 200;
            // Example: a 250-character text keeps its first 200 characters, and a null or empty
            // text gives an empty summary.
            if (content.length() > maxLength) {
                return content.substring(0, maxLength);
            }
            return content;
        }

        return "";
    }

    private boolean containChannelBean(ArrayList<ChannelBean> channelBeans, ChannelBean channelBean) {
        for (ChannelBean channel : channelBeans) {
            if (channel.getBoardId().equals(channelBean.getBoardId())
                    && channel.getOrgId() == channelBean.getOrgId()) {
                return true;
            }
        }
        return false;
    }

    public String toJson() {
        return GsonHelper.jsonString(this);
    }


}
