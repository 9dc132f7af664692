/*
 * Lists thin apps as icon and name rows, with a delete control visible only in edit mode. Tapping
 * the control stores the row position from the view's tag and asks for confirmation in a dialog.
 * On confirm, ThinAppsDeleteTask sends an HTTP delete request built from the app id and
 * PublicGroupThinAppActivity.activityType. When the result arrives it removes the app from the
 * database and the list and redraws. Clicks go through the adapter's single onClick, with the
 * position carried in each row's tag.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.PublicGroupThinAppActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

/**
 * 轻应用列表适配器，编辑模式下可删除轻应用
 *
 */
public class PublicGroupAppAdapter extends BaseImageAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * getView reads this flag, so changing it affects rows only as they are redrawn.
	 */
	private boolean editApp = false;
	/**
	 * Holds -1 until a delete control is tapped, then the tapped position until the next tap.
	 */
	private int deletePositon = -1;
	private LayoutInflater mInflater;
	public PublicGroupAppAdapter(Context context) {
		super(context);
		mInflater =LayoutInflater.from(context);
		this.context = context;
	}

	public boolean isEditApp() {
		return editApp;
	}

	public void setEditApp(boolean editApp) {
		this.editApp = editApp;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ThinApp app = (ThinApp) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_group_public_app, null);
			holder = new ViewHolder();
			holder.thinAppIv = (ImageView) convertView.findViewById(R.id.img_app_icon);
			holder.appNameTv = (TextView) convertView.findViewById(R.id.t_app_name);
			holder.deleteBtn = (ImageView) convertView.findViewById(R.id.btn_delete_app);
			// A focusable child would keep the list row from receiving item clicks.
			holder.deleteBtn.setFocusable(false);
			holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.btn_delete_app_layout);
			holder.deleteLayout.setVisibility(View.GONE);
			// The adapter itself handles the click; the listener is attached once when the view is
			// created.
			holder.deleteLayout.setOnClickListener(this);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GlideHelper.displayImageFromUrl(mContext, app.getPhotoUrl(), holder.thinAppIv, R.drawable.avatar_def);
		holder.appNameTv.setText(app.getAppName());
		// The tag is refreshed on every bind so that a recycled row reports the position it now
		// shows.
		holder.deleteLayout.setTag(position);
		if(isEditApp()){
			holder.deleteLayout.setVisibility(View.VISIBLE);
		}else {
			holder.deleteLayout.setVisibility(View.GONE);

		}
		return convertView;
	}

	static private class ViewHolder {
		public ImageView thinAppIv;
		public TextView appNameTv;
		public ImageView deleteBtn;
		private RelativeLayout deleteLayout;

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_delete_app_layout){
			// The tag holds the row position set in getView; it is boxed as an Integer and unboxed
			// here.
			deletePositon = (Integer)v.getTag();
			ThinApp app = (ThinApp) getItem(deletePositon);
			final CreateDialog deleteThinAppDialog = new CreateDialog(context);
			deleteThinAppDialog.setMessage("确定删除‘" + app.getAppName() + "’轻应用吗？");
			deleteThinAppDialog.setPositiveText(getResources().getString(R.string.common_ok));
			deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// deletePositon is read when the user confirms, so it holds the position from
					// the most recent tap.
					startThinAppsDeleteTask(deletePositon);
					deleteThinAppDialog.destoryDialog();
				}
			});
			deleteThinAppDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					deleteThinAppDialog.destoryDialog();
				}
			});
			deleteThinAppDialog.initDialog();
			deleteThinAppDialog.showDialog();
		}
	}

	private ThinAppsDeleteTask m_ThinAppsDeleteTask;
	private void startThinAppsDeleteTask(int positon) {
		// Each deletion gets its own task instance. The position must be set before doQuery.
		m_ThinAppsDeleteTask = new ThinAppsDeleteTask();
		m_ThinAppsDeleteTask.setmClickPostion(positon);
		m_ThinAppsDeleteTask.doQuery();
	}

	/**
	 * Builds the delete URL, sends it with HttpDeleteTask, and applies the removal locally once
	 * the result arrives.
	 */
	private class ThinAppsDeleteTask
			extends BaseRequestCallBack {

		protected HttpDeleteTask mTask;
		protected int mClickPosition = -1;
		protected ThinApp mApp;

		public int getmClickPisition() {
			return mClickPosition;
		}

		public void setmClickPostion(int pisition) {
			this.mClickPosition = pisition;
		}

		@Override
		public void doQuery() {
			// Without a position set, no request is sent.
			if (mClickPosition == -1) {
				return;
			}

			// The app is captured when the request is sent, so onResult removes this object even
			// if the list has changed meanwhile.
			ThinApp app = (ThinApp) (getData().get(mClickPosition));
			mApp = app;
			String url = "";
			// Activity type 1 or 2 is passed through as the string "1" or "2" in the delete URL.
			switch(PublicGroupThinAppActivity.activityType){
				case 1:
					url = APIActions.ApiApp_DeleteUserLightAppList(app.getAppId()+"","1");
					break;
				case 2:
					url = APIActions.ApiApp_DeleteUserLightAppList(app.getAppId()+"","2");
					break;
				default:
					break;

			}
			LogManager.getInstance().d("xwz", "userid = "+ User.getCurrentUser().getUserId());
			LogManager.getInstance().d("xwz", "url = "+ url);
			mTask = new HttpDeleteTask(context, url, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse json) {
			// This adds nothing to the base handling.
			return super.onSuggestMsg(json);
		}

		@Override
		public void onResult(JSONObject resp) {
			LogManager.getInstance().d("xwz", "jsonObj = "+ resp.toString());
			// The item chosen when the request was sent is removed. Removal order is
			// database, then list, then redraw.
			ThinApp app = mApp;
			ChatDatabaseManager.getInstance(context).removeThinAppRow(app);
			// The app is removed by object, not by index, so earlier removals do not shift it.
			PublicGroupAppAdapter.this.getData().remove(app);
			PublicGroupAppAdapter.this.notifyDataSetChanged();
			super.onResult(resp);
		}
		@Override
		public void onError(int errCode, String msg) {
			// Only logs and defers to the base class; neither the database nor the list is changed
			// on error.
			LogManager.getInstance().d("xwz", "errCode = " + errCode);
			LogManager.getInstance().d("xwz","msg = " + msg);
			super.onError(errCode,msg);
		}


	}
}
