/*
 * Builds one list row per light-app category, each with an icon, the category name and a nested
 * grid of that category's child items. The constructor creates one AppCategoryChildAdapter per
 * category up front, in the same order as the category list. Row position i therefore reads both
 * lightAppCategories.get(i) and childAdapters.get(i). Tapping a real child cell opens
 * LightAppCategoryDetailActivity with the combined group and item name and the child id; tapping a
 * padding cell does nothing.
 */
package com.telratra.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.LightAppCategoryDetailActivity;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.widget.LightAppCategoryItemGridView;

import java.util.ArrayList;
import java.util.List;

class AppCategoryGroupAdapter extends BaseImageAdapter {

    /**
     * Icons indexed 0 to 2, chosen in getView by matching the group name.
     */
    private final int appCategoryGroupIcon[] = {R.drawable.ic_lightapp_category_education,
            R.drawable.ic_lightapp_category_life_serve,
            R.drawable.ic_lightapp_category_entertainment};

    private List<LightAppCategory> lightAppCategories;

    /**
     * Built once, so a category gets the same child adapter instance every time its row is bound.
     */
    private List<AppCategoryChildAdapter> childAdapters = new ArrayList<AppCategoryChildAdapter>();

    private Context context;

    public AppCategoryGroupAdapter(Context context, List<LightAppCategory> lightAppCategories) {
        super(context);

        this.context = context;

        this.lightAppCategories = lightAppCategories;

        // The category list must keep its size and order after construction, because getView
        // indexes this list and childAdapters by the same position.
        for (LightAppCategory lightAppCategory : lightAppCategories) {

            childAdapters.add(new AppCategoryChildAdapter(context, lightAppCategory.getChildItems()));

        }
    }

    @Override
    public int getCount() {
        return lightAppCategories.size();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        if (view == null) {

            view = mInflater.inflate(R.layout.item_light_app_category_group, viewGroup, false);

            viewHolder = new ViewHolder();

            viewHolder.ivGroupIcon = (ImageView) view.findViewById(R.id.iv_category_group_icon);

            viewHolder.tvGroupName = (TextView) view.findViewById(R.id.tv_category_group_name);

            viewHolder.gvChild = (LightAppCategoryItemGridView) view.findViewById(R.id.gv_child);

            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) view.getTag();

        }

        String groupName = lightAppCategories.get(i).getName();

        // A row whose name is null or empty skips all of the binding below.
        if (!TextUtils.isEmpty(groupName)) {

            int iconId = -1;

            switch (groupName) {

                case "教育教学":

                    iconId = appCategoryGroupIcon[0];

                    break;

                case "生活服务":

                    iconId = appCategoryGroupIcon[1];

                    break;

                case "文化娱乐":

                    iconId = appCategoryGroupIcon[2];

                    break;

                // An unrecognised name falls back to the first icon, so iconId is never left at -1
                // when setImageResource runs.
                default:

                    iconId = appCategoryGroupIcon[0];
            }


            viewHolder.ivGroupIcon.setImageResource(iconId);

            viewHolder.tvGroupName.setText(groupName);

            final AppCategoryChildAdapter childAdapter = childAdapters.get(i);


            if (childAdapter != null) {

                // The adapter and listener are set on every bind because a recycled row's grid may
                // still hold another category's adapter.
                viewHolder.gvChild.setAdapter(childAdapter);

                viewHolder.gvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // Here i is the cell position inside the child grid, shadowing the row
                        // index; getItem returns null for padding cells.
                        LightAppCategory.ChildItem childItem = childAdapter.getItem(i);

                        if (childItem != null) {

                            Intent intent = new Intent(context, LightAppCategoryDetailActivity.class);

                            // The title joins the group and item names with a dash, e.g. group "A"
                            // and item "B" give "A—B".
                            intent.putExtra("intent_extra_lightapp_category_name", childItem.getGroupName() + "—" + childItem.getItemName());

                            intent.putExtra("intent_extra_lightapp_category_id", childItem.getId());

                            context.startActivity(intent);

                        }


                    }
                });

            }

        }

        return view;
    }

    private class ViewHolder {

        private ImageView ivGroupIcon;

        private TextView tvGroupName;

        private LightAppCategoryItemGridView gvChild;
    }
}
