/*
 * Shows a fixed list of applications handed over in the intent, using the same grid layout and
 * title bar as the paged activity but sending no network request. The list goes to the adapter
 * once in setViewStatus, pulling is switched off, and a click opens the chosen app from that same
 * list.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telratra.app.R;
import com.telratra.app.adapter.InstitutionHomePageMoreThinAppAdapter;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GotoHelper;

import java.io.Serializable;
import java.util.List;

public class UserHomePageMoreThinAppOldActivity extends BaseActivity {

	protected CustomTitleBar mTitleBar;
	protected PullToRefreshGridView mPullToRefreshGridView;
	protected InstitutionHomePageMoreThinAppAdapter mInstitutionHomePageMoreThinAppAdapter;
	protected  PageSet mPageSet ;
	private List<ThinApp> mThinApps;
	
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		handlerParam(intent);
	}

	private void handlerParam(Intent intent) {
		if (intent == null) {
			return;
		}
		
		// If the extra is absent the list stays null, and null is what the adapter is given.
		mThinApps = (List<ThinApp>) intent.getSerializableExtra("intent_extra_thin_app_list");
		
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_institution_home_page_more_thin_app);
		mTitleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_gridview);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.GREEN);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setCenterTitle(getString(R.string.user_home_page_more_thin_app_title));
		mTitleBar.setActivity(this);
		mInstitutionHomePageMoreThinAppAdapter = new InstitutionHomePageMoreThinAppAdapter(this);
		// Data is set before the adapter is attached, so the first layout already shows the list;
		// nothing replaces it afterwards.
		mInstitutionHomePageMoreThinAppAdapter.setData(mThinApps);
		mPullToRefreshGridView.setAdapter(mInstitutionHomePageMoreThinAppAdapter);
		// Pulling is disabled, so no refresh listener is attached and no further page is ever
		// requested.
		mPullToRefreshGridView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshGridView.setShowIndicator(false);
		mPullToRefreshGridView.setOnItemClickListener(mOnItemClickListener);
		
		mPageSet = new PageSet();	
	}

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            default:
                break;
            }
        }
    };

    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent = new Intent();
			// The adapter holds this same list, so the clicked grid position is also an index
			// here.
			intent.putExtra("intent_extra_lightapp_obj", (Serializable)mThinApps.get(position));
			GotoHelper.gotoActivity(UserHomePageMoreThinAppOldActivity.this, intent);
		}
	};

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
