/*
 * Shows a quit screen whose only working control is the OK button, and the back key is swallowed
 * so the screen cannot be left another way. Pressing OK sends a logout request to the server
 * through LogoutTask, runs the application-wide logout, and finishes the screen without waiting
 * for the server's reply. LogoutTask keeps a single HttpGetTask and cancels any earlier one before
 * sending a new request.
 */
package com.telratra.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class QuitActivity extends BaseActivity {
	/**
	 * Created lazily on the first OK press and reused afterwards.
	 */
	private LogoutTask mTask;

	private TextView m_tvContent;
	private Button m_btnOk;

	@Override
	public void initView() {
		setContentView(R.layout.activity_download);
		m_tvContent = (TextView) findViewById(R.id.page_quit_content);
		m_btnOk = (Button) findViewById(R.id.page_quit_ok);
	}

	@Override
	public void setViewStatus() {
		m_tvContent.setText("");
		m_btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is only started here; the local logout and finish run straight after
				// it, whatever the server answers.
				startLogoutTask();
				YibanApplication.getInstance().logout();
				finish();
			}
		});
	}

	private void startLogoutTask() {
		if (mTask == null) {
			mTask = new LogoutTask();
		}
		mTask.doQuery();
	}

	@Override
	public void onBackPressed() {
		// Returning without calling super leaves the back key with no effect, so OK is the only
		// way out.
		return;
	}

	class LogoutTask extends BaseRequestCallBack {

		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// When the base callback's mEnableTask flag is false, no request is sent and
			// super.doQuery is not reached.
			if (!mEnableTask) {
				return;
			}
			// Cancelling the previous request keeps at most one logout request in flight for this
			// callback.
			if (mTask != null) {
				mTask.cancel();
			}
			String url = APIActions.ApiApp_Passport_Logout(QuitActivity.this.getActivity());
			mTask = new HttpGetTask(QuitActivity.this.getActivity(), url, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
		}

		@Override
		public void onError(int errorno, String msg) {
			super.onError(errorno, msg);
		}
	}

}
