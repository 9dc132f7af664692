/*
 * Lists the light apps attached to a personal or public group and lets the user switch between a
 * view mode and an edit mode. The screen type arrives in the intent and is stored in the static
 * activityType, which picks the title, the empty-list text and the list parameter of the request.
 * Each onResume reruns ThinAppsTask, whose result fills appsList and the grid adapter and decides
 * whether the edit button appears. The add button opens AddThinAppActivity with the current list,
 * and the refetch on return shows any apps added there.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.PublicGroupAppAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class PublicGroupThinAppActivity extends BaseActivity implements View.OnClickListener
{

	public static int activityType;

	// 标题布局
	private CustomTitleBar m_vTitleBar;

	private LinearLayout m_BottomLayout;

	// 新增APP按钮
	private Button m_addApp;

	// 显示已经添加的轻应用GridView
	private GridView m_PublicGroupAppGv;

	private TextView m_NoneThinAppTv;

	// 显示已经添加的轻应用Adapter
	private PublicGroupAppAdapter m_PublicGroupAppAdapter;

	private ThinAppsTask m_ThinAppsTask;

	private List<ThinApp> appsList;

	@Override
	public void initIntentParam(Intent intent)
	{
		// The extra is unboxed from an Integer, so it must be present; a value of 0 ends the
		// activity, though the base initialisation still runs afterwards.
		activityType = (Integer) intent.getSerializableExtra("intent_extra_thinapp_type");
		if (activityType == 0)
		{
			finish();
		}
		super.initIntentParam(intent);
	}

	@Override
	protected void onResume()
	{
		// Fetching in onResume instead of once at creation keeps the grid current after returning
		// from the add screen.
		startThinAppsTask();
		super.onResume();
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_public_group_app);
		m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
		m_addApp = (Button) findViewById(R.id.btn_add_app);
		m_PublicGroupAppGv = (GridView) findViewById(R.id.g_public_group_app);
		m_BottomLayout = (LinearLayout) findViewById(R.id.l_bottom);
		m_NoneThinAppTv = (TextView) findViewById(R.id.t_none_app);
		super.initView();
	}

	@Override
	public void setViewStatus()
	{

		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		m_vTitleBar.setCenterTitleColor();
		m_vTitleBar.setActivity(getActivity());
		m_vTitleBar.setRightBtnOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showViewMode();
			}
		});
		switch (activityType)
		{
			case 1:
				m_vTitleBar.setCenterTitle(R.string.personal_group_thinapp_title);
				m_NoneThinAppTv.setText(getResources().getString(R.string.personal_thinapp_none_text));
				break;
			case 2:
				m_vTitleBar.setCenterTitle(R.string.public_group_thinapp_title);
				m_NoneThinAppTv.setText(getResources().getString(R.string.public_thinapp_none_text));

			default:
				break;
		}

		m_PublicGroupAppAdapter = new PublicGroupAppAdapter(this);

		// 点击事件侦听
		m_addApp.setOnClickListener(this);

		super.setViewStatus();
	}

	private void showViewMode()
	{
		if (m_PublicGroupAppAdapter != null)
		{
			// Leaving edit mode restores the title button and empty text from appsList the same
			// way onResult sets them, and brings the bottom add bar back.
			if (m_PublicGroupAppAdapter.isEditApp())
			{
				if (appsList != null && appsList.size() > 0)
				{
					m_vTitleBar.displayRightBtn(true);
					m_NoneThinAppTv.setVisibility(View.GONE);
					m_vTitleBar.setRightBtnIcon(R.drawable.bar_right_edit_btn_def);
				}
				else
				{
					m_NoneThinAppTv.setVisibility(View.VISIBLE);
					m_vTitleBar.setRightBtnIcon(0);
					m_vTitleBar.displayRightBtn(false);
				}
				m_BottomLayout.setVisibility(View.VISIBLE);
				m_PublicGroupAppAdapter.setEditApp(false);
				m_PublicGroupAppAdapter.notifyDataSetInvalidated();
			}
			else
			{
				// Entering edit mode hides the empty text and the add bar and swaps the right
				// button icon; notifyDataSetInvalidated makes the grid redraw its cells in the new
				// mode.
				m_NoneThinAppTv.setVisibility(View.GONE);
				m_vTitleBar.setRightBtnIcon(R.drawable.title_bar_right_btn);
				m_BottomLayout.setVisibility(View.GONE);
				m_PublicGroupAppAdapter.setEditApp(true);
				m_PublicGroupAppAdapter.notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_add_app:

				// Users without college verification get a warning and never reach the add screen.
				if (!User.getCurrentUser().isCollegeVerify())
				{
					// 判断用户是否已经通过了校方验证
					showWarnToast("未通过校方验证不能编辑轻应用");
					return;
				}
				Intent intent = new Intent(this, AddThinAppActivity.class);
				if (null != appsList)
				{
					// The apps already added go along so the add screen can tell which are taken;
					// if no list has loaded yet the extra is left out.
					intent.putExtra("intent_extra_thinapp_added_list", (Serializable) appsList);
				}
				startActivity(intent);
				break;
		}
	}

	/**
	 * 启动获取轻应用的任务
	 */
	private void startThinAppsTask()
	{
		if (m_ThinAppsTask == null)
		{
			m_ThinAppsTask = new ThinAppsTask();
		}
		m_ThinAppsTask.doQuery();
	}

	/**
	 * 获取轻应用相关的任务
	 */
	private class ThinAppsTask extends BaseRequestCallBack
	{

		protected HttpGetTask mTask;

		@Override
		public void doQuery()
		{

			String url = "";
			// The same type that chose the title selects the list parameter, so both screens share
			// one endpoint.
			switch (activityType)
			{
				case 1:
					url = APIActions.ApiApp_UserLightAppList("1");
					break;
				case 2:
					url = APIActions.ApiApp_UserLightAppList("2");
					break;

				default:
					break;
			}
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonres)
		{
			return super.onSuggestMsg(jsonres);
		}

		@Override
		public void onResult(JSONObject jsonObj)
		{
			LogManager.getInstance().d("", "jsonObj = " + jsonObj);
			if (jsonObj != null)
			{
				// Parsing replaces appsList as a whole, and the adapter is reattached to the grid
				// after each parse that yields a list, so a refetch replaces what was shown.
				appsList = ThinApp.parseJsonForThinApps(jsonObj);
				if (null != appsList)
				{
					m_PublicGroupAppAdapter.setData(appsList);
					m_PublicGroupAppGv.setAdapter(m_PublicGroupAppAdapter);
				}
				// The edit button is offered only when there is at least one app; with none, the
				// empty text shows and the button's icon is cleared and the button hidden.
				if (null != appsList && appsList.size() > 0)
				{
					m_vTitleBar.displayRightBtn(true);
					m_NoneThinAppTv.setVisibility(View.GONE);
					m_vTitleBar.setRightBtnIcon(R.drawable.selector_bar_right_edit_btn);
				}
				else
				{
					m_NoneThinAppTv.setVisibility(View.VISIBLE);
					m_vTitleBar.setRightBtnIcon(0);
					m_vTitleBar.displayRightBtn(false);
				}
			}
			else
			{
				showWarnToast("获取轻应用相关数据失败");
			}
			super.onResult(jsonObj);
		}

		@Override
		public void onError(int errCode, String msg)
		{
			LogManager.getInstance().d("", "errCode = " + errCode);
			LogManager.getInstance().d("", "msg = " + msg);
			super.onError(errCode, msg);
		}

	}

	/**
	 * 将ThinApp存入数据库
	 */
	private void saveThinApp2DB()
	{
		// Writes each loaded app to the local database one at a time; nothing is written when the
		// list is null or empty.
		if (null != appsList && appsList.size() > 0)
		{
			for (ThinApp app : appsList)
			{
				ChatDatabaseManager.getInstance(this).writeOneThinApp(app);
			}
		}
	}

}
