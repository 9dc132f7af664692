/*
 * Shows four guide images in a swipeable ViewPager. Tapping the fourth page closes the screen when
 * it was opened from the about page; otherwise it opens the login screen and finishes.
 * setViewStatus builds the page views through initViewLists, which loads the bitmaps into fields
 * bmp1 to bmp4, and GuidePageAdapter serves those views. onDestroy recycles the bitmaps by looking
 * up their fields by name, so those field names and GUIDE_PAGE_NUM must stay in step.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.login.activity.YiBanLoginActivity;
import com.telratra.app.utils.ImageUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseWebSocketServiceActivity {
	/**
	 * Must match the number of bmpN fields, since onDestroy builds the names bmp1 to bmpN from it.
	 */
	private static final int GUIDE_PAGE_NUM = 4;/*引导页总页数*/

	private ViewPager m_vPager;/*介绍页面容器*/
	
	private ArrayList<View> mList;/*介绍页面列表*/
	
	//从关于易办跳转过来
	private boolean fromAbout = false;
	
	
	boolean isGotoRegWritePage=false;
	

	@Override
	public void initView() {
		setContentView(R.layout.activity_guide);
		
		
		
		m_vPager = (ViewPager) findViewById(R.id.page_guide_vp);
	}

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		
		// True only when the extra names SettingAboutYibanActivity, ignoring case; a missing extra
		// gives false.
		fromAbout = SettingAboutYibanActivity.class.getSimpleName().equalsIgnoreCase(intent.getStringExtra("common_intent_extra_from_page"));
	}
	

	@Override
	public void setViewStatus() {
		//初始化数据
        mList = new ArrayList<View>();
        // The list passed in is filled in place, so the return value is not needed.
        initViewLists(mList);
        
        //向容器设置数据
        GuidePageAdapter mPageAdapter = new GuidePageAdapter();
        m_vPager.setAdapter(mPageAdapter);
        
        m_vPager.setOnPageChangeListener(mOnPageChangeListener);
        
	}
	
	
	private ArrayList<View> initViewLists(ArrayList<View> list)
	{
		View view1 = null;
		View view2 = null;
		View view3 = null;
		View view4 = null;
		LayoutInflater mLi = LayoutInflater.from(this);
		//为了减少内存消耗，先导入这些资源图片
		bmp1 = ImageUtil.loadResourceBitmapLessMemory(this, R.drawable.new_guide1);
		bmp2 = ImageUtil.loadResourceBitmapLessMemory(this, R.drawable.new_guide2);
		bmp3 = ImageUtil.loadResourceBitmapLessMemory(this, R.drawable.new_guide3);
		bmp4 = ImageUtil.loadResourceBitmapLessMemory(this, R.drawable.new_guide4);

		view1 = mLi.inflate(R.layout.guide_page, null);
		view2 = mLi.inflate(R.layout.guide_page, null);
		view3 = mLi.inflate(R.layout.guide_page, null);
		view4 = mLi.inflate(R.layout.guide_page, null);
		
		((ImageView)view1.findViewById(R.id.guide_page_image)).setImageBitmap(bmp1);
		((ImageView)view2.findViewById(R.id.guide_page_image)).setImageBitmap(bmp2);
		((ImageView)view3.findViewById(R.id.guide_page_image)).setImageBitmap(bmp3);
		((ImageView)view4.findViewById(R.id.guide_page_image)).setImageBitmap(bmp4);
		
		// Only the last page reacts to a tap.
		view4.setOnClickListener(mOnClickListener);
		
		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);
		

		return list;
	}
	
	
	private void pageToLogin() {
		Intent intent = new Intent(GuideActivity.this, YiBanLoginActivity.class);
		// CLEAR_TOP removes any activities above an existing login instance in the task, and
		// finish() drops this guide so Back does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		// Called after startActivity and finish so the zoom animations apply to this switch.
		overridePendingTransition(R.anim.guide_zoomin, R.anim.guide_zoomout);//切换动画
	}
	
	/*PageChange事件监听*/
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	};
	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (fromAbout){
				finish();
			}
			else{
				pageToLogin();
			}
		}
	
	};
	
	/*界面容器适配器*/
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Returns 0 until setViewStatus has built mList.
			return mList==null?0:mList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mList.get(position),0);
			return mList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
	}

	//保存四张图片
	Bitmap bmp1;
	Bitmap bmp2;
	Bitmap bmp3;
	Bitmap bmp4;

	@Override
    protected void onDestroy()
    {
    	for(int i=1;i<=GUIDE_PAGE_NUM;i++)
    	{
	        try  
	        {  
	             // Reads fields bmp1 to bmp4 through reflection; any failure, such as a null field
	             // when the pages were never built, is caught and that bitmap is skipped.
	             Bitmap bitmap = (Bitmap)getClass().getDeclaredField(String.format("bmp%d", i)).get(this);  
	  	         
	             if(!bitmap.isRecycled())
	  	         {
	  	        	 bitmap.recycle();
	  	         }
	        }  
	        catch(Exception e)  
	        {}
    	}

	    super.onDestroy();
    }
}
