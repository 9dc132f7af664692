/*
 * Lists thin apps, each with a switch that controls whether that app's messages are on. On bind,
 * each row's switch, and a preference keyed k_thinapp_bolog_msg plus the app id, are set from the
 * app's app_set value. Toggling the switch stores the new state under the same key and sends a PUT
 * request through RequestMsgUpdateTask, which reports the outcome with toasts on the activity. The
 * context must be a ThinAppSwitchActivity, because the constructor casts it and both the toasts
 * and the HTTP task use it.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ThinAppSwitchActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.widget.NewSwitch;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息设置适配器
 */
public class ThinAppMsgListAdapter extends BaseAdapter {
	private ThinAppSwitchActivity mActivity;
	private List<ThinApp> mList;
	/**
	 * Application-wide preferences with a single editor reused for every write; each batch of
	 * writes is flushed with apply().
	 */
	private SharedPreferences mAppPreferences;
	private SharedPreferences.Editor mEditor;

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list.
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}


	public void setData(List<ThinApp> list){
		this.mList = list;
	}
	@Override
	public long getItemId(int position) {
		// Row ids are app ids, not positions.
		return mList.get(position).getAppId();
	}

	public ThinAppMsgListAdapter(Context context, List<ThinApp> list) {
		// Any other kind of context throws ClassCastException here.
		this.mActivity = (ThinAppSwitchActivity) context;
		this.mList = list;
		mAppPreferences = YibanApplication.getInstance().getAppPreferences();
		mEditor = mAppPreferences.edit();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.activity_thinapp_switch_item, parent, false);
			holder = new ViewHolder();
			holder.mThinSwitch = (NewSwitch) convertView.findViewById(R.id.thinbolog_msg_switch);
			holder.mThin_msg_text = (TextView) convertView.findViewById(R.id.thinbolog_msg_text);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.mThin_msg_text.setText(mList.get(position).getAppName());
		LogManager.getInstance().d("getView ", "app_set=" +  mList.get(position).getApp_set()+"appid="+mList.get(position).getAppId());
		// Only the values 0 and 1 set the switch and the preference; any other value leaves a
		// recycled row's earlier switch state in place. Example: app_set 1 for app id 7 checks the
		// switch and stores true under k_thinapp_bolog_msg7.
		if(mList.get(position).getApp_set() == 0){
			holder.mThinSwitch.setChecked(false);
			mEditor.putBoolean("k_thinapp_bolog_msg" + mList.get(position).getAppId(), false);
			// The read happens before apply, so the log shows the value stored earlier, or true if
			// none was stored.
			LogManager.getInstance().d("getApp_set=0", ""+mAppPreferences.getBoolean("k_thinapp_bolog_msg" + mList.get(position).getAppId(), true));
		}else if(mList.get(position).getApp_set() == 1){
			holder.mThinSwitch.setChecked(true);
			mEditor.putBoolean("k_thinapp_bolog_msg" + mList.get(position).getAppId(), true);
			LogManager.getInstance().d("getApp_set=1", ""+mAppPreferences.getBoolean("k_thinapp_bolog_msg" + mList.get(position).getAppId(), true));
		}
		
		mEditor.apply();
		// The listener is replaced on every bind so the switch acts on the app now shown in this
		// row.
		holder.mThinSwitch.setOnCheckedChangeListener(new onSwitchListener(mList.get(position).getAppId(), mList.get(position).getApp_set()));
		return convertView;
	}

	class ViewHolder {
		private NewSwitch mThinSwitch;
		private TextView mThin_msg_text;
	}

	private class onSwitchListener implements NewSwitch.OnCheckedChangeListener{

		private int appid;

		public onSwitchListener(int appid,int set){
			this.appid = appid;
		}

		@Override
		public void onCheckedChanged(View switchView, boolean isChecked) {
			// The preference is written before the request is sent, so it follows the switch
			// whatever the server later answers.
			mEditor.putBoolean("k_thinapp_bolog_msg" + appid, isChecked);
			mEditor.apply();
			LogManager.getInstance().d("ThinAppMsgListAdapter","isChecked："+isChecked);
			// A checked switch sends set 1 and an unchecked switch sends set 0.
			if(isChecked){
				//选中
				startSettingMsg(appid, 1);
			}else if(!isChecked){
				//没有选中
				startSettingMsg(appid, 0);
			}
		}
	}

	/**
	 * Sends the app_set value captured at construction; it does not flip that value.
	 */
	public class OnItemClick implements View.OnClickListener{
		private int app_id;
		private int app_set;
		public OnItemClick(int id,int set){
			this.app_id = id;
			this.app_set = set;
		}
		@Override
		public void onClick(View v) {
			startSettingMsg(app_id, app_set);
		}
	}

	/**
	 * Holds the most recent request task; each call to startSettingMsg replaces it.
	 */
	private RequestMsgUpdateTask msgUpdate;

	public void startSettingMsg(int appid, int set) {

		msgUpdate = new RequestMsgUpdateTask(appid, set);
		msgUpdate.doQuery();

	}
	class RequestMsgUpdateTask extends BaseRequestCallBack {
		int set;
		int id;
		protected HttpPutTask mTask;

		public RequestMsgUpdateTask(int id, int set) {
			super();
			this.id = id;
			this.set = set;
		}

		@Override
		public void doQuery() {
			super.doQuery();
			// The URL is built from the current user's id, the app id and the set value.
			String urlString = APIActions.ApiApp_ThinAppMsgSetting(
                    User.getCurrentUser().getUserId(), id, set);
			mTask = new HttpPutTask(mActivity, urlString, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse info) {
			return super.onSuggestMsg(info);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("ThinAppMsgListAdapter", "jsonObj App info：" + jsonObj.toString());
			try {
				// The success toast appears only when "result" reads as "true"; getString also
				// turns a boolean true into "true". Other values show nothing, and a missing field
				// throws JSONException, which shows the failure toast.
				if ("true".equals(jsonObj.getString("result"))) {
					mActivity.showToast("设置成功");
				}
			} catch (JSONException e) {
				mActivity.showWarnToast("设置失败");
				e.printStackTrace();
			}

		}

		@Override
		public void onError(int code, String info) {
			super.onError(code, info);
			// The error text passed in is shown as a warning toast.
			mActivity.showWarnToast(info);
		}
	}
}
