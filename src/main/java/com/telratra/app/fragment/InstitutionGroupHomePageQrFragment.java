/*
 * Shows a group's QR code to members who have joined and, to everyone else, a join tip with a
 * button that sends a group apply request. setViewStatus turns off pull-to-refresh and calls
 * updateUI, which reads the views bound in getHeadView and the pixel size given through setWidth.
 * GroupsGroupApplyTask posts the group id and owner id. When the reply has status 1 and the
 * group's auth is 1, it saves the group owner locally as both a member and a contact.
 */
package com.telratra.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.utils.EncodingHandler;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class InstitutionGroupHomePageQrFragment extends BaseGroupHomePageFragment {

    private LinearLayout mBodyLayout;
    private ImageView mQrImageView;
    /**
     * QR bitmap size in pixels. It stays 0 until setWidth is called, so callers set it before
     * updateUI draws the code.
     */
    private int width;

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Pull-to-refresh is off for this page. updateUI then runs at once to pick the joined or
        // not-joined layout.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        updateUI();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void updateUI() {
        // Only a loaded group the user has joined gets the QR body. A null group falls to the else
        // branch, which shows the join tip and button.
        if (mGroup != null && mGroup.isJoin()) {
            // Visibility is switched only after getHeadView has bound mBodyLayout. Before that,
            // only the QR step below can run.
            if (mNotJoinTipLayout != null && mBodyLayout != null) {
                mNotJoinTipLayout.setVisibility(View.GONE);
                mButtonLayout.setVisibility(View.GONE);
                mBodyLayout.setVisibility(View.VISIBLE);
            }
            String content = mGroup.getQrCode();
            // An empty QR string or an unbound image view ends here, so the layouts are switched
            // but no image is set.
            if (TextUtils.isEmpty(content) || mQrImageView == null) {
                return;
            }
            if (!TextUtils.isEmpty(content)) {
                Bitmap qrCodeBitmap = null;
                // 根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小 
                if (mQrImageView.getDrawingCache() == null) {
                    // Encoding runs only while the image view reports no drawing cache. A
                    // WriterException is printed and leaves the bitmap null, which the else branch
                    // logs as a failure.
                    try {
                        qrCodeBitmap = EncodingHandler.createQRCode(new String(content), width, Color.BLACK);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    if (qrCodeBitmap != null) {
                        mQrImageView.setImageBitmap(qrCodeBitmap);
                    } else {
                        LogManager.getInstance().e(TAG, "generate fail");
                    }
                }
            } else {
                LogManager.getInstance().e(TAG, "Text can not be empty");
            }
        } else {
            if (mNotJoinTipLayout != null && mBodyLayout != null) {
                mNotJoinTipLayout.setVisibility(View.VISIBLE);
                mButtonLayout.setVisibility(View.VISIBLE);
                mBodyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getHeadView() {
        // Inflated without a parent. Until this runs and binds the body layout and QR view,
        // updateUI cannot show the code.
        View view = mInflater.inflate(R.layout.fragment_group_home_page_head_qr, null);
        mBodyLayout = (LinearLayout) view.findViewById(R.id.body_layout);
        mQrImageView = (ImageView) view.findViewById(R.id.iv_towcode);
        return view;
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the enter button is handled, and each click builds a new apply task.
        if (i == R.id.group_home_page_enter_chatting_btn) {
            GroupsGroupApplyTask queryObj = new GroupsGroupApplyTask();
            queryObj.doQuery();

        }
    }

    @Override
    public void onDestroy() {
        // Releases the QR bitmap from the view before the base class tears down.
        mQrImageView.setImageBitmap(null);
        super.onDestroy();
    }


    /**
     * Sends one group apply request. Each instance keeps its own HttpPostTask so that a repeat
     * doQuery or cancel stops the earlier request.
     */
    class GroupsGroupApplyTask extends BaseRequestCallBack {

        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            // Nothing is sent while tasks are disabled. An earlier request from this instance is
            // cancelled before the null-group check, so it is stopped even when no new one is
            // sent.
            if (!mEnableTask) {
                return;
            }

            if (mTask != null) {
                mTask.cancel();
            }
            if (null == mGroup) {
                return;
            }
            // The URL carries the group id and owner id as strings, with an empty third argument.
            String reqURL = APIActions.ApiApp_GroupsApply(String.valueOf(mGroup.getGroupId()), String.valueOf(mGroup.getOwnerId()), "");
            mTask = new HttpPostTask(getActivity(), reqURL, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jr) {
            super.onSuggestMsg(jr);
            Log.d(TAG, "" + jr);
            // Returns true after logging, whatever the response holds.
            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            Log.d(TAG, "" + result);

            // Success means a "status" key equal to 1. Any other reply is only logged.
            if (result.has("status") && 1 == result.optInt("status")) {
                showToast("申请成功");

                // Applies only when the group's auth is 1 and the owner is known. The owner is
                // tagged with from 2, settings visible and user kind 11, then written both as a
                // group member and as a contact.
                if (null != mGroup && 1 == mGroup.getAuth() && null != mGroupOwner) {
                    mGroupOwner.setFrom(2);
                    mGroupOwner.setSettingVisible(true);
                    mGroupOwner.setUserkind(11);

                    ChatDatabaseManager.getInstance(getActivity()).writeOneMember(mGroupOwner);
                    ChatDatabaseManager.getInstance(getActivity()).writeOneContact(mGroupOwner);// 设置成联系人
                }
            }
        }


        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errCode, String errorMsg) {
            super.onError(errCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            // Failures are logged and also shown to the user as a warning toast.
            showWarnToast(errorMsg);
        }

    }

}
