/*
 * Shows the user's albums in a pull-to-refresh list under a blue title bar with back and add
 * buttons. initView inflates the layout and finds the title bar and the list. setViewStatus then
 * styles the title bar, fills albumList through initAlbumList, and binds it to a new adapter. The
 * rows come from entries built in memory.
 */
package com.telratra.app.activity;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.ListItemAlbumAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.Album;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAlbumActivity extends BaseActivity {

	/**
	 * Filled in place by initAlbumList and never cleared, so every call to initAlbumList adds ten
	 * more rows.
	 */
	private List<Album> albumList = new ArrayList<Album>();
	/**
	 * Shared paging state; initAlbumList marks it as first, and doQuery reads its current page.
	 */
	private PageSet pageSet = new PageSet();
	private CustomTitleBar titleBar;
	private PullToRefreshListView lvAlbums;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_my_album);
		// Both views are looked up here, so setViewStatus, which uses them, must run after
		// initView.
		titleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
		lvAlbums = (PullToRefreshListView) findViewById(R.id.lv_albums);
	}

	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();

		titleBar.setActivity(this);
		titleBar.setCenterTitle(getResources().getString(R.string.my_album));
		titleBar.setCenterTitleColor();
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		titleBar.setBackBtnIcon();
		titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setRightBtnIcon(R.drawable.action_add);
		titleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setRightBtnOnClickListener(addListener);

		initAlbumList();
		ListItemAlbumAdapter adapter = new ListItemAlbumAdapter(this);
		adapter.setData(albumList);
		lvAlbums.setAdapter(adapter);
		lvAlbums.setOnItemClickListener(onAlbumItemClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initAlbumList() {
		pageSet.setFirst(true);
		// Adds ten entries with the same name and the same third argument; the second argument
		// runs from 23 when i is 0 to 32 when i is 9.
		for (int i = 0; i < 10; i++) {
			Album album = new Album("测试相册", 23+i, "2015.07.09");
			albumList.add(album);
		}
	}

	class getAlbumListTask extends BaseRequestCallBack {

		HttpPostTask mTask;

		@Override
		public void doQuery() {
			// Requests the current page with a fixed size of 20 and a null first argument, and
			// sends it as a POST through HttpPostTask.
			String url = APIActions.ApiApp_Get_Albums(null, pageSet.getPage(),
					20);
			mTask = new HttpPostTask(MyAlbumActivity.this.getActivity(), url, this);
			mTask.execute();

		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);

		}

		@Override
		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			return super.onSuggestMsg(response);
		}

	}

	final private AdapterView.OnItemClickListener onAlbumItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}
	};

	final private View.OnClickListener addListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
}
