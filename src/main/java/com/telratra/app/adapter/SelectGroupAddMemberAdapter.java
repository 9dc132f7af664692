/*
 * Lists groups with a checkbox per row for choosing groups. Tapping a row's layout toggles the
 * Group's check flag, adds the group to addGroupList or removes it, updates the confirm button's
 * text with the count, and redraws the list. Groups already joined are drawn as checked and their
 * layout is disabled, so they cannot be toggled. The confirm button must be set through setM_OkBtn
 * before the first tap, because the click handler writes its text.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Group;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群组 列表适配器
 */
public class SelectGroupAddMemberAdapter extends BaseImageAdapter {

	/**
	 * Groups the user has ticked, in the order they were ticked; removal goes through List.remove,
	 * which matches by equals.
	 */
	private List<Group> addGroupList;
	private LayoutInflater mInflater;
	public List<Group> getAddGroupList() {
		return addGroupList;
	}

	public void setAddGroupList(List<Group> addGroupList) {
		this.addGroupList = addGroupList;
	}

	private Button m_OkBtn;

	public Button getM_OkBtn() {
		return m_OkBtn;
	}

	public void setM_OkBtn(Button m_OkBtn) {
		this.m_OkBtn = m_OkBtn;
	}

	public SelectGroupAddMemberAdapter(Context context) {
		super( context);
		mInflater = LayoutInflater.from(context);
		addGroupList = new ArrayList<Group>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Group group = (Group) getItem(position);
		ViewHolder holder;
		if (convertView == null)  {
            convertView = mInflater.inflate(R.layout.list_my_group_item, null);
			holder = new ViewHolder();
			holder.groupHeadIv = (ImageView) convertView.findViewById(R.id.head_iv);
			holder.groupNameTv = (TextView) convertView.findViewById(R.id.group_name);
			holder.groupPeopleNumTv = (TextView) convertView.findViewById(R.id.group_people_number);
			holder.groupCheckBtn = (ImageView) convertView.findViewById(R.id.check_btn);
			holder.groupCheckLayout = (RelativeLayout) convertView.findViewById(R.id.gruop_layout);
			// The checkbox is shown on every row this adapter inflates.
			holder.groupCheckBtn.setVisibility(View.VISIBLE);
			// One listener per inflated row is enough, because it reads the position from the
			// layout's tag, which each bind refreshes.
			holder.groupCheckLayout.setOnClickListener(new CheckBoxClickListener());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set again on every bind so that a recycled row reports its current position
		// to the listener.
		holder.groupCheckLayout.setTag(position);

		GlideHelper.displayImageFromUrl(mContext,group.getAvatarUrl(),holder.groupHeadIv, R.drawable.avatar_def);
		holder.groupNameTv.setText(group.getGroupName());
		holder.groupPeopleNumTv.setText(group.getMemberCount() + "人");
		//设置图片与Button
		if(group.isJoin()){
            holder.groupCheckBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
            holder.groupCheckLayout.setEnabled(false);
        }else {
            holder.groupCheckLayout.setEnabled(true);
			if (group.isGroupIsCheck()) {
				holder.groupCheckBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
			} else {
				holder.groupCheckBtn.setBackgroundResource(R.drawable.group_chat_checkbox_default);
			}
		}
		return convertView;
	}
	private static class ViewHolder {
		public ImageView groupHeadIv;
		public TextView groupNameTv;
		public TextView groupPeopleNumTv;
		public ImageView groupCheckBtn;
		public RelativeLayout groupCheckLayout;
	}

	public class CheckBoxClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This reads the position stored as the layout's tag in getView, unboxed from Integer.
			int i = (int) v.getTag();
			Group group = (Group) getItem(i);
			if (group.isGroupIsCheck()) {
				group.setGroupIsCheck(false);
				addGroupList.remove(group);
			} else {
				group.setGroupIsCheck(true);
				addGroupList.add(group);
			}

			// Example: with two groups ticked the button reads 确认(2); with none ticked it reads 确认
			// alone.
			String label = addGroupList.size() > 0 ? "(" + addGroupList.size()
					+ ")" : "";
			m_OkBtn.setText("确认" + label);
			// Redraws the list so the checkbox images follow the toggled flag.
			notifyDataSetChanged();
		}
	}
}
