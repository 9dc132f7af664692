/*
 * Lists school search results. On a tap, the school is either handed back to the host's set-school
 * flow or used to open college selection. Like the non-search picker, the adapter keeps its own
 * mList, so getCount and getView read that list instead of the ArrayAdapter storage. The
 * isSetSchool flag, set by callers before clicks happen, fixes the route. The province from
 * setmProvince is sent along to the college screen.
 */
package com.telratra.app.adapter;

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
import com.telratra.app.activity.RegCollegeActivity;
import com.telratra.app.activity.RegSchoolSearchActivity;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;

import java.util.List;

public class SchoolSearchAdapter extends ArrayAdapter<School> {
    private static final String TAG = "SchoolAdapter";
    private LayoutInflater mflater;
    private RegSchoolSearchActivity mActivity;

    public String previewStr;
    public String currentStr;
    public String nextStr;
    private List<School> mList;
    private Province mProvince;
    private boolean isSetSchool;


    public Province getmProvince() {
        return mProvince;
    }

    public void setmProvince(Province mProvince) {
        this.mProvince = mProvince;
    }

    /**
     * The context must be a RegSchoolSearchActivity or the cast throws; the list stays out of the
     * superclass.
     */
    public SchoolSearchAdapter(Context context, int textViewResourceId, List<School> mList) {
        super(context, textViewResourceId);
        mActivity = (RegSchoolSearchActivity) context;
        mflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    /**
     * Replaces the reference only, without notifying observers.
     */
    public void setmList(List<School> mList) {
        this.mList = mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mflater.inflate(R.layout.reg_school_list_item, null);
            holder.txt_school_name = (TextView) convertView.findViewById(R.id.txt_school_name);
            holder.iv_school_check = (ImageView) convertView.findViewById(R.id.iv_school_check);
            holder.l_school_item = (LinearLayout) convertView.findViewById(R.id.l_school_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no list, the inflated row is returned unbound.
        if (mList == null) {
            return convertView;
        }
        holder.txt_school_name.setText(mList.get(position).getName());
        // A new listener on each bind ties the recycled row to the school now at this position.
        holder.l_school_item.setOnClickListener(new onItemClick(holder, position, mList.get(position)));
        return convertView;
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null and an empty list.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public void setIsSetSchool(boolean isSetSchool) {
        this.isSetSchool = isSetSchool;
    }

    private class onItemClick implements View.OnClickListener {

        private School school;

        public onItemClick(ViewHolder holder, int position, School school) {
            this.school = school;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.l_school_item) {
                // In set-school mode the activity's result is set to RESULT_OK before
                // startSetSchool runs. Otherwise RegCollegeActivity is started for a result with
                // SEARCH_COLLEGECODE, carrying the school and the province, which is null if it
                // was never set.
                if (isSetSchool) {
                    mActivity.setResult(mActivity.RESULT_OK);
                    mActivity.startSetSchool(school);
                } else {
                    Intent intent = new Intent(mActivity, RegCollegeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_extra_school", school);
                    bundle.putSerializable("intent_extra_province", getmProvince());
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, RegSchoolSearchActivity.SEARCH_COLLEGECODE);

                }

            }
        }
    }

    class ViewHolder {
        TextView txt_school_name;
        ImageView iv_school_check;
        LinearLayout l_school_item;
    }
}
