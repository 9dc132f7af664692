/*
 * Lists colleges matching a search and hands the tapped one back to the search activity. It takes
 * the same path as the college list: the held `List<Colleges>` drives `getCount` and `getView`.
 * Each row click bundles the province and school set beforehand with that row's college, sets
 * `RESULT_OK` on the activity, and finishes it.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.RegCollegeSearchActivity;
import com.telratra.app.entity.Colleges;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;

import java.util.List;

/**
 * 学校列表Adapter
 * 
 *
 */
public class CollegeSearchAdapter extends ArrayAdapter<Colleges> {
	@SuppressWarnings("unused")
	private static final String TAG = "SchoolAdapter";
	private LayoutInflater mflater;
	/**
	 * Result target for row clicks. It is filled by casting the context in the constructor.
	 */
	private RegCollegeSearchActivity mActivity;
	/**
	 * Backing rows. When null, the count is 0; when replaced through `setmList`, the caller must
	 * refresh the adapter.
	 */
	private List<Colleges> mList;
	private Province mProvince;
	private School mSchool;

	public Province getmProvince() {
		return mProvince;
	}

	public void setmProvince(Province mProvince) {
		this.mProvince = mProvince;
	}

	public School getmSchool() {
		return mSchool;
	}

	public void setmSchool(School mSchool) {
		this.mSchool = mSchool;
	}

	public CollegeSearchAdapter(Context context, int resource,
			List<Colleges> list) {
		super(context, resource);
		// The context must be a `RegCollegeSearchActivity`, or this cast throws
		// `ClassCastException`.
		mActivity = (RegCollegeSearchActivity) context;
		mflater = LayoutInflater.from(context);
		this.mList = list;
	}

	public void setmList(List<Colleges> mList) {
		this.mList = mList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View schoolItemView;

		// The inflated row and its cached child views are reused through the view tag when Android
		// passes back a recycled `convertView`.
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating with a null root means the layout root's own layout parameters are not
			// applied.
			schoolItemView = mflater.inflate(R.layout.reg_school_list_item,
					null);
			vh.txt_school_name = (TextView) schoolItemView
					.findViewById(R.id.txt_school_name);
			vh.iv_school_check = (ImageView) schoolItemView
					.findViewById(R.id.iv_school_check);
			vh.l_school_item = (LinearLayout) schoolItemView
					.findViewById(R.id.l_school_item);
			schoolItemView.setTag(vh);
		} else {
			schoolItemView = convertView;
			vh = (ViewHolder) schoolItemView.getTag();
		}
		if (mList == null) {
			return schoolItemView;
		}
		vh.txt_school_name.setText(mList.get(position).getName());
		// The listener is rebuilt on each bind, so a recycled row carries the college for the
		// position it now shows.
		vh.l_school_item.setOnClickListener(new onItemClick(vh, position, mList.get(position)));
		return schoolItemView;
	}

	/**
	 * 这个holder里保存列表项里所有的引用　这样就不用每次到布局文件中去查找 可以加快界面滚动
	 * 
	 *
	 */
	class ViewHolder {
		TextView txt_school_name;
		ImageView iv_school_check;
		LinearLayout l_school_item;
	}

	@Override
	public int getCount() {
		if (mList != null && mList.size() > 0) {
			return mList.size();
		}
		return 0;
	}

	private class onItemClick implements View.OnClickListener {
		private Colleges colloge;

		/**
		 * Only the college is kept. The holder and position are unused.
		 */
		public onItemClick(ViewHolder vh, int position, Colleges colloge) {
			super();
			this.colloge = colloge;

		}

		@Override
		public void onClick(View v) {
			// Only `l_school_item` has this listener, so any click that reaches it passes the
			// check.
			if (v.getId() == R.id.l_school_item) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable(
						"intent_extra_province",
						getmProvince());
				bundle.putSerializable(
						"intent_extra_school",
						getmSchool());
				bundle.putSerializable(
						"intent_extra_college", colloge);
				intent.putExtras(bundle);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();

			}
		}

	}

}
