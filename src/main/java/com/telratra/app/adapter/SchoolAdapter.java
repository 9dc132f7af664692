/*
 * Lists schools for the registration school picker. A tapped school is routed either back into the
 * host activity's set-school flow or on to college selection. The adapter keeps its own List
 * rather than the ArrayAdapter storage, so getCount and getView both read mList, and a divider
 * view shows only under the final row. The host must be a RegSchoolActivity, and its from field
 * decides the route at click time. The province set through setmProvince travels with the school
 * to the college screen.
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
import com.telratra.app.activity.RegSchoolActivity;
import com.telratra.app.activity.SetSchoolActivity;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;

import java.util.List;

public class SchoolAdapter extends ArrayAdapter<School> {
    private static final String TAG = "SchoolAdapter";
    private LayoutInflater mflater;
    private RegSchoolActivity mActivity;

    public String previewStr;
    public String currentStr;
    public String nextStr;
    private List<School> mList;
    private Province mProvince;


    public Province getmProvince() {
        return mProvince;
    }

    public void setmProvince(Province mProvince) {
        this.mProvince = mProvince;
    }

    /**
     * The Activity must be a RegSchoolActivity or the cast fails; the list is not passed to the
     * superclass, which is why getCount is overridden.
     */
    public SchoolAdapter(Activity context, int textViewResourceId, List<School> mList) {
        super(context, textViewResourceId);
        mActivity = (RegSchoolActivity) context;
        mflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    /**
     * Swaps the reference only; no change notification is sent here.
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
            holder.view3 = convertView.findViewById(R.id.view3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no list there is nothing to bind, and getCount already reports 0 in that case.
        if (mList == null) {
            return convertView;
        }
        // The divider is hidden first because a recycled row may have been the last one before.
        // For example, with 5 schools only position 4 meets 4 + 1 == 5 and shows view3.
        holder.view3.setVisibility(View.GONE);
        holder.txt_school_name.setText(mList.get(position).getName());
        holder.l_school_item.setOnClickListener(new onItemClick(holder, position, mList.get(position)));
        if ((position + 1) == mList.size()) {
            holder.view3.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    private class onItemClick implements View.OnClickListener {

        private School school;

        public onItemClick(ViewHolder holder, int position, School school) {
            this.school = school;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.l_school_item) {
                // Both the myHome entry and SetSchoolActivity go to startSetSchool. Any other from
                // value, including null, opens RegCollegeActivity for a result with request code
                // SCHOOLCODE.
                if ("myHome".equals(mActivity.from)) {
                    mActivity.startSetSchool(school);
                } else if (SetSchoolActivity.class.getSimpleName().equals(mActivity.from)) {
                    mActivity.startSetSchool(school);
                } else {
                    Intent intent = new Intent(mActivity, RegCollegeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_extra_school", school);
                    bundle.putSerializable("intent_extra_province", getmProvince());
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, RegSchoolActivity.SCHOOLCODE);
                }
            }
        }
    }

    class ViewHolder {
        TextView txt_school_name;
        ImageView iv_school_check;
        LinearLayout l_school_item;
        View view3;
    }
}
