/*
 * Shows a title bar with back and search buttons above a contacts list; the list is given a null
 * adapter, so it shows no rows, and no click listener is set on the search button.
 */
package com.telratra.app.activity;

import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;

public class StartGroupChatActivity extends BaseActivity {
	
	private CustomTitleBar m_vTitleBar;
	private ListView m_lvContacts;

	@Override
	public void initView() {
		setContentView(R.layout.activity_start_groupchat);
		m_vTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);
		m_lvContacts=(ListView)findViewById(R.id.start_groupchat_contacts_lv);
	}

	@Override
	public void setViewStatus() {
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setRightBtnIcon(R.drawable.action_search);
		m_vTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		m_lvContacts.setAdapter(null);
	}

}
