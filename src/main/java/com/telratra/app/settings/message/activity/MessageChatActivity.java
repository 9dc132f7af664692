/*
 * Runs the chat screen for one conversation, which is opened through goMessageChatActivity with a
 * ChatItemBean extra that names the peer. On creation it marks the conversation read, locally on a
 * pool thread and remotely through MessageChatRequest. It then fills chatListBeans from
 * ChatDatabaseManager one page at a time, putting each new page in front as the user pulls to
 * refresh. Sending text, emoji and images, fetching new messages and blocking a user all go
 * through mRequest, which answers through the IMessageChatResultListener show* callbacks. Each
 * success appends to chatListBeans, writes to the local database and calls markChatRead again.
 */
package com.telratra.app.settings.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telratra.app.R;
import com.telratra.app.activity.ReportCategoryActivity;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.aim.activity.CameraActivity;
import com.telratra.app.alert.ActionSheetDialog;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.bean.EmojiBean;
import com.telratra.app.compress.luban.interfaces.CompressCallback;
import com.telratra.app.compress.utils.LubanUtil;
import com.telratra.app.databinding.ActivityMessageChatBinding;
import com.telratra.app.databinding.ViewClickAvatarMoreBinding;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.dialog.BottomSheetDialog;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.helper.MatisseHelper;
import com.telratra.app.helper.YibanEmojiHelper;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.listener.SimpleItemClickListener;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.settings.message.bean.BlockUserStatusBean;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.settings.message.bean.UploadImageBean;
import com.telratra.app.settings.message.callback.IChatBottomBarCallback;
import com.telratra.app.settings.message.callback.IMessageChatResultListener;
import com.telratra.app.settings.message.event.RefreshChatEvent;
import com.telratra.app.settings.message.request.MessageChatRequest;
import com.telratra.app.utils.ThreadPoolUtil;
import com.telratra.framework.log.LogManager;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 用 途：消息会话界面
 */
public class MessageChatActivity extends CommonActivity implements IMessageChatResultListener {
    private ActivityMessageChatBinding mBinding;
    /**
     * Extra key that goMessageChatActivity uses to store the conversation bean and initParams uses
     * to read it back, so both sides depend on this one constant.
     */
    private static final String CHAT_PARAMS_BEAN = "chat_params_bean";
    private MessageChatRequest mRequest;
    /**
     * Backing list handed to chatRecyclerView.setData and changed in place. Every insert is paired
     * with refreshView at the insert position, so that position must be read before the list
     * changes.
     */
    private final List<ChatItemBean> chatListBeans = new ArrayList<>();
    //键盘高度(用于确定表情键盘高度)
    private int mKeyboardHeight;
    private BottomSheetDialog mClickAvatarDialog;
    /**
     * Request codes that let onActivityResult tell an album pick from a camera shot; the two
     * values only need to differ.
     */
    private static final int REQUEST_IMAGE = 100;
    private static final int REQUEST_CAMERA = 200;
    private ChatDatabaseManager manager;
    //本地获取数据页面
    private int page = 0;
    /**
     * Conversation taken from the starting intent. Its isMe() decides whether the peer is the
     * receiver or the sender, and every request below uses that rule.
     */
    private ChatItemBean mChatItemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_message_chat);
        // Passes this twice: once as the context and once as the listener whose show* methods
        // receive every response.
        mRequest = new MessageChatRequest(this, this);
        //注册软键盘高度改变监听
        KeyboardUtils.registerSoftInputChangedListener(this, this);
        // The manager is fetched before init because readLocalData and initRead run inside init
        // and both use it.
        manager = ChatDatabaseManager.getInstance(getApplicationContext());
        init();
    }

    private void init() {
        initParams();
        initRecyclerView();

    }

    private void initParams() {
        Intent intent = getIntent();
        // Reads back the Serializable extra written by goMessageChatActivity. If the extra is
        // missing the result is null, and the screen stays empty with no title.
        mChatItemBean = (ChatItemBean) intent.getSerializableExtra(CHAT_PARAMS_BEAN);
        if (mChatItemBean != null) {
            //标题
            initTitleBar();
            //本地数据库中未读信息置为已读
            initRead();
            //读取本地数据
            readLocalData();
        }
    }

    //分页读取数据库中对应的聊天信息
    private void readLocalData() {
        // page counts pull-to-refresh steps and starts at 0. The manager returns that page's chunk
        // for this room, or null or empty once nothing remains.
        List<ChatItemBean> tempList = manager.readChatListByRoomId(mChatItemBean, page);
        if (tempList != null && tempList.size() > 0) {
            //倒序加入
            chatListBeans.addAll(0, tempList);
            // Notifies the range just inserted at the top: start 0, with a count equal to the page
            // size.
            mBinding.chatRecyclerView.refreshView(0, tempList.size());
            //在刚打开页面的时候，定位滑动到最下面
            if (page == 0) {
                mBinding.chatRecyclerView.postDelayed(() -> mBinding.chatRecyclerView.scrollToPosition(chatListBeans.size() - 1), 100);
            } else {
                // For later pages the positions shift by the number of items put in front. With 20
                // items shown and a page of 20 inserted, the list holds 40 and the view jumps to
                // position 21, just past the new items.
                mBinding.chatRecyclerView.scrollToPosition(tempList.size() + 1);
            }
        } else {
            // A null or empty page turns pull-to-refresh off, so no further pages are requested on
            // this screen.
            mBinding.chatRefreshLayout.enableRefresh(false);
        }
        // Ends the refresh animation in both branches, including the refresh started by onRefresh.
        finishLoading();
    }

    //先把本地未读信息都置为已读，然后调用接口把远端数据库置为已读
    private void initRead() {
        // The local update runs on a pool thread, so it may still be running when readLocalData
        // queries the same room straight after, on the main thread.
        if (manager != null) {
            //子线程
            ThreadPoolUtil.getInstance().execute(() -> manager.setReadByRoomId(mChatItemBean));
        }
        setReadByHttp();
    }

    private void setReadByHttp() {
        if (mRequest != null && mChatItemBean != null) {
            HashMap<String, Object> params = new HashMap<>();
            // isAll and msgId are sent as fixed values alongside the peer id. The peer is the
            // receiver when the conversation bean is mine, and its sender otherwise.
            params.put("isAll", 1);
            params.put("msgId", 0);
            params.put("otherUserId", mChatItemBean.isMe() ? mChatItemBean.getRecUserId() : mChatItemBean.getSendUserId());
            mRequest.markChatRead(params);
        }
    }

    /**
     * Static entry point. The bean is read back with getSerializableExtra, so it travels as a
     * Serializable extra.
     */
    public static void goMessageChatActivity(Context context, ChatItemBean bean) {
        Intent intent = new Intent(context, MessageChatActivity.class);
        intent.putExtra(CHAT_PARAMS_BEAN, bean);
        context.startActivity(intent);
    }


    private void initRecyclerView() {
        if (mBinding == null) {
            return;
        }

        //表情回调
        mBinding.emojiRecyclerView.setData(YibanEmojiHelper.getEmojis(), new OnItemClickListener<EmojiBean>() {
            @Override
            public void onItemClick(View view, int position, EmojiBean bean) {
                // An emoji tap sends at once without touching the edit box. The emoji's replaced
                // name is sent as the content with type code 2, where text uses 0 and images use
                // 1.
                mRequest.sendPrivateMessage(mChatItemBean.isMe() ? mChatItemBean.getRecUserId() : mChatItemBean.getSendUserId(),
                        0,
                        "",
                        "",
                        bean.getReplaceDiagonalLineName(),
                        2);
            }

        });

        // 发送消息回调
        mBinding.chatBottomBar.setCallback(new IChatBottomBarCallback() {
            @Override
            public void sendMessage(String text) {
                if (mChatItemBean == null) {
                    return;
                }
                // Null or empty text is rejected with a toast before any request. Whitespace-only
                // text still passes, because TextUtils.isEmpty only checks length.
                if (TextUtils.isEmpty(text)) {
                    showWarnToast("发送内容不能为空");
                    return;
                }
                mRequest.sendPrivateMessage(mChatItemBean.isMe() ? mChatItemBean.getRecUserId() : mChatItemBean.getSendUserId(),
                        0,
                        "",
                        "",
                        text,
                        0);
            }

            @Override
            public void onClickImage() {
                //点击添加图片
                takePhoto();
            }

            @Override
            public void onClickEmoji() {
                //点击表情
                boolean visible = isShowKeyboard();
                // Keyboard visibility is read before the toggle. If the keyboard was up, it is
                // hidden and the emoji panel takes the recorded keyboard height; if it was down,
                // it is shown and the panel collapses to 0. Until the keyboard has appeared once,
                // mKeyboardHeight is 0 and the panel stays collapsed.
                KeyboardUtils.toggleSoftInput();
                if (visible) {
                    visibleEmojiView(mKeyboardHeight);
                } else {
                    visibleEmojiView(0);
                }
            }

            @Override
            public void onClickEditText() {
                //点击编辑框
                visibleEmojiView(0);
            }

            @Override
            public void onLongClick() {
                //长按编辑框
                visibleEmojiView(0);
            }
        });

        mBinding.chatRefreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pulling down at the top asks for the next local page. page is never reset while
                // this activity lives.
                page += 1;
                readLocalData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Only refresh is used, to page through local history; load-more is switched off and its
        // callback does nothing.
        mBinding.chatRefreshLayout.enableLoadMore(false);
        mBinding.chatRecyclerView.setData(chatListBeans, new SimpleItemClickListener<ChatItemBean>() {
            @Override
            public void onItemClick(View view, int position, ChatItemBean bean) {
                super.onItemClick(view, position, bean);
                if (bean == null) {
                    return;
                }
                // Only messages of type "1" open the photo viewer. The content string is passed as
                // both the raw and the thumbnail URL, in a single-item list that starts at index
                // 0.
                if ("1".equals(bean.getMsgType())) {
                    ArrayList<String> photoUrls = new ArrayList<>(Collections.singletonList(bean.getContent()));
                    Intent intent = new Intent(MessageChatActivity.this, AimPhotoActivity.class);
                    intent.putStringArrayListExtra("image_list_values_raw", photoUrls);
                    intent.putStringArrayListExtra("image_list_values_thumb", photoUrls);
                    intent.putExtra("image_list_index", 0);
                    intent.putExtra("image_list_title", "详情");
                    startActivity(intent);
                }
            }

            @Override
            public void onChildItemClick(View view, int position, ChatItemBean bean) {
                // Avatar taps open the action sheet only for the peer's messages and ignore my
                // own. This is what lets showClickAvatarLogic treat getSendUserId as the peer.
                if (view.getId() == R.id.siv_avatar) {
                    //点击头像
                    if (!bean.isMe()) {
                        showClickAvatarLogic(bean);
                    }
                }
            }
        });
        // Runs after readLocalData has already been called from initParams, so the refresh layout
        // ends in a finished state once setup is done.
        finishLoading();
        // The close button goes through onBackPressed, so closing this way also posts
        // RefreshChatEvent.
        mBinding.titleBar.setCloseClickListener(this::onBackPressed);
    }

    private void visibleEmojiView(int height) {
        // Sets the emoji container's height directly in its layout params: 0 hides it, and the
        // keyboard height shows it.
        mBinding.scrollView.getLayoutParams().height = height;
    }

    private boolean isShowKeyboard() {
        return KeyboardUtils.isSoftInputVisible(this);
    }

    /**
     * 拍照/相册
     */
    private void takePhoto() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                which -> doCamera());
        dialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                which -> doImageFromAlbum());
        dialog.show();
    }

    /**
     * 获取相册图片
     */
    private void doImageFromAlbum() {
        List<RequestPermissionBuilder> requestGroup = Collections.singletonList(
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .preHint("“易班”想访问您的相册，为了帮您分享更多图片资源给易班的好友等")
        );
        // The callback runs after the permission chain and checks the permissions again. If they
        // were denied, it shows a toast built from the missing permissions instead of opening the
        // picker. The picker allows one image and returns with REQUEST_IMAGE.
        RequestPermissionChain.request(this, requestGroup, () -> {
            ArrayList<String> permissions = new ArrayList<>(PermissionGroup.STORAGE.permissions());
            if (hasPermission(permissions)) {
                MatisseHelper.getInstance().chooseOnlyImage(this, 1, REQUEST_IMAGE);
            } else {
                showWarnToast(buildPermissionPrompt(permissions));
            }
        });
    }

    /**
     * 拍摄照片
     */
    private void doCamera() {
        List<RequestPermissionBuilder> requestGroup = new ArrayList<>();
        requestGroup
                .add(
                        new RequestPermissionBuilder()
                                .permissions(PermissionGroup.CAMERA.permissions())
                                .preHint("“易班”想访问您的相机，为了帮您分享更多图片资源给易班的好友等")
                );
        RequestPermissionChain.request(this, requestGroup, () -> {
            ArrayList<String> permissions = new ArrayList<>(PermissionGroup.CAMERA.permissions());
            if (hasPermission(permissions)) {
                // A failure to launch the camera is only logged. The extras ask for one picture,
                // with tap capture enabled and long press disabled.
                try {
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra("intent_extra_album_piccount", 1);
                    intent.putExtra("on_click_enable", true);
                    intent.putExtra("on_long_click_enable", false);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (Exception e) {
                    LogManager.getInstance().w(TAG, "take picture error", e);
                }
            } else {
                showWarnToast(buildPermissionPrompt(permissions));
            }
        });
    }


    private void initTitleBar() {
        // Falls back to "未知" when the peer's user info is absent. The peer is the receiver for my
        // own conversations and the sender otherwise.
        String name = "未知";
        if (mChatItemBean.isMe()) {
            if (mChatItemBean.getRecUserInfo() != null) {
                name = mChatItemBean.getRecUserInfo().getName();
            }
        } else {
            if (mChatItemBean.getSendUserInfo() != null) {
                name = mChatItemBean.getSendUserInfo().getName();
            }
        }
        mBinding.titleBar.initTitle(name);
        mBinding.titleBar.setMoreListener(new YiBanTitleBar.MoreClickListener() {
            @Override
            public void onMoreClick(int flag) {
                // The more button is disabled and a loading view shown until
                // showGetMessageContentListSuccess or showGetMessageListFailure turns it back on,
                // which blocks a second fetch while one is pending.
                mBinding.titleBar.setMoreEnable(false);
                showLoading();
                KeyboardUtils.hideSoftInput(MessageChatActivity.this);
                //获取MessageContent的列表
                mRequest.getMessageContentList(5, readOneChatItemMaxLastId());
            }
        });
    }

    //本地数据库参照的最大lastId
    private int readOneChatItemMaxLastId() {
        // The manager is called without the room, and a null result becomes 0, so the request then
        // starts from lastId 0.
        ChatItemBean bean = manager.readOneChatItemMaxLastId();
        return bean == null ? 0 : bean.getLastId();
    }

    @Override
    public void showSendMessageSuccess(String text, String imgUrl, int type) {
        //直接append
        ChatItemBean bean;
        // Builds the local item from the conversation bean plus the sent text, image URL and type.
        bean = mChatItemBean.sendBean2ChatItem(text, imgUrl, type);
        // The size is read before the add so refreshView gets the new item's index. For example,
        // 12 items give position 12 with a count of 1.
        int adapterLastPos = chatListBeans.size();
        chatListBeans.add(bean);
        //写入本地数据库
        manager.writeOneChatItem(bean);
        mBinding.chatRecyclerView.refreshView(adapterLastPos, 1);
        mBinding.chatRecyclerView.scrollToPosition(chatListBeans.size() - 1);
        // Also ends any refresh indicator still running when the send result arrives.
        finishLoading();
        //调用接口，数据库中置为"已读"
        setReadByHttp();
    }

    /**
     * Second step of the image path: after upload, the returned URL is sent as a type 1 message
     * and used as both the image URL and the content. That content is what the photo viewer later
     * opens.
     */
    @Override
    public void showUploadImageSuccess(UploadImageBean data) {
        //发送图片
        mRequest.sendPrivateMessage(mChatItemBean.isMe() ? mChatItemBean.getRecUserId() : mChatItemBean.getSendUserId(),
                0,
                "",
                data.getUrl(),
                data.getUrl(),
                1);
    }

    @Override
    public void showSendMessageFailure(int statusCode, String errorStr) {
        showWarnToast(errorStr);
        // A failed send only shows a toast and stops the indicator; nothing was added to
        // chatListBeans.
        finishLoading();
    }

    @Override
    public void showUploadImageFailure(int statusCode, String errorStr) {
        // A failed upload only shows a toast; no message was sent or added.
        showWarnToast(errorStr);
    }

    @Override
    public void showClickAvatarLogic(ChatItemBean bean) {
        //展示dialog
        if (mClickAvatarDialog != null && mClickAvatarDialog.isShowing()) {
            // Any sheet already open is dismissed before a new one is built, so mClickAvatarDialog
            // always refers to the latest sheet.
            mClickAvatarDialog.dismiss();
        }
        BottomSheetDialog.Builder builder = new BottomSheetDialog.Builder(mContext);
        ViewClickAvatarMoreBinding viewBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_click_avatar_more, null, false);
        mClickAvatarDialog = builder.setContentView(viewBinding.getRoot())
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        //设置回调
        //个人主页
        viewBinding.tvUserHome.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
            // The sender id is the peer here, because the sheet opens only for messages that are
            // not mine.
            intent.putExtra("extra_id", bean.getSendUserId());
            startActivity(intent);
            mClickAvatarDialog.dismiss();
        });
        //举报
        viewBinding.tvComplain.setOnClickListener(v -> {
            // The report uses the same peer rule as the rest of the screen and passes the id as a
            // string.
            ReportCategoryActivity.goReportCategoryActivityForUser(mContext, String.valueOf(bean.isMe() ? bean.getRecUserId() : bean.getSendUserId()));
            mClickAvatarDialog.dismiss();
        });

        //加入黑名单
        viewBinding.tvAddBlackList.setOnClickListener(v -> {
            // The block request is sent only for other people's messages, and its result arrives
            // in showBlockUserSuccess or showBlockUserFailure. The sheet closes either way.
            if (!bean.isMe()) {
                mRequest.pullBlockUser(bean.getSendUserId());
            }
            mClickAvatarDialog.dismiss();
        });

        //取消
        viewBinding.tvCancel.setOnClickListener(v -> {
            mClickAvatarDialog.dismiss();
        });

        mClickAvatarDialog.show();
    }

    @Override
    public void showBlockUserSuccess(BlockUserStatusBean data) {
        // A success toast appears only when the status is true; a false status shows nothing.
        if (data.getStatus()) {
            showToast("加入黑名单成功");
        }
    }

    @Override
    public void showBlockUserFailure(int statusCode, String errorStr) {
        showWarnToast(errorStr);
    }

    @Override
    public void showGetMessageListFailure(int statusCode, String errorStr) {
        // Hides loading and turns the more button back on without showing any error text.
        hideLoading();
        mBinding.titleBar.setMoreEnable(true);
    }

    @Override
    public void showGetMessageContentListSuccess(List<ChatItemBean> beans) {
        // The order is: status set to 1 on the peer's messages, then every fetched message handed
        // to writeDB, then only the peer's messages appended. writeDB works on the same objects,
        // so the stored items keep the status set here.
        if (beans.size() > 0) {
            setCurrentUserRead(beans);
            //写入本地数据库
            writeDB(beans);
            List<ChatItemBean> chatItemBeans = getCurrentUserMessage(beans);
            if (chatItemBeans.size() > 0) {
                int adapterLastPos = chatListBeans.size();
                chatListBeans.addAll(chatItemBeans);
                mBinding.chatRecyclerView.refreshView(adapterLastPos, chatItemBeans.size());
                mBinding.chatRecyclerView.scrollToPosition(chatListBeans.size() - 1);
                //调用接口，数据库中置为"已读"
                setReadByHttp();
            } else {
                // Fetched messages that include none from this peer produce the same toast as an
                // empty response.
                showToast("没有最新的消息");
            }
        } else {
            //远端没有数据
            showToast("没有最新的消息");
        }
        hideLoading();
        mBinding.titleBar.setMoreEnable(true);
    }

    //获取当前会话用户发过来的消息，和我无关
    private List<ChatItemBean> getCurrentUserMessage(List<ChatItemBean> msgs) {
        // Keeps only messages not sent by me whose sender id equals the peer id. The result is
        // empty when mChatItemBean is null.
        List<ChatItemBean> result = new ArrayList<>();
        if (mChatItemBean != null) {
            int otherId = mChatItemBean.isMe() ? mChatItemBean.getRecUserId() : mChatItemBean.getSendUserId();
            for (ChatItemBean msg : msgs) {
                if (!msg.isMe()) {
                    if (otherId == msg.getSendUserId()) {
                        result.add(msg);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the same peer filter as getCurrentUserMessage, but changes status in place on beans
     * that are later written and shown.
     */
    private void setCurrentUserRead(List<ChatItemBean> msgs) {
        if (mChatItemBean != null) {
            int otherId = mChatItemBean.isMe() ? mChatItemBean.getRecUserId() : mChatItemBean.getSendUserId();
            for (ChatItemBean msg : msgs) {
                if (!msg.isMe()) {
                    if (otherId == msg.getSendUserId()) {
                        msg.setStatus(1);
                    }
                }
            }
        }
    }

    /**
     * synchronized covers only handing the task to the pool. The writes themselves run later on a
     * worker thread, one item at a time.
     */
    private synchronized void writeDB(List<ChatItemBean> beans) {
        //写入数据库
        ThreadPoolUtil.getInstance().execute(() -> {
            for (ChatItemBean bean : beans) {
                manager.writeOneChatItem(bean);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-input listener that onCreate registered.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public void onSoftInputChanged(int height) {
        // Only the first positive height is kept; later height changes do not update
        // mKeyboardHeight.
        if (height > 0) {
            if (mKeyboardHeight == 0) {
                //记录键盘大小
                mKeyboardHeight = height;
            }
        }
    }

    private void finishLoading() {
        // Calls both finish methods so whichever indicator is running stops.
        mBinding.chatRefreshLayout.finishRefresh();
        mBinding.chatRefreshLayout.finishLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // Only the first selected path is uploaded.
                List<String> imagePaths = Matisse.obtainPathResult(data);
                if (imagePaths != null && imagePaths.size() > 0) {
                    uploadImage(imagePaths.get(0));
                }
            } else if (requestCode == REQUEST_CAMERA) {
                if (data.getExtras() != null) {
                    // The camera screen returns the local file path in the intent_extra_photo
                    // extra; an empty path is skipped.
                    String localPath = data.getExtras().getString("intent_extra_photo");
                    if (!TextUtils.isEmpty(localPath)) {
                        uploadImage(localPath);
                    }
                }
            }
        }
    }

    private void uploadImage(String filePath) {
        if (mRequest != null) {
            // The image is compressed first, and only the compressed file's absolute path is
            // uploaded. A compression failure is only printed, with no toast.
            LubanUtil.compress(filePath, new CompressCallback() {
                @Override
                public void onSuccess(File file, String filePath) {
                    //上传图片
                    mRequest.uploadImage(Collections.singletonList(file.getAbsolutePath()));
                }

                @Override
                public void onFailed(Throwable e) {
                    e.printStackTrace();
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted before the screen closes; both the system back button and the title
        // close button pass through here.
        EventBusHelper.postEvent(new RefreshChatEvent());
        super.onBackPressed();
    }
}
