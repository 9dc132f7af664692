/*
 * Shows a checkable list of ThinApp items so the user can pick apps to add, while apps already
 * started are shown greyed and cannot be clicked. checkHasStartThinApp must run after the data is
 * set and before any click. It both marks the started apps and assigns m_ThinAppList, which the
 * click listener reads by position. Each click flips the item's check flag, adds it to or removes
 * it from m_AddThinAppList, and redraws the list. Callers read the picked apps through
 * getM_AddThinAppList.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class AddThinAppAdapter extends BaseImageAdapter {
    private LayoutInflater m_Inflater;
    private List<ThinApp> m_ThinAppList;
    /**
     * Apps already started, matched against the adapter data by appId only.
     */
    private List<ThinApp> hasStartThinApp;
    /**
     * Apps checked so far, in click order; starts empty.
     */
    private List<ThinApp> m_AddThinAppList;

    private int clickAppId = -1;


    public AddThinAppAdapter(Context context, List<ThinApp> hasStartThinApp) {
        super(context);
        this.hasStartThinApp = hasStartThinApp;
        m_Inflater = LayoutInflater.from(context);
        m_AddThinAppList = new ArrayList<ThinApp>();
    }

    public int getClickAppId() {
        return clickAppId;
    }

    public void setClickAppId(int clickAppId) {
        this.clickAppId = clickAppId;
    }

    /**
     * Empties the picked list only; each ThinApp's check flag stays as it was.
     */
    public void cleanAddThinAppList() {
        if (m_AddThinAppList != null) {
            m_AddThinAppList.clear();
        }
    }

    public List<ThinApp> getM_AddThinAppList() {
        return m_AddThinAppList;
    }

    public void setM_AddThinAppList(List<ThinApp> m_AddThinAppList) {
        this.m_AddThinAppList = m_AddThinAppList;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ThinApp app = (ThinApp) this.getItem(i);
        ViewHolder holder = null;
        if (view == null) {
            view = m_Inflater.inflate(R.layout.list_add_thinapp_item, null);
            holder = new ViewHolder();

            holder.thinappLayout = (RelativeLayout) view.findViewById(R.id.thinapp_item_layout);
            holder.thinappIconIv = (ImageView) view.findViewById(R.id.img_thinapp_icon);
            holder.thinappNameTv = (TextView) view.findViewById(R.id.thinapp_name);
            holder.thinappCheckBtn = (ImageView) view.findViewById(R.id.check_thinapp_btn);

            // One listener per inflated row. It finds its item through the layout's tag, not
            // through a captured position.
            holder.thinappLayout.setOnClickListener(new CheckBoxClickListener());

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set on every bind, not just on inflate, because a recycled row may now show a different
        // position.
        holder.thinappLayout.setTag(i);

        GlideHelper.displayImageFromUrl(mContext, app.getPhotoUrl(), holder.thinappIconIv, R.drawable.avatar_def);
        holder.thinappNameTv.setText(app.getAppName());
        if (app.isThinAppIsStart()) {
            holder.thinappCheckBtn.setBackgroundResource(R.drawable.unclick_echeck);
            holder.thinappLayout.setEnabled(false);
        } else {
            // recycled rows may have been disabled for an already started app
            holder.thinappLayout.setEnabled(true);
            if (app.isThinAppIsCheck()) {
                holder.thinappCheckBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
            } else {
                holder.thinappCheckBtn.setBackgroundResource(R.drawable.group_chat_checkbox_default);
            }
        }


        return view;
    }

    /**
     * Compares every data item with every started app; a match sets the start flag, and this
     * method never sets it back to false. When either list is null or empty nothing is marked, but
     * m_ThinAppList is still assigned from getData.
     */
    public void checkHasStartThinApp() {
        m_ThinAppList = (List<ThinApp>) getData();
        if (m_ThinAppList != null && m_ThinAppList.size() != 0) {
            if (hasStartThinApp != null && hasStartThinApp.size() != 0) {
                for (int m = 0; m < m_ThinAppList.size(); m++) {
                    for (int n = 0; n < hasStartThinApp.size(); n++) {
                        if (m_ThinAppList.get(m).getAppId() == hasStartThinApp.get(n).getAppId()) {
                            m_ThinAppList.get(m).setThinAppIsStart(true);
                        }
                    }
                }
            }
        }
    }

    public class CheckBoxClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag is the row's position, set in getView.
            int postion = (Integer) view.getTag();

            ThinApp app = m_ThinAppList.get(postion);

            // Toggle: a checked app is unchecked and removed from the picked list, and an
            // unchecked one is checked and appended. notifyDataSetChanged then redraws its check
            // icon.
            if (app.isThinAppIsCheck()) {
                app.setThinAppIsCheck(false);
                m_AddThinAppList.remove(app);
            } else {
                app.setThinAppIsCheck(true);
                m_AddThinAppList.add(app);
            }
            notifyDataSetChanged();
        }
    }


    private static class ViewHolder {
        private RelativeLayout thinappLayout;
        private ImageView thinappIconIv;

        public TextView thinappNameTv;

        public ImageView thinappCheckBtn;

    }
}
