/*
 * Shows one cloud-file folder level: the path from the intent becomes the blue title bar's title,
 * and the CloudFileListFragment declared in the layout is replaced into its own container without
 * a back-stack entry.
 */
package com.telratra.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telratra.app.R;
import com.telratra.app.fragment.CloudFileListFragment;
import com.telratra.app.widget.CustomTitleBar;

/***
 * 云文件子目录列表
 *
 */
public class SubCloudFileListActivity extends BaseFragmentActivity{
	CustomTitleBar m_vTitleBar;
	/**
	 * Static so the static initFragment can use it; it is set in setViewStatus, so that must have
	 * run before initFragment is called.
	 */
	public static FragmentManager mManager;  
	CloudFileListFragment mFragment; 
	String mPath;
	
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		mPath = intent.getStringExtra("intent_extra_cloud_file_path");
	}
	
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_sub_cloud_file_list);
		m_vTitleBar = (CustomTitleBar)findViewById(R.id.page_sub_file_list_custom_titlebar);
	}
	
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setCenterTitle(mPath);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		
		mManager = getSupportFragmentManager();  
		mFragment = (CloudFileListFragment)mManager.findFragmentById(R.id.fragment_sub_file_list);  
		
		initFragment(mFragment);
	}
	
	public static void initFragment(Fragment mFragment) { 
        changeFragment(mFragment, true); 
    } 
	
	private static void changeFragment(Fragment mFragment, boolean istop) {  
        FragmentTransaction ft = mManager.beginTransaction();  
        ft.replace(R.id.fragment_sub_file_list, mFragment);  
        // Only a non-top change is added to the back stack; initFragment always passes true, so
        // the initial replace cannot be undone by popping the back stack.
        if(!istop){
        	ft.addToBackStack(null);  
        }
        ft.commit();  
	}

	public String getPath() {
		return mPath;
	}
	
}
