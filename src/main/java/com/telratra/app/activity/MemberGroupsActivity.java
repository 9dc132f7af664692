/*
 * Activity whose three setup hooks only defer to CommonActivity, adding no layout, views or intent
 * handling of its own.
 */
package com.telratra.app.activity;

import android.content.Intent;

import com.telratra.app.base.activity.CommonActivity;

public class MemberGroupsActivity extends CommonActivity {

	@Override
	public void initIntentParam(Intent data) {
		super.initIntentParam(data);
	}
	
	
	@Override
	public void initView() {
		super.initView();
	}
	

	@Override
	public void setViewStatus() {
		super.setViewStatus();
	}

}
