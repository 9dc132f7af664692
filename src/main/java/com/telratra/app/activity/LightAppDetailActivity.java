/*
 * Shows the details of one light app fetched from the server and lets the user add or open it. The
 * app comes in either as a position in the shared list manager or as a bare id, the id being how a
 * tapped recommendation opens a new instance of this activity. setViewStatus sends the detail
 * request, and its response fills lightApp and recommendApps before showLightAppInfo binds every
 * view. The button posts an add request for an app not yet used and opens it through GotoHelper
 * otherwise. A successful add sets isAppAdded, which both back paths turn into a
 * RESULT_CODE_ADD_APP result carrying the app id.
 */
package com.telratra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.LightAppRecommendAdapter;
import com.telratra.app.adapter.LightAppScreenShotAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.LightApp;
import com.telratra.app.utils.LightAppListDataManager;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.ExpandableTextView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function: 轻应用详情页
 */
public class LightAppDetailActivity extends BaseActivity {

	/**
	 * Sent to PhotoActivity as the activity type when a screenshot is tapped.
	 */
	public static final int ACTIVITY_TYPE = 9;

	public static final int REQUEST_CODE_ADD_APP = 100;
	public static final int RESULT_CODE_ADD_APP = 200; //从轻应用详情页面添加app后返回的结果码
	
	/**
	 * Shown in place of an empty or null school or developer.
	 */
	private final static String UN_KNOW = "未知";

	private LightApp lightApp;
	/**
	 * Filled by appending from each detail response and then used to size and feed the
	 * recommendation grid.
	 */
	private ArrayList<LightApp> recommendApps = new ArrayList<>();
	/**
	 * Becomes true only after the server confirms an add, and is read when the user goes back.
	 */
	public boolean isAppAdded = false;

	private CustomTitleBar titleBar;

	private ImageView ivIcon;
	private TextView tvName;
	private TextView tvCategory;
	private TextView tvUserNum;
	private Button btnAddApp;
	private HorizontalScrollView hsvScreenShot;
	private GridView gvScreenShot;
	private ExpandableTextView tvIntroduce;
	private TextView tvBelongSchool;
	private TextView tvDeveloper;
	private GridView gvRecommendApp;

	private AddLightAppTask addAppTask;

	/*===============================初始化功能=============================================*/

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		// A list position wins over an id; if both are -1, lightApp stays null and the detail
		// request is skipped.
		int posAtList = intent.getIntExtra("intent_extra_lightapp_index", -1);
		int appId = intent.getIntExtra("intent_extra_lightapp_id", -1);
		if (posAtList  != -1) {
			LightAppListDataManager manager = LightAppListDataManager.getInstance();
			lightApp = manager.getLightapp(posAtList);
		} else if (appId != -1) {
			lightApp = new LightApp();
			// Only the id is known at this point; the detail response fills the remaining fields.
			lightApp.setId(appId);
		}
	}

	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_lightapp_detail);
		titleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvCategory = (TextView) findViewById(R.id.tv_category);
		tvUserNum = (TextView) findViewById(R.id.tv_use_num);
		btnAddApp = (Button) findViewById(R.id.btn_add_app);

		hsvScreenShot = (HorizontalScrollView) findViewById(R.id.hsv_screen_shot);
		gvScreenShot = (GridView) findViewById(R.id.gv_screen_shot);
		tvIntroduce = (ExpandableTextView) findViewById(R.id.tv_introduce);
		tvBelongSchool = (TextView) findViewById(R.id.tv_belong_school);
		tvDeveloper = (TextView) findViewById(R.id.tv_developer);
		gvRecommendApp = (GridView) findViewById(R.id.gv_recommend_app);
	}

	@Override
	public void setViewStatus() {
		titleBar.setCenterTitle(getResources().getString(
				R.string.app_detail));
		titleBar.setCenterTitleColor();
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		titleBar.setBackBtnIcon();
		titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setActivity(this, titleBarListener);
		//从服务端获取app详情
		initLightAppInfo();
	}

	/*======================================从服务端获取app详情=============================================================*/
	private void initLightAppInfo() {
		// Each call creates a new callback with its own HttpGetTask.
		new GetLightAppDetailTask().doQuery();
	}

	/**
	 * Runs only after a detail response, so lightApp and recommendApps are already filled.
	 */
	private void showLightAppInfo() {
		GlideHelper.displayImageFromUrl(this, lightApp.getIconUrl(), ivIcon, R.drawable.ic_light_app_default_icon);
		tvName.setText(lightApp.getName());
		tvCategory.setText(lightApp.getCategory());
		tvIntroduce.setContent(lightApp.getIntroduce());
		String belongSchool = lightApp.getBelongSchool();
		tvBelongSchool.setText(TextUtils.isEmpty(belongSchool)?UN_KNOW:belongSchool);
		String developer = lightApp.getDeveloper();
		tvDeveloper.setText(TextUtils.isEmpty(developer)?UN_KNOW:developer);
		showUserNum(lightApp.getUseNum());
		//按钮添加行为("打开"、"添加" 应用)
		switchAddButton(lightApp.isUsed());
		btnAddApp.setOnClickListener(btnAddAppListener);
		//App Screen shot
		List<String> screenShots = lightApp.getScreenShotUrls();
		// Without screenshots the whole horizontal strip is hidden.
		if(screenShots == null || screenShots.size() == 0) {
			hsvScreenShot.setVisibility(View.GONE);
		} else {
			hsvScreenShot.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = gvScreenShot.getLayoutParams();
			//设置 gridView 的宽高
			params.width = dip2px(this, 195) * screenShots.size();
			gvScreenShot.setLayoutParams(params);
			//设置 gridView 列数
			gvScreenShot.setNumColumns(lightApp.getScreenShotUrls().size());
			LightAppScreenShotAdapter adapter = new LightAppScreenShotAdapter(this, lightApp.getScreenShotUrls());
			gvScreenShot.setAdapter(adapter);
			gvScreenShot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(LightAppDetailActivity.this, PhotoActivity.class);
					intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
					intent.putExtra("intent_extra_album_photo_index", position);
					intent.putExtra("intent_extra_album_photo_uri", lightApp.getScreenShotUrls().get(position));
					// The raw cast requires getScreenShotUrls to return an ArrayList, or this
					// throws ClassCastException.
					intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", (ArrayList) lightApp.getScreenShotUrls());
					startActivity(intent);
				}
			});
		}
		//recommend apps
		ViewGroup.LayoutParams params = gvRecommendApp.getLayoutParams();
		//设置 gridView 的宽高
		params.width = dip2px(this, 121) * recommendApps.size();
		gvRecommendApp.setLayoutParams(params);
		//设置 gridView 列数
		gvRecommendApp.setNumColumns(recommendApps.size());
		LightAppRecommendAdapter adapter = new LightAppRecommendAdapter(this, recommendApps);
		gvRecommendApp.setAdapter(adapter);
		gvRecommendApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This local shadows the field; only the id goes into the new activity, which then
				// takes the id path in initIntentParam.
				LightApp lightApp = recommendApps.get(position);
				Intent intent = new Intent(LightAppDetailActivity.this, LightAppDetailActivity.class);
				intent.putExtra("intent_extra_lightapp_id", lightApp.getId());
				startActivity(intent);
			}
		});
	}

	private void showUserNum(long userNum) {
		String useNum;
		// Below 10000 the count is shown as is; from 10000 up it is divided as a float, so 25000
		// is passed as 2.5 to the ten-thousands format.
		if (userNum < 10000) {
			useNum = getResources().getString(R.string.install_count, userNum);
		} else {
			useNum = getResources().getString(R.string.install_count_by_ten_thousand, userNum/10000F);
		}
		tvUserNum.setText(useNum);
	}

	private void switchAddButton(boolean isUsed) {
		// Used apps get the open styling; otherwise the add styling.
		if (isUsed) {
			btnAddApp.setBackgroundResource(R.drawable.selector_light_app_open);
			btnAddApp.setTextColor(getResources().getColor(R.color.blue_new));
			btnAddApp.setText(getResources().getString(R.string.thin_app_open));
		} else {
			btnAddApp.setBackgroundResource(R.drawable.selector_light_app_add);
			btnAddApp.setTextColor(getResources().getColor(R.color.white));
			btnAddApp.setText(getResources().getString(R.string.thin_app_add));
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed finishes the activity, or it would
		// not reach the caller.
		setAddAppResult();
		super.onBackPressed();
	}

	public void setAddAppResult() {
		// When nothing was added no result is set here, so the caller gets whatever result was
		// already in place.
		if(isAppAdded) {
			Intent intent = new Intent();
			intent.putExtra("intent_extra_lightapp_id", lightApp.getId());
			setResult(RESULT_CODE_ADD_APP, intent);
		}
	}

	/*=====================================================================================*/
	/*-----------------------------获取轻应用详情请求-----------------------------------------*/
	private class GetLightAppDetailTask extends BaseRequestCallBack {
		HttpGetTask task;

		@Override
		public void doQuery() {
			super.doQuery();
			if(lightApp!=null) {
				String url = APIActions.ApiApp_LightAppDetail(lightApp.getId());
				task = new HttpGetTask(LightAppDetailActivity.this, url, this);
				task.execute();
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResult) {
			return super.onSuggestMsg(jsonResult);
		}

		@Override
		public void onResult(JSONObject json) {
			super.onResult(json);
			handleGetAppDetailResult(json);//JSONObject解析数据成轻应用数据
		}

		@Override
		public void onError(int errCode, String errDesc) {
			super.onError(errCode, errDesc);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

	}

/*========================================解析数据成LightApp数据===============================================*/
	private void handleGetAppDetailResult(JSONObject json) {
		if (lightApp!=null) {
			JSONObject appJsonObject = json.optJSONObject("app");
			// The existing object is passed in and the returned object replaces the field, so an
			// id-only app gets all of its details.
			lightApp = LightApp.getAppDetailFromJSONObject(appJsonObject, lightApp);		//获取当前app详情
			JSONArray recommendAppArray = json.optJSONArray("recommend_apps");		//获取推荐列表

			handleRecommendApps(recommendAppArray);
			showLightAppInfo();
		}
	}

	/**
	 * 解析推荐app list
     */
	private void handleRecommendApps(JSONArray recommendApps) {
		// A missing array leaves the list unchanged; the list is appended to, never cleared first.
		if(recommendApps == null) return;
		for(int i = 0; i < recommendApps.length(); i++){
			JSONObject jo = recommendApps.optJSONObject(i);
			LightApp lightApp = LightApp.getAppFromJSONObject(jo);
			this.recommendApps.add(lightApp);
		}
	}

/*=====================================GridView 自适应宽度和高度=====================================================*/
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 195 dp at density
		// 1.5 gives 292.5 + 0.5 = 293.
		return (int) (dpValue * scale + 0.5f);
	}
	
/*========================================捕获返回动作===============================================*/
	private CustomTitleBar.OnTitleBarBackListener titleBarListener = new CustomTitleBar.OnTitleBarBackListener() {//返回键监听，使用全局变量判断是否刷新

		@Override
		public void onBtnBackPressed() {
			setAddAppResult();
			finish();
		}
	};
	
	/*========================================监听用户添加APP========================================================*/
	final View.OnClickListener btnAddAppListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An app already in use opens as a ThinApp built from its name and URL instead of
			// sending another add request.
			if(lightApp.isUsed()) {
				//跳转到瘦应用
				Intent intent = new Intent();
				ThinApp thinApp = new ThinApp();
				thinApp.setAppName(lightApp.getName());
				thinApp.setLinkUrl(lightApp.getAppUrl());
				intent.putExtra("intent_extra_lightapp_obj", thinApp);
				GotoHelper.gotoActivity(LightAppDetailActivity.this, intent);
			} else {
				//web 服务器返回添加成功后 设置成功
				startAddLightAppTask();
			}
		}
	};
	
	/*========================================添加app服务器交互========================================================*/
	private void startAddLightAppTask() {
		if (addAppTask==null) {
			addAppTask = new AddLightAppTask();
		}
		// The current lightApp is set before every query so the reused callback always posts for
		// the app now shown.
		addAppTask.setLightApp(this.lightApp);
		addAppTask.doQuery();
	}
	
	/*=====================================================================================*/
	/*-----------------------------添加轻应用请求-----------------------------------------*/
	private class AddLightAppTask extends BaseRequestCallBack {
		LightApp lightApp;
		HttpPostTask task;

		public void setLightApp(LightApp lightApp) {
			this.lightApp = lightApp;
		}


		@Override
		public void doQuery() {
			super.doQuery();
			String url = APIActions.ApiApp_AddLightApp(lightApp.getId());
			task = new HttpPostTask(LightAppDetailActivity.this, url, this);
			task.execute();
		}
		
		@Override
		public boolean onSuggestMsg(JsonResponse jsonResult) {
			return super.onSuggestMsg(jsonResult);
		}

		@Override
		public void onResult(JSONObject json) {

			// Only status 1 counts as success; any other value leaves the button, the count and
			// isAppAdded as they were.
			int r = json.optInt("status");
			if(r == 1){//添加轻应用成功
				lightApp.setUsed(true);
				switchAddButton(lightApp.isUsed());
				// Only the text shows the count plus one; the stored use count is not changed.
				showUserNum(lightApp.getUseNum() + 1);
				isAppAdded = true;
			}

			super.onResult(json);
		}

		
		@Override
		public void onError(int errCode, String errDesc) {
			super.onError(errCode, errDesc);
			// The server's error description is shown as a toast after the base error handling.
			showWarnToast(errDesc);
		}

	
		@Override
		public void onCancelled() {
			super.onCancelled();
		}

	}
	

}
