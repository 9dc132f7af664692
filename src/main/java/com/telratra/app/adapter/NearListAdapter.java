/*
 * Builds each row of the recent-session list from a SessionBrief. A row shows an avatar, an
 * optional tag icon, a display name, a time and a one-line preview. The preview is picked by
 * message type, comes after the sender's name in group chats, and may be replaced by a failed-send
 * or draft marker. The helpers read talk groups, contacts and chat messages through
 * ChatDatabaseManager, so each bind may touch the database several times.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiTextView;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.widget.CustomImageView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearListAdapter extends BaseImageAdapter{
    private LayoutInflater mInflater;

    public NearListAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Gets the item from the base adapter; it must be a SessionBrief or the cast throws.
        SessionBrief item = (SessionBrief) getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.list_item_near, parent,
                    false);
            holder = new ViewHolder();
            holder.m_civAvatar = (CustomImageView)convertView
                    .findViewById(R.id.widget_custom_image_view);
            holder.m_ivTag = (ImageView) convertView.findViewById(R.id.msg_item_tag_iv);
            holder.m_tvName = (TextView) convertView.findViewById(R.id.msg_item_name_tv);
            holder.m_tvTime = (TextView) convertView.findViewById(R.id.msg_item_time_tv);
            holder.m_tvContent = (EmojiTextView) convertView
                    .findViewById(R.id.msg_item_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String avatarUrl;

        // User kind 3 uses the context-taking avatar lookup; every other kind uses the plain one.
        if (item.getUserKind() == 3) {
            avatarUrl = item.getTargetAvatarUrl(mContext);
        } else {
            avatarUrl = item.getTargetAvatarUrl();
        }
        LogManager.getInstance().d("xwz", "avatarUrl = " + avatarUrl);

        // Both badges are switched off first, so a recycled row keeps no badge from its last item;
        // the branches below turn them back on where needed.
        holder.m_civAvatar.setCountTipEnable(false);
        holder.m_civAvatar.setTipEnable(false);

        // getTagKind yields 11 or 12 for a tag icon and 0 for none.
        int tag = getTagKind(item);
        switch (tag){
            case 11:
                holder.m_ivTag.setVisibility(View.VISIBLE);
                holder.m_ivTag.setImageResource(R.drawable.icon_pub);
                break;
            case 12:
                holder.m_ivTag.setVisibility(View.VISIBLE);
                holder.m_ivTag.setImageResource(R.drawable.search_organization_user2);
                break;
            default:
                holder.m_ivTag.setVisibility(View.GONE);
                break;
        }


        // A poster id of -1000 gets a fixed name and icon, and its count badge appears only when
        // the unread count is above zero.
        if (item.getPosterId() != -1000) {
            holder.m_tvName.setText(
                    NameUtil.getRemarkNameBeforeRealName(mContext, item.getTargetId(), item.getTargetName()));
            // Type 4626 keeps the default avatar and skips the unread count; its name and text are
            // set in the preview chain below.
            if (item.getType() != 4626) {
                holder.m_civAvatar.setCountTip(item.getUnreadCount());
                GlideHelper.displayFriendAvatarFromUrl(mContext, avatarUrl,
                        holder.m_civAvatar.getAvatarView(), R.drawable.avatar_def);
            } else {
                holder.m_civAvatar.getAvatarView().setImageResource(R.drawable.avatar_def);
            }
        } else {
            holder.m_tvName.setText(R.string.yiban_message);
            holder.m_civAvatar.getAvatarView().setImageResource(R.drawable.icon_yiban_message);
            if (item.getUnreadCount() > 0) {
                holder.m_civAvatar.setCountTipEnable(true);
                holder.m_civAvatar.setCountTip(item.getUnreadCount());
            }
        }

        // The time is formatted relative to the current moment.
        holder.m_tvTime.setText(
                DateUtil.getTimeFormatDateText(new Date(System.currentTimeMillis()), item.getTime()));

        String s = "";

        // The preview starts with "name:" only when someone other than the current user posted and
        // the user kind is not 4. An empty or null name adds no prefix.
        if (item.getPosterId() != User.getCurrentUser().getUserId()
                && item.getUserKind() != 4) {
            String name = NameUtil.getRemarkNameBeforeRealName(mContext, item.getPosterId(), item.getPosterName());
            if (name != null && !"".equals(name)) {
                s = name + ":";
            }
        }

        // Branch order matters: type 13 with no state marker falls into the share branch below,
        // while type 13 with a marker reaches a later branch that drops the sender name.
        if (item.getType() == 2) {
            holder.m_tvContent.setText(s + "[图片]");
        } else if (item.getType() == 4) {
            holder.m_tvContent.setText(s + "[语音]");
        } else if (item.getType() == 37008){//盒子文件
            holder.m_tvContent.setText(item.getMsgContent());
        } else if(item.getType() == 769 ||
                item.getType() == 770 ||
                (item.getType() == 13 && getStatePrefix(item).isEmpty())){
            // Shows a plain share label when the rich title is empty, and a "sent a share" label
            // otherwise.
            if(getRichTextContent(item).isEmpty()){
                holder.m_tvContent.setText(s + "[分享]");
            }else{
                holder.m_tvContent.setText(s + "发来一条[分享]");
            }
        } else if (item.getType() == 14) {
            holder.m_tvContent.setText(s + item.getMsgContent());
        } else if (item.getType() == 529 || item.getType() == 530) {
            holder.m_tvContent.setText(s + "[通知]");
        } else if (item.getType() == 13
                && !getStatePrefix(item).isEmpty()){
            holder.m_tvContent.setText("发来一条[分享]");
        } else if (item.getType() == 11) {
            if(getRichTextContent(item).isEmpty()){
                holder.m_tvContent.setText(s + "[自动回复]");
            }else{
                holder.m_tvContent.setText(s + getRichTextContent(item));
            }
        } else if (item.getType() == 12) {
            holder.m_tvContent.setText(s + "[位置]");
        } else if (item.getType() == 4626) {
            holder.m_tvName.setText(mContext.getResources().getString(R.string.little_easy_help));
            holder.m_tvContent.setText(mContext.getResources().getString(R.string.recommend_prompt_content));
            boolean recommend_prompt = YibanApplication.getInstance().getUserPreferences().getBoolean("k_recommend_prompt", true);
            if (recommend_prompt) {
                holder.m_civAvatar.setTipEnable(true);
            } else {
                holder.m_civAvatar.setTipEnable(false);
            }
            holder.m_civAvatar.setCountTipEnable(false);
        } else {
            // For any other type the state marker, if present, takes the place of the sender
            // prefix in front of the message text.
            if (getStatePrefix(item).isEmpty()) {
                holder.m_tvContent.setText(s + item.getMsgContent());
            } else {
                holder.m_tvContent.setText(getStatePrefix(item) + item.getMsgContent());
            }
        }
        return convertView;
    }

    /**
     * Returns the current user's name when they posted. For user kinds 1 to 3 it returns the
     * poster's raw name when the remark lookup gives a non-null value. Anything else gives "".
     */
    private String getGroupMemberName(SessionBrief sessionBrief) {
        if (sessionBrief.getPosterId() == User.getCurrentUser().getUserId()) {
            return User.getCurrentUser().getUserName();
        }
        switch (sessionBrief.getUserKind()) {
            case 1:
            case 2:
            case 3:
                String posterName = TextUtils.isEmpty(sessionBrief.getPosterName()) ? "" : sessionBrief.getPosterName();
                if (NameUtil.getRemarkNameBeforeRealName(mContext, sessionBrief.getPosterId(), posterName) != null) {
                    return sessionBrief.getPosterName();
                }
                break;
        }
        return "";
    }

    /**
     * 取会话中最新一条富文本消息的标题
     */
    private String getRichTextContent(SessionBrief item) {
        try {
            String name = "";
            List<ChatMessage> chatMessages;
            switch (item.getUserKind()) {
                case 1:
                case 2:
                case 3:
                    chatMessages = ChatDatabaseManager.getInstance(mContext).readChatMessagesForTalkGroup(
                            item.getTargetId());
                    break;
                case 4:
                    chatMessages = ChatDatabaseManager.getInstance(mContext)
                            .readChatMessagesBetweenUser(User.getCurrentUser().getUserId(),
                                    item.getTargetId());
                    break;
                default:
                    chatMessages = null;
                    break;
            }
            if (chatMessages == null || chatMessages.isEmpty())
                return "";

            ChatMessage message = chatMessages.get(0);
            int type = item.getType();
            // Types 769 and 770 take the title from the first object in the mini-app share JSON
            // array, type 13 from the multi-message title, and type 11 from the menu response
            // array. Any other type gives "". For example, [{"title":"Hi"}] yields "Hi".
            if (type != 769 && type != 770) {
                if (type == 13) {
                    name = message.getMultiMsg().getTitle();
                } else if (type == 11) {
                    JSONArray array = new JSONArray(message.getMenuResponseContent());
                    JSONObject object = array.optJSONObject(0);
                    name = object.optString("title");
                }
            } else {
                JSONArray array = new JSONArray(message.getThinAppShareContent());
                JSONObject object = array.optJSONObject(0);
                name = object.optString("title");
            }
            return name;
        }catch (Exception e){
            LogManager.getInstance().d(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * A draft wins over a failed send because it is checked second: status -1 together with the
     * draft "abc" yields the draft marker.
     */
    private String getStatePrefix(SessionBrief sessionBrief) {
        String state = "";
        if (sessionBrief.getStatus() == -1){
            state = "[发送失败]";
        }
        if (getDraft(sessionBrief) != null && !getDraft(sessionBrief).isEmpty()) {
            state = "[草稿]";
        }
        return state;
    }

    /**
     * Group kinds 1 to 3 read the draft from the talk group, and kinds 4, 11, 12 and 13 read it
     * from the contact. Any other kind, or a missing record, returns null.
     */
    private String getDraft(SessionBrief sessionBrief) {

        ChatDatabaseManager chatDatabaseManager = ChatDatabaseManager.getInstance(mContext);
        String draft = null;
        switch (sessionBrief.getUserKind()) {
            case 1:
            case 2:
            case 3:
                TalkGroup talkGroup = chatDatabaseManager.readOneTalkGroup(sessionBrief.getTargetId());
                if(talkGroup != null){
                    draft = talkGroup.getDraft();
                }

                break;
            case 4:
            case 11:
            case 12:
            case 13:
                Contact contact = chatDatabaseManager.readOneContact(sessionBrief.getTargetId());
                if(contact != null){
                    draft = contact.getDraft();
                }

                break;
        }
        return draft;
    }

    /**
     * Sort level 32769 gives 12 whatever the user kind. Otherwise only kind 4 looks up its
     * contact; all other kinds give 0.
     */
    private int getTagKind(SessionBrief sessionBrief){
        if(sessionBrief.getSortLevel() == 32769){
            return 12;
        }
        if(sessionBrief.getUserKind() == 4){
            ChatDatabaseManager databaseManager = ChatDatabaseManager.getInstance(mContext);
            Contact contact = databaseManager.readOneContact(sessionBrief.getTargetId());
            return getUserKind(contact);
        }
        return 0;
    }

    private int getUserKind(Contact contact){
        // Passes through only user kinds 11 and 12; a null contact or any other kind gives 0.
        return contact == null ? 0 : ((contact.getUserkind() == 12) ||
                contact.getUserkind() == 11) ? contact.getUserkind() : 0;
    }

    private static class ViewHolder {
        CustomImageView m_civAvatar;
        TextView m_tvName;
        TextView m_tvTime;
        EmojiTextView m_tvContent;
        ImageView m_ivTag;
    }
}
