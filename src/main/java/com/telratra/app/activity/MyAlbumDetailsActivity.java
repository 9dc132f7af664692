/*
 * Opens an album's photo page. initView inflates the layout and finds the title bar and the photo
 * grid. setViewStatus then gives the title bar the album title, blue styling, a back button and an
 * add icon.
 */
package com.telratra.app.activity;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telratra.app.R;
import com.telratra.app.entity.Photo;
import com.telratra.app.widget.CustomTitleBar;

import java.util.List;

public class MyAlbumDetailsActivity extends BaseActivity {

	private List<Photo> photoList;
	private CustomTitleBar titleBar;

	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_my_album_details);
		titleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
		PullToRefreshGridView gvPhotos = (PullToRefreshGridView) findViewById(R.id.gv_photos);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		
		// titleBar is found in initView, so that call must come before this one.
		titleBar.setCenterTitle(getResources().getString(R.string.my_album));
		titleBar.setCenterTitleColor();
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		titleBar.setBackBtnIcon();
		titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setRightBtnIcon(R.drawable.action_add);
		titleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
	}

}
