/*
 * Base fragment for cloud and shared file lists. setViewStatus creates a fresh PageSet and a
 * CloudFileAdapter typed by getFragmentType, either TYPE_CLOUD or TYPE_SHARE. mCurrentMode starts
 * at MODE_REFRESH. initMenuDialog builds, but does not show, a list dialog of menu strings.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseListAdapter;
import com.telratra.app.adapter.CloudFileAdapter;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.fragment.BaseFragment;
import com.telratra.app.utils.Util;

import java.util.List;

public abstract class BaseCloudFragment extends BaseFragment{
    
    public Dialog mDialog;

    protected int mCurrentMode = MODE_REFRESH;

    protected PageSet mPageSet;
    
    protected CloudFileAdapter mCloudFileAdapter;

    public static final int TYPE_CLOUD = 0;

    public static final int TYPE_SHARE = 1;

    protected static final int MODE_REFRESH = 0;

    protected static final int MODE_LOAD = 1;
    
    @Override
	public void setViewStatus() {
    	super.setViewStatus();
    	
    	mPageSet=new PageSet();
    	mCloudFileAdapter=new CloudFileAdapter(getActivity(),getFragmentType());
	}
    
    public abstract int getFragmentType();
    
    protected void initMenuDialog(List<String> menuItems,AdapterView.OnItemClickListener menuItemListener) {
        // Each call replaces mDialog with a new dialog.
        mDialog = new Dialog(getActivity(), R.style.MenuDialog);
        initDialogView(menuItems,menuItemListener);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The width is the display width minus 80dp converted by Util.dip2px; if that gives 240
        // px, a 1080 px display yields an 840 px dialog.
        lp.width = d.getWidth() - Util.dip2px(getActivity(), 80);
        mDialog.getWindow().setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);
    }

    private void initDialogView(List<String> menuItems,final AdapterView.OnItemClickListener menuItemListener) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.menu_dialog_layout, null);
        ListView menuDialogListView = (ListView) v.findViewById(R.id.menu_dialog_list_view);
        MenuAdapter menuAdapter=new MenuAdapter(getActivity());
        menuAdapter.setData(menuItems);
        menuDialogListView.setAdapter(menuAdapter);
        // With a null listener, the menu rows do nothing when tapped.
        if(null != menuItemListener){
            menuDialogListView.setOnItemClickListener(menuItemListener);
        }
        mDialog.setContentView(v);
    }
    
    class MenuAdapter extends BaseListAdapter{

        public MenuAdapter(Context c) {
            super(c);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view. Items are cast to String, so the data must be strings.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.menu_item_layout, null, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.menu_dialog_title);
            title.setText((String) getItem(position));
            return convertView;
        }
    }
    
}
