/*
 * Binds a list of sent notices to rows showing content, an optional image, the creation time, the
 * sending progress across groups, the total recipient count and the read count. Each row also
 * holds a nested non-scrolling list of the notice's groups, fed by a fresh group adapter. Tapping
 * the total or the read count opens NoticesCountListActivity with the notice id and a type of 1 or
 * 2. Replacing the data takes two calls: setData, then updateChange to redraw.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.MySendNotifyListActivity;
import com.telratra.app.activity.NoticesCountListActivity;
import com.telratra.app.db.entity.Notices;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.widget.NoScrollListView;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class MyNoticeListAdapter extends BaseImageAdapter {

    /**
     * Used only to start the count activity from the click listener.
     */
    private Context context;

    /**
     * Its own list of notices; getCount and getView read this list, not any list held by the base
     * class.
     */
    private List<Notices> mList;

    /**
     * Needed as the host activity for the nested group adapter and the click intents.
     */
    private MySendNotifyListActivity mActivity;

    private LayoutInflater mInflater;

    public MyNoticeListAdapter(Context context, List<Notices> mList) {
        super(context);
        this.context = context;
        this.mList = mList;
        // The context must be a MySendNotifyListActivity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (MySendNotifyListActivity) context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mList == null || mList.size() < 0)
            return 0;
        return mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: the view lookups run only when a row is first inflated, and the
        // holder is kept in the view's tag for later binds.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_notice, null);
            holder.contactitem_layout = (RelativeLayout) convertView
                    .findViewById(R.id.contactitem_layout);
            holder.view_01 = convertView
                    .findViewById(R.id.view_01);
            holder.mViewicon = (ImageView) convertView
                    .findViewById(R.id.contactitem_avatar_iv);

            holder.txt_content_title = (TextView) convertView
                    .findViewById(R.id.txt_content_title);
            holder.txt_createtime = (TextView) convertView
                    .findViewById(R.id.txt_createtime);
            holder.txt_send_count = (TextView) convertView
                    .findViewById(R.id.txt_send_count);
            holder.txt_send_success = (TextView) convertView
                    .findViewById(R.id.txt_send_success);
            holder.txt_read_success = (TextView) convertView
                    .findViewById(R.id.txt_read_success);
            holder.txt_sms_count = (TextView) convertView
                    .findViewById(R.id.txt_sms_count);
            holder.notice_group_list = (NoScrollListView) convertView
                    .findViewById(R.id.notice_group_list);

            holder.mTvSendStatus = (TextView) convertView
                    .findViewById(R.id.tv_send_status);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // The first row hides its top divider and gets a 40-pixel top padding instead.
        if(position == 0){
            holder.view_01.setVisibility(View.GONE);
            holder.contactitem_layout.setPadding(0,40,0,0);
        }else{
            holder.view_01.setVisibility(View.VISIBLE);
        }

        // A new group adapter is built on every bind, but it is attached only when the notice has
        // at least one group.
        ListItemNotice_GroupItemAdatper adatper = new ListItemNotice_GroupItemAdatper(mActivity, mList.get(position).getGroupList());

        if (mList.get(position).getGroupList() != null && mList.get(position).getGroupList().size() > 0) {
            holder.notice_group_list.setAdapter(adatper);
            adatper.setData(mList.get(position).getGroupList());
            adatper.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(mList.get(position).getImage_b())) {
            holder.mViewicon.setVisibility(View.VISIBLE);
            GlideHelper.displayImageFromUrl(mContext, mList.get(position).getImage_b(), holder.mViewicon, R.drawable.avatar_def);
        } else {
            holder.mViewicon.setVisibility(View.GONE);
        }

        // Formats the creation time through DateUtil, passing null as its first argument.
        if (!TextUtils.isEmpty("" + mList.get(position).getCreatetime())) {
            holder.txt_createtime.setText(DateUtil.getYearMonthDayAndTimeFormatText(null, mList.get(position).getCreatetime()));
        } else {
            holder.txt_createtime.setText("暂无");
        }

        // A null group list counts as zero groups, so the "all sent" text shows only when the
        // completed count equals the group count. For example, 5 of 5 shows the finished text,
        // while 3 of 5 shows "3 groups sent" with the estimated time for the rest.
        if (mList.get(position).getCompleted() == (mList.get(position).getGroupList() == null ? 0 : mList.get(position).getGroupList().size())) {
            holder.mTvSendStatus.setText("全部发送完成");
        } else {
            holder.mTvSendStatus.setText("已发送(" + mList.get(position).getCompleted() + "个群), 剩余群组预估(" + mList.get(position).getWill_completing_at() + ")内发完");
        }

        holder.txt_content_title.setText(mList.get(position).getContent());
        holder.txt_send_count.setVisibility(View.GONE);
        // The total is received plus unreceived, parsed from strings: "12" and "3" show 15. Both
        // must be numeric strings, or Integer.parseInt throws NumberFormatException and the bind
        // fails.
        String strRead = "总数：(" + "<html><body><font color=\"#649f12\">" + (Integer.parseInt(mList.get(position).getRecieved_count()) + Integer.parseInt(mList.get(position).getUnrecieved_count())) + " </body></html>" + "人)";
        // Html.fromHtml applies the font colour to the number inside the label.
        holder.txt_send_success.setText(Html.fromHtml(strRead));

        String strReadS = "已读(" + "<html><body><font color=\"#649f12\">" + mList.get(position).getRead_count() + " </body></html>" + "人)";


        // Each bind attaches a new listener holding this row's notice, so a recycled row never
        // opens the notice it showed before.
        holder.txt_send_success.setOnClickListener(new OnClick(mList.get(position)));
        holder.txt_read_success.setText(Html.fromHtml(strReadS));
        holder.txt_sms_count.setVisibility(View.GONE);

        holder.txt_read_success.setOnClickListener(new OnClick(mList.get(position)));

        return convertView;
    }

    @Override
    public void setData(List mList) {
        this.mList = mList;
    }

    @Override
    public void updateChange() {
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout contactitem_layout;
        ImageView mViewicon;
        TextView txt_content_title, txt_sms_count, txt_send_count, txt_send_success, txt_read_success, txt_createtime, mTvSendStatus;
        NoScrollListView notice_group_list;
        View view_01;
    }

    //监听事件
    class OnClick implements View.OnClickListener {
        private Notices notices;

        public OnClick(Notices notices) {
            this.notices = notices;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.txt_send_success://已发送
                    // Type 1 asks the count screen for the total recipients of this notice.
                    Intent i = new Intent(mActivity, NoticesCountListActivity.class);
                    i.putExtra("type", 1);
                    i.putExtra("notice_id", notices.getNoticeId());
                    i.putExtra("notice_id", notices.getNoticeId());
                    context.startActivity(i);
                    break;
                case R.id.txt_read_success://  已读
                    Intent j = new Intent(mActivity, NoticesCountListActivity.class);
                    // Type 2 asks the count screen for its readers.
                    j.putExtra("type", 2);
                    j.putExtra("notice_id", notices.getNoticeId());
                    context.startActivity(j);
                    break;

            }
        }
    }

}
