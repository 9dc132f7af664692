/*
 * Lists group category names as a single-choice picker, with the row at clickItem drawn with a
 * pressed checkbox. When picking is enabled, tapping a row or its button converts the position
 * into a category code. It then returns that code as the result of the hosting Activity and
 * finishes it. The context passed in must therefore be an Activity, because the listener casts it.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;

public class GroupCategoryAdapter extends BaseImageAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * -1 marks "nothing checked", since row positions start at 0.
     */
    private int clickItem = -1;
    private boolean isCanCheck;

    public GroupCategoryAdapter(Context context, boolean isCanCheck) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.isCanCheck = isCanCheck;
	}

    public int getClickItem() {
        return clickItem;
    }

    public void setClickItem(int clickItem) {
        this.clickItem = clickItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String category = (String) getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_group_category_item, parent, false);
            holder = new ViewHolder();
            holder.categoryLayout = (RelativeLayout) convertView.findViewById(R.id.category_item_layout);
            holder.categoryNameTv = (TextView) convertView.findViewById(R.id.category_name);
            holder.categoryBtn = (Button) convertView.findViewById(R.id.category_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.categoryNameTv.setText(category);
        // The position is stored in both tags so that the shared listener class can tell which row
        // was tapped.
        holder.categoryLayout.setTag(position);
        holder.categoryBtn.setTag(position);
        if (isCanCheck) {
            holder.categoryLayout.setOnClickListener(new CheckBoxClickListener());
            holder.categoryBtn.setOnClickListener(new CheckBoxClickListener());
        }

        // Both states are set on every bind so that a recycled view never keeps another row's
        // checked look.
        if (clickItem == position) {
            holder.categoryBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
        } else {
            holder.categoryBtn.setBackgroundResource(R.drawable.group_chat_checkbox_default);
        }

        return convertView;
    }

    private static class ViewHolder {
        private RelativeLayout categoryLayout;
        public TextView categoryNameTv;
        public Button categoryBtn;
    }

    public class CheckBoxClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Saving the tapped position also makes it the checked row for any later bind.
            clickItem = (int) view.getTag();
            //将选中的位置转换成分类值
            int state = clickItem;
            // Position 0 gives code 3, 1 gives 4, 2 gives 5, and any other position gives 1. For
            // example, tapping the second row returns "4", sent as a string.
            switch (state) {
                case 0:
                    state = 3;
                    break;
                case 1:
                    state = 4;
                    break;
                case 2:
                    state = 5;
                    break;
                default:
                    state = 1;
                    break;
            }

            Intent intent = new Intent();
            intent.putExtra("intent_extra_key_content", state + "");
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        }
    }

    /**
     * 将position转换成对应的category
     * @param position
     * @return
     */
    private int findIndexForArray(int position){
        // Positions below 1 give 1, and the others give position + 1; for example, 2 gives 3.
        if(position < 1){
            return 1;
        }else{
            return position + 1;
        }
    }
}
