package com.telratra.app.activity;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.telratra.app.R;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.entity.BillMsg;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.entity.User;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ChatActivity extends BaseChatActivity implements Handler.Callback,
        SpeexPlayer.SpeexPlayerCallback, SpeexRecorder.SpeexRecorderCallback,
        FileDownloader.DownloadCallback,SensorEventListener {

    private ChatListAdapter mAdapter;

    private List<ChatMessage> mData;

    private int mTalkGroupId;

    private ChatType mCurrentType = ChatType.DEFAULT;

    private CustomTitleBar mTitleBar;

    private String mTitleReal;

    private int mMessageType;

    private int mOtherUserId;

    private Handler mHandler = new Handler(this);

    private int mImageFrom;

    private ChatMessage mRepostMsg;

    private ArrayList<PhotoBean> tempList;


    // 从红包界面返回时置为true
    private boolean isFromPacketRange=false;

    private void removeChatMessageRow(ChatMessage cm, int position) {

        // Kinds 1 to 3 are group chats and update the talk-group session. Kinds 4 and 11 to 13
        // update the one-to-one session with mOtherUserId. Any other kind removes the row from the
        // list only, not from the database.
        switch (mMessageType) {
            case 1:
            case 2:
            case 3:
                ChatDatabaseManager.getInstance(getActivity())
                        .removeChatMessageRowAndUpdateSessionForTalkGroup(cm);
                break;
            case 4:
                ChatDatabaseManager.getInstance(getActivity())
                        .removeChatMessageRowAndUpdateSessionBetweenUser(cm,
                                mOtherUserId);
                break;
            case 11:
            case 12:
            case 13:
                ChatDatabaseManager.getInstance(getActivity())
                        .removeChatMessageRowAndUpdateSessionBetweenUser(cm,
                                mOtherUserId);
                break;
            default:
                break;
        }

        mData.remove(cm);

        // Removing a row shifts the positions of the rows after it. For type 4 messages the
        // adapter's animation position is cleared and playback stopped before the list is
        // refreshed.
        if (cm.getType() == 4) {

            mAdapter.clearAnimPos();

            // 如果正在播放语音， 则停止
            stopAudio();
        }

        mAdapter.updateChange();
    }

    private void writeOneRepostSessionBriefForUser(ChatMessage cm) {

        String avatarUrl = "";

        // 如果是自己发的消息, 那么使用接收方联系人的头像
        if (cm.getPoster() == User.getCurrentUser().getUserId()) {
            Contact contact = ChatDatabaseManager.getInstance(getActivity())
                    .readOneContact(cm.getTouser());

            avatarUrl = contact.getSmallAvatarUrl();

        } else {
            // 否则为对方的头像
            avatarUrl = cm.getAvatarUrl();
        }

        // The session is keyed by the message's own recipient rather than mOtherUserId, because a
        // repost targets another conversation.
        SessionBrief sb = new SessionBrief(cm.getTouser(),
                cm.getTargetName(), cm.getUserKind(), avatarUrl,
                cm.getPoster(), cm.getText(), cm.getTime(),
                cm.getType(), cm.getStatus(), 0);

        ChatDatabaseManager.getInstance(this)
                .writeOneSessionBriefForUser(sb);
    }

    private void writeOneRepostSessionBriefForTalkGroup(ChatMessage cm) {

        TalkGroup tg = ChatDatabaseManager.getInstance(getActivity())
                .readOneTalkGroup(cm.getTogroup());

        String avatarUrl = "";

        if (tg != null) {
            avatarUrl = tg.getAvatarUrl();
        }

        // The repost brief is keyed by the message's target group rather than mTalkGroupId. A
        // group missing from the database gets an empty avatar URL.
        SessionBrief sb = new SessionBrief(cm.getTogroup(),
                cm.getTargetName(), cm.getUserKind(), avatarUrl,
                cm.getPoster(), cm.getText(), cm.getTime(),
                cm.getType(), cm.getStatus(), 0);
        ChatDatabaseManager.getInstance(this)
                .writeOneSessionBriefForTalkGroup(sb);
    }

    private void writeOneSessionBriefForUser(ChatMessage cm) {

        String avatarUrl = "";

        // 如果是自己发的消息, 那么使用接收方联系人的头像
        if (cm.getPoster() == User.getCurrentUser().getUserId()) {
            Contact contact = ChatDatabaseManager.getInstance(getActivity())
                    .readOneContact(cm.getTouser());

            // If the recipient contact is not in the local database, no session brief is written
            // at all; the error is only logged.
            if (contact == null) {
                LogManager.getInstance().e(TAG,
                        " writeOneSessionBriefForUser is null");
                return;
            }

            avatarUrl = contact.getSmallAvatarUrl();

        } else {
            // 否则为对方的头像
            avatarUrl = cm.getAvatarUrl();
        }

        // The session brief is keyed by mOtherUserId, the chat currently open. The repost variant
        // keys by cm.getTouser() because a reposted message goes to a different conversation.
        SessionBrief sb = new SessionBrief(mOtherUserId,
                cm.getTargetName(), cm.getUserKind(), avatarUrl,
                cm.getPoster(), cm.getText(), cm.getTime(),
                cm.getType(), cm.getStatus(), 0);

        ChatDatabaseManager.getInstance(this)
                .writeOneSessionBriefForUser(sb);
    }

    private void writeOneSessionBriefForTalkGroup(ChatMessage cm) {
        TalkGroup tg = ChatDatabaseManager.getInstance(getActivity())
                .readOneTalkGroup(mTalkGroupId);

        String avatarUrl = "";

        if (tg != null) {
            avatarUrl = tg.getAvatarUrl();
        }

        SessionBrief sb = new SessionBrief(mTalkGroupId,
                cm.getTargetName(), cm.getUserKind(), avatarUrl,
                cm.getPoster(), cm.getText(), cm.getTime(),
                cm.getType(), cm.getStatus(), 0);
        ChatDatabaseManager.getInstance(this)
                .writeOneSessionBriefForTalkGroup(sb);
    }

    @Override
    public TalkGroup getTalkGroup() {

        // A group not yet in the local database gets a placeholder built from this chat's id and
        // title, so callers never receive null.
        TalkGroup tg = ChatDatabaseManager.getInstance(this).readOneTalkGroup(
                mTalkGroupId);

        if (tg == null) {
            tg = new TalkGroup();

            tg.setTalkGroupId(mTalkGroupId);
            tg.setTalkGroupName(mTitleReal);
        }

        return tg;
    }

    public TalkGroup getTalkGroup(int talkGroupId) {

        TalkGroup tg = ChatDatabaseManager.getInstance(this).readOneTalkGroup(
                talkGroupId);

        if (tg == null) {
            tg = new TalkGroup();

            tg.setTalkGroupId(mTalkGroupId);
        }

        return tg;
    }



    private void doAlbumLogic() {

        PrePermissionDialog.showStorageDialog(new PermissionUtil.PermissionResult() {

            @Override
            public void onGrant(String permission) {
                doAlbum();
            }

            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
            }
        });
    }

    private void doAlbum() {
        mAdapter.clearAnimPos();

        // 如果正在播放语音， 则停止
        stopAudio();

        // Up to 6 images only, with the picker held in portrait. The result comes back under
        // requestCode 514.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                // 图片选择的最多数量
                .maxSelectable(6)
                // 只显示图片类型
                .showSingleMediaType(true)
                // 列表中显示的图片大小
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(
                                R.dimen.grid_expected_size))
                // 设置屏幕方向
                .restrictOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1.0f)
                .imageEngine(new Glide4Engine())
                .forResult(514);
    }

    private void doCameraLogic() {

        // The camera needs two grants in order: camera first, then storage. A denial at either
        // step shows a toast and the camera is not opened.
        PrePermissionDialog.showCameraDialogFromChat(new PermissionUtil.PermissionResult() {

            @Override
            public void onGrant(String permission) {
                requestStorageAfterCamera();
            }

            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
            }
        });
    }

    private void requestStorageAfterCamera() {

        PrePermissionDialog.showStorageDialog(new PermissionUtil.PermissionResult() {

            @Override
            public void onGrant(String permission) {
                doCamera();
            }

            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
            }
        });
    }

    private void doCamera() {
        try {
            if (GlobalSetting.getInstance().isSDCardAvailable()) {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera always writes to the same fixed file name. The old file is deleted
                // first so a cancelled or failed capture cannot leave the previous photo looking
                // like the new result.
                FileUtil.removeFile(BitmapUtil.getTempPhotoPath()
                        + File.separator + "yiban_camera.jpg");
                File file = new File(BitmapUtil.getTempPhotoPath()
                        + File.separator + "yiban_camera.jpg");
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this,
                            "com.telratra.app.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
                // The camera writes the photo to EXTRA_OUTPUT, and the returned Intent need not
                // carry its path. The path is stored here under "temp_image_memory_uri" and read
                // back by the requestCode 257 branch of onActivityResult, so both places must use
                // the same key.
                CacheCenter.getInstance(this).put(
                        "temp_image_memory_uri",
                        file.getAbsolutePath());
                // 如果正在播放语音， 则停止
                mAdapter.clearAnimPos();
                stopAudio();

                startActivityForResult(intent,
                        257);
            } else {
                showWarnToast("没有sd卡");
            }
        } catch (Exception e) {
            showWarnToast("没有sd卡");
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }

    private void doLocation() {

        // With GPS off, the user is sent to enable it and the location picker is not opened.
        if (YibanApplication.isOPenGps(this)) {

            mAdapter.clearAnimPos();

            // 如果正在播放语音， 则停止
            stopAudio();

            startActivityForResult(new Intent(getActivity(),
                    MyLBSLocationActivity.class),
                    771);
        } else {
            openGPS(this);
        }
    }

    private void doNameCard() {

        Intent intent = new Intent(getActivity(),
                ForwardChooseContactActivity.class);
        // The chooser gets this page's tag so it knows which page asked for the name card. Its
        // result comes back under 1028.
        intent.putExtra("common_intent_extra_from_page", getActivityTag());
        startActivityForResult(intent, 1028);
    }

    private void doTransfer() {

        Intent intent = new Intent(getActivity(),
                InternetAssetsTransferActivity.class);
        // The transfer screen needs the other user's id. Its result comes back under 1285.
        intent.putExtra("otherUserId", mOtherUserId);
        startActivityForResult(intent, 1285);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideFunctionPanel();
        // requestCode 0x5555 closes this chat on success. Every result hides the function panel
        // first, whatever its request code.
        if (requestCode == 0x5555 && resultCode == Activity.RESULT_OK){
            finish();
        }
        // 转账
        if (requestCode == 1285 && resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the transfer screen is expected to return extras holding a BillMsg
            // under "intent_extra_chat_transfer_message".
            Bundle b = data.getExtras();
            BillMsg bill_msg = (BillMsg) b
                    .getSerializable("intent_extra_chat_transfer_message");
            ChatMessage transfer_msg = createTransferMessage(bill_msg);
            mAdapter.addData(transfer_msg);
            toBottomPosition();
            mAdapter.updateChange();
            postMessage(transfer_msg);
        }

        // 发红包
        if ((requestCode == 1542 || requestCode == 1543) && resultCode == Activity.RESULT_OK) {
            isFromPacketRange = true;
            Bundle redpacket_bundle = data.getExtras();
            RedPacket redpacket_data = (RedPacket) redpacket_bundle
                    .getSerializable("intent_extra_redpacket_obj");
            LogManager.getInstance().d(TAG, redpacket_data.getMessage());
            ChatMessage redpacket_msg = createRedPacketMessage(redpacket_data,0);
            mAdapter.addData(redpacket_msg);
            toBottomPosition();
            mAdapter.updateChange();
            postMessage(redpacket_msg);
        }

        // A red packet screen (1542 or 1543) that returns anything other than RESULT_OK closes
        // this chat.
        if (requestCode == 1542 && resultCode != Activity.RESULT_OK) {
            finish();
        }

        if (requestCode == 1543
                && resultCode != Activity.RESULT_OK) {
            finish();
        }

        // 拍照
        if (requestCode == 257
                && resultCode == Activity.RESULT_OK) {
            // mImageFrom records the source of the image: 4112 for the camera, 8224 for the album.
            mImageFrom = 4112;

            String url = (String) CacheCenter.getInstance(this)
                    .getAsString("temp_image_memory_uri");

            LogManager.getInstance().d(TAG, url);

            // The camera photo is sent as a single upload. The scroll to the bottom runs one
            // second later, not at once.
            if (!TextUtils.isEmpty(url) && verifyFriendWithToast()) {
                ChatMessage cm;
                cm = createImageMessage(url);
                mAdapter.addData(cm);
                startUploadTask(cm);

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        toBottomPosition();
                    }
                }, 1000);
            }
        }

        // 相册
        if (requestCode == 514
                && resultCode == Activity.RESULT_OK) {
            mImageFrom = 8224;
            if (data != null) {
                List<String> paths = Matisse.obtainPathResult(data);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                // The list is reused between picks and cleared, so only the current selection is
                // sent.
                tempList.clear();
                for (String path : paths) {
                    PhotoBean bean = new PhotoBean();
                    bean.setUrl(path);
                    tempList.add(bean);
                }
            }

            if (tempList == null || tempList.size() == 0)
                return;

            // 多张图片批量上传, 单张图片单独上传
            if (tempList.size() != 1) {

                ArrayList<ChatMessage> cms = new ArrayList<ChatMessage>();

                for (PhotoBean bean : tempList) {
                    String filePath = bean.getUrl();
                    if (!TextUtils.isEmpty(filePath)
                            && isBitmapVerify(filePath)
                            && verifyFriendWithToast()) {
                        ChatMessage cm = createImageMessage(filePath);
                        cm.setIsOriginal(bean.getIsOriginal() ? 1 : 0);
                        mAdapter.addData(cm);
                        cms.add(cm);

                        LogManager.getInstance().d(TAG, bean.getUrl());
                    }
                }

                startUploadMoreTask(cms);

            } else {
                PhotoBean bean = tempList.get(0);

                String filePath = bean.getUrl();

                if (!TextUtils.isEmpty(filePath)
                        && isBitmapVerify(filePath)
                        && verifyFriendWithToast()) {
                    ChatMessage cm = createImageMessage(filePath);
                    cm.setIsOriginal(bean.getIsOriginal() ? 1 : 0);
                    mAdapter.addData(cm);
                    startUploadTask(cm);
                    LogManager.getInstance().d(TAG, bean.getUrl());
                }
            }

            toBottomPosition();
        }

        // 位置返回
        if (requestCode == 771
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle b = data.getExtras();
                Serializable s = b
                        .getSerializable("intent_extra_data_location");
                if (s != null) {

                    PoiItemEntity ple = (PoiItemEntity) s;

                    if (verifyFriendWithToast()) {
                        ChatMessage cm = createLocationMessage(ple);
                        mAdapter.addData(cm);
                        toBottomPosition();
                        postMessage(cm);
                    }
                }
            }
        }

        // 点击解散后返回
        if (requestCode == 4112
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean exit = data.getBooleanExtra(
                        "intent_action_exit_activity", false);

                Bundle b = data.getExtras();
                TalkGroup tg = (TalkGroup) b
                        .getSerializable("intent_extra_talk_group_obj");
                if (tg != null) {

                    // refresh groupname text
                    mTitleReal = tg.getTalkGroupName();
                    String title = mTitleReal.isEmpty() ? "无昵称" : mTitleReal
                            + getGroupMemberCount();
                    mTitleBar.setCenterButtonText(title);
                }

                // The title is updated before the exit check. Message 144 is sent to the handler
                // whether or not the activity is finishing.
                if (exit) {
                    // 解散后返回
                    finish();
                }

                // 更新群资料
                mHandler.sendEmptyMessage(144);
            }
        }

        // 转发消息返回的处理
        if (requestCode == 8208
                && resultCode == Activity.RESULT_OK) {

            Object obj = null;

            if (data != null && data.getExtras() != null) {
                obj = data.getExtras().get(
                        "intent_extra_repost_object");
            }

            // Reposting copies only text, URL and type from mRepostMsg. mRepostMsg must be set
            // before the chooser is launched with requestCode 8208.
            ChatMessage cm = new ChatMessage();

            if (obj != null) {
                // 如果转发对象是session brief
                if (obj instanceof SessionBrief) {

                    SessionBrief sb = (SessionBrief) obj;
                    cm.setPoster(User.getCurrentUser().getUserId());

                    cm.setUserKind(sb.getUserKind());

                    cm.setTime(System.currentTimeMillis());

                    cm.setPosition(0);

                    cm.setStatus(0);

                    String avatarUrl = User.getCurrentUser().getSmallAvatar();

                    cm.setAvatarUrl(avatarUrl);

                    cm.setTargetName(sb.getTargetName());

                    cm.setText(mRepostMsg.getText());
                    cm.setUrl(mRepostMsg.getUrl());
                    cm.setType(mRepostMsg.getType());

                    // Both targets start at -1, and each branch fills only the one it uses, so a
                    // message never carries both a user and a group target.
                    cm.setTouser(-1);
                    cm.setTogroup(-1);

                    // User kinds 1 to 3 are group chats and 4 is a one-to-one chat, the same split
                    // removeChatMessageRow uses. Any other kind is dropped without saving or
                    // sending.
                    switch (sb.getUserKind()) {
                        // 群聊的Type
                        case 1:
                        case 2:
                        case 3:

                            cm.setTogroup(sb.getTargetId());
                            // The saved message replaces cm before the session brief is written,
                            // so the brief is built from what was actually stored.
                            cm = saveMessageForTalkGroup(cm);
                            writeOneRepostSessionBriefForTalkGroup(cm);
                            // 发送消息
                            ChatType ct = ChatType.GROUP;
                            // 转发此群
                            TalkGroup tg = getTalkGroup(sb.getTargetId());
                            // The target type and group are passed explicitly because the repost
                            // goes to the chosen conversation, not to the chat this activity
                            // shows.
                            postMessage(cm, true, ct, tg);
                            break;
                        case 4:
                            cm.setTouser(sb.getTargetId());
                            cm = saveMessageFromMeToOther(cm);
                            writeOneSessionBriefForUser(cm);
                            postMessage(cm, true, ChatType.USER, null);
                            break;
                        default:
                            break;
                    }
                }

                // 如果是联系人
                else if (obj instanceof Contact) {

                    Contact tc = (Contact) obj;

                    cm.setMsgId("");
                    cm.setPoster(User.getCurrentUser().getUserId());

                    // A contact is always a one-to-one target, so the user kind is fixed to 4.
                    cm.setUserKind(4);

                    cm.setTime(System.currentTimeMillis());

                    cm.setPosition(0);

                    cm.setStatus(0);

                    String avatarUrl = User.getCurrentUser().getSmallAvatar();

                    cm.setAvatarUrl(avatarUrl);

                    cm.setTargetName(tc.getPrioriNameWithNick());

                    cm.setTouser(tc.getUserId());
                    cm.setText(mRepostMsg.getText());
                    cm.setUrl(mRepostMsg.getUrl());
                    cm.setType(mRepostMsg.getType());

                    cm.setTogroup(-1);

                    cm = saveMessageFromMeToOther(cm);

                    writeOneRepostSessionBriefForUser(cm);

                    postMessage(cm, true, ChatType.USER, null);
                }

                // 如果转发对象是群
                else if (obj instanceof Group) {
                    Group tg = (Group) obj;

                    cm.setMsgId("");
                    cm.setPoster(User.getCurrentUser().getUserId());

                    cm.setUserKind(tg.getUserKind());

                    cm.setTime(System.currentTimeMillis());

                    cm.setPosition(0);

                    cm.setStatus(0);

                    String avatarUrl = User.getCurrentUser().getSmallAvatar();

                    cm.setAvatarUrl(avatarUrl);

                    cm.setTargetName(tg.getGroupName());

                    cm.setTogroup(tg.getTalkGroupId());

                    cm.setText(mRepostMsg.getText());
                    cm.setUrl(mRepostMsg.getUrl());
                    cm.setType(mRepostMsg.getType());

                    cm.setTouser(-1);

                    cm = saveMessageForTalkGroup(cm);

                    writeOneRepostSessionBriefForTalkGroup(cm);

                    // 发送消息
                    ChatType ct = ChatType.GROUP;
                    // 转发此群

                    TalkGroup tg2 = Group.toTalkGroup(tg);
                    postMessage(cm, true, ct, tg2);
                }

                // 如果转发对象是群
                else if (obj instanceof TalkGroup) {
                    TalkGroup tg = (TalkGroup) obj;

                    cm.setMsgId("");
                    cm.setPoster(User.getCurrentUser().getUserId());

                    // A TalkGroup target is always sent with user kind 3.
                    cm.setUserKind(3);

                    cm.setTime(System.currentTimeMillis());

                    cm.setPosition(0);

                    cm.setStatus(0);

                    String avatarUrl = User.getCurrentUser().getSmallAvatar();

                    cm.setAvatarUrl(avatarUrl);

                    cm.setTargetName(tg.getTalkGroupName());

                    cm.setTogroup(tg.getTalkGroupId());

                    cm.setText(mRepostMsg.getText());
                    cm.setUrl(mRepostMsg.getUrl());
                    cm.setType(mRepostMsg.getType());

                    cm.setTouser(-1);

                    cm = saveMessageForTalkGroup(cm);

                    writeOneRepostSessionBriefForTalkGroup(cm);

                    // 发送消息
                    ChatType ct = ChatType.GROUP;
                    // 转发此群

                    postMessage(cm, true, ct, tg);
                }
            }
        }

        // 名片
        if (requestCode == 1028
                && resultCode == Activity.RESULT_OK) {
            if (data != null && verifyFriendWithToast()) {

                Contact c = (Contact) data
                        .getSerializableExtra("intent_extra_name_card");

                ChatMessage cm = createNameCardMessage(c);
                mAdapter.addData(cm);
                toBottomPosition();
                postMessage(cm);
            }
        }
    }

    private ChatMessage createTransferMessage(BillMsg bill_msg) {

        // Returns null when checkChatType rejects the current chat type. A transfer is always
        // addressed to mOtherUserId.
        if (checkChatType(mCurrentType))
            return null;
        ChatMessage cm = new ChatMessage(mMessageType);
        cm.setPoster(User.getCurrentUser().getUserId());
        cm.setTouser(mOtherUserId);
        cm.setTime(System.currentTimeMillis());
        cm.setType(15);
        cm.setPosition(0);
        cm.setStatus(1);
        cm.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        cm.setUserKind(mMessageType);
        cm.setTargetName(mTitleReal);
        // Type 15 marks a transfer and status starts at 1. The bill JSON holds money, remark and
        // bill_id; if building it throws, the message is saved without a bill.
        cm.setText("网薪转账");
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("money", bill_msg.getMoney());
            json.put("remark", bill_msg.getRemark());
            json.put("bill_id", bill_msg.getBill_id());
            cm.setBill(json.toString());
        } catch (Exception e) {

        }

        cm = saveMessageFromMeToOther(cm);

        writeOneSessionBriefForUser(cm);
        return cm;
    }

    /**
     * Create redpacket message.
     */
    public ChatMessage createRedPacketMessage(RedPacket redpacket_data, int isOpen) {

        // Returns null when checkChatType rejects the current chat type. In DEFAULT the message
        // has no target and is neither saved nor given a session brief.
        if (checkChatType(mCurrentType))
            return null;

        ChatMessage cm = new ChatMessage(mMessageType);
        cm.setPoster(User.getCurrentUser().getUserId());
        switch (mCurrentType) {
            case USER:
                cm.setTouser(mOtherUserId);
                break;
            case GROUP:
                cm.setTogroup(mTalkGroupId);
                break;
            default:
                break;
        }
        cm.setTime(System.currentTimeMillis());
        cm.setType(16);
        cm.setPosition(0);
        cm.setStatus(1);
        cm.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        cm.setUserKind(mMessageType);
        cm.setTargetName(mTitleReal);
        // The packet type is compared as a string, so it works whatever type getType returns. Type
        // 2 is labelled 拼手气红包 and every other type 答题红包.
        if ("2".equals(redpacket_data.getType() + "")) {
            cm.setText("拼手气红包");
        } else if ("3".equals(redpacket_data.getType() + "")) {
            cm.setText("答题红包");
        } else{
            cm.setText("答题红包");
        }
        JSONObject json;
        try {
            json = new JSONObject();
            // Every value is stored as a string. For example, amount 5 and isOpen 0 become "5" and
            // "0". remark is always empty, and the packet message goes under "question".
            json.put("id", redpacket_data.getId() + "");
            json.put("type", redpacket_data.getType() + "");
            json.put("money", redpacket_data.getAmount() + "");
            json.put("remark", "");
            json.put("question", redpacket_data.getMessage());
            json.put("hasOpen", isOpen + "");
            cm.setRedpacket(json.toString());
        } catch (Exception e) {

        }

        switch (mCurrentType) {
            case USER:
                cm = saveMessageFromMeToOther(cm);
                writeOneSessionBriefForUser(cm);

                break;
            case GROUP:

                cm = saveMessageForTalkGroup(cm);
                writeOneSessionBriefForTalkGroup(cm);
                break;
            default:
                break;
        }

        return cm;
    }


}
