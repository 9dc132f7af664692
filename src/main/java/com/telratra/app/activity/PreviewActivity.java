/*
 * Shows a swipeable full-screen preview of a photo list passed in by the caller, lets the user
 * select or deselect each photo and toggle an "original size" mode, then returns the result to the
 * caller. initIntentParam loads the list, initView and setViewStatus wire the buttons and attach
 * the pager adapter, and the page-change listener keeps mIndex pointing at the visible photo. Each
 * click handler reads and writes the same PhotoBean objects, and the select count comes from
 * getNum. On exit, setNewListIsOriginal copies the single isOriginal flag onto every photo before
 * the list or the chosen subset is put into the result intent.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.aim.view.gifview.GifTask;
import com.telratra.app.aim.view.gifview.GifView;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.photo.utils.ImageManager2;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.sample.HackyViewPager;

public class PreviewActivity extends CommonActivity {
	/**预览照片的requestCode*/
	private static final int REQUEST_CODE_FOR_PREVIEW  = 514;

	/**从预览页面回退的requestCode*/
	private static final int REQUEST_CODE_FOR_PREVIEW_BACK = 771;

	private CustomTitleBar titleBar;
	private HackyViewPager mPreviewImage;
	private ImageView originalButton;
	private TextView originalText;
	private TextView send;
	private TextView selectNum;
	private List<GifView> mGifViewList = new ArrayList<GifView>();
	/**
	 * Photos being previewed; never null after initIntentParam, because a missing or empty extra
	 * is replaced by an empty list.
	 */
	private ArrayList<PhotoBean> newList;
	/**
	 * Index of the visible page; every click handler reads it to find the current photo, and only
	 * onPageSelected changes it.
	 */
	private int mIndex=0;
	/**
	 * One "original" flag for the whole preview, seeded from the first photo and written to every
	 * photo only when the screen exits.
	 */
	private boolean isOriginal;
	@Override
	public void initIntentParam(Intent intent) {
		if (intent == null) {
			return;
		}

		newList = (ArrayList<PhotoBean>) intent.getSerializableExtra("intent_extra_preview_list");
		if(newList!=null&&newList.size()!=0){
			// Only the first photo's flag is read; the caller is expected to pass the same value
			// on every bean.
			isOriginal = newList.get(0).getIsOriginal();
		}else{
			newList = new ArrayList<PhotoBean>();
		}

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_preview);
		titleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		titleBar.showCustomBg();
		mPreviewImage = (HackyViewPager) findViewById(R.id.preview_image);
		originalButton = (ImageView) findViewById(R.id.original_button);
		LinearLayout originalView = (LinearLayout) findViewById(R.id.original_view);
		originalText = (TextView) findViewById(R.id.preview_original);
		send = (TextView) findViewById(R.id.preview_send);
		LinearLayout send_linear = (LinearLayout) findViewById(R.id.preview_send_linear);
		selectNum = (TextView) findViewById(R.id.preview_num);
		originalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Turning the mode on also selects the current photo. Turning it off only resets
				// the label and leaves selections alone.
				isOriginal = !isOriginal;
				if(isOriginal){
					PhotoBean mPhoto = newList.get(mIndex);
					mPhoto.setIsSelect(true);
					File file = new File(mPhoto.getUrl());
					// Shows the current file's size next to the label, e.g. a 1536-byte file reads
					// "原图（1.50KB)".
					disOriginalText(file);
					titleBar.setRightBtnIconCenterInside(R.drawable.select_pic_select);
					newList.get(mIndex).setIsOriginal(true);
					if(getNum()!=0){
						send.setTextColor(getResources().getColor(R.color.album_preview_send_select));
						selectNum.setText(""+getNum());
					}else{
						send.setTextColor(getResources().getColor(R.color.album_preview_send_normal));
						selectNum.setVisibility(View.GONE);
					}
				}else{
					disOriginalText();
				}
			}
		});
		send_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setNewListIsOriginal();
				ArrayList<PhotoBean> list = new ArrayList<>();
				// With nothing selected, the visible photo alone is returned, so the send button
				// always returns at least one photo when the list is non-empty.
				if(getNum()==0){
					list.add(newList.get(mIndex));
					intent.putExtra("intent_extra_photo", list);
					// The result code is this class's own constant rather than RESULT_OK, so the
					// caller must check for it in onActivityResult.
					setResult(REQUEST_CODE_FOR_PREVIEW, intent);
					finish();
					return;
				}
				for(PhotoBean photoBean:newList){
					if(photoBean.getIsSelect()){
						list.add(photoBean);
					}
				}
				intent.putExtra("intent_extra_photo",list);
				setResult(REQUEST_CODE_FOR_PREVIEW, intent);
				finish();
			}
		});

	}

	public void setNewListIsOriginal(){
		for(int i = 0;i<newList.size();i++){
			newList.get(i).setIsOriginal(isOriginal);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setNewListIsOriginal();
			// Back returns the whole list, selected or not, under a different result code, so the
			// caller can restore each photo's selection state.
			intent.putExtra("intent_extra_photo",newList);
			setResult(REQUEST_CODE_FOR_PREVIEW_BACK, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void setViewStatus() {
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		titleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
			@Override
			public void onBtnBackPressed() {
				Intent intent = new Intent();
				setNewListIsOriginal();
				intent.putExtra("intent_extra_photo",newList);
				setResult(REQUEST_CODE_FOR_PREVIEW_BACK, intent);
				finish();
			}
		});
		titleBar.setBackBtnIcon();
		titleBar.setCenterTitle("选择图片");
		titleBar.setCenterTitleColor();
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setRightBtnIconCenterInside(R.drawable.select_pic_normal);
		titleBar.setRightBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoBean photo = newList.get(mIndex);
				photo.setIsSelect(!photo.getIsSelect());
				if(photo.getIsSelect()){
					titleBar.setRightBtnIconCenterInside(R.drawable.select_pic_select);
				}else{
					// Deselecting the current photo also resets the original-size label, because
					// that label is only shown for selected photos.
					disOriginalText();
					titleBar.setRightBtnIconCenterInside(R.drawable.select_pic_normal);
				}
				if(getNum()!=0){
					send.setTextColor(getResources().getColor(R.color.album_preview_send_select));
					selectNum.setVisibility(View.VISIBLE);
					selectNum.setText(""+getNum());
				}else{
					selectNum.setVisibility(View.GONE);
				}
				newList.get(mIndex).setIsSelect(photo.getIsSelect());
			}
		});
		// The badge starts at the list size, not at getNum, and the adapter is only attached when
		// there are photos, so an empty list leaves the pager blank.
		if(newList!=null&&newList.size()!=0){
			selectNum.setVisibility(View.VISIBLE);
			selectNum.setText(""+newList.size());
			send.setTextColor(getResources().getColor(R.color.album_preview_send_select));
			mPreviewImage.setAdapter(mPagerAdapter);
			mPreviewImage.setCurrentItem(mIndex);
			mPreviewImage.setOnPageChangeListener(mPhotoViewPageChangeListener);
		}
	}

	/**
	 * 适配器
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return newList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
			if (object instanceof GifView) {
				((GifView)object).destroy();
			}
			mGifViewList.remove(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			GifView gifView = new GifView(mContext);
			mGifViewList.add(gifView);
			((ViewPager) container).addView(gifView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			gifView.setBackgroundResource(R.color.album_preview_preview_bg);
			// A URL marked true in Photo_mainActivity.map is decoded by GifTask; any other URL,
			// including a null one, is loaded by ImageManager2 with a default placeholder.
			if(newList.get(position).getUrl()!=null&&Photo_mainActivity.map.get(newList.get(position).getUrl())!=null
					&&Photo_mainActivity.map.get(newList.get(position).getUrl())){
				GifTask task =  new GifTask(mContext,gifView);
				task.execute(newList.get(position).getUrl());
			}else{
				ImageManager2.from(mContext).displayImage(gifView,newList.get(position).getUrl()
						,R.drawable.dynamic_album_default);
			}
			return gifView;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager rebuild every page whenever the adapter is
			// notified of a change.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};


	/**
	 * 页面切换 Listener
	 */
	private ViewPager.OnPageChangeListener mPhotoViewPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override 
		public void onPageSelected(int position) {
			mIndex=position;
			// The label shows a size only when the mode is on and the new page's photo is
			// selected; an unselected page resets the label again.
			if(isOriginal){
				PhotoBean mPhoto = newList.get(position);
				File file = new File(mPhoto.getUrl());
				disOriginalText(file);
			}else{
				disOriginalText();
			}
			if(newList.get(position).getIsSelect()){
				titleBar.setRightBtnIconCenterInside(R.drawable.select_pic_select);
			}else{
				titleBar.setRightBtnIconCenterInside(R.drawable.select_pic_normal);
				disOriginalText();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases pages the pager still holds; destroyItem has already released and removed the
		// others.
		for (GifView v : mGifViewList) {
			v.destroy();
		}
	}
	private void disOriginalText(){
		originalButton.setBackgroundResource(R.drawable.view_original_normal);
		originalText.setTextColor(getResources().getColor(R.color.album_preview_preview_button_normal));
		originalText.setText("原图");
	}

	private void disOriginalText(File file){
		originalButton.setBackgroundResource(R.drawable.view_original_select);
		originalText.setTextColor(getResources().getColor(R.color.album_preview_preview_button_select));
		// getFileSize declares Exception; if it throws, the icon and colour have already switched
		// but the text keeps its previous value.
		try {
			originalText.setText("原图（" + FormetFileSize(getFileSize(file)) + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the photos whose select flag is set; returns 0 for an empty list.
	 */
	private int getNum(){
		int num=0;
		if(newList!=null&&newList.size()!=0){
			for(PhotoBean photo : newList ){
				if(photo.getIsSelect()){
					num ++;
				}
			}
		}
		return num;
	}

	private long getFileSize(File f) throws Exception {
		long size = 0;
		// The size is read with available() on an open stream. A missing file is created empty and
		// logged, and 0 is returned.
		if (f.exists()) {
			try (FileInputStream fis = new FileInputStream(f)) {
				size = fis.available();
			}
		} else {
			f.createNewFile();
			LogManager.getInstance().e("PreviewActivity->获取文件大小","文件不存在!");
		}
		return size;
	}

	private String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		// Zero is handled first because the "#.00" pattern would format it as ".00".
		if(fileS == 0){
			return "0B";
		}
		String fileSizeString;
		// Each branch divides by the unit just below its upper bound, e.g. 3145728 bytes is
		// 3145728/1048576 = 3, which formats as "3.00MB".
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}


}
