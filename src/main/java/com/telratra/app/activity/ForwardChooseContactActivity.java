/*
 * Shows a picker of contacts loaded from the local chat database, with header rows for public
 * accounts and groups, and hands the chosen contact back to the caller or on to a chat screen.
 * initIntentParam reads the mode flags: name card, packet, share dynamic or plain repost.
 * setViewStatus then wires the adapter, listeners and receiver, and it depends on the fields that
 * beforeInitView and initView fill in. A tapped contact leads to a chat screen, a share dialog or
 * a confirmation dialog. A confirmed choice goes back through setResult and finish. Header rows
 * open sub-pickers whose OK results onActivityResult passes straight back.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.BroadcastReceiver.PacketRangeBroadcastReceiver;
import com.telratra.app.R;
import com.telratra.app.adapter.ForwardChooseContactAdapter;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.MyLetterListView;
import com.telratra.app.widget.dialog.shareInfo.ShareInfoDialog;

import java.util.List;

public class ForwardChooseContactActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout mPublicAccountLayout,mGroupAccountLayout,mMyGroupLayout;
    /**
     * Holds the contacts loaded in beforeInitView. The same list is given to the adapter, and
     * click positions, once the header offset is removed, index into it.
     */
    private List<Contact> ctList;

    /**
     * Header row holding the public account, group and my-group layouts. Adding it to the list
     * shifts every item position by the header count.
     */
    private View mFirstView;

    private CustomTitleBar mTitleBar;
    private ForwardChooseContactAdapter mForwardChooseContactAdapter;
    /**
     * Letter index bar. initView sets it GONE, and setViewStatus still wires its listener and list
     * view.
     */
    private MyLetterListView mSelect_inde;

    private WindowManager windowManager;
    /**
     * A Runnable posted on the handler to hide the letter overlay, not a separate thread.
     */
    private OverlayThread overlayThread;
    private Handler handler;
    private TextView overlayArea;
    private ListView actualListView;
    private PacketRangeBroadcastReceiver mReceiver;//应用内定义的广播接收器
    /**
     * True only when the caller's page extra equals ChatActivity's simple name, meaning a name
     * card is to be sent into that chat.
     */
    private boolean isNameCard ;//是否是名片
    private boolean isFromPacketRange = false;//是否是红包
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // The share values are stored in fields declared further down and are forwarded unchanged
        // to sub-pickers or returned in the result.
        isShareDynamic = intent.getBooleanExtra("intent_extra_share_dynamic", false);
        shareUrl = intent.getStringExtra("intent_extra_share_url");
        extractData = (ExtractData) intent.getSerializableExtra("intent_extra_share_extractdata");
        // Calling equals on the constant name means a missing extra gives false instead of
        // throwing.
        isNameCard = ChatActivity.class.getSimpleName().equals(intent.getStringExtra("common_intent_extra_from_page"));
        isFromPacketRange = intent.getBooleanExtra("isFromPacketRange",false);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // Contacts are read before the views exist so that setViewStatus can give them to the
        // adapter.
        ctList = ChatDatabaseManager.getInstance(getActivity()).readAllContactForFields();
        handler = new Handler();
        overlayThread = new OverlayThread();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_forward_choose_contact);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        mTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);
        mFirstView = mLayoutInflater.inflate(R.layout.adpter_forward_choose_contact_head_item,null);
        mPublicAccountLayout = (LinearLayout)mFirstView.findViewById(R.id.public_account_layout);
        mGroupAccountLayout = (LinearLayout)mFirstView.findViewById(R.id.group_account_layout);
        mMyGroupLayout = (LinearLayout)mFirstView.findViewById(R.id.group_mycreategroup_layout);
        mPullToRefreshListView  = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        actualListView = mPullToRefreshListView.getRefreshableView();
        actualListView.addHeaderView(mFirstView);
        mSelect_inde = (MyLetterListView)findViewById(R.id.myselect_index);
        mSelect_inde.setVisibility(View.GONE);
        // Created empty; the contact list and its sections are supplied in setViewStatus.
        mForwardChooseContactAdapter = new ForwardChooseContactAdapter(getActivity(), android.R.layout.simple_list_item_1);
        mPullToRefreshListView.setAdapter(mForwardChooseContactAdapter);
        // Must run after windowManager and mSelect_inde are assigned above, since initOverlay uses
        // both.
        initOverlay();

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.GREEN);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterButtonText("选择联系人");
        mTitleBar.setActivity(this);
        // Pull-to-refresh is turned off, so the widget acts as a plain list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mForwardChooseContactAdapter.setmList(ctList);
        // Builds the adapter's alphaIndexer and sections, which the letter listener reads to jump
        // and label.
        mForwardChooseContactAdapter.initSections(ctList);
        mForwardChooseContactAdapter.setNoCheckView(true);
        mForwardChooseContactAdapter.notifyDataSetChanged();
        mSelect_inde.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mSelect_inde.setListView(actualListView);
        mPublicAccountLayout.setOnClickListener(this);
        mGroupAccountLayout.setOnClickListener(this);
        mPullToRefreshListView.setOnItemClickListener(new PullOnItemClickListener());
        mMyGroupLayout.setVisibility(View.GONE);
        // In packet mode the public account row is hidden, so only contacts and groups can be
        // picked.
        if(isFromPacketRange){
            //如果是发红包界面
            mPublicAccountLayout.setVisibility(View.GONE);//隐藏公众号
        }else{
            mPublicAccountLayout.setVisibility(View.VISIBLE);
        }

        // Name card mode hides the group row and its divider, leaving only contacts and public
        // accounts.
        if(isNameCard){
            mGroupAccountLayout.setVisibility(View.GONE);
            mFirstView.findViewById(R.id.line2).setVisibility(View.GONE);
        }
        //红包的广播
        mReceiver = new PacketRangeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telratra.app");//只有持有相同的action的接受者才能接收此广播
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private boolean isShareDynamic = false;
    private String shareUrl;
    private ExtractData extractData;
    /**
     * Adds a floating TextView straight to the window that shows the touched letter. Its flags
     * make it non-focusable and non-touchable, so touches pass through to the list. It starts
     * invisible and is handed to the letter bar.
     */
    private void initOverlay() {
        overlayArea = (TextView)LayoutInflater.from(this).inflate(R.layout.list_position,
                null);
        overlayArea.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams mWindowManagerParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(overlayArea, mWindowManagerParams);
        mSelect_inde.setTextView(overlayArea);
    }
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Letters with no entry in alphaIndexer are ignored, as is a touch before the adapter
            // has built its index.
            if(mForwardChooseContactAdapter != null &&mForwardChooseContactAdapter.alphaIndexer != null && mForwardChooseContactAdapter.alphaIndexer.get(s) != null) {
                int position = mForwardChooseContactAdapter.alphaIndexer.get(s);
                actualListView.setSelection(position);
                // The sections array is indexed by the same list position the indexer returns. For
                // example, if "B" maps to 5, the list jumps to row 5 and the overlay shows
                // sections[5].
                overlayArea.setText(mForwardChooseContactAdapter.sections[position]);
                overlayArea.setVisibility(View.VISIBLE);
                // Every touch posts another hide. The first run removes all pending posts, so
                // touches at 0 ms and 1000 ms hide the overlay at 1500 ms, not at 2500 ms.
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlayArea.setVisibility(View.GONE);
            handler.removeCallbacks(overlayThread);
        }
    }

    private class PullOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Subtracts the header rows so that the index matches ctList. With one header, tapping
            // i=3 picks contact 2, and tapping the header (i=0) gives -1 and is ignored.
            final int pos = i - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
            if(pos < 0 || pos >= ctList.size()){
                return;
            }
            // Packet mode wins over share mode, and share mode wins over the plain confirmation
            // dialog.
            if(isFromPacketRange){
                //如果是从红包页面转发
                Intent intent = new Intent(ForwardChooseContactActivity.this, ChatActivity.class);
                // Opens a chat with the contact directly and leaves this picker open, with no
                // result set.
                intent.putExtra("common_intent_extra_base_object", ctList.get(pos));
                intent.putExtra("isFromPacketRange",true);
                startActivity(intent);
            }else if (isShareDynamic) {
                showShareDialog(pos);
            }else {
                showDialogs(pos);
            }
        }
    }

    /**
     *
     * 添加动态转发的分享窗口
     */
    private void showShareDialog(int pos) {
        // The dialog is shown before setViewStatus fills it with extractData. Cancel only closes
        // it, keeping the picker open for another choice.
        final Contact contact = ctList.get(pos);
        final ShareInfoDialog dialog = new ShareInfoDialog(ForwardChooseContactActivity.this, R.style.shareDialog);
        dialog.show();
        dialog.setViewStatus(extractData);
        dialog.setShareOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String sendMessage = dialog.getSendMessage();
                // The typed message is written into the shared extractData object, which is then
                // returned along with the contact and URL.
                extractData.setMessage(sendMessage);
                intent.putExtra("intent_extra_repost_object", contact);
                intent.putExtra("intent_extra_share_url", shareUrl);
                intent.putExtra("intent_extra_share_extractdata", extractData);
                ForwardChooseContactActivity.this.setResult(RESULT_OK, intent);
                ForwardChooseContactActivity.this.finish();
                // finish only schedules the close, so the dialog still has to be cancelled here.
                dialog.cancel();
            }
        });

        dialog.setShareCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 弹出对话框是否确定发给该用户对话框
     */
    private void showDialogs(int position) {
        final Contact contact = ctList.get(position);
        String contactName = NameUtil
                .getRemarkNameBeforeRealName(ForwardChooseContactActivity.this,
                        contact.getUserId(), contact.getNickName());
        // The prompt asks whether to send the contact's card in name card mode and otherwise
        // confirms the recipient, using the name NameUtil resolves from user id and nickname.
        String msg = isNameCard ? "发送" + contactName + "的名片到当前聊天?" : "确定发送给：" + contactName;
        final CreateDialog createDialog = new CreateDialog(ForwardChooseContactActivity.this);
        createDialog.setMessage(msg);
        createDialog.setPositiveText("确定");
        createDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                createDialog.destoryDialog();
                Intent intent = new Intent();
                
                // The same contact goes back under a different key depending on the mode, so the
                // caller can tell a name card from a repost.
                if (isNameCard) {
                    intent.putExtra("intent_extra_name_card", contact);
                } else {
                    intent.putExtra("intent_extra_repost_object", contact);
                }
                
                ForwardChooseContactActivity.this.setResult(RESULT_OK, intent);
                ForwardChooseContactActivity.this.finish();

            }
        });
        createDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                createDialog.destoryDialog();
            }
        });
        // Texts and buttons are set first, then initDialog builds the dialog and showDialog
        // displays it.
        createDialog.initDialog();
        createDialog.showDialog();
    }
    /**
     * Each header row opens a sub-picker whose mode follows this screen's flags. The request code
     * is 8210 for share, 8226 for name card and 8208 for repost, and onActivityResult relays only
     * these.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_account_layout:
                //点击公众号
                Intent intent1 = new Intent(this, PublicAcctountListActivity.class);
                if (isShareDynamic) {
                    intent1.putExtra("intent_extra_share_dynamic", true);
                    intent1.putExtra("intent_extra_share_url", shareUrl);
                    intent1.putExtra("intent_extra_share_extractdata", extractData);
                    startActivityForResult(intent1, 8210);
                }else if(isNameCard){
                    intent1.putExtra("intent_extra_is_name_card", true);
                    startActivityForResult(intent1, 8226);
                } else {
                    intent1.putExtra("intent_extra_repost_contact", true);
                    startActivityForResult(intent1, 8208);
                }
                break;
            case R.id.group_account_layout:
                Intent intent2 = new Intent(this, GroupMergeActivity.class);
                intent2.putExtra("intent_extra_forward_more", true);
                if (isShareDynamic) {
                    intent2.putExtra("intent_extra_share_dynamic", true);
                    intent2.putExtra("intent_extra_share_url", shareUrl);
                    intent2.putExtra("intent_extra_share_extractdata", extractData);
                    startActivityForResult(intent2, 8210);
                }else if(isNameCard){
                    intent2.putExtra("intent_extra_is_name_card", true);
                    startActivityForResult(intent2, 8226);
                }else if(isFromPacketRange){
                    //如果是从发红包页面转发
                    intent2.putExtra("isFromPacketRange",true);
                    // In packet mode the group picker starts without a request code, so no result
                    // comes back through this screen.
                    startActivity(intent2);
                } else {
                    intent2.putExtra("intent_extra_repost_contact", true);
                    startActivityForResult(intent2, 8208);
                }
                break;
            case R.id.group_mycreategroup_layout:
                //点击我创建的群
                Intent intent = new Intent(this, MyCreateGroupActivity.class);
                if (isShareDynamic) {
                    intent.putExtra("intent_extra_share_dynamic", true);
                    intent.putExtra("intent_extra_share_url", shareUrl);
                    intent.putExtra("intent_extra_share_extractdata", extractData);
                    startActivityForResult(intent, 8210);
                }else if(isNameCard){
                    intent.putExtra("intent_extra_is_name_card", true);
                    startActivityForResult(intent, 8226);
                } else {
                    intent.putExtra("intent_extra_repost_contact", true);
                    startActivityForResult(intent, 8208);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the three request codes above with RESULT_OK are relayed. Their data is passed to
        // the caller unchanged and this picker closes, while other results leave the user here.
        if ((requestCode == 8208 ||
                requestCode == 8210||
                requestCode == 8226)&&resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data);
            finish();
        }
    }
}
