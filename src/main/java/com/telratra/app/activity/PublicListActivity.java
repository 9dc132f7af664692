/*
 * Shows the accounts the user follows, either public accounts or organizations, in one list. The
 * intent sets mCurrentType, which chooses the title, the no-result text, the adapter mode and the
 * type parameter of the follows request. PublicListTask parses the reply into mData in a way that
 * depends on the type and hands it to the adapter, or else shows the no-result text. A broadcast
 * receiver reruns the same task when a friend-removal system request arrives, once
 * registerMessageReceiver has been called.
 */
package com.telratra.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.PublicAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicListActivity extends BaseActivity
{

	/**
	 * These values are the intent extra values and are also sent as the request's type parameter.
	 */
	public static final int TYPE_PUBLIC = 1;

	public static final int TYPE_ORGANIZATION = 2;

	private CustomTitleBar mTitleBar;

	private ListView mListView;

	// 适配器
	private PublicAdapter mAdapter;

	private List<Contact> mData;

	// 请求任务类
	private PublicListTask mTask;

	// 无结果时显示的提示
	private TextView txt_noresult;

	private int mCurrentType;

	@Override
	public void initIntentParam(Intent intent)
	{
		if (intent == null)
			return;
		// A missing extra falls back to public; a null intent leaves the type at 0, which matches
		// no case, so no title is set and no parsing branch runs.
		mCurrentType = intent.getIntExtra("intent_extra_vip_list_type", TYPE_PUBLIC);
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_friendresult_list);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mListView = (ListView) findViewById(R.id.page_public_list_lv);
		txt_noresult = (TextView) findViewById(R.id.txt_noresult);
		txt_noresult.setVisibility(View.GONE);
	}

	@Override
	public void setViewStatus()
	{
		mTitleBar.setActivity(this);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

		switch (mCurrentType)
		{
			case TYPE_PUBLIC:
				mTitleBar.setCenterTitle(getString(R.string.page_vip_list_public));
				txt_noresult.setText("未添加公共号，快加一个吧~^_^");
				break;
			case TYPE_ORGANIZATION:
				mTitleBar.setCenterTitle(getString(R.string.page_vip_list_organization));
				txt_noresult.setText("未添加机构号，快加一个吧~^_^");
				break;
			default:
				break;
		}
		// The adapter is given the type so it can render rows for that kind of account.
		mAdapter = new PublicAdapter(this, mCurrentType);
		mListView.setAdapter(mAdapter);
		startListTask();
	}

	/**
	 * 开启查询添加公共号结果列表的任务
	 */
	private void startListTask()
	{
		if (mTask == null)
		{
			mTask = new PublicListTask();
		}
		mTask.doQuery();
	}

	class PublicListTask extends BaseRequestCallBack
	{

		protected HttpGetTask mTask;

		@Override
		public void doQuery()
		{
			String url = APIActions.ApiApp_UserFollows(String.valueOf(mCurrentType));
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonres)
		{
			LogManager.getInstance().d(TAG, jsonres.getJSONString());
			return super.onSuggestMsg(jsonres);
		}

		@Override
		public void onResult(JSONObject jsonObj)
		{
			super.onResult(jsonObj);
			LogManager.getInstance().d(TAG, jsonObj.toString());
			mData = null;
			switch (mCurrentType)
			{
				case TYPE_PUBLIC:
					// Public follows come as an object whose keys "0" to "8" each hold an array; a
					// missing object shows the no-result text and returns before the adapter is
					// touched.
					JSONObject object = jsonObj.optJSONObject("follows");
					if (object == null)
					{
						txt_noresult.setVisibility(View.VISIBLE);
						return;
					}
					for (int i = 0; i < 9; i++)
					{
						JSONArray array = object.optJSONArray("" + i);
						if (array != null)
						{
							// mData is reset for each response and created lazily here, so each
							// response replaces what earlier responses loaded.
							if (mData == null)
							{
								mData = new ArrayList<Contact>();
							}
							// Public entries are parsed with the argument 11 and organization
							// entries below with 12.
							mData.addAll(Contact.getContactListFromJsonArray(array, 11));
						}
						else
						{
							// Any absent key shows the no-result text, but the check after the
							// switch hides it again if another key produced data; with only keys
							// "0" and "3" present, the text turns visible during the loop and is
							// gone at the end.
							txt_noresult.setVisibility(View.VISIBLE);
						}
					}
					break;
				case TYPE_ORGANIZATION:
					JSONArray array = jsonObj.optJSONArray("follows");
					// An absent or empty array leaves mData null, so the no-result text shows
					// below.
					if (array == null || array.length() <= 0)
						break;
					if (mData == null)
					{
						mData = new ArrayList<Contact>();
					}
					mData.addAll(Contact.getContactListFromJsonArray(array, 12));
					break;
				default:
					break;
			}
			if (mData == null || mData.size() <= 0)
			{
				txt_noresult.setVisibility(View.VISIBLE);
			}
			else
			{
				txt_noresult.setVisibility(View.GONE);
				// The adapter gets new data only when at least one contact was parsed.
				mAdapter.setData(mData);
				mAdapter.updateChange();
			}
		}

		@Override
		public void onError(int errCode, String msg)
		{
			super.onError(errCode, msg);
			showLog(msg);
		}
	}

	/**
	 * 删除好友之后，更新界面
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("intent_action_get_system_request".equals(intent.getAction()))
			{
				SystemRequest systemRequest = (SystemRequest) intent
						.getSerializableExtra("common_intent_extra_base_object");
				if (systemRequest == null)
				{
					return;
				}
				String action = systemRequest.getAction();
				// Only a removeFriend request triggers a reload, which fetches the whole list
				// again.
				if (action.equals("removeFriend"))
				{
					startListTask();
				}
			}
		}
	};

	/**
	 * Registration and unregistration must be paired, since Android throws if unregisterReceiver
	 * is called for a receiver that is not registered.
	 */
	public void registerMessageReceiver()
	{
		IntentFilter filter = new IntentFilter("intent_action_get_system_request");
		getActivity().registerReceiver(receiver, filter);
	}

	public void unregisterMessageReceiver()
	{
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * 将公共号信息存入数据库
	 * 
	 * @param data
	 */
	private void cachePublicList(List<?> data)
	{
		for (Object object : data)
		{
			// Elements that are not Contact are skipped; each contact is written as a contact and,
			// converted with the argument 11, as a member row.
			if (object instanceof Contact)
			{
				Contact contact = (Contact) object;
				ChatDatabaseManager.getInstance(this).writeOneContact(contact);
				ChatDatabaseManager.getInstance(this).writeOneMember(contact.toMember(11));
			}
		}
	}
}
