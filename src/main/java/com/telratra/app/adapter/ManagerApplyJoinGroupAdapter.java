/*
 * Binds requests to join a group and sends the manager's accept or ignore decision to the server.
 * Each row reads a GroupMessage. Status 1 shows the accept and ignore buttons, while status 2 and
 * 3 hide them and set an agreed or ignored background. A tap on either button writes the target
 * message and the chosen status into the single shared AddGroupTask and into updateStatus, then
 * starts a POST. On a successful reply the message's status is updated in place and the list is
 * redrawn. Because the task's fields are overwritten on each tap, a reply is applied to whichever
 * message was tapped last.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.BaseActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.GroupMessage;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

/**
 * Lists requests to join a group, with accept and ignore buttons for pending ones. The second
 * Context must be a BaseActivity (FriendApplyListMergeActivity or ManagerJoinGroupListActivity), which
 * shows the toasts. A single AddGroupTask
 * serves every row.
 */
public class ManagerApplyJoinGroupAdapter extends BaseImageAdapter {
    private AddGroupTask addGroupTask = null;
    final View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private BaseActivity mActivity;
    /**
     * Holds the status chosen by the most recent tap: 2 for accept, 3 for ignore. onResult reads
     * this field, not the task's own status, to set the message's new status.
     */
    private int updateStatus;

    public ManagerApplyJoinGroupAdapter(Context context, Context activity) {
        super(context);
        // The second context is cast for its toast methods and serves as the host for HTTP tasks;
        // anything that is not a BaseActivity throws ClassCastException here.
        mActivity = (BaseActivity) activity;
        if (addGroupTask == null) {
            addGroupTask = new AddGroupTask();
        }
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflating against the parent with attachToRoot false lets the layout params from the
            // XML apply to the row.
            view = mInflater.inflate(R.layout.list_apply_group_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.txt_friendname = (TextView) view
                    .findViewById(R.id.txt_friendname);
            viewHolder.txt_apply_class = (TextView) view
                    .findViewById(R.id.txt_apply_class);
            viewHolder.txt_apply_school = (TextView) view
                    .findViewById(R.id.txt_apply_school);
            viewHolder.txt_jointime = (TextView) view.findViewById(R.id.txt_jointime);

            viewHolder.txt_argeen = (TextView) view.findViewById(R.id.txt_argeen);
            viewHolder.r_press_apply_friends = (RelativeLayout) view.findViewById(R.id.r_press_apply_friends);
            viewHolder.r_apply_friend_body = (RelativeLayout) view.findViewById(R.id.r_apply_friend_body);
            // The layout's original background is saved once per inflated view. A pending row can
            // then get it back when its view is recycled from a handled row whose background was
            // replaced.
            viewHolder.defaultBodyBackground = viewHolder.r_apply_friend_body.getBackground();
            viewHolder.txt_ignore = (TextView) view.findViewById(R.id.txt_ignore);

            viewHolder.mImageViewIcon = (ImageView) view
                    .findViewById(R.id.img_user_icon);
            viewHolder.page_viplist_content_ss = (RelativeLayout) view.findViewById(R.id.page_viplist_content_ss);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final GroupMessage gm = (GroupMessage) getItem(i);

        viewHolder.txt_friendname.setText(gm.getNick());
        viewHolder.txt_apply_class.setText("申请加入 > " + gm.getGroup_name());
        viewHolder.txt_apply_school.setText(gm.getUser_name() + "  " + gm.getSchool_name());

        // createTime holds a number as text. It is formatted to a date-time string, converted back
        // by DateUtil, and compared with the current time to produce the shown text. Text that is
        // not a number makes Long.parseLong throw NumberFormatException.
        if(!TextUtils.isEmpty(gm.getCreateTime())){
            viewHolder.txt_jointime.setText(DateUtil.Compare(DateUtil.convert(DateUtil.getYearMonthDayAndTimeFormat(null,Long.parseLong(gm.getCreateTime()))),DateUtil.getCurrentTime()));
        }else{
            viewHolder.txt_jointime.setText("暂无");
        }


        // Tapping the row body opens the applicant's home page, looked up by their user id.
        viewHolder.page_viplist_content_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestUserInfoUtil.toHomePage(mActivity, gm.getUser_id());
            }
        });

        GlideHelper.displayImageFromUrl(mContext, gm.getPic_m(), viewHolder.mImageViewIcon, R.drawable.avatar_def);

        if (gm.getStatus() == 1) {//待处理状态
            viewHolder.r_press_apply_friends.setVisibility(View.VISIBLE);
            viewHolder.r_apply_friend_body.setBackgroundDrawable(viewHolder.defaultBodyBackground);

            // New listeners are bound on every pending bind so they hold this row's message. The
            // status passed in here is overridden in onClick by whichever button was hit.
            viewHolder.txt_argeen.setOnClickListener(new AcceptOnClick(gm.getId(), 2, gm));
            viewHolder.txt_ignore.setOnClickListener(new AcceptOnClick(gm.getId(), 3, gm));
        } else if (gm.getStatus() == 2) {//同意状态
            viewHolder.r_press_apply_friends.setVisibility(View.GONE);
            viewHolder.r_apply_friend_body.setBackgroundResource(R.drawable.apply_friend_agree);
        } else if (gm.getStatus() == 3 || gm.getStatus() == 1) {//忽略状态
            viewHolder.r_press_apply_friends.setVisibility(View.GONE);
            viewHolder.r_apply_friend_body.setBackgroundResource(R.drawable.apply_friend_ignore);
        }

        return view;
    }

    private static class ViewHolder {
        RelativeLayout r_press_apply_friends, r_apply_friend_body;
        TextView txt_friendname, txt_apply_class, txt_apply_school, txt_jointime, txt_argeen, txt_ignore;
        ImageView mImageViewIcon;
        RelativeLayout page_viplist_content_ss;
        android.graphics.drawable.Drawable defaultBodyBackground;
    }

    /**
     * 处理入群申请的同意或忽略
     */
    class AddGroupTask extends BaseRequestCallBack {

        protected HttpPostTask mTask;

        private GroupMessage mGMessage;

        private int status;

        public AddGroupTask() {

        }

        @Override
        public void doQuery() {
            // The URL carries the message id and the chosen status as strings. A new HttpPostTask
            // is created for each query, with this object as its callback.
            String url = APIActions.ApiApp_AcceptJoinGroup(mGMessage.getId()+"", status+"");
            mTask = new HttpPostTask(mActivity, url, this);
            mTask.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse rm) {
            Log.e("onSuggestMsg", rm + "");
            return  super.onSuggestMsg(rm);
        }

        @Override
        public void onResult(JSONObject obj) {
            super.onResult(obj);
            Log.e("onResult", obj + "");
            if(obj!=null){
                // A reply whose status field is 1 counts as success; anything else shows the
                // failure toast. Both paths end in updateChange so the list is redrawn.
                if(Integer.parseInt(obj.optString("status"))==1){
                    if(updateStatus==2) {
                        mGMessage.setStatus(2);
                    }
                    else if(updateStatus==3) {
                        mGMessage.setStatus(3);
                    }
                    mActivity.showToast("操作成功");
                }
                else{
                    mActivity.showWarnToast("操作失败");
                }
                updateChange();
            }else{
                // A null reply shows the failure toast without redrawing the list.
                mActivity.showWarnToast("操作失败");
            }

        }

        @Override
        public void onError(int code, String err) {
            super.onError(code, err);
            // Errors are logged under the adapter's TAG, and the error text is shown as the
            // warning toast.
            Log.e(ManagerApplyJoinGroupAdapter.this.TAG, err + "");
            mActivity.showWarnToast(err);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    public class AcceptOnClick implements View.OnClickListener {
        private int status;

        private GroupMessage mGM;

        public AcceptOnClick(int position, int status, GroupMessage gm) {
            this.status = status;
            this.mGM = gm;

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            // The view id, not the status given to the constructor, picks the action: txt_argeen
            // sends 2, txt_ignore sends 3, and any other id does nothing.
            if (id == R.id.txt_argeen) {
                updateStatus = 2;
                status = 2;

                addGroupTask.mGMessage = mGM;
                addGroupTask.status = status;
                addGroupTask.doQuery();
            } else if (id == R.id.txt_ignore) {
                updateStatus = 3;
                status = 3;

                addGroupTask.mGMessage = mGM;
                addGroupTask.status = status;
                addGroupTask.doQuery();
            }
        }
    }
}
