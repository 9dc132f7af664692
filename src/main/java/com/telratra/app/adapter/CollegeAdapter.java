/*
 * Shows a list of colleges for one province and school, and returns the tapped college to the
 * hosting registration screen. The constructor keeps the caller's `List<Colleges>`, and `getView`
 * and `getCount` read only that list, not the `ArrayAdapter`'s own storage. Each row gets a click
 * listener that bundles the province and school from the setters with the row's college. It passes
 * them back through `setResult(RESULT_OK)` and then finishes the activity, so `setmProvince` and
 * `setmSchool` should be called before any tap.
 */
package com.telratra.app.adapter;

import android.app.Activity;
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
import com.telratra.app.activity.RegCollegeActivity;
import com.telratra.app.entity.Colleges;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;

import java.util.List;

/**
 * 学校列表Adapter
 * 
 *
 */
public class CollegeAdapter extends ArrayAdapter<School> {
	@SuppressWarnings("unused")
	private static final String TAG = "CollegeAdapter";
	private LayoutInflater mflater;
	/**
	 * Needed to deliver the result and close the screen from a row click.
	 */
	private RegCollegeActivity mActivity;
	/**
	 * Row source. When it is null, `getCount` returns 0 and `getView` returns an unfilled row.
	 * `setmList` swaps it but does not call `notifyDataSetChanged`.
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

	public CollegeAdapter(Activity activity, int resource,List<Colleges> list) {
		super(activity, resource);
		// The cast needs the caller to be a `RegCollegeActivity`; any other `Activity` throws
		// `ClassCastException` here.
		mActivity = (RegCollegeActivity) activity;
		mflater = LayoutInflater.from(activity);
		this.mList=list;
	}

	public void setmList(List<Colleges> mList) {
		this.mList = mList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View schoolItemView;
		// A fresh row is inflated only when there is no recycled view. Its child views are cached
		// in a `ViewHolder` stored as the tag, so recycled rows skip `findViewById`.
		if (convertView == null) {
			vh = new ViewHolder();
			schoolItemView = mflater.inflate(R.layout.reg_school_list_item,
					parent, false);
			vh.txt_school_name = (TextView) schoolItemView
					.findViewById(R.id.txt_school_name);
			vh.iv_school_check = (ImageView) schoolItemView
					.findViewById(R.id.iv_school_check);
			vh.l_school_item = (LinearLayout) schoolItemView
					.findViewById(R.id.l_school_item);
			vh.view3=schoolItemView
					.findViewById(R.id.view3);
			schoolItemView.setTag(vh);
		} else {
			schoolItemView = convertView;
			vh = (ViewHolder) schoolItemView.getTag();
		}
		if(mList==null){
			return schoolItemView;
		}
		vh.txt_school_name.setText(mList.get(position).getName());
		// A new listener is bound on every call, so a recycled row always reports the college at
		// its current position, not the one it showed before.
		vh.l_school_item.setOnClickListener(new onItemClick(vh, position,mList.get(position)));
				// The divider is reset to `GONE` first because a recycled row may have been the
				// last row. For example, with 3 colleges, positions 0 and 1 stay hidden, and
				// position 2 shows it because 2+1 == 3.
				vh.view3.setVisibility(View.GONE);
				if((position+1)==mList.size()){
					vh.view3.setVisibility(View.VISIBLE);
				}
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
		View view3;
	}

	@Override
	public int getCount() {
		if(mList!=null&&mList.size()>0){
			return mList.size();
		}
		return 0;
	}

	/**
	 * Holds only the college. The holder and position arguments are accepted but not stored.
	 */
	private class onItemClick implements View.OnClickListener {
		private Colleges mCollege;

		public onItemClick(ViewHolder vh, int position,Colleges college) {
			super();
			this.mCollege = college;
		}

		@Override
		public void onClick(View v) {
			// The listener is attached only to `l_school_item`, so this check passes for every
			// click it receives.
			if (v.getId() == R.id.l_school_item) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("intent_extra_province",
						getmProvince());
				bundle.putSerializable("intent_extra_school",
						getmSchool());
				bundle.putSerializable("intent_extra_college",
						mCollege);
				intent.putExtras(bundle);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();

			}
		}

	}

}
