/*
 * Lists the user's groups with an avatar, a name and an icon that tells groups the current user
 * owns apart from groups they only joined, and opens GroupingMemberActivity for a tapped row.
 * Headers come out right when owned groups precede joined ones: row 0, if owned, gets the
 * created-groups header, and the first non-owned row gets the joined-groups header. The header
 * helpers and setListenner act on the m_Holder field, so they work only inside getView after
 * m_Holder has been set for the current row.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telratra.app.R;
import com.telratra.app.activity.GroupingMemberActivity;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.User;

public class GroupingAdapter1 extends BaseImageAdapter implements
		View.OnClickListener {

	/*-----------------------------------------变量------------------------------------------------*/
	private ViewHolder m_Holder;
	/**
	 * Cast to Activity in onClick, so the adapter must be created with an Activity.
	 */
	private Context context;

	// 群组头像
	protected DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.group_aval_def)
			.showImageForEmptyUri(R.drawable.group_aval_def)
			.showImageOnFail(R.drawable.group_aval_def).cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(5))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/*-----------------------------------------构造方法---------------------------------------------------*/
	public GroupingAdapter1(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Group group = (Group) this.getItem(position);

		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.list_grouping_item,
					null);
			this.m_Holder = new ViewHolder();
			this.m_Holder.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_grouping_head);
			this.m_Holder.ivSettingOrShow = (ImageView) convertView
					.findViewById(R.id.iv_grouping_setting);
			this.m_Holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_grouping_name);

			this.m_Holder.layoutGrouping = (RelativeLayout) convertView
					.findViewById(R.id.layout_grouping);
			this.m_Holder.layoutGroupingTitle = (LinearLayout) convertView
					.findViewById(R.id.layout_grouping_title);

			this.m_Holder.tvGroupingTitle = (TextView) convertView
					.findViewById(R.id.grouping_title_tv);

			convertView.setTag(this.m_Holder);
		} else {
			this.m_Holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are attached on every bind, and this adapter serves as listener for both
		// views.
		setListenner();

		// Set on every bind because a recycled view still carries its previous row's position.
		this.m_Holder.layoutGrouping.setTag(position);

		ImageLoader.getInstance().displayImage(group.getAvatarUrl(),
				this.m_Holder.ivHead, options1);

		this.m_Holder.tvName.setText(group.getGroupName());

		// Owned group: only row 0 gets a header, so owned rows after it show none.
		if (group.getOwnerId() == User.getCurrentUser().getUserId()) {
			if (position == 0) {
				showFristTag();
			} else {
				hideTag();
			}
			this.m_Holder.ivSettingOrShow
					.setImageResource(R.drawable.icon_grouping_setting);
		} else {

			// The first non-owned row in the data takes the joined-groups header.
			if (position == 0
					|| ((Group) this.getItem(position - 1)).getOwnerId() == User
							.getCurrentUser().getUserId()) {
				// With owned, owned, joined, joined, rows 0 and 2 get headers and rows 1 and 3
				// hide theirs.
				showSecondTag();
			} else {
				hideTag();
			}

			this.m_Holder.ivSettingOrShow
					.setImageResource(R.drawable.icon_grouping_show);
		}

		return convertView;
	}

	/*-----------------------------------------其它方法---------------------------------------------------*/
	public class ViewHolder {
		private ImageView ivHead;
		private ImageView ivSettingOrShow;
		private TextView tvName;
		private RelativeLayout layoutGrouping;

		private LinearLayout layoutGroupingTitle;
		private TextView tvGroupingTitle;
	}

	// 显示我创建的群
	private void showFristTag() {
		m_Holder.layoutGroupingTitle.setVisibility(View.VISIBLE);
		m_Holder.tvGroupingTitle.setText("我创建的群");
	}

	// 显示我加入的群
	private void showSecondTag() {
		m_Holder.layoutGroupingTitle.setVisibility(View.VISIBLE);
		m_Holder.tvGroupingTitle.setText("我加入的群");
	}

	// 不显示
	private void hideTag() {
		// Runs for every row without a header, so a recycled view drops the header it showed
		// before.
		m_Holder.layoutGroupingTitle.setVisibility(View.GONE);
		m_Holder.tvGroupingTitle.setText("");
	}

	// 监听器
	private void setListenner() {
		// ivHead is registered too, but onClick handles only layout_grouping, so avatar taps fall
		// to default and do nothing.
		this.m_Holder.ivHead.setOnClickListener(this);
		this.m_Holder.layoutGrouping.setOnClickListener(this);
	}

	// 监听方法：点击事件监听处理方法
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 点击进入群组信息（查看或设置群信息）
		case R.id.layout_grouping:
			// The position comes from the tag set in getView.
			int position = (Integer) v.getTag();
			Group group = (Group) this.getItem(position);

			Intent intent = new Intent(this.context, GroupingMemberActivity.class);
			// The whole Group is passed as the extra "group".
			intent.putExtra("group", group);
			((Activity) this.context).startActivity(intent);
			break;
		default:
			break;
		}
	}
}
