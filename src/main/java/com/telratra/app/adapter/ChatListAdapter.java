/*
 * Binds chat messages to rows of a ListView. Each message gets a left or right row layout by who
 * sent it, and then one content area for its type: text, image, audio, location, name card, app
 * share, transfer, red packet, answer, notice, shared links or system text. getView inflates or
 * reuses a row, resets the outer containers through hideAllLayout, then calls the per-type
 * setters, which also attach click handlers that open other screens. The adapter keeps state
 * across rows: mPos marks the row whose audio is playing, and the red-packet flow runs a detail
 * request whose dialogs later drive a receive request. Many handlers cast the context to
 * ChatActivity, so the adapter needs that activity as its host.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiTextView;
import com.telratra.app.activity.AbstractBaseFragmentActivity;
import com.telratra.app.activity.BaseChatActivity;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.CustomWebViewActivity;
import com.telratra.app.activity.GroupRedPacketDetailActivity;
import com.telratra.app.activity.NoticeForNewDetailActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.RedPacketDetailActivity;
import com.telratra.app.activity.ShowLBSLocationActivity;
import com.telratra.app.activity.TransferDetailPageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.callback.RedPacketMsgListener;
import com.telratra.app.callback.RedPacketSendMessage;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.LocalFileInfo;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.EmotionUtil;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UrlUtils;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.RedPacketsDialog;
import com.telratra.app.widget.RedPacketsGroupDialog;
import com.telratra.app.widget.dialog.TelOptDiaLog;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.yiban.helper.SpHelper;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天内容adapter
 */
public class ChatListAdapter extends BaseImageAdapter implements Handler.Callback {

    public static final int ACTIVITY_TYPE = 0;
    /**
     * Row type for messages from others; getItemViewType returns it whenever the message's
     * getPosition() is non-zero.
     */
    private static final int LEFT = 0;
    /**
     * Row type for messages whose getPosition() is 0; only these rows get the send-status spinner,
     * the error icon, the resend handler and the system line.
     */
    private static final int RIGHT = 1;

    /**
     * item的类型:左侧和右侧
     */
    private static final int TYPE_COUNT = 2;

    /**
     * Text colour applied to the amount part of a transfer card through a TextAppearanceSpan.
     */
    private ColorStateList whiteColor = ColorStateList.valueOf(Color.WHITE);
    /**
     * Position of the row most recently handed to getView; when it is the last item, the
     * new-message indicator is hidden.
     */
    public int mPosition;
    /**
     * Time in milliseconds of the last red-packet group detail launch; a second launch within 1000
     * ms of it is dropped.
     */
    private long mLasttime = 0;
    private long lastClickTime = 0;
    /**
     * Single red-packet dialog, rebuilt on each detail response; the receive result later updates
     * it, so a detail result must arrive before a receive result is handled.
     */
    private RedPacketsDialog mDialog;
    /**
     * Group red-packet dialog, also rebuilt on each detail response and dismissed when a receive
     * request fails.
     */
    private RedPacketsGroupDialog mGroupDialog;
    private static final long CLICK_DELAY = 500;
    /**
     * 聊天的类型:单聊或群聊
     */
    private BaseChatActivity.ChatType mType;

    /**
     * 界面的listview
     */
    private ListView mListView;
    /**
     * One reusable detail request; startRedPacketDetailTask overwrites its id and message before
     * each query.
     */
    private PersonalRPDetailTask mTDetailTask;
    /**
     * Id of the red packet whose detail request is in flight, or -1 when none; repeat taps on that
     * id are ignored while it is set.
     */
    private int mCurrRedPacketId = -1;
    /**
     * One reusable receive request, reconfigured by startReceiptRedPacktTask for each answer or
     * grab.
     */
    private ReceiptsRedPacketTask mReceiptTask;
    /**
     * Sender used after a successful type 3 receive to post the answer message; it must be set
     * before such a result arrives.
     */
    private RedPacketSendMessage mSendMsg;
    /**
     * Listener told about the opened red-packet JSON in changeViewStatus; it must be set before
     * any successful receive.
     */
    private RedPacketMsgListener redPacketMsgListener;
    /**
     * Indicator that getView hides once the last row is bound; it may be null, in which case that
     * step is skipped.
     */
    private ImageView newMsgIv;

    public RedPacketSendMessage getmSendMsg() {
        return mSendMsg;
    }

    public void setmSendMsg(RedPacketSendMessage mSendMsg) {
        this.mSendMsg = mSendMsg;
    }

    public ImageView getNewMsgIv() {
        return newMsgIv;
    }
    public void setNewMsgIv(ImageView newMsgIv) {
        this.newMsgIv = newMsgIv;
    }



    /**
     * Set from outside through setLongClick; while true, taps on link and phone spans inside text
     * bubbles do nothing.
     */
    private boolean isLongClick = false;


    public boolean isLongClick() {
        return isLongClick;
    }

    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
    }

    public RedPacketMsgListener getRedPacketMsgListener() {
        return redPacketMsgListener;
    }

    public void setRedPacketMsgListener(RedPacketMsgListener redPacketMsgListener) {
        this.redPacketMsgListener = redPacketMsgListener;
    }

    /**
     * Callback pair behind each SpanClick: one receives the matched text on tap, the other styles
     * the span's paint before drawing.
     */
    interface OnTextViewClickListener{
        void clickTextView(String groupName);
        void setStyle(TextPaint ds);
    }
    /**
     * The chat type decides how sender names are shown in left rows; the list view is the one
     * whose transcript mode handleMessage changes.
     */
    public ChatListAdapter(Context context, BaseChatActivity.ChatType type, ListView listView) {
        super(context);
        mType = type;
        mListView = listView;
    }

    @Override
    public void addData(Object data) {
        // Adds under the lock of mData, so this write cannot interleave with other code that
        // synchronizes on the same list.
        synchronized (mData) {
            super.addData(data);
        }
    }

    /**
     * ListView recycles a row only into a slot of the same view type, so left and right layouts
     * are never swapped; a getPosition() of 0 puts the message on the right.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage cm = (ChatMessage) getItem(position);
        return (cm.getPosition() == 0) ? RIGHT : LEFT;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here LEFT (0) and
        // RIGHT (1).
        return TYPE_COUNT;
    }

    /**
     * Builds a row in three steps: inflate and bind a holder on first use, reset the shared
     * containers, then fill in content for the message type and the row's side.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMessage cm = (ChatMessage) getItem(position);
        int type = getItemViewType(position);

        ViewHolder holder = null;
        // Recorded before binding so the new-message check below sees this row's position.
        mPosition = position;
        // Each side's layout has its own ids, so the holder is filled separately for each; fields
        // that exist on one side only stay null in the other side's holder.
        if (null == convertView) {
            switch (type) {
                case LEFT:
                    convertView = mInflater.inflate(R.layout.chat_listview_left_item, parent, false);
                    holder = new ViewHolder();
                    holder.m_llMessageLayout = (RelativeLayout) convertView.findViewById(R.id.chat_left_list_msg_content_ll);
                    holder.m_llNoticeLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_notice_content_ll);
                    holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.chat_left_list_avatar_iv);
                    holder.m_tvName = (TextView) convertView.findViewById(R.id.chat_left_list_name_tv);
                    holder.m_tvContent = (EmojiTextView) convertView.findViewById(R.id.chat_left_list_content_tv);
                    holder.m_ivContent = (ImageView) convertView.findViewById(R.id.chat_left_list_content_iv);
                    holder.m_llAudioLayout = (LinearLayout) convertView.findViewById(R.id.chat_left_list_audio_content_layout);
                    holder.m_ivAudio = (ImageView) convertView.findViewById(R.id.chat_left_list_audio_iv);
                    holder.m_ivAudioAnim = (ImageView) convertView.findViewById(R.id.chat_left_list_audio_anim_iv);
                    holder.m_tvAudio = (TextView) convertView.findViewById(R.id.chat_left_list_audio_tv);
                    holder.m_ivAudioTip = (ImageView) convertView.findViewById(R.id.chat_left_list_audio_tip);
                    holder.m_llLocationLayout = (LinearLayout) convertView.findViewById(R.id.chat_left_list_location_content_layout);
                    holder.m_tvLocationTitleContent = (TextView) convertView.findViewById(R.id.chat_left_list_location_content_title_tv);
                    holder.m_tvLocationAddressContent = (TextView) convertView.findViewById(R.id.chat_left_list_location_content_address_tv);
                    holder.m_llNameCardLayout = (LinearLayout) convertView.findViewById(R.id.chat_left_list_namecard_content_layout);
                    holder.m_tvNameCardTitle = (TextView) convertView.findViewById(R.id.chat_left_list_namecard_title_tv);
                    holder.m_ivNameCardAvatar = (ImageView) convertView.findViewById(R.id.chat_left_list_namecard_iv);
                    holder.m_ivNameCardTag = (ImageView) convertView.findViewById(R.id.chat_left_list_namecard_tag_iv);
                    holder.m_tvNameCardName = (TextView) convertView.findViewById(R.id.chat_left_list_namecard_name_tv);
                    holder.m_tvNameCardNick = (TextView) convertView.findViewById(R.id.chat_left_list_namecard_nick_tv);
                    holder.m_tvTime = (TextView) convertView.findViewById(R.id.chat_left_list_time_tv);
                    holder.m_ivNoticeAvatar = (ImageView) convertView.findViewById(R.id.chat_list_notice_avatar_iv);
                    holder.m_tvNoticeContent = (TextView) convertView.findViewById(R.id.chat_list_notice_content_tv);
                    holder.m_tvNoticeText = (TextView) convertView.findViewById(R.id.chat_list_notice_content_text);
                    holder.m_rlBottomLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_notice_bottom_layout);
                    holder.m_ivAttachment = (ImageView) convertView.findViewById(R.id.chat_list_notice_attachment_img);
                    holder.m_rlAttachmentLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_notice_attachment_layout);
                    holder.m_tvThinappShareTitle = (TextView) convertView.findViewById(R.id.thinapp_share_title);
                    holder.thinapp_share_source = (TextView) convertView.findViewById(R.id.thinapp_share_source);
                    holder.thinapp_share_content = (TextView) convertView.findViewById(R.id.thinapp_share_content);
                    holder.m_ivThinappShareContent = (ImageView) convertView.findViewById(R.id.thinapp_share_image);
                    holder.m_rlShareLayout = (RelativeLayout) convertView.findViewById(R.id.thinapp_share_layout);
                    holder.m_ivThinappShareLabel = (ImageView) convertView.findViewById(R.id.thinapp_share_label);
                    holder.m_llMultiShareLayout = (LinearLayout) convertView.findViewById(R.id.thinapp_multishare_layout);
                    holder.m_ivMultiShare_label = (ImageView) convertView.findViewById(R.id.thinapp_multishare_label);
                    holder.m_tvMenuResponseTitle = (TextView) convertView.findViewById(R.id.menu_response_title);
                    holder.m_ivMenuResponseContent = (ImageView) convertView.findViewById(R.id.menu_response_image);
                    holder.m_rlMenuResponselayout = (RelativeLayout) convertView.findViewById(R.id.menu_response_layout);
                    holder.m_llSystemLayout = (LinearLayout) convertView.findViewById(R.id.sys_msg_layout);
                    holder.m_tvSystemContent = (TextView) convertView.findViewById(R.id.sys_msg_tv);
                    holder.m_llAppShareLayout = (LinearLayout) convertView.findViewById(R.id.chat_left_list_share_content_layout);
                    holder.m_tvAppShareTitle = (TextView) convertView.findViewById(R.id.chat_left_list_share_title_tv);
                    holder.m_vSpline = convertView.findViewById(R.id.chat_left_list_share_spline_tv);
                    holder.m_ivAppShareIcon = (ImageView) convertView.findViewById(R.id.chat_left_list_share_iv);
                    holder.m_tvAppShareContent = (EmojiTextView) convertView.findViewById(R.id.chat_left_list_share_content_tv);
                    holder.m_llTransferLayout = (LinearLayout) convertView.findViewById(R.id.chat_left_list_transfer_layout);
                    holder.m_transferTitle = (TextView) convertView.findViewById(R.id.chat_left_list_transfer_title);
                    holder.m_transferAmout = (TextView) convertView.findViewById(R.id.chat_left_list_transfer_amount);
                    holder.m_transfeRemake = (EmojiTextView) convertView.findViewById(R.id.chat_left_list_transfer_leave_message);
                    holder.m_redPacketLayout = (LinearLayout) convertView.findViewById(R.id.chat_left_list_redpacket_layout);
                    // Red-packet cards later set this header's background to show the opened or
                    // unopened state.
                    holder.m_chatHeadLayout= (RelativeLayout) convertView.findViewById(R.id.r_chat_left_head);
                    holder.m_redPacketTitle = (EmojiTextView) convertView.findViewById(R.id.chat_left_list_redpacket_title);
                    holder.m_redPacketMessage = (EmojiTextView) convertView.findViewById(R.id.chat_left_list_redpacket_message);
                    holder.m_redPacketQALayout= (LinearLayout) convertView.findViewById(R.id.chat_left_list_qa_layout);
                    holder.m_tvQuestion= (EmojiTextView) convertView.findViewById(R.id.chat_left_list_redpacket_question);
                    holder.m_tvAnswer= (EmojiTextView) convertView.findViewById(R.id.chat_left_list_redpacket_answer);
                    break;
                case RIGHT:
                    // Right rows add a spinner and error icon for send status and have no name
                    // label.
                    convertView = mInflater.inflate(R.layout.chat_listview_right_item, parent, false);
                    holder = new ViewHolder();
                    holder.m_llMessageLayout = (RelativeLayout) convertView.findViewById(R.id.chat_right_list_msg_content_ll);
                    holder.m_llNoticeLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_notice_content_ll);
                    holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.chat_right_list_avatar_iv);
                    holder.m_tvContent = (EmojiTextView) convertView.findViewById(R.id.chat_right_list_content_tv);
                    holder.m_ivContent = (ImageView) convertView.findViewById(R.id.chat_right_list_content_iv);
                    holder.m_llAudioLayout = (LinearLayout) convertView.findViewById(R.id.chat_right_list_audio_content_layout);
                    holder.m_ivAudio = (ImageView) convertView.findViewById(R.id.chat_right_list_audio_iv);
                    holder.m_ivAudioAnim = (ImageView) convertView.findViewById(R.id.chat_right_list_audio_anim_iv);
                    holder.m_tvAudio = (TextView) convertView.findViewById(R.id.chat_right_list_audio_tv);
                    holder.m_llLocationLayout = (LinearLayout) convertView.findViewById(R.id.chat_right_list_location_content_layout);
                    holder.m_tvLocationTitleContent = (TextView) convertView.findViewById(R.id.chat_right_list_location_content_title_tv);
                    holder.m_tvLocationAddressContent = (TextView) convertView.findViewById(R.id.chat_right_list_location_content_address_tv);
                    holder.m_llNameCardLayout = (LinearLayout) convertView.findViewById(R.id.chat_right_list_namecard_content_layout);
                    holder.m_tvNameCardTitle = (TextView) convertView.findViewById(R.id.chat_right_list_namecard_title_tv);
                    holder.m_ivNameCardAvatar = (ImageView) convertView.findViewById(R.id.chat_right_list_namecard_iv);
                    holder.m_ivNameCardTag = (ImageView) convertView.findViewById(R.id.chat_right_list_namecard_tag_iv);
                    holder.m_tvNameCardName = (TextView) convertView.findViewById(R.id.chat_right_list_namecard_name_tv);
                    holder.m_tvNameCardNick = (TextView) convertView.findViewById(R.id.chat_right_list_namecard_nick_tv);
                    holder.m_pbLoading = (ProgressBar) convertView.findViewById(R.id.chat_right_list_progressbar);
                    holder.m_ivError = (ImageView) convertView.findViewById(R.id.chat_right_list_error_iv);
                    holder.m_tvTime = (TextView) convertView.findViewById(R.id.chat_right_list_time_tv);
                    holder.m_ivNoticeAvatar = (ImageView) convertView.findViewById(R.id.chat_list_notice_avatar_iv);
                    holder.m_tvNoticeContent = (TextView) convertView.findViewById(R.id.chat_list_notice_content_tv);
                    holder.m_tvNoticeText = (TextView) convertView.findViewById(R.id.chat_list_notice_content_text);
                    holder.m_rlBottomLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_notice_bottom_layout);
                    holder.m_ivAttachment = (ImageView) convertView.findViewById(R.id.chat_list_notice_attachment_img);
                    holder.m_rlAttachmentLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_notice_attachment_layout);
                    holder.m_tvThinappShareTitle = (TextView) convertView.findViewById(R.id.thinapp_share_title);
                    holder.thinapp_share_source = (TextView) convertView.findViewById(R.id.thinapp_share_source);
                    holder.thinapp_share_content = (TextView) convertView.findViewById(R.id.thinapp_share_content);
                    holder.m_ivThinappShareContent = (ImageView) convertView.findViewById(R.id.thinapp_share_image);

                    holder.m_rlShareLayout = (RelativeLayout) convertView.findViewById(R.id.thinapp_share_layout);
                    holder.m_ivThinappShareLabel = (ImageView) convertView.findViewById(R.id.thinapp_share_label);
                    holder.m_llMultiShareLayout = (LinearLayout) convertView.findViewById(R.id.thinapp_multishare_layout);
                    holder.m_ivMultiShare_label = (ImageView) convertView.findViewById(R.id.thinapp_multishare_label);
                    holder.m_tvMenuResponseTitle = (TextView) convertView.findViewById(R.id.menu_response_title);
                    holder.m_ivMenuResponseContent = (ImageView) convertView.findViewById(R.id.menu_response_image);
                    holder.m_rlMenuResponselayout = (RelativeLayout) convertView.findViewById(R.id.menu_response_layout);
                    holder.m_llSystemLayout = (LinearLayout) convertView.findViewById(R.id.sys_msg_layout);
                    holder.m_tvSystemContent = (TextView) convertView.findViewById(R.id.sys_msg_tv);
                    holder.m_llAppShareLayout = (LinearLayout) convertView.findViewById(R.id.chat_right_list_share_content_layout);
                    holder.m_tvAppShareTitle = (TextView) convertView.findViewById(R.id.chat_right_list_share_title_tv);
                    holder.m_vSpline = convertView.findViewById(R.id.chat_right_list_share_spline_tv);
                    holder.m_ivAppShareIcon = (ImageView) convertView.findViewById(R.id.chat_right_list_share_iv);
                    holder.m_tvAppShareContent = (EmojiTextView) convertView.findViewById(R.id.chat_right_list_share_content_tv);
                    holder.m_llTransferLayout = (LinearLayout) convertView.findViewById(R.id.chat_right_list_transfer_layout);
                    holder.m_transferTitle = (TextView) convertView.findViewById(R.id.chat_right_list_transfer_title);
                    holder.m_transferAmout=(TextView)convertView.findViewById(R.id.chat_right_list_transfer_amount);
                    holder.m_transfeRemake=(EmojiTextView) convertView.findViewById(R.id.chat_right_list_transfer_leave_message);
                    holder.m_redPacketLayout = (LinearLayout) convertView.findViewById(R.id.chat_right_list_redpacket_layout);
                    holder.m_chatHeadLayout= (RelativeLayout) convertView.findViewById(R.id.r_chat_right_head);
                    holder.m_redPacketTitle = (EmojiTextView) convertView.findViewById(R.id.chat_right_list_redpacket_title);
                    holder.m_redPacketMessage = (EmojiTextView) convertView.findViewById(R.id.chat_right_list_redpacket_message);
                    holder.m_redPacketQALayout= (LinearLayout) convertView.findViewById(R.id.chat_right_list_qa_layout);
                    holder.m_tvQuestion= (EmojiTextView) convertView.findViewById(R.id.chat_right_list_redpacket_question);
                    holder.m_tvAnswer= (EmojiTextView) convertView.findViewById(R.id.chat_right_list_redpacket_answer);
                    break;
            }
            // The holder is stored on the view so the else-branch can reuse it when the ListView
            // hands this row back.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding the last item hides the indicator; e.g. with 10 items, binding position 9 hides
        // it while binding position 8 leaves it as it is.
        if (getNewMsgIv() != null && mData != null && mPosition == mData.size() - 1) {
            getNewMsgIv().setVisibility(View.GONE);
        }
        // A recycled row keeps the visibility left by its previous message, and the type branches
        // do not each hide every container, so the outer containers are reset first.
        hideAllLayout(holder);
        switch (type) {
            case LEFT:
                setViewStateWithForm(LEFT, holder, cm, position);
                // Read state drives the small unread tip next to audio bubbles, which exists only
                // in left rows.
                if (cm.isRead()) {
                    holder.m_ivAudioTip.setVisibility(View.GONE);
                } else {
                    holder.m_ivAudioTip.setVisibility(View.VISIBLE);
                }
                // Single chats show no sender label; group chats look up a name whose source
                // depends on the activity's message type, and other message types leave the label
                // text unchanged.
                switch (mType) {
                    case USER:
                        holder.m_tvName.setVisibility(View.GONE);
                        break;
                    case GROUP:
                        switch (((ChatActivity) mContext).getMessageType()) {
                            // Message type 1 uses the contact's prioritized name, falling back to
                            // the group member's name with real name and nickname when the contact
                            // is missing or has no name.
                            case 1:
                                Contact contact = ChatDatabaseManager.getInstance(mContext).readOneContact(cm.getPoster());
                                String name = contact == null ? "" : contact.getPrioriNameWithReal();
                                if (StringUtil.isEmpty(name)) {
                                    Member member = ChatDatabaseManager.getInstance(mContext).readOneMember(cm.getPoster());
                                    if (member != null) {
                                        name = (member == null) ? "" : member.getPriorinameWithRealAndNick();
                                    }
                                }
                                holder.m_tvName.setText(name);
                                holder.m_tvName.setVisibility(View.VISIBLE);
                                break;
                            // Types 2 and 3 use the remark-before-real-name lookup on the poster's
                            // id and name, falling back to the member's non-friend name.
                            case 2:
                            case 3:
                                String nameR = NameUtil.getRemarkNameBeforeRealName(mContext, cm.getPoster(), cm.getPosterName());
                                if (TextUtils.isEmpty(nameR)) {
                                    Member member = ChatDatabaseManager.getInstance(mContext).readOneMember(cm.getPoster());
                                    if (member != null) {
                                        nameR = (member == null) ? "" : member.getNonFriendName();
                                    }
                                }
                                holder.m_tvName.setText(nameR);
                                holder.m_tvName.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                }
                // The avatar URL is derived from the poster's id by ImageUtil, with avatar_def as
                // the placeholder image.
                GlideHelper.displayFriendAvatarFromUrl(mContext,
                        ImageUtil.getUserAvatarUrl(cm.getPoster(), 1), holder.m_ivAvatar, R.drawable.avatar_def);
                setOnAvatarClickListener(holder, cm);
                // The time text is formatted against the current time, so it is recomputed on
                // every bind.
                holder.m_tvTime.setText(DateUtil.getTimeFormatText(new Date(System.currentTimeMillis()), cm.getTime(), true));
                setNoticeLayout(holder, cm, position);
                setShareLayout(holder, cm);
                break;
            case RIGHT:
                setViewStateWithForm(RIGHT, holder, cm, position);
                // Send status 0 shows the spinner, -1 shows the error icon that resends on tap,
                // and 1 hides both; any other value leaves the recycled state.
                switch (cm.getStatus()) {
                    case 0:
                        holder.m_pbLoading.setVisibility(View.VISIBLE);
                        holder.m_ivError.setVisibility(View.GONE);
                        break;
                    case -1:
                        holder.m_pbLoading.setVisibility(View.GONE);
                        holder.m_ivError.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.m_pbLoading.setVisibility(View.GONE);
                        holder.m_ivError.setVisibility(View.GONE);
                        break;
                }
                setOnResendListener(position, holder, cm);
                // A non-empty value stored under self_avatar_url wins over the current user's
                // small avatar.
                GlideHelper.displaySelfAvatarFromUrl(mContext,
                        TextUtils.isEmpty(SpHelper.getString("self_avatar_url"))
                                ? User.getCurrentUser().getSmallAvatar()
                                : SpHelper.getString("self_avatar_url"),
                        holder.m_ivAvatar, R.drawable.avatar_def);
                setOnAvatarClickListener(holder, cm);
                holder.m_tvTime.setText(DateUtil.getTimeFormatText(new Date(System.currentTimeMillis()), cm.getTime(), true));
                setNoticeLayout(holder, cm, position);
                setShareLayout(holder, cm);
                // The system line is laid out only for right rows.
                setSystemLayout(holder, cm);
                break;
        }
        return convertView;
    }

    /**
     * Tapping the error icon resends: types 2 and 4 (the image and audio branches of
     * setViewStateWithForm) go through the multimedia path, and every other type through the plain
     * path. Nothing happens outside a ChatActivity.
     */
    private void setOnResendListener(final int position, ViewHolder holder, final ChatMessage cm) {
        holder.m_ivError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof ChatActivity) {
                    if (cm.getType() == 2 || cm.getType() == 4) {
                        ((ChatActivity) mContext).onMultimediaResendMessage(cm, position);
                    } else {
                        ((ChatActivity) mContext).resendMessage(cm, position);
                    }
                }
            }
        });
    }

    private void setOnAvatarClickListener(ViewHolder holder, final ChatMessage cm) {
        holder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When audio is marked as playing, the marker is cleared and playback stopped
                // before the home page opens.
                if (mPos != -1){
                    clearAnimPos();
                    ((ChatActivity) mContext).stopAudio();
                }
                RequestUserInfoUtil.toHomePage(mContext, cm.getPoster());
            }
        });
    }

    /**
     * Shows one content view inside the bubble for the message type and wires its clicks. The
     * first parameter is the row side (LEFT or RIGHT), while currPos is the list position used for
     * the audio state and option dialogs.
     */
    private void setViewStateWithForm(int position, ViewHolder holder, final ChatMessage cm, final int currPos) {
        switch (cm.getType()) {
            case 1:
                holder.m_llMessageLayout.setVisibility(View.VISIBLE);
                // A message that is a single emoticon is drawn as the view's background image with
                // empty text instead of a text bubble.
                if (EmotionUtil.isOnlyOneFace(cm.getText())) {
                    holder.m_tvContent.setText("");
                    holder.m_tvContent.setBackgroundResource(EmotionUtil.makeFaceResId(cm.getText()));
                } else {
                    String pos="";
                    // Background and padding differ per side; pos records the side so link spans
                    // get black text on the left and white on the right.
                    switch (getItemViewType(currPos)) {
                        case LEFT:
                            holder.m_tvContent.setBackgroundResource(R.drawable.bg_left_blue_chat);
                            setPaddingAndMargin(holder.m_tvContent, 20, 8, 10, 8, 5, 0, 5, 0);
                            pos="left";
                            break;
                        case RIGHT:
                            holder.m_tvContent.setBackgroundResource(R.drawable.bg_right_chat);
                            setPaddingAndMargin(holder.m_tvContent, 13, 8, 20, 8, 5, 0, 5, 0);
                            pos="right";
                            break;
                    }
                    holder.m_tvContent.setText(cm.getText());
                    // Links take priority: phone numbers are made clickable only when the text has
                    // no link match. Both patterns come from Util.
                    if (!TextUtils.isEmpty(cm.getText())) {
                        if (Pattern.compile(Util.link_rule).matcher(cm.getText()).find()) {
                            changeWebViewText(holder.m_tvContent,Util.link_rule,cm.getText(),pos);
                        }else if (Pattern.compile(Util.phone_rule).matcher(cm.getText()).find()){
                            changePhoneNumberText(holder.m_tvContent,Util.phone_rule,cm.getText(),pos);
                        }
                    }
                }
                holder.m_llAudioLayout.setVisibility(View.GONE);
                holder.m_tvContent.setVisibility(View.VISIBLE);
                holder.m_ivContent.setVisibility(View.GONE);
                holder.m_llLocationLayout.setVisibility(View.GONE);
                holder.m_llNameCardLayout.setVisibility(View.GONE);
                holder.m_llAppShareLayout.setVisibility(View.GONE);
                holder.m_redPacketLayout.setVisibility(View.GONE);
                holder.m_redPacketQALayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.m_llMessageLayout.setVisibility(View.VISIBLE);
                holder.m_tvContent.setText(cm.getText());
                holder.m_ivContent.setVisibility(View.VISIBLE);
                holder.m_tvContent.setVisibility(View.GONE);
                holder.m_llAudioLayout.setVisibility(View.GONE);
                holder.m_llLocationLayout.setVisibility(View.GONE);
                holder.m_llNameCardLayout.setVisibility(View.GONE);
                holder.m_llAppShareLayout.setVisibility(View.GONE);
                holder.m_redPacketLayout.setVisibility(View.GONE);
                holder.m_redPacketQALayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(cm.getUrl()) && (cm.getUrl().endsWith(".jpg")
                        || cm.getUrl().endsWith(".jpeg") || cm.getUrl().endsWith(".png")
                        || cm.getUrl().endsWith("bmp"))) {
                    reCalculationImageSize(holder,cm.getUrl().replace("file://", ""));
                } else if (!TextUtils.isEmpty(cm.getUrl()) && cm.getUrl().startsWith("content://")) {
                    reCalculationImageSize(holder,cm.getUrl());
                } else if (!TextUtils.isEmpty(cm.getMiddleUrl())) {
                    LogManager.getInstance().d(TAG, "load network image at position : " + currPos);
                    reCalculationImageSize(holder,cm.getMiddleUrl());
                }
                holder.m_ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPos != -1){
                            clearAnimPos();
                            ((ChatActivity) mContext).stopAudio();
                        }
                        // The viewer gets the large URL, the whole message, and 0 for a single
                        // chat or 1 for a group chat.
                        Intent intent = new Intent(mContext, PhotoActivity.class);
                        intent.putExtra("intent_extra_album_photo_activity_type", 0);
                        intent.putExtra("intent_extra_album_photo_uri", cm.getBigUrl());
                        intent.putExtra("common_intent_extra_base_object", cm);
                        intent.putExtra("intent_extra_msg_type", mType == BaseChatActivity.ChatType.USER ? 0 : 1);
                        mContext.startActivity(intent);
                    }
                });
                // A long press hands the message and position to the activity's option dialog;
                // returning true consumes the event so no click follows.
                holder.m_ivContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatActivity) mContext).showOptDialog(cm, currPos);
                        return true;
                    }
                });
                break;

            // The location card shows the place title and address; a tap opens the map screen with
            // them and the coordinates.
            case 12:
                holder.m_llMessageLayout.setVisibility(View.VISIBLE);
                holder.m_ivContent.setVisibility(View.GONE);
                holder.m_tvContent.setVisibility(View.GONE);
                holder.m_llLocationLayout.setVisibility(View.VISIBLE);
                holder.m_llNameCardLayout.setVisibility(View.GONE);
                holder.m_llAudioLayout.setVisibility(View.GONE);
                holder.m_llAppShareLayout.setVisibility(View.GONE);
                holder.m_redPacketLayout.setVisibility(View.GONE);
                holder.m_redPacketQALayout.setVisibility(View.GONE);
                holder.m_tvLocationTitleContent.setText(cm.getAddressTitle());
                holder.m_tvLocationAddressContent.setText(cm.getAddress());
                holder.m_llLocationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mPos != -1){
                            clearAnimPos();
                            ((ChatActivity)mContext).stopAudio();
                        }
                        Intent intent = new Intent(mContext, ShowLBSLocationActivity.class);
                        PoiItemEntity item = new PoiItemEntity(cm.getAddressTitle(), cm.getAddress(), cm.getLatitude(), cm.getLongitude());
                        intent.putExtra("intent_extra_data_location", item);
                        mContext.startActivity(intent);
                    }
                });
                holder.m_llLocationLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatActivity) mContext).showOptDialog(cm, currPos);
                        return true;
                    }
                });
                break;

            // The audio bubble shows the length followed by two apostrophes, e.g. 12 shows as
            // 12''.
            case 4:
                holder.m_llMessageLayout.setVisibility(View.VISIBLE);
                holder.m_llAudioLayout.setVisibility(View.VISIBLE);
                holder.m_tvAudio.setText(cm.getAudioLength() + "''");
                holder.m_llAudioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the bubble that is playing stops it. Tapping another asks for
                        // external storage permission, and only once it is granted marks this row
                        // and starts playback.
                        if (mPos == currPos) {
                            clearAnimPos();
                            ((ChatActivity) mContext).stopAudio();
                        } else {
                            final ChatActivity activity = ((ChatActivity) mContext);
                            // Request code 0 is passed with the callback; on deny the activity
                            // shows a warning with the permission name.
                            PermissionUtil.requestExternalStoragePermission(activity, 0, new AbstractBaseFragmentActivity.PermissionResult() {
                                @Override
                                public void onDeny(String permission) {
                                    activity.showWarnToast(permission);
                                }

                                @Override
                                public void onGrant(String permission) {
                                    mPos = currPos;
                                    activity.playAudio(cm, currPos);
                                }
                            });
                        }
                    }
                });
                // The animated icon replaces the static one only on the row whose position equals
                // mPos.
                if (currPos == mPos) {
                    holder.m_ivAudioAnim.setVisibility(View.VISIBLE);
                    holder.m_ivAudio.setVisibility(View.GONE);
                } else {
                    holder.m_ivAudioAnim.setVisibility(View.GONE);
                    holder.m_ivAudio.setVisibility(View.VISIBLE);
                }
                // Extra width grows with length: up to 20 gives 0, 21–40 gives 30, 41–60 gives 60,
                // and above 60 matches neither check and gives 0. E.g. 35 gives 30, so a left
                // bubble gets 80 dp of right padding.
                int length = 0;
                if (cm.getAudioLength() > 20) {
                    if (cm.getAudioLength() > 20 && cm.getAudioLength() <= 40) {
                        length = 30;
                    } else if (cm.getAudioLength() > 40 && cm.getAudioLength() <= 60) {
                        length = 60;
                    }
                }
                // The extra width goes on the right for left rows and on the left for right rows;
                // both the static and animated icons get the same padding.
                switch (getItemViewType(currPos)) {
                    case LEFT:
                        setAudioPadding(holder.m_ivAudio, 18, 0, 50 + length, 0);
                        setAudioPadding(holder.m_ivAudioAnim, 18, 0, 50 + length, 0);
                        break;
                    case RIGHT:
                        setAudioPadding(holder.m_ivAudio, 50 + length, 0, 20, 0);
                        setAudioPadding(holder.m_ivAudioAnim, 50 + length, 0, 20, 0);
                        break;
                }
                holder.m_tvContent.setVisibility(View.GONE);
                holder.m_ivContent.setVisibility(View.GONE);
                holder.m_llLocationLayout.setVisibility(View.GONE);
                holder.m_llNameCardLayout.setVisibility(View.GONE);
                holder.m_llAppShareLayout.setVisibility(View.GONE);
                holder.m_redPacketLayout.setVisibility(View.GONE);
                holder.m_redPacketQALayout.setVisibility(View.GONE);
                holder.m_llAudioLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatActivity) mContext).showOptDialog(cm, currPos);
                        return true;
                    }
                });
                break;

            // Name card JSON comes from getMulti. userkind 4 and 5 use fixed titles with a tag
            // icon and hide the nickname, while any other kind shows the personal title and the
            // nickname.
            case 14:
                holder.m_llMessageLayout.setVisibility(View.VISIBLE);
                holder.m_ivContent.setVisibility(View.GONE);
                holder.m_tvContent.setVisibility(View.GONE);
                holder.m_llLocationLayout.setVisibility(View.GONE);
                holder.m_llNameCardLayout.setVisibility(View.VISIBLE);
                holder.m_llAudioLayout.setVisibility(View.GONE);
                holder.m_llAppShareLayout.setVisibility(View.GONE);
                holder.m_redPacketLayout.setVisibility(View.GONE);
                holder.m_redPacketQALayout.setVisibility(View.GONE);
                try {
                    final JSONObject nc = new JSONObject(cm.getMulti());
                    final int kind = nc.optInt("userkind");
                    if (kind == 4) {
                        holder.m_tvNameCardTitle.setText("公共号名片");
                        holder.m_tvNameCardNick.setVisibility(View.GONE);
                        holder.m_ivNameCardTag.setVisibility(View.VISIBLE);
                        holder.m_ivNameCardTag.setImageResource(R.drawable.icon_pub);
                    }else if(kind ==5){
                        holder.m_tvNameCardTitle.setText("机构号名片");
                        holder.m_tvNameCardNick.setVisibility(View.GONE);
                        holder.m_ivNameCardTag.setVisibility(View.VISIBLE);
                        holder.m_ivNameCardTag.setImageResource(R.drawable.search_organization_user2);
                    } else {
                        holder.m_tvNameCardTitle.setText("个人名片");
                        holder.m_tvNameCardNick.setVisibility(View.VISIBLE);
                        holder.m_ivNameCardTag.setVisibility(View.GONE);
                    }
                    holder.m_tvNameCardName.setText(nc.optString("truename"));
                    holder.m_tvNameCardNick.setText(nc.optString("username"));
                    GlideHelper.displayImageFromUrl(mContext,nc.optString("image"),holder.m_ivNameCardAvatar);
                    holder.m_llNameCardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            // Kinds 4, 5 and 6 map to the public, organization and user home page
                            // screens; the card's userid goes with the intent.
                            switch (kind) {
                                case 4:
                                    intent.setClass(mContext, PublicUserHomePageActivity.class);
                                    break;
                                case 5:
                                    intent.setClass(mContext, OrganizationHomePageActivity.class);
                                    break;
                                case 6:
                                    intent.setClass(mContext, UserHomePageActivity.class);
                                    break;
                            }
                            intent.putExtra("intent_extra_user_id", nc.optInt("userid"));
                            mContext.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                }
                break;

            // The app share card is built from getMultiMsg(); a missing or empty title also hides
            // the divider line.
            case 13:
                holder.m_llMessageLayout.setVisibility(View.VISIBLE);
                holder.m_ivContent.setVisibility(View.GONE);
                holder.m_tvContent.setVisibility(View.GONE);
                holder.m_llLocationLayout.setVisibility(View.GONE);
                holder.m_llNameCardLayout.setVisibility(View.GONE);
                holder.m_llAudioLayout.setVisibility(View.GONE);
                holder.m_redPacketLayout.setVisibility(View.GONE);
                holder.m_redPacketQALayout.setVisibility(View.GONE);
                holder.m_llAppShareLayout.setVisibility(View.VISIBLE);

                if (cm.getMultiMsg() == null || TextUtils.isEmpty(cm.getMultiMsg().getTitle())) {
                    holder.m_vSpline.setVisibility(View.GONE);
                    holder.m_tvAppShareTitle.setVisibility(View.GONE);
                } else {
                    holder.m_tvAppShareTitle.setVisibility(View.VISIBLE);
                    holder.m_tvAppShareTitle.setText(cm.getMultiMsg().getTitle());
                }
                // Text falls back from content to desc to the default. The default text is used
                // only when getMultiMsg() is null, so a present message with empty content and
                // desc shows empty text. E.g. empty content with desc "abc" shows "abc".
                String defaultDesc = cm.getMultiMsg() == null ? "点击查看详情" : "";
                String desc = cm.getMultiMsg() == null || TextUtils.isEmpty(cm.getMultiMsg().getDesc()) ? defaultDesc : cm.getMultiMsg().getDesc();
                String content = cm.getMultiMsg() == null || TextUtils.isEmpty(cm.getMultiMsg().getContent()) ? desc : cm.getMultiMsg().getContent();
                holder.m_tvAppShareContent.setText(content);
                // An image is requested when there is no multi message (with an empty URL) or when
                // its image is non-empty.
                if (cm.getMultiMsg() == null || !TextUtils.isEmpty(cm.getMultiMsg().getImage())) {
                    GlideHelper.displayImageFromUrl(mContext,cm.getMultiMsg() == null ? "" : cm.getMultiMsg().getImage(),holder.m_ivAppShareIcon);
                }
                holder.m_llAppShareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a multi message a tap does nothing.
                        if (cm.getMultiMsg() == null) {
                            return;
                        }
                        ThinApp thinApp = new ThinApp();
                        // The link passes through UrlUtils.changeToken. An empty source becomes 0;
                        // otherwise the source is parsed as an integer.
                        thinApp.setLinkUrl(UrlUtils.changeToken(mContext, cm.getMultiMsg().getLink()));
                        thinApp.setAppName(cm.getMultiMsg().getAppname());
                        thinApp.setSource(TextUtils.isEmpty(cm.getMultiMsg().getSource()) ? 0 : Integer.parseInt(cm.getMultiMsg().getSource()));
                        Intent intent = new Intent();
                        // The ThinApp travels under intent_extra_lightapp_obj, and GotoHelper
                        // opens the target screen from it.
                        intent.putExtra("intent_extra_lightapp_obj", thinApp);
                        GotoHelper.gotoActivity(mContext, intent);
                    }
                });
                break;

            // The transfer card is read from the bill JSON; with no bill the whole bubble is
            // hidden and binding stops here.
            case 15:
                holder.m_llMessageLayout.setVisibility(View.VISIBLE);
                holder.m_ivContent.setVisibility(View.GONE);
                holder.m_tvContent.setVisibility(View.GONE);
                holder.m_llLocationLayout.setVisibility(View.GONE);
                holder.m_llNameCardLayout.setVisibility(View.GONE);
                holder.m_llAudioLayout.setVisibility(View.GONE);
                holder.m_llAppShareLayout.setVisibility(View.GONE);
                holder.m_llTransferLayout.setVisibility(View.VISIBLE);
                holder.m_redPacketLayout.setVisibility(View.GONE);
                holder.m_redPacketQALayout.setVisibility(View.GONE);
                try {
                    if (cm==null||cm.getBill()==null){
                        holder.m_llMessageLayout.setVisibility(View.GONE);
                        return;
                    }
                    final JSONObject transferJson=new JSONObject(cm.getBill());
                    holder.m_transferTitle.setText("网薪转账");
                    // The amount text is the money value, two spaces, then a unit word; only the
                    // money part gets the span. E.g. money "120" spans characters 0 to 3, drawn in
                    // white at 50 px.
                    SpannableStringBuilder builder=new SpannableStringBuilder(transferJson.optString("money")+"  网薪");
                    builder.setSpan(new TextAppearanceSpan(null,0,50,whiteColor,null),0,transferJson.optString("money").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.m_transferAmout.setText(builder);
                    String remark = "网薪转账";
                    // A non-empty remark replaces the default label.
                    remark = TextUtils.isEmpty(transferJson.optString("remark"))?remark:transferJson.optString("remark");
                    holder.m_transfeRemake.setText(remark);
                    holder.m_llTransferLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without a bill_id a warning toast is shown and no screen opens.
                            if (TextUtils.isEmpty(transferJson.optString("bill_id"))){
                                YibanToastHelper.warnToast("参数错误");
                                return;
                            }
                            LogManager.getInstance().d("A","点击了转账item  id="+transferJson.optString("bill_id"));
                            Intent intent=new Intent(mContext,TransferDetailPageActivity.class);
                            intent.putExtra("intent_extra_transfer_chat",transferJson.optString("bill_id"));
                            mContext.startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The red-packet card is read from getRedpacket(); with no JSON the bubble and card
            // are hidden and binding stops.
            case 16:
                holder.m_llMessageLayout.setVisibility(View.VISIBLE);
                holder.m_ivContent.setVisibility(View.GONE);
                holder.m_tvContent.setVisibility(View.GONE);
                holder.m_llLocationLayout.setVisibility(View.GONE);
                holder.m_llNameCardLayout.setVisibility(View.GONE);
                holder.m_llAudioLayout.setVisibility(View.GONE);
                holder.m_llAppShareLayout.setVisibility(View.GONE);
                holder.m_llTransferLayout.setVisibility(View.GONE);
                holder.m_redPacketLayout.setVisibility(View.VISIBLE);
                holder.m_redPacketQALayout.setVisibility(View.GONE);
                try {
                    if(cm.getRedpacket() == null){
                        holder.m_llMessageLayout.setVisibility(View.GONE);
                        holder.m_redPacketLayout.setVisibility(View.GONE);
                        return;
                    }
                    final JSONObject object = new JSONObject(cm.getRedpacket());
                    final RedPacket redPacket= RedPacket.parseRedPacketJsonObjForSocket(object);
                    try {
                        // Every % is escaped to %25 first, so decoding keeps percent sequences as
                        // written and only turns + into a space; e.g. "a+b%20" becomes "a b%20".
                        // An empty result or a decode error gives the default title.
                        String question = URLDecoder.decode(object.optString("question").replaceAll("%","%25"), "UTF-8");
                        question = TextUtils.isEmpty(question)? "网薪红包" : question;
                        holder.m_redPacketTitle.setText(question);
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.m_redPacketTitle.setText("网薪红包");
                    }
                    // Type 2 gets one label; every other type gets the other.
                    if(redPacket.getType() == 2){
                        holder.m_redPacketMessage.setText("拼手气红包");
                    } else if(redPacket.getType() == 3){
                        holder.m_redPacketMessage.setText("答题红包");
                    } else {
                        holder.m_redPacketMessage.setText("答题红包");
                    }


                    // position here is the row side; the header background also depends on whether
                    // isOpen() is 1.
                    switch (position) {
                        case LEFT:
                            if (redPacket.isOpen() == 1){
                                holder.m_chatHeadLayout.setBackgroundResource(R.drawable.redpacket_bg1_left_open);
                            }else {
                                holder.m_chatHeadLayout.setBackgroundResource(R.drawable.redpacket_bg1_left);
                            }
                            break;
                        case RIGHT:
                            if (redPacket.isOpen() == 1){
                                holder.m_chatHeadLayout.setBackgroundResource(R.drawable.redpacket_bg1_right_open);
                            }else {
                                holder.m_chatHeadLayout.setBackgroundResource(R.drawable.redpacket_bg1_right);
                            }
                            break;
                    }
                    // A tap starts the detail request, and its result decides which dialog or
                    // screen to show.
                    holder.m_redPacketLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startRedPacketDetailTask(cm,redPacket.getId());
                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            // The question-and-answer bubble reads getQuestionAnswer(); with no JSON the bubble is
            // hidden and binding stops.
            case 17:
                holder.m_llMessageLayout.setVisibility(View.VISIBLE);
                holder.m_ivContent.setVisibility(View.GONE);
                holder.m_tvContent.setVisibility(View.GONE);
                holder.m_llLocationLayout.setVisibility(View.GONE);
                holder.m_llNameCardLayout.setVisibility(View.GONE);
                holder.m_llAudioLayout.setVisibility(View.GONE);
                holder.m_llAppShareLayout.setVisibility(View.GONE);
                holder.m_llTransferLayout.setVisibility(View.GONE);
                holder.m_redPacketLayout.setVisibility(View.GONE);
                holder.m_redPacketQALayout.setVisibility(View.VISIBLE);
                try{
                    if(cm == null || cm.getQuestionAnswer() == null){
                        holder.m_llMessageLayout.setVisibility(View.GONE);
                        return;
                    }
                    JSONObject ob = new JSONObject(cm.getQuestionAnswer());
                    holder.m_tvQuestion.setText(ob.optString("question"));
                    holder.m_tvAnswer.setText(ob.optString("answer"));
                }catch (JSONException e){
                    e.printStackTrace();
                }

                break;
            // Unknown types show their raw text in the text view.
            default:
                holder.m_tvContent.setText(cm.getText());
                holder.m_tvContent.setVisibility(View.VISIBLE);
                holder.m_ivContent.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Loads the image, then sizes the view to fit a 150 dp square while keeping the aspect ratio;
     * a failed load or unknown size gives the full square. E.g. at density 2 the side is 300 px,
     * and a 400×800 image becomes 150×300 px.
     */
    private void reCalculationImageSize(final ViewHolder mHolder,final String imageUrl){
        GlideHelper.displayImageFromUrl(mContext,imageUrl,mHolder.m_ivContent,new GlideHelper.LoadImageSizeListener() {
            @Override
            public void onLoadSuccess(int width, int height) {
                FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) mHolder.m_ivContent.getLayoutParams();
                int imageWidth = dp2px(mContext,150);
                // A zero or negative size cannot give a ratio, so the square is used.
                if (width<=0||height<=0){
                    params.width=imageWidth;
                    params.height=imageWidth;
                    mHolder.m_ivContent.setLayoutParams(params);
                    return;
                }
                // The longer side takes the full box side; the shorter side is scaled by the ratio
                // and truncated to an int.
                if (width<=height){
                    params.width= (int) (imageWidth*width*1.0f/height);
                    params.height=imageWidth;
                }else {
                    params.width=imageWidth;
                    params.height= (int) (imageWidth*height*1.0f/width);
                }
                mHolder.m_ivContent.setLayoutParams(params);
            }
            @Override
            public void onLoadFailed() {
                FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) mHolder.m_ivContent.getLayoutParams();
                int imageWidth = dp2px(mContext,150);
                params.width=imageWidth;
                params.height=imageWidth;
                mHolder.m_ivContent.setLayoutParams(params);
            }
        });
    }


    /**
     * Notice types 529, 530 and 531 show the notice block; all other types hide it.
     */
    private void setNoticeLayout(ViewHolder holder, ChatMessage cm, final int position) {
        switch (cm.getType()) {
            case 529:
            case 530:
            case 531:
                holder.m_llNoticeLayout.setVisibility(View.VISIBLE);
                holder.m_tvNoticeContent.setText(cm.getNoticeContent());
                holder.m_tvNoticeText.setText(cm.getNoticeContent());
                // The attachment row appears whenever the notice has a non-empty attachment
                // string.
                boolean isAttachmentEmpty = TextUtils.isEmpty(cm.getAttachment());
                if (isAttachmentEmpty) {
                    holder.m_rlAttachmentLayout.setVisibility(View.GONE);
                } else {
                    holder.m_rlAttachmentLayout.setVisibility(View.VISIBLE);
                }
                // Type 529 is text-only, with the attachment icon when there is one; 530 shows the
                // large photo and the bottom bar. Type 531 changes none of these inner views, so
                // they keep their current visibility.
                switch (cm.getType()) {
                    case 529:
                        holder.m_ivNoticeAvatar.setVisibility(View.GONE);
                        holder.m_tvNoticeContent.setVisibility(View.GONE);
                        holder.m_tvNoticeText.setVisibility(View.VISIBLE);
                        holder.m_rlBottomLayout.setVisibility(View.GONE);
                        if (!isAttachmentEmpty) {
                            holder.m_ivAttachment.setVisibility(View.VISIBLE);
                        } else {
                            holder.m_ivAttachment.setVisibility(View.GONE);
                        }
                        break;
                    case 530:
                        holder.m_ivNoticeAvatar.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext,cm.getNoticePhotoBigUrl(),holder.m_ivNoticeAvatar);
                        holder.m_tvNoticeContent.setVisibility(View.VISIBLE);
                        holder.m_tvNoticeText.setVisibility(View.GONE);
                        holder.m_rlBottomLayout.setVisibility(View.VISIBLE);
                        holder.m_ivAttachment.setVisibility(View.GONE);
                        break;
                }
                // Both handlers are reattached on every bind so they capture this row's message.
                setOnNoticeClickListener(holder, cm);
                setOnNoticeLongClickListener(holder, cm, position);
                break;
            default:
                holder.m_llNoticeLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation; e.g. 150 dp at density 1.5 is
     * 225.5, giving 225, and at 2.75 it is 413.0, giving 413.
     */
    public int dp2px(Context context,float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Types 769 and 770 read a JSON array of shared items, and type 11 reads the menu response
     * array. One item fills the single card, more than one fills the grid, and an empty array
     * leaves both as hideAllLayout set them.
     */
    private void setShareLayout(ViewHolder holder, ChatMessage cm) {
        try {
            if (cm.getType() == 769 || cm.getType() == 770) {
                holder.m_ivThinappShareLabel.setVisibility(View.VISIBLE);
                holder.m_ivMultiShare_label.setVisibility(View.VISIBLE);
                // On a parse error the rest of this method is skipped after logging, so the
                // layouts keep their reset state.
                JSONArray shareArray = new JSONArray(cm.getThinAppShareContent());
                if (shareArray.length() == 1) {
                    holder.m_rlShareLayout.setVisibility(View.VISIBLE);
                    holder.m_llMultiShareLayout.setVisibility(View.GONE);
                    holder.m_tvThinappShareTitle.setText(shareArray.optJSONObject(0).optString("title"));
                    holder.thinapp_share_source.setText(shareArray.optJSONObject(0).optString("source"));
                    holder.thinapp_share_content.setText(shareArray.optJSONObject(0).optString("desc"));
                    GlideHelper.displayImageFromUrl(mContext,shareArray.optJSONObject(0).optString("image"),holder.m_ivThinappShareContent);
                    setOnShareClickListener(holder, cm);
                } else if (shareArray.length() > 1) {
                    holder.m_rlShareLayout.setVisibility(View.GONE);
                    holder.m_llMultiShareLayout.setVisibility(View.VISIBLE);
                    setMultiShareContent(holder, cm, shareArray);
                }
            } else if (cm.getType() == 11) {
                holder.m_ivMultiShare_label.setVisibility(View.GONE);
                JSONArray array = new JSONArray(cm.getMenuResponseContent());
                // For menu responses the label shows only when the first item's superScript is 0,
                // and the grid label is always hidden.
                if (array.optJSONObject(0).optInt("superScript") == 0) {
                    holder.m_ivThinappShareLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.m_ivThinappShareLabel.setVisibility(View.GONE);
                }
                if(array.length() == 1){
                    holder.m_rlShareLayout.setVisibility(View.VISIBLE);
                    holder.m_llMultiShareLayout.setVisibility(View.GONE);
                    holder.m_tvThinappShareTitle.setText(array.optJSONObject(0).optString("title"));
                    GlideHelper.displayImageFromUrl(mContext,array.optJSONObject(0).optString("image"),holder.m_ivThinappShareContent);
                    // With isMenu true, taps use the raw link without the suffix from getSuffix.
                    setOnShareClickListener(holder, cm, true);
                }else if(array.length()>1){
                    holder.m_rlShareLayout.setVisibility(View.GONE);
                    holder.m_llMultiShareLayout.setVisibility(View.VISIBLE);
                    setMultiShareContent(holder, cm, array, true);
                }
            } else {
                holder.m_rlShareLayout.setVisibility(View.GONE);
                holder.m_llMultiShareLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setMultiShareContent(ViewHolder holder, ChatMessage cm, JSONArray array) {
        setMultiShareContent(holder, cm, array, false);
    }

    /**
     * Fills up to eight grid slots from the array and ignores items past the eighth. There are
     * only seven separator ids, so in the eighth slot interval still refers to the seventh
     * separator.
     */
    private void setMultiShareContent(ViewHolder holder, ChatMessage cm, JSONArray array, boolean isMenu) {
        int[] layouts = new int[]{
                R.id.thinapp_multishare_layout1,
                R.id.thinapp_multishare_layout2,
                R.id.thinapp_multishare_layout3,
                R.id.thinapp_multishare_layout4,
                R.id.thinapp_multishare_layout5,
                R.id.thinapp_multishare_layout6,
                R.id.thinapp_multishare_layout7,
                R.id.thinapp_multishare_layout8
        };
        int[] images = new int[]{
                R.id.thinapp_multishare_image1,
                R.id.thinapp_multishare_image2,
                R.id.thinapp_multishare_image3,
                R.id.thinapp_multishare_image4,
                R.id.thinapp_multishare_image5,
                R.id.thinapp_multishare_image6,
                R.id.thinapp_multishare_image7,
                R.id.thinapp_multishare_image8
        };
        int[] title = new int[]{
                R.id.thinapp_multishare_title1,
                R.id.thinapp_multishare_title2,
                R.id.thinapp_multishare_title3,
                R.id.thinapp_multishare_title4,
                R.id.thinapp_multishare_title5,
                R.id.thinapp_multishare_title6,
                R.id.thinapp_multishare_title7,
                R.id.thinapp_multishare_title8
        };
        int[] view = new int[]{
                R.id.multishare_view1,
                R.id.multishare_view2,
                R.id.multishare_view3,
                R.id.multishare_view4,
                R.id.multishare_view5,
                R.id.multishare_view6,
                R.id.multishare_view7
        };
        RelativeLayout relativeLayout;
        ImageView imageView;
        TextView textView;
        View interval = null;

        // The loop runs over all eight slots whatever the array length, so slots left over from a
        // longer earlier message are hidden again.
        int length = array.length();
        for (int i = 0; i < layouts.length; i++) {
            relativeLayout = (RelativeLayout) holder.m_llMultiShareLayout.findViewById(layouts[i]);
            imageView = (ImageView) holder.m_llMultiShareLayout.findViewById(images[i]);
            textView = (TextView) holder.m_llMultiShareLayout.findViewById(title[i]);
            if (i < view.length) {
                interval = holder.m_llMultiShareLayout.findViewById(view[i]);
            }

            // Slots past the last item are hidden along with their separators; e.g. with 3 items,
            // slots 4 to 8 are hidden.
            if (i > length - 1) {
                relativeLayout.setVisibility(View.GONE);
                interval.setVisibility(View.GONE);
            } else {
                GlideHelper.displayImageFromUrl(mContext,array.optJSONObject(i).optString("image"), imageView);
                textView.setText(array.optJSONObject(i).optString("title"));
                relativeLayout.setVisibility(View.VISIBLE);
                // Separators show only when there are more than two items.
                if (length > 2) {
                    interval.setVisibility(View.VISIBLE);
                } else {
                    interval.setVisibility(View.GONE);
                }
                setOnMultiShareClickListener(relativeLayout, cm, i, isMenu);
            }
        }
    }

    /**
     * Only type 37008 with non-empty text shows the system line.
     */
    private void setSystemLayout(ViewHolder holder, ChatMessage cm) {
        if (!TextUtils.isEmpty(cm.getText()) && cm.getType() == 37008) {
            holder.m_llSystemLayout.setVisibility(View.VISIBLE);
            holder.m_tvSystemContent.setText(cm.getText());
        } else {
            holder.m_llSystemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets only the outer containers; the content views inside the message bubble are set by the
     * branches of setViewStateWithForm.
     */
    private void hideAllLayout(ViewHolder holder) {
        holder.m_llMessageLayout.setVisibility(View.GONE);
        holder.m_llNoticeLayout.setVisibility(View.GONE);
        holder.m_rlShareLayout.setVisibility(View.GONE);
        holder.m_llMultiShareLayout.setVisibility(View.GONE);
        holder.m_rlMenuResponselayout.setVisibility(View.GONE);
        holder.m_llSystemLayout.setVisibility(View.GONE);
        holder.m_llTransferLayout.setVisibility(View.GONE);
        holder.m_redPacketLayout.setVisibility(View.GONE);
        holder.m_redPacketQALayout.setVisibility(View.GONE);
    }

    /**
     * Opens the notice detail with the message converted by paresToNotices and its attachment JSON
     * turned into a local file list, stopping any playing audio first.
     */
    private void setOnNoticeClickListener(ViewHolder holder, final ChatMessage cm) {
        holder.m_llNoticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPos != -1){
                    clearAnimPos();
                    ((ChatActivity) mContext).stopAudio();
                }
                Intent intent = new Intent(mContext, NoticeForNewDetailActivity.class);
                intent.putExtra("intent_extra_notice_obj", cm.paresToNotices());
                intent.putExtra("intent_extra_attachment_list",
                        LocalFileInfo.getLocalListFileInfoFromJsonString(cm.getAttachment()));
                mContext.startActivity(intent);
            }
        });
    }

    private void setOnNoticeLongClickListener(ViewHolder holder, final ChatMessage cm, final int currPos) {
        holder.m_llNoticeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((ChatActivity) mContext).showOptDialog(cm, currPos);
                return true;
            }
        });
    }

    private void setOnShareClickListener(ViewHolder holder, ChatMessage cm) {
        setOnShareClickListener(holder, cm, false);
    }

    /**
     * A tap on the single shared card reads the first array item again from the message. Ordinary
     * shares append getSuffix to the link, and menu responses use the link as is; a JSON error is
     * logged and nothing opens.
     */
    private void setOnShareClickListener(ViewHolder holder, final ChatMessage cm, final boolean isMenu) {
        holder.m_rlShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    if (mPos != -1) {
                        clearAnimPos();
                        ((ChatActivity) mContext).stopAudio();
                    }
                    // The array is parsed again from the message when tapped, not kept from
                    // binding.
                    JSONArray appArray = isMenu ? new JSONArray(cm.getMenuResponseContent()) : new JSONArray(cm.getThinAppShareContent());
                    ThinApp thinapp = new ThinApp();
                    JSONObject object = appArray.optJSONObject(0);
                    if (isMenu) {
                        thinapp.setLinkUrl(object.optString("link"));
                    } else {
                        thinapp.setLinkUrl(object.optString("link") + getSuffix(object.optString("link"), cm.getPoster()));
                    }
                    thinapp.setAppName(object.optString("title"));
                    intent.putExtra("intent_extra_lightapp_obj", thinapp);
                    GotoHelper.gotoActivity(mContext, intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setOnMultiShareClickListener(View view, ChatMessage cm, int pos) {
        setOnMultiShareClickListener(view, cm, pos, false);
    }

    /**
     * A tap on a grid slot works like the single-card tap but reads the item at pos.
     */
    private void setOnMultiShareClickListener(View view, final ChatMessage cm, final int pos, final boolean isMenu) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    if (mPos != -1) {
                        clearAnimPos();
                        ((ChatActivity) mContext).stopAudio();
                    }
                    JSONArray array = isMenu ? new JSONArray(cm.getMenuResponseContent()) : new JSONArray(cm.getThinAppShareContent());
                    JSONObject multiObject = array.optJSONObject(pos);
                    ThinApp app = new ThinApp();
                    if (isMenu) {
                        app.setLinkUrl(multiObject.optString("link"));
                    } else {
                        app.setLinkUrl(multiObject.optString("link") + getSuffix(multiObject.optString("link"), cm.getPoster()));
                    }
                    app.setAppName(multiObject.optString("title"));
                    intent.putExtra("intent_extra_lightapp_obj", app);
                    GotoHelper.gotoActivity(mContext, intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setOnMenuResponseClickListener(ViewHolder holder, final ChatMessage cm) {
        holder.m_rlMenuResponselayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPos != -1) {
                    clearAnimPos();
                    ((ChatActivity) mContext).stopAudio();
                }
                Intent intent = new Intent(mContext, CustomWebViewActivity.class);
                try {
                    JSONArray array = new JSONArray(cm.getMenuResponseContent());
                    String link = array.optJSONObject(0).optString("link");
                    if (StringUtil.isEmpty(link)) {
                        return;
                    }
                    intent.putExtra("webview_url", link);
                    mContext.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the query string appended to shared links from the poster id and the current group's
     * id. E.g. poster 42 in group 7 with a link that fails the domain check gives
     * ?puserid=42&groupid=7; a link that passes also gets access_token=<session>& before puserid.
     * Needs a ChatActivity host with a talk group.
     */
    private String getSuffix(String link, int puserid) {
        int groupId = ((ChatActivity) mContext).getTalkGroup().getGroupId();
        // the session token goes only to a link on the app's own domain
        String token = WebUtil.hasYiBanDomain(link) ? "access_token=" + JsonResponse.loadSession(mContext) + "&" : "";
        return "?" + token + "puserid=" + puserid + "&groupid=" + groupId;
    }

    /**
     * Converts all values from dp, then replaces the view's layout params with new wrap-content
     * FrameLayout params carrying the margins, so width and height revert to wrap content. Left
     * bubbles use 20/8/10/8 dp padding and right bubbles 13/8/20/8, both with 5 dp side margins.
     */
    private void setPaddingAndMargin(View customView, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        int mPaddingLeft = Util.dip2px(mContext, paddingLeft);
        int mPaddingTop = Util.dip2px(mContext, paddingTop);
        int mPaddingRight = Util.dip2px(mContext, paddingRight);
        int mPaddingBottom = Util.dip2px(mContext, paddingBottom);
        int mMarginLeft = Util.dip2px(mContext, marginLeft);
        int mMarginTop = Util.dip2px(mContext, marginTop);
        int mMarginRight = Util.dip2px(mContext, marginRight);
        int mMarginBottom = Util.dip2px(mContext, marginBottom);

        customView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);

        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        customView.setLayoutParams(mParams);
    }

    /**
     * Uses the same dp conversion as setPaddingAndMargin but sets padding only and leaves the
     * layout params alone.
     */
    private void setAudioPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(Util.dip2px(mContext, left), Util.dip2px(mContext, top), Util.dip2px(mContext, right), Util.dip2px(mContext, bottom));
    }

    /**
     * Any handler message switches the list to always scroll to the bottom when its data changes;
     * returning true marks the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        return true;
    }

    /**
     * List position of the audio row marked as playing, or -1. It is set when playback is granted
     * and read when audio rows are bound and by handlers that stop audio before leaving.
     */
    private int mPos = -1;

    /**
     * Resets the marker; the next bind of the former row shows the static icon again.
     */
    public void clearAnimPos() {
        mPos = -1;
    }

    /**
     * Cached views of one row. Which fields are set depends on the side: m_tvName and m_ivAudioTip
     * exist only for left rows, and m_pbLoading and m_ivError only for right rows.
     */
    private static class ViewHolder {
        RelativeLayout m_llMessageLayout;
        LinearLayout m_llNoticeLayout;
        TextView m_tvName;
        ImageView m_ivAvatar;
        EmojiTextView m_tvContent;
        ImageView m_ivContent;
        LinearLayout m_llAudioLayout;
        ImageView m_ivAudio;
        ImageView m_ivAudioAnim;
        TextView m_tvAudio;
        ImageView m_ivAudioTip;
        LinearLayout m_llLocationLayout;
        TextView m_tvLocationTitleContent;
        TextView m_tvLocationAddressContent;
        LinearLayout m_llNameCardLayout;
        LinearLayout m_llAppShareLayout;
        LinearLayout m_llTransferLayout;
        LinearLayout m_redPacketLayout;
        LinearLayout m_redPacketQALayout;
        TextView m_tvNameCardTitle;
        ImageView m_ivNameCardAvatar;
        ImageView m_ivNameCardTag;
        TextView m_tvNameCardName;
        TextView m_tvAppShareTitle;
        TextView m_tvNameCardNick;
        TextView m_tvTime;
        ProgressBar m_pbLoading;
        ImageView m_ivError;
        ImageView m_ivNoticeAvatar;
        TextView m_tvNoticeContent;
        TextView m_tvNoticeText;
        TextView m_tvNoticeTime;
        RelativeLayout m_rlBottomLayout;
        ImageView m_ivAttachment;
        RelativeLayout m_rlAttachmentLayout;
        TextView m_tvThinappShareTitle;
        ImageView m_ivThinappShareContent;
        RelativeLayout m_rlShareLayout;
        ImageView m_ivThinappShareLabel;
        TextView thinapp_share_source;
        TextView thinapp_share_content;
        LinearLayout m_llMultiShareLayout;
        ImageView m_ivMultiShare_label;
        TextView m_tvMenuResponseTitle;
        ImageView m_ivMenuResponseContent;
        RelativeLayout m_rlMenuResponselayout;
        LinearLayout m_llSystemLayout;
        TextView m_tvSystemContent;
        ImageView m_ivAppShareIcon;
        TextView m_transferTitle;
        EmojiTextView m_transfeRemake;
        TextView m_transferAmout;
        RelativeLayout m_chatHeadLayout;
        EmojiTextView m_redPacketTitle;
        EmojiTextView m_redPacketMessage;
        EmojiTextView m_tvQuestion;
        EmojiTextView m_tvAnswer;
        EmojiTextView m_tvAppShareContent;
        View m_vSpline;
    }

    /**
     * Receive request for a red packet. It posts the packet id and answer, then updates the
     * dialogs built by the latest detail response from the result.
     */
    class ReceiptsRedPacketTask extends BaseRequestCallBack {
        HttpPostTask mTask;
        private RedPacket redPacket;
        private String answer;
        private ChatMessage cm;

        public RedPacket getRedPacket() {
            return redPacket;
        }

        public void setRedPacket(RedPacket redPacket) {
            this.redPacket = redPacket;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        @Override
        public void doQuery() {
            // The local answer shadows the field and holds the request URL built from the id and
            // the field's answer.
            String id = "" + redPacket.getId();
            String answer = APIActions.ApiApp_ReceiptsRedPacket(id, this.answer);
            LogManager.getInstance().d(TAG, "url = " + answer);
            // Receiving uses POST, while the detail request uses GET.
            mTask = new HttpPostTask(mContext, answer, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            if (result == null) {
                return;
            }
            // Result type 1 or 3 updates the single dialog and type 2 the group dialog; other
            // types change nothing.
            int money = result.optInt("amount");
            int type = result.optInt("type");
            switch (type) {
                case 1:
                case 3:
                    // The best-luck label is hidden before the amount is revealed. For type 3 a
                    // positive amount also marks the packet opened and posts the answer message,
                    // and the label is shown again whatever the amount; type 1 leaves it hidden.
                    RedPacketsDialog.getTv_dialog_bestluck().setVisibility(View.GONE);
                    mDialog.hiddenAnswerView(money);
                    if (type == 3){
                        if (money > 0){
                            changeViewStatus(cm,redPacket);
                            mSendMsg.sendAnswerMsg(redPacket.getMessage(), answer);
                        }
                        RedPacketsDialog.getTv_dialog_bestluck().setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    RedPacketsGroupDialog.getIv_unopen_redpacket().setVisibility(View.GONE);
                    RedPacketsGroupDialog.getTv_bestluck().setVisibility(View.VISIBLE);
                    RedPacketsGroupDialog.getTv_group_redpacket_dialog_toast().setVisibility(View.VISIBLE);

                    // A positive amount marks the packet opened and shows the amount enlarged
                    // through two nested big tags; zero shows the sold-out message.
                    if (money > 0) {
                        changeViewStatus(cm,redPacket);
                        String allMoney = "<big><big>" + money + "</big></big>"+"网薪";
                        RedPacketsGroupDialog.getTv_group_redpacket_dialog_toast().setText(Html.fromHtml(allMoney));
                    } else {
                        RedPacketsGroupDialog.getTv_group_redpacket_dialog_toast().setText("手慢了,红包已抢光");
                    }
                    break;
            }
        }

        /**
         * On failure the server text is shown and the group dialog is closed if one was built.
         */
        @Override
        public void onError(int errCode, String error) {
            super.onError(errCode, error);
            YibanToastHelper.warnToast(error);
            if (mGroupDialog != null){
                mGroupDialog.dismiss();
            }
        }
    }

    /**
     * Reuses one request object, so a second call before the first returns replaces its packet,
     * answer and message.
     */
    public void startReceiptRedPacktTask(ChatMessage cm, RedPacket redPacket, String answer) {
        if (mReceiptTask == null) {
            mReceiptTask = new ReceiptsRedPacketTask();
        }
        mReceiptTask.setRedPacket(redPacket);
        mReceiptTask.setAnswer(answer);
        // The message is kept so a successful result can rewrite its red-packet JSON.
        mReceiptTask.cm = cm;
        mReceiptTask.doQuery();
    }

    /**
     * Replaces the message's red-packet JSON with an opened version. The listener is told first,
     * then the JSON is stored on the message so the next bind parses the new value.
     */
    public void changeViewStatus(ChatMessage cm,RedPacket redPacket) {
        String content = getRpJson(redPacket, 1);
        getRedPacketMsgListener().onChangeRdMsg(cm,content);
        cm.setRedpacket(content);
    }

    /**
     * Serializes the fields the card reads, all as strings, with an empty remark and the packet
     * message as the question. E.g. id 7, type 2, amount 100 and hasOpen 1 give id "7", type "2",
     * money "100" and hasOpen "1".
     */
    public String getRpJson(RedPacket redPacket, int hasOpen) {
        JSONObject object = new JSONObject();
        try {
            object.put("id",redPacket.getId()+"");
            object.put("type",redPacket.getType()+"");
            object.put("money",redPacket.getAmount()+"");
            object.put("remark","");
            object.put("question",redPacket.getMessage());
            object.put("hasOpen",hasOpen+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Callback the dialogs use to hand back a packet and an answer for receiving.
     */
    public interface redPacketListener {
        void receiptRedPacketTask(ChatMessage cm, RedPacket redPacket, String answer);
    }

    /**
     * Given to the dialogs so that submitting there goes through startReceiptRedPacktTask.
     */
    final redPacketListener mRPListener = new redPacketListener() {

        @Override
        public void receiptRedPacketTask(ChatMessage cm, RedPacket redPacket, String answer) {
            startReceiptRedPacktTask(cm, redPacket, answer);
        }
    };

    /**
     * Detail request run when a red-packet card is tapped. It fetches the packet, rebuilds both
     * dialogs, and picks a dialog or detail screen by packet type and state.
     */
    class PersonalRPDetailTask extends BaseRequestCallBack{
        HttpGetTask mTask;
        private int redpacketId;
        private ChatMessage cm;

        public int getRedpacketId() {
            return redpacketId;
        }

        public void setRedpacketId(int redpacketId) {
            this.redpacketId = redpacketId;
        }

        @Override
        public void doQuery() {
            // The detail URL is built from the packet id alone.
            String url = APIActions.ApiApp_ClickRedPacket(getRedpacketId());
            LogManager.getInstance().d(TAG,"url = "+url);
            mTask = new HttpGetTask(mContext,url,this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            if (result == null){
                return;
            }
            // Both dialogs are rebuilt on every result; ReceiptsRedPacketTask later updates
            // whichever one matches the receive type.
            RedPacket redPacket = RedPacket.parseRedPacketDetailJson(result,redpacketId);
            RedPacketsGroupDialog.Builder groupDialog = new RedPacketsGroupDialog.Builder(mContext,redPacket,cm);
            mGroupDialog = groupDialog.create();

            RedPacketsDialog.Builder dialog = new RedPacketsDialog.Builder(mContext,redPacket,cm);
            mDialog = dialog.create();

            // Type 1: someone else's unopened packet shows an error when expired or empty, and the
            // answer view otherwise. Opened packets and the user's own packets open the detail
            // screen instead.
            if (redPacket.getType() == 1) {
                if (!redPacket.isHasOpen()&&redPacket.getOwnerId() != User.getCurrentUser().getUserId()){
                    if (redPacket.isExpired()){
                        mDialog.showErrorMsg("红包超过24小时已失效");
                    }else {
                        if (redPacket.getRemain() <= 0) {
                            mDialog.showErrorMsg("手慢了,红包已抢光");
                        } else {
                            mDialog.showAnswerView();
                        }
                    }
                    mDialog.setRedPacketListener(mRPListener);
                    // The dialog is not shown while the host activity is finishing; a context that
                    // is not an activity shows it directly.
                    if (mContext instanceof Activity){
                        if (!((Activity)mContext).isFinishing()){
                            mDialog.show();
                        }
                    }else {
                        mDialog.show();
                    }

                }else {
                    Intent intent = new Intent(mContext,RedPacketDetailActivity.class);
                    intent.putExtra("intent_extra_redpacket_obj",redPacket);
                    mContext.startActivity(intent);
                }
            }else if (redPacket.getType() == 2){
                // Type 2: an opened packet opens the group detail screen at most once per second;
                // otherwise the group dialog shows with a message set for expired or empty
                // packets.
                if (redPacket.isHasOpen()){
                    if (System.currentTimeMillis() - mLasttime < 1000){
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    Intent intent = new Intent(mContext,GroupRedPacketDetailActivity.class);
                    intent.putExtra("redpacket_id",redPacket.getId());
                    mContext.startActivity(intent);
                }else {
                    if (redPacket.isExpired()){
                        RedPacketsGroupDialog.getTv_group_redpacket_dialog_toast().setText("红包超过24小时已失效");
                    }else {
                        if (redPacket.getRemain() <= 0){
                            RedPacketsGroupDialog.getTv_group_redpacket_dialog_toast().setText("手慢了,红包已抢光");
                        }
                    }

                    // Expired or empty packets swap the unopened image for the message and the
                    // best-luck label before the dialog opens.
                    if (redPacket.isExpired() || redPacket.getRemain() <= 0){
                        RedPacketsGroupDialog.getTv_group_redpacket_dialog_toast().setVisibility(View.VISIBLE);
                        RedPacketsGroupDialog.getIv_unopen_redpacket().setVisibility(View.GONE);
                        RedPacketsGroupDialog.getTv_bestluck().setVisibility(View.VISIBLE);
                    }
                    mGroupDialog.setRedPacketListener(mRPListener);
                    mGroupDialog.show();
                }

            }else if (redPacket.getType() == 3){
                // Type 3: opened packets open the group detail screen with the same one-second
                // guard. Unopened packets with a remaining amount show the answer dialog, and the
                // rest show the group dialog with an expired or sold-out message.
                if (redPacket.isHasOpen()){
                    if (System.currentTimeMillis() - mLasttime < 1000){
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    Intent intent = new Intent(mContext,GroupRedPacketDetailActivity.class);
                    intent.putExtra("redpacket_id",redPacket.getId());
                    mContext.startActivity(intent);
                }else {
                    if (redPacket.getRemain() > 0) {
                        mDialog.showAnswerView();
                        mDialog.setRedPacketListener(mRPListener);
                        mDialog.show();
                    }else {
                        RedPacketsGroupDialog.getIv_unopen_redpacket().setVisibility(View.GONE);
                        RedPacketsGroupDialog.getTv_bestluck().setVisibility(View.VISIBLE);
                        RedPacketsGroupDialog.getTv_group_redpacket_dialog_toast().setVisibility(View.VISIBLE);
                        if (redPacket.isExpired()){
                            RedPacketsGroupDialog.getTv_group_redpacket_dialog_toast().setText("红包超过24小时已失效");
                        }else if (redPacket.getRemain() <= 0){
                            RedPacketsGroupDialog.getTv_group_redpacket_dialog_toast().setText("手慢了,红包已被抢光");
                        }
                        mGroupDialog.setRedPacketListener(mRPListener);
                        mGroupDialog.show();
                    }
                }

            }

            // Clears the in-flight id so the same packet can be requested again.
            mCurrRedPacketId = -1;
        }

        /**
         * On failure the in-flight id is also cleared and the server's error text is shown.
         */
        @Override
        public void onError(int errCode, String error) {
            super.onError(errCode, error);
            mCurrRedPacketId = -1;
            YibanToastHelper.warnToast(error);
        }
    }

    /**
     * Ignores a tap on the packet whose request is in flight. E.g. two quick taps on packet 5 send
     * one request; once its result clears the id, a third tap sends another.
     */
    private void startRedPacketDetailTask(ChatMessage cm, int redPacketId) {
        if (mTDetailTask == null) {
            mTDetailTask = new PersonalRPDetailTask();
        }
        if (mCurrRedPacketId == redPacketId) {
            return;
        }
        mTDetailTask.setRedpacketId(redPacketId);
        mTDetailTask.cm = cm;
        mTDetailTask.doQuery();
        mCurrRedPacketId = redPacketId;
    }
    public void changeWebViewText(TextView textView,String rule,String groupName,final String pos){
        textView.setText(groupName);
        SpannableString spannableString=new SpannableString(textView.getText());
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher =pattern.matcher(groupName);
        List<LinkIndex> linkIndices=new ArrayList<>();
        // All offsets are gathered before any span is set, and each match keeps its own start and
        // end.
        while (matcher.find()){
            linkIndices.add(new LinkIndex(matcher.group(),matcher.start(),matcher.end()));
        }
        for (int i = 0; i <linkIndices.size() ; i++) {
            String name=linkIndices.get(i).getGroup();
            setClickTextView(textView,spannableString,linkIndices.get(i).getStart(),linkIndices.get(i).getEnd(),new SpanClick(name, new OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    if ("left".equals(pos)){
                        ds.setColor(Color.BLACK);
                    }else if ("right".equals(pos)){
                        ds.setColor(Color.WHITE);
                    }
                    ds.setUnderlineText(true);
                }

                @Override
                public void clickTextView(String groupName) {
                    LogManager.getInstance().d(TAG,"isLongClick======= : "+isLongClick());
                    if (!isLongClick() && !TextUtils.isEmpty(groupName)){
                        ThinApp thinApp=new ThinApp();
                        thinApp.setAppName(mContext.getString(R.string.link));
                        if (groupName.toLowerCase().startsWith("www.")){
                            thinApp.setLinkUrl("http://"+groupName);
                        }else {
                            thinApp.setLinkUrl(groupName);
                        }
                        Intent intent=new Intent();
                        intent.putExtra("intent_extra_lightapp_obj",thinApp);
                        GotoHelper.gotoActivity(mContext,intent);
                    }
                }
            }));
        }
    }
    /**
     * Builds spans for phone-number matches the same way, and a tap opens the phone options dialog
     * with the number.
     */
    public void changePhoneNumberText(TextView textView,String rule,String groupName,final String pos){
        textView.setText(groupName);
        SpannableString spannableString=new SpannableString(textView.getText());
        Pattern p=Pattern.compile(rule);
        Matcher matcher=p.matcher(groupName);
        List<LinkIndex> linkIndices=new ArrayList<>();
        while (matcher.find()){
            linkIndices.add(new LinkIndex(matcher.group(),matcher.start(),matcher.end()));
        }
        for (int i = 0; i <linkIndices.size() ; i++) {
            String name=linkIndices.get(i).getGroup();
            // Matches shorter than 5 or longer than 20 characters get no span; e.g. a 3-digit
            // match stays plain text.
            if (name.length()>20||name.length()<5){
                continue;
            }
            setClickTextView(textView, spannableString, linkIndices.get(i).getStart(), linkIndices.get(i).getEnd(), new SpanClick(name, new OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    if ("left".equals(pos)) {
                        ds.setColor(Color.BLACK);
                    } else if ("right".equals(pos)) {
                        ds.setColor(Color.WHITE);
                    }
                    ds.setUnderlineText(true);
                }

                @Override
                public void clickTextView(String phoneNum) {
                    if (!isLongClick() && !TextUtils.isEmpty(phoneNum)) {
                        TelOptDiaLog telOptDiaLog=new TelOptDiaLog(mContext,R.style.TelNumDialog);
                        telOptDiaLog.setmTelNum(phoneNum);
                        telOptDiaLog.show();
                    }
                }
            }));
        }
    }
    /**
     * Adds one span to the shared SpannableString and sets the text again, so after the last call
     * the view shows every span. LinkMovementMethod is what lets the TextView pass taps to
     * ClickableSpans.
     */
    public static void setClickTextView(TextView textView, SpannableString spannableString, int start, int end, ClickableSpan clickableSpan) {
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    private void changeImageViewSize(ImageView imageView){
        ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams.height=400;
        layoutParams.width=300;
        imageView.setLayoutParams(layoutParams);
    }
    /**
     * Clickable span that keeps its matched text and passes taps and paint styling to its
     * listener.
     */
    class SpanClick extends ClickableSpan {
        private String content;
        private OnTextViewClickListener onTextViewClickListener;

        public SpanClick(String content,OnTextViewClickListener onTextViewClickListener) {
            this.content = content;
            this.onTextViewClickListener=onTextViewClickListener;
        }

        @Override
        public void onClick(View widget) {
            onTextViewClickListener.clickTextView(content);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            onTextViewClickListener.setStyle(ds);
        }
    }
}
