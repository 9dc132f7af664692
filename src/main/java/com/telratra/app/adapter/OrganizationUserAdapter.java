/*
 * Lists contacts by name and avatar inside a PublicAcctountListActivity and decides what a tap on
 * a row does from flags set beforehand through the setters. The repost and name-card modes ask for
 * confirmation, and the share mode opens a share dialog. Each of these returns the chosen contact
 * to the caller through setResult and then finishes the activity. With no mode set, a
 * JudgeEduOrgTask asks the server about the tapped user and opens either a web page activity or
 * the organization home page, depending on the returned url.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.EduOrgHomeActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.PublicAcctountListActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.dialog.shareInfo.ShareInfoDialog;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public  class  OrganizationUserAdapter extends BaseImageAdapter {
    public boolean isRepostContact = false;
    private PublicAcctountListActivity mActivity;
    /**
     * Holds the latest status query so that a new tap can cancel the previous one.
     */
    protected JudgeEduOrgTask mEduOrgTask;
    private String shareUrl;
    private boolean isShareDynamic = false;
    private boolean isNameCard = false;
    /**
     * Must be set before the share OK button is pressed, since the typed message is written into
     * it and it is passed back in the result.
     */
    private ExtractData extractData;
    private int updateStatus;
    private List<Contact> mUserList;

    public OrganizationUserAdapter(Context context, Context activityContext) {
        super(context);
        // Throws ClassCastException unless the second context is the hosting
        // PublicAcctountListActivity, which the dialogs, results and page launches all use.
        mActivity = (PublicAcctountListActivity) activityContext;
    }

    public void setRepostContact(boolean isRepostContact) {
        this.isRepostContact = isRepostContact;
    }

    public void setShareDynamic(boolean isShareDynamic) {
        this.isShareDynamic = isShareDynamic;
    }

    public void setNameCard(boolean isNameCard) {
        this.isNameCard = isNameCard;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setExtractData(ExtractData extractData) {
        this.extractData = extractData;
    }


    /**
     *
     * @param position position表示当前选中的联系人
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_organizationuser_item,
                    parent, false);
            holder = new ViewHolder();
            holder.txt_orga_name = (TextView) convertView.findViewById(R.id.txt_orga_name);
            holder.r_apply_friend_body =
                    (RelativeLayout) convertView.findViewById(R.id.r_apply_friend_body);

            holder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.img_organization_icon);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Contact friend = (Contact) getItem(position);
        if (friend != null) {
            holder.txt_orga_name.setText(friend.getUserName());
        }

        // The position is stored in the tag at each bind, so after recycling the listener reads
        // the row's current position rather than one captured earlier.
        holder.r_apply_friend_body.setTag(position);
        // A fresh listener replaces the old one on every bind, and it captures this bind's contact
        // for the default branch.
        holder.r_apply_friend_body.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flags are tested in order, so repost wins over share and share wins over name
                // card. Because showDialogs checks isNameCard itself, having repost and name card
                // both true still sends a name card.
                if (isRepostContact) {
                    int position = (int) v.getTag();
                    showDialogs(position);
                }else if(isShareDynamic){
                    int position = (int) v.getTag();
                    showShareDialog(position);
                }else if(isNameCard){//传递名片
                    int position = (int) v.getTag();
                    showDialogs(position);
                }else{
                    if(friend != null){
                        startEduOrgTask(Integer.valueOf(friend.getUserId()));
                    }

                }

            }
        });


        // The large picture is preferred; when it is empty the small one is used, with avatar_def
        // as the default.
        GlideHelper.displayImageFromUrl(mContext,
                !TextUtils.isEmpty(friend.getPic_b()) ? friend.getPic_b() : friend.getPic_s(),
                holder.mImageViewIcon, R.drawable.avatar_def);

        return convertView;
    }

    /***
     * 动态分享
     * @param position
     */
    private void showShareDialog(int position) {
        final Contact friend = (Contact) getItem(position);

        final ShareInfoDialog dialog = new ShareInfoDialog(mActivity, R.style.shareDialog);
        dialog.show();
        dialog.setViewStatus(extractData);
        dialog.setShareOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On OK the typed message goes into extractData, and the contact, share url and
                // extractData go back to the caller as RESULT_OK before the activity finishes.
                Intent intent = new Intent();
                String text = dialog.getSendMessage();
                extractData.setMessage(text);
                intent.putExtra("intent_extra_repost_object", friend);
                intent.putExtra("intent_extra_share_url", shareUrl);
                intent.putExtra("intent_extra_share_extractdata", extractData);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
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
     * 转发消息
     */
    private void showDialogs(int position) {

        final Contact contact = (Contact) getItem(position);
        // The prompt differs only by isNameCard: name-card mode asks whether to send this
        // contact's card to the current chat, and otherwise it asks to confirm sending to the
        // contact.
        String message = "";
        String uname = contact.getUserName();
        if (isNameCard) {
            message = "发送" + uname + "的名片到当前聊天?" ;
        } else {
            message = "确定发送给：" + uname ;
        }
        final CreateDialog deleteThinAppDialog = new CreateDialog(mActivity);
        deleteThinAppDialog.setMessage(message);
        deleteThinAppDialog.setPositiveText("确定");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The contact goes back under either the name-card key or the repost key, chosen
                // by isNameCard at the time of the click.
                deleteThinAppDialog.destoryDialog();
                Intent intent = new Intent();
                if (isNameCard) {
                    intent.putExtra("intent_extra_name_card", contact);
                } else {
                    intent.putExtra("intent_extra_repost_object", contact);
                }

                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();

            }
        });
        deleteThinAppDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteThinAppDialog.destoryDialog();

            }
        });
        // Message and buttons are configured first, and initDialog then showDialog run last.
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();

    }

    /**
     * A previous task, if any, gets onCancelled before the field is replaced, so only the latest
     * user's query is kept.
     */
    public void startEduOrgTask(int userId) {
        if (mEduOrgTask != null) {
            mEduOrgTask.onCancelled();
        }
        mEduOrgTask = new JudgeEduOrgTask(mActivity,userId);
        mEduOrgTask.doQuery();
    }

    /**
     * Runs one GET for a user's education organization status and routes to a page based on the
     * reply. doQuery must be called to start it. onResult and onError are the callbacks, because
     * the HttpGetTask is given this object.
     */
    class JudgeEduOrgTask extends BaseRequestCallBack {

        private Context context;
        private int userId;
        protected HttpGetTask mTask;

        public JudgeEduOrgTask(Context context, int userId) {
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            String requestUrl = APIActions.ApiApp_EduOrganizationStatus(userId);
            mTask = new HttpGetTask(context, requestUrl, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject responseObj) {
            super.onResult(responseObj);
            LogManager.getInstance().d(OrganizationUserAdapter.this.TAG, responseObj.toString());
            // optString yields an empty string when url is absent, which fails the prefix test and
            // leads to the organization home page. Any value starting with http, including https
            // ones, opens EduOrgHomeActivity with a ThinApp carrying that link.
            String urlString = responseObj.optString("url");
            if(urlString.startsWith("http")) {
                Intent intent = new Intent(context, EduOrgHomeActivity.class);
                ThinApp data= new ThinApp();
                data.setAppName("福建省教育厅");
                data.setLinkUrl(urlString);
                intent.putExtra("intent_extra_lightapp_obj", data);
                EduOrgHomeActivity.setType(0);
                mActivity.startActivity(intent);

            }else{
                // Replies without such a url open the organization home page for the user id
                // instead.
                Intent intent = new Intent(mActivity, OrganizationHomePageActivity.class);
                intent.putExtra("intent_extra_user_id", userId);
                mActivity.isOrganUser=true;
                mActivity.startActivity(intent);
            }

        }

        @Override
        public void onError(int status, String info) {
            super.onError(status, info);
            // Errors are shown to the user as a warning toast with the info text from the server.
            mActivity.showWarnToast(info);
        }
    }
    private static class ViewHolder {
        TextView txt_orga_name;
        RelativeLayout r_apply_friend_body;
        ImageView mImageViewIcon;
    }
}
