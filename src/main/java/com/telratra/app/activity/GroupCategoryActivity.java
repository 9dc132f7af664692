/*
 * Lists group categories from one of two string arrays and marks one entry as selected. The
 * integer passed in the intent chooses the array, the highlighted row and whether rows can be
 * checked.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.adapter.GroupCategoryAdapter;
import com.telratra.app.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class GroupCategoryActivity extends BaseActivity {
	private CustomTitleBar m_vTitleBar;
	private ListView m_groupCategoryLv;
	private List<String> m_CategoryList;
	private boolean isCanCheck;
	/**
	 * Category code from the intent; it stays -1 until initIntentParam reads it.
	 */
	private int currentItem = -1;

	@Override
	public void initIntentParam(Intent intent) {
		currentItem = (Integer) intent.getSerializableExtra("intent_extra_group_category_values");
		// Code 2 loads the second array and makes rows non-checkable; any other code loads the
		// first array with checking enabled.
		if (currentItem == 2) {
			String[] categoryStr = getResources().getStringArray(R.array.constant_group_category2);
			isCanCheck = false;
			m_CategoryList = new ArrayList<String>();
			for (String str : categoryStr) {
				m_CategoryList.add(str);
			}
		} else {
			String[] categoryStr = getResources().getStringArray(R.array.constant_group_category1);
			isCanCheck = true;
			m_CategoryList = new ArrayList<String>();
			for (String str : categoryStr) {
				m_CategoryList.add(str);
			}
		}
		super.initIntentParam(intent);
	}

	public void initView() {
		setContentView(R.layout.activity_group_categoryorthinappadd);
		m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
		m_groupCategoryLv = (ListView) findViewById(R.id.group_categoryorthinapp_lv);
		super.initView();
	}

	public void setViewStatus() {
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		m_vTitleBar.setCenterTitleColor();
		m_vTitleBar.setCenterTitle(R.string.group_setting_type_text);
		GroupCategoryAdapter groupCategoryAdapter = new GroupCategoryAdapter(this, isCanCheck);
		// Maps the code to the highlighted row: 2 and 3 give row 0, 4 gives row 1, 5 gives row 2,
		// and any other code, such as 1, gives row 3.
		if (currentItem == 2) {
			groupCategoryAdapter.setClickItem(0);
		} else if (currentItem == 3) {
			groupCategoryAdapter.setClickItem(0);
		} else if (currentItem == 4) {
			groupCategoryAdapter.setClickItem(1);
		} else if (currentItem == 5) {
			groupCategoryAdapter.setClickItem(2);
		} else {
			groupCategoryAdapter.setClickItem(3);
		}
		// An empty array leaves the adapter without data.
		if (m_CategoryList != null && m_CategoryList.size() > 0) {
			groupCategoryAdapter.setData(m_CategoryList);
		}
		m_groupCategoryLv.setAdapter(groupCategoryAdapter);
		super.setViewStatus();
	}
}
