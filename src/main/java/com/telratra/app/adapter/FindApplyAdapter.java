/*
 * Binds friend-request rows (name, avatar, request time, optional reason) and lets the user accept
 * or ignore requests received from others. Each row's accept and ignore buttons get an
 * AcceptOnClick that holds the row's Contact and a status code, "2" or "3". A click builds a fresh
 * AddFriendsAccept, copies that contact and code into it, and calls doQuery, which posts to the
 * accept endpoint. When the server replies, onResult changes the in-memory Contact, also saves it
 * to the local contact and member tables for an accept, shows a toast and calls updateChange.
 * Requests the user sent are only displayed.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.BaseActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class FindApplyAdapter extends BaseImageAdapter {

    /**
     * Cast from the constructor's second argument. It is the Context for the HTTP task and the
     * database, opens user pages and shows every toast.
     */
    private BaseActivity mActivity;
    /**
     * Each click creates a new callback with its own contact and status before doQuery runs, so
     * onResult updates the contact of the row that was clicked.
     */
    private AddFriendsAccept addFriendTask = null;
    private List<Contact>  mUserList;
    /**
     * Set by the click handler: 2 means accept and 3 means ignore. onResult decides what to
     * change locally from the task's own matching status string.
     */
    private int            updateStatus;

    /**
     * Callback for one accept or ignore request. Its status and mContact fields stay unset until
     * AcceptOnClick assigns them, so doQuery must not run before both are set.
     */
    class AddFriendsAccept extends BaseRequestCallBack{

        /**
         * The code sent to the server and checked again in onResult: "2" for accept, "3" for
         * ignore.
         */
        private String status;
        private Contact mContact;

        /**
         * 正在执行的任务
         */
        protected HttpPostTask   mTask;

        public AddFriendsAccept(){}

        @Override
        public void doQuery() {
            // The URL carries the contact's mid and the status code. The running task is kept in
            // mTask and reports back to this callback.
            String url = APIActions.ApiApp_UserFriendsAddAccept(mContact.getMid(),status);
            mTask = new HttpPostTask(mActivity, url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            Log.e("onSuggestMsg", "" + jsonResponse);
            return super.onSuggestMsg(jsonResponse);
        }

        @Override
        public void onResult(JSONObject jObject) {
            super.onResult(jObject);
            Log.e("onResult", "" + jObject);
            if(null != jObject){
                // The reply's status string must hold an integer. Only 1 counts as success; any
                // other value shows the failure toast but still reaches updateChange below.
                int status = Integer.parseInt(jObject.optString("status"));
                if(status == 1){
                    // Uses this callback's own status, not the adapter-wide updateStatus. On
                    // accept the contact gets status 2 and from 1, and is saved both as a contact
                    // and, through toMember, as a member row.
                    if("2".equals(this.status)){
                        mContact.setStatus("2");
                        mContact.setFrom(1);
                        //写入联系人表
                        ChatDatabaseManager.getInstance(mActivity).writeOneContact(mContact);
                        //写入群成员表
                        ChatDatabaseManager.getInstance(mActivity).writeOneMember(mContact.toMember());
                    }else if("3".equals(this.status)){
                        // An ignore only changes the in-memory contact; nothing is written to the
                        // database.
                        mContact.setStatus("3");
                    }
                    mActivity.showToast("操作成功");
                }else{
                    mActivity.showWarnToast("操作失败");
                }
                // updateChange runs after either outcome of a non-null reply, but not when the
                // reply is null.
                updateChange();
            }else{
                mActivity.showWarnToast("操作失败");
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            Log.e(TAG, "" + msg);
            // Shows the message carried by the error itself rather than a fixed text.
            mActivity.showWarnToast(msg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * The second argument is the hosting screen (FriendApplyListActivity or
     * FriendApplyListMergeActivity); it shows the toasts of the accept task.
     */
    public FindApplyAdapter(Context ctx ,Context activity) {
        super(ctx);
        mActivity = (BaseActivity)activity;
        if (addFriendTask == null) {
            addFriendTask = new AddFriendsAccept();
        }
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_apply_friend_item, parent, false);
            holder = new ViewHolder();
            holder.txt_friendname = (TextView)convertView.findViewById(R.id.txt_friendname);
            holder.txt_applytime = (TextView)convertView.findViewById(R.id.txt_applytime);
            holder.txt_reason = (TextView)convertView.findViewById(R.id.txt_reason);
            holder.txt_argeen = (TextView)convertView.findViewById(R.id.txt_argeen);
            holder.r_press_apply_friends = (RelativeLayout)convertView.findViewById(R.id.r_press_apply_friends);
            holder.r_apply_friend_body = (RelativeLayout)convertView.findViewById(R.id.page_viplist_content_s);
            holder.txt_ignore = (TextView)convertView.findViewById(R.id.txt_ignore);
            holder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.img_user_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Contact friend = (Contact) getItem(position);
        // The name comes from getPriorinameWithRealAndNick when either the user name or the nick
        // name is set. A null item gets a fixed placeholder text instead.
        if(friend!=null){
            if(TextUtils.isEmpty(friend.getUserName())
                && TextUtils.isEmpty(friend.getNickName())){
            }else{
                holder.txt_friendname.setVisibility(View.VISIBLE);
                holder.txt_friendname.setText(friend.getPriorinameWithRealAndNick());
            }
        }else{
            holder.txt_friendname.setText("[暂无昵称]");
        }

        // 条目点击响应
        holder.r_apply_friend_body.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转用户详情
                RequestUserInfoUtil.toHomePage(mActivity, friend.getUserId());
            }
        });

        // createTime holds a number as a string. It is parsed to a long, formatted by
        // getYearMonthDayAndTimeFormat, then passed through convert and ConvertDateTime before
        // display. An empty value shows a fixed placeholder.
        if(!TextUtils.isEmpty(friend.getCreateTime())){
            String convertTime;
            String date = DateUtil.getYearMonthDayAndTimeFormat(null,Long.parseLong(friend.getCreateTime()));
            convertTime = DateUtil.convert(date);
            holder.txt_applytime.setText(DateUtil.ConvertDateTime(convertTime));
        }else{
            holder.txt_applytime.setText("暂无");
        }

        // Both branches set visibility, so a recycled row never shows another request's reason.
        if(!TextUtils.isEmpty(friend.getReason())){
            holder.txt_reason.setText(friend.getReason());
            holder.txt_reason.setVisibility(View.VISIBLE);
        }else{
            holder.txt_reason.setVisibility(View.GONE);
        }

        GlideHelper.displayImageFromUrl(mContext,friend.getSmallAvatarUrl(),holder.mImageViewIcon,R.drawable.avatar_def);
        //无需处理自己发送的好友申请，只显示状态
        if(friend.getIsMeSend().equals("1")){
            holder.r_press_apply_friends.setVisibility(View.GONE);
            if(friend.getStatus().equals("2")){
                holder.r_apply_friend_body.setBackgroundResource(R.drawable.apply_friend_agree);
            }else if(friend.getStatus().equals("3")){
                holder.r_apply_friend_body.setBackgroundResource(R.drawable.apply_friend_waitting);
            }else if(friend.getStatus().equals("1")){
                holder.r_apply_friend_body.setBackgroundResource(R.drawable.apply_friend_waitting);
            }
        }else{
            //无需处理同意或者驳回了的好友申请
            if(friend.getStatus().equals("1")){
                holder.r_press_apply_friends.setVisibility(View.VISIBLE);
                holder.r_apply_friend_body.setBackgroundColor(0);
            }else if(friend.getStatus().equals("2")){
                holder.r_press_apply_friends.setVisibility(View.GONE);
                holder.r_apply_friend_body.setBackgroundResource(R.drawable.apply_friend_agree);
            }else if(friend.getStatus().equals("3")){
                holder.r_press_apply_friends.setVisibility(View.GONE);
                holder.r_apply_friend_body.setBackgroundResource(R.drawable.apply_friend_ignore);
            }
            //接收到的申请走接口
            holder.txt_argeen .setOnClickListener(new AcceptOnClick(friend.getMid(),"2",friend));
            holder.txt_ignore .setOnClickListener(new AcceptOnClick(friend.getMid(), "3", friend));
        }

        return convertView;
    }

    public class AcceptOnClick implements OnClickListener{
        private String status;
        private Contact mContact;
        public AcceptOnClick(String mid, String status,Contact contact) {
            this.status = status;
            mContact = contact;
        }

        @Override
        public void onClick(View v) {
            // The view id only decides updateStatus. The code sent to the server is the one given
            // to the constructor, which getView pairs with the same button: "2" for txt_argeen,
            // "3" for txt_ignore.
            switch (v.getId()) {
                case R.id.txt_argeen:
                    updateStatus = 2;
                    addFriendTask = new AddFriendsAccept();
                    addFriendTask.mContact = mContact;
                    addFriendTask.status = status;
                    addFriendTask.doQuery();
                    break;
                case R.id.txt_ignore:
                    updateStatus = 3;
                    addFriendTask = new AddFriendsAccept();
                    addFriendTask.mContact = mContact;
                    addFriendTask.status = status;
                    addFriendTask.doQuery();
                    break;

                default:
                    break;
            }
        }

    }

    final OnClickListener mOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Holds the row's child views, found once at inflation and kept in the view's tag.
     */
    private static class ViewHolder {
        TextView txt_friendname          ;
        TextView txt_applytime       ;
        TextView txt_reason  ;
        RelativeLayout r_apply_friend_body;
        RelativeLayout r_press_apply_friends;
        TextView txt_argeen       ;
        TextView txt_ignore;
        ImageView mImageViewIcon;
    }

}
