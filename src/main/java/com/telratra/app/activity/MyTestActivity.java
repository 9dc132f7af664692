/*
 * Developer test screen that sends one of a fixed set of prepared API requests: the user types a
 * slot number, picks an HTTP method with a radio button and taps the button. initView fills the
 * urls table once and wires the button so each tap creates a new requestTask. requestTask cancels
 * every earlier task still held in the four activity fields, then builds and runs a task of the
 * chosen method. It passes itself as the callback, which logs responses and shows a toast on
 * error.
 */
package com.telratra.app.activity;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import org.json.JSONObject;

public class MyTestActivity extends BaseActivity{
	CharSequence chars;
	int counta;
	int starta;
	HttpGetTask gTask;
	HttpDeleteTask dTask;
	HttpPutTask putTask;
	HttpPostTask pTask;
    private RadioGroup rg;
    private RadioButton post,delete,get,put;
    private EditText num;
    SpannableString ss;
    /**
     * Slot table indexed by the number typed in. Slots 0, 4, 6, 30 and 32 are never filled, and
     * the length of 35 sets the upper bound on valid input.
     */
    String urls[]=new String[35];
	@Override
	public void initView() {
		super.initView();
		
		setContentView(R.layout.activity_mytest);
		rg=(RadioGroup) findViewById(R.id.rg_test);
		num=(EditText) findViewById(R.id.et_mytest);
		((Button) findViewById(R.id.btn_test)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh callback object is created for each tap. The tasks it starts are stored
				// in the activity fields, so the next tap, through any requestTask, can cancel
				// them.
				new requestTask().doQuery();
			}
		});
		final GlobalSetting instance=GlobalSetting.getInstance();
		// Joined below into the single string "10000000001,2,3", used as the member list of the
		// new talk.
		String ids[]={"10000000001","2","3"};
		urls[1]=APIActions.ApiApp_TalksCreate("开发组3", TextUtils.join(",", ids));
		urls[2]=APIActions.ApiApp_TalksDetail("70");
		// A missing user_id preference gives 0, so the request is then built for user "0".
		urls[3]=APIActions.ApiApp_UsersDetail(YibanApplication.getInstance().getUserPreferences().getInt("user_id", 0)+"");
		urls[5]=APIActions.ApiApp_PassportAutologin(String.valueOf(2),
				  String.valueOf(1), String.valueOf(instance.getAppVersionCode()),
				  NetworkUtil.getAPNType(getApplicationContext()),
				  instance.getIMEI(), "" ,"", instance.getDevice(), String.valueOf(instance.getSdkVersion()), "", "", "", "");
		urls[7]=APIActions.ApiApp_UserFriendsAdd("2",null);
		urls[8]=APIActions.ApiApp_UserFriendsAddAccept("", "2");
		urls[9]=APIActions.ApiApp_UserFriendsList();
		urls[10]=APIActions.ApiApp_UserFriendsEdit("2", "易班");
		urls[11]=APIActions.ApiApp_UserFriendsDelete("3");
		urls[12]=APIActions.ApiApp_GroupsList("1");
		urls[13]=APIActions.ApiApp_GroupsDetail("1", "1");
		urls[14]=APIActions.ApiApp_GroupsCreate("开发组", "测试用例", "3", "2", null);
		urls[15]=APIActions.ApiApp_GroupsModify("26", "1", "开发 组", "测试用例2", null, null, null);
		urls[16]=APIActions.ApiApp_GroupsDelete("28");
		urls[17]=APIActions.ApiApp_GroupsMemberList("1", "1", "0", "20");
		urls[18]=APIActions.ApiApp_GroupsMemberAdd("1", "1", "2");
		urls[19]=APIActions.ApiApp_GroupsMemberDelete("1", "1", "2");
		urls[20]=APIActions.ApiApp_GroupsApply("1", "1", null);
		urls[21]=APIActions.ApiApp_GroupsApplyMyRecordings("1", "1");
		urls[22]=APIActions.ApiApp_GroupsAccept("", "2");
		urls[23]=APIActions.ApiApp_GroupsApplyGroupRecordings("1", null, null);
		urls[24]=APIActions.ApiApp_TalksDetail("65");
		urls[25]=APIActions.ApiApp_TalksEdit("66", "taolunzu");
		urls[26]=APIActions.ApiApp_TalksDelete("66");
		urls[27]=APIActions.ApiApp_TalksMemberList("66", "2", "");
		urls[28]=APIActions.ApiApp_TalksMembersAdd("66", "2");
		urls[29]=APIActions.ApiApp_TalksMembersDelete("66", "2");
		urls[31]=APIActions.ApiApp_NoticeFeedback("1", "[1]", "[2]");
		urls[33]=APIActions.ApiApp_SchoolList();
		urls[34]=APIActions.ApiApp_Push("1", "test", "123");
	}
	class requestTask extends BaseRequestCallBack{
		
		@Override
		public void doQuery() {
			// Checking all four fields before starting a request means a task from an earlier tap
			// is cancelled before the new one is created, whatever its method was.
			if (gTask!=null) {
				gTask.cancel();
			}
			
			if (pTask!=null) {
				pTask.cancel();
			}
			
			if (putTask!=null) {
				putTask.cancel();
			}
			
			if (dTask!=null) {
				dTask.cancel();
			}
			// Text that is not a number from 0 to 34 gets a warning and sends nothing. An unfilled
			// slot passes a null URL to the task.
			String index=num.getText().toString();
			// Example: "7" passes and selects urls[7]. "40" matches the pattern but fails 40 >=
			// 35. "abc" or "123" fails the pattern, so parseInt never sees text it cannot parse.
			if (!index.matches("\\d{1,2}") || Integer.parseInt(index) >= urls.length) {
				showWarnToast("请输入0到34的编号");
				return;
			}
			int i=Integer.parseInt(num.getText().toString());
			Log.d(TAG+"url", ""+urls[i]);
			// If no radio button is checked, getCheckedRadioButtonId returns -1, no case matches
			// and nothing is sent.
			switch (rg.getCheckedRadioButtonId()) {
			case R.id.rb_delete:
				dTask=new HttpDeleteTask(getActivity(), urls[i], requestTask.this);
				dTask.execute();
				break;
			case R.id.rb_get:
				gTask=new HttpGetTask(getActivity(), urls[i], requestTask.this);
				gTask.execute();
				break;
			case R.id.rb_post:
				pTask=new HttpPostTask(getActivity(), urls[i], requestTask.this);
				pTask.execute();
				break;
			case R.id.rb_put:
				putTask=new HttpPutTask(getActivity(), urls[i], requestTask.this);
				putTask.execute();
				break;

			}
		}
		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			// Logs the raw response before the base class decides whether to show its message.
			Log.d(TAG+"response", ""+response);
			return super.onSuggestMsg(response);
		}
		@Override
		public void onResult(JSONObject jsonObject) {
			super.onResult(jsonObject);
		}
		@Override
		public void onError(int errCode, String msg) {
			// The base handling runs first; the error is then logged and a generic warning toast
			// is shown.
			super.onError(errCode, msg);
			Log.e(TAG, msg+"=="+errCode);
			showWarnToast("出错了。。。。。。。。");

		}
		@Override
		public void onCancelled() {
			// Same cancellation as at the start of doQuery, applied when this callback itself is
			// cancelled.
			if (gTask!=null) {
				gTask.cancel();
			}
			
			if (pTask!=null) {
				pTask.cancel();
			}
			
			if (putTask!=null) {
				putTask.cancel();
			}
			
			if (dTask!=null) {
				dTask.cancel();
			}
		}
	}

}
