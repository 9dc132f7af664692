/*
 * Shows three mutually exclusive group permission options, marks the one the caller passed in, and
 * sends the user's choice back to the caller on the first tap. initIntentParam loads the preset
 * into currentItem. setViewStatus uses the views found in initView, so it must run after it. It
 * tags each row layout and its button with an option code and highlights the preset.
 * CheckBoxClickListener reads the tapped view's tag, repaints the three buttons, and finishes the
 * activity with the chosen code and its text.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;

public class GroupPermissionActivity extends BaseActivity{
	
	private Button m_NonePermissionBtn;
	private Button m_IagereePermissionBtn;
	private Button m_ClosedGroupAddPermissionBtn;
	private RelativeLayout m_NonePermissionLayout;
	private RelativeLayout m_IagereePermissionLayout;
	private RelativeLayout m_ClosedGroupAddPermissionLayout;
	
	private CustomTitleBar m_vTitleBar;
	
	/**
	 * Option codes serve as view tags and as the number returned in the result; the initial
	 * currentItem of 0 matches none of them, so no box is highlighted.
	 */
	private static final int NONE = 1;
	private static final int IAGEREE = 2;
	private static final int CLOSED = 3;
	
	/**
	 * Holds the selected option; a click whose tag matches no case leaves it unchanged, and that
	 * value is still returned.
	 */
	private int currentItem = 0;
	
	@Override
	public void initIntentParam(Intent intent) {
		// The extra is unboxed through an Integer cast; only the values 1 to 3 make a box show as
		// checked in setViewStatus.
		currentItem = (Integer)intent.getSerializableExtra("intent_extra_group_permission_values");
		super.initIntentParam(intent);
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_group_permission);
		m_vTitleBar = (CustomTitleBar)findViewById(R.id.page_home_custom_titlebar);
		
		m_NonePermissionLayout = (RelativeLayout)findViewById(R.id.none_permission_item_layout);
		m_IagereePermissionLayout = (RelativeLayout)findViewById(R.id.iageree_permission_item_layout);
		m_ClosedGroupAddPermissionLayout = (RelativeLayout)findViewById(R.id.closed_group_add_permission_item_layout);
		
		m_NonePermissionBtn = (Button)findViewById(R.id.none_permission_btn);
		m_IagereePermissionBtn = (Button)findViewById(R.id.iageree_permission_btn);
		m_ClosedGroupAddPermissionBtn = (Button)findViewById(R.id.closed_group_add_permission_btn);
		super.initView();
	}

	@Override
	public void setViewStatus() {
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		m_vTitleBar.setCenterTitleColor();
		m_vTitleBar.setCenterTitle(R.string.group_setting_permission_text);
		
		// Each row and its button get the same tag and a listener, so a tap anywhere in the row
		// acts like a tap on the button; the listeners keep no state and all write the outer
		// currentItem.
		m_NonePermissionLayout.setOnClickListener(new CheckBoxClickListener());
		m_NonePermissionLayout.setTag(NONE);
		m_NonePermissionBtn.setOnClickListener(new CheckBoxClickListener());
		m_NonePermissionBtn.setTag(NONE);
		
		m_IagereePermissionLayout.setOnClickListener(new CheckBoxClickListener());
		m_IagereePermissionLayout.setTag(IAGEREE);
		m_IagereePermissionBtn.setOnClickListener(new CheckBoxClickListener());
		m_IagereePermissionBtn.setTag(IAGEREE);
		
		m_ClosedGroupAddPermissionLayout.setOnClickListener(new CheckBoxClickListener());
		m_ClosedGroupAddPermissionLayout.setTag(CLOSED);
		m_ClosedGroupAddPermissionBtn.setOnClickListener(new CheckBoxClickListener());
		m_ClosedGroupAddPermissionBtn.setTag(CLOSED);
		
		// Only the preset button switches to the pressed drawable; the other two keep the
		// background given by the layout.
		switch (currentItem) {
		case NONE:
			m_NonePermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
			break;
		case IAGEREE:
			m_IagereePermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
			break;
		case CLOSED:
			m_ClosedGroupAddPermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
			break;

		default:
			break;
		}
		super.setViewStatus();
	}
	
	public class CheckBoxClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The tag was set in setViewStatus as an autoboxed option code.
			int currentNum = (Integer) v.getTag();
			String msg = "";
			// Example: tapping the IAGEREE row gives tag 2, so currentItem becomes 2, the second
			// button shows pressed, the others show default, and msg comes from
			// iageree_permission_text.
			switch (currentNum) {
			case NONE:
				currentItem = NONE;
				m_NonePermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
				m_IagereePermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_default);
				m_ClosedGroupAddPermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_default);
				msg = getResources().getString(R.string.none_permission_text);
				break;
			case IAGEREE:
				currentItem = IAGEREE;
				m_NonePermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_default);
				m_IagereePermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
				m_ClosedGroupAddPermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_default);
				msg = getResources().getString(R.string.iageree_permission_text);
				break;
			case CLOSED:
				currentItem = CLOSED;
				m_NonePermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_default);
				m_IagereePermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_default);
				m_ClosedGroupAddPermissionBtn.setBackgroundResource(R.drawable.group_chat_checkbox_press);
				msg = getResources().getString(R.string.closed_group_add_permission_text);
				break;

			// Here msg stays empty while the earlier currentItem is still returned.
			default:
				break;
			}
			
			// The result carries the display text and the numeric code; the activity finishes
			// right after, so the repaint is seen only briefly.
			Intent intent = new Intent();
			intent.putExtra("intent_extra_key_content", msg);
			intent.putExtra("intent_extra_group_permission_num", currentItem);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
