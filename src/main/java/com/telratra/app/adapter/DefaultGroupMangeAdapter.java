/*
 * Lists the members of a default group, optionally highlighting a search keyword in each name.
 * Each row's button opens member selection for that member. The adapter itself is the single click
 * listener for all buttons. `getView` stores the row position in each button's tag, and `onClick`
 * reads it back to find the member. It then starts `SelectGroupAddMemberActivity` for a result
 * with request code 1.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.SelectGroupAddMemberActivity;
import com.telratra.app.db.entity.Member;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.helper.GlideHelper;

public class DefaultGroupMangeAdapter extends BaseImageAdapter implements
		View.OnClickListener {
	/**
	 * Used to build and start the result intent, so it must be an `Activity` for the cast in
	 * `onClick`.
	 */
	private Context context;
	private LayoutInflater mInflater;
	private String mKeyword;

	private static class ViewHolder {
		public ImageView memberHeadIv;
		public TextView memberNameTv;
		public Button checkGroupBtn;
	}

	public DefaultGroupMangeAdapter(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Member member = (Member) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_default_gruop_member_manage_item, null);

			holder = new ViewHolder();
			holder.memberHeadIv = (ImageView) convertView
					.findViewById(R.id.member_head_iv);
			holder.memberNameTv = (TextView) convertView
					.findViewById(R.id.member_name_tv);
			
			holder.checkGroupBtn = (Button) convertView
					.findViewById(R.id.check_group_btn);
			// The listener is set once per inflated row. The position tag below is rewritten on
			// every bind, so recycled buttons point at their current row.
			holder.checkGroupBtn.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkGroupBtn.setTag(position);
		GlideHelper.displayImageFromUrl(mContext, member.getSmallAvatarUrl(),
				holder.memberHeadIv, Integer.valueOf(R.drawable.avatar_def));

		String defaultName = member.getNickName();
		String defaultStudentNo = "";
		// The student number is appended in parentheses only when the user name is non-empty. For
		// example, nickname "A" with user name "123" shows "A(123)"; an empty user name shows just
		// "A".
		if(member.getUserName()!=null&&!"".equals(member.getUserName())){//学号不为空
			defaultStudentNo = "("+member.getUserName()+")";
		}
		// With a keyword FilterUtil highlights it within the name text, which is set first in
		// both cases.
		if (mKeyword != null && !"".equals(mKeyword)) {
			holder.memberNameTv.setText(defaultName+defaultStudentNo);
			FilterUtil.formatFuzzyTextView(mKeyword, holder.memberNameTv,
					mContext.getResources().getColor(R.color.hight_light));
		} else {
			holder.memberNameTv.setText(defaultName+defaultStudentNo);
		}
		return convertView;
	}

	public void onClick(View v) {
		if(v.getId() == R.id.check_group_btn){
			// The position comes from the tag set in `getView`, so the member matches the row
			// whose button was pressed.
			Member member = (Member) getItem((Integer) v.getTag());
			Intent intent = new Intent(context,
					SelectGroupAddMemberActivity.class);
			intent.putExtra(
					"intent_extra_default_group_member_id",
					member.getUserId());
			((Activity) context).startActivityForResult(
					intent, 1);
		}
	}
}
