/*
 * Builds an abstract search screen whose subclasses supply the search and the item handling.
 * Typing flows through mWatcher into searchFromStr, and list taps are converted to data indexes
 * before reaching itemClick. initIntentParam reads the group id, and initView inflates the layout
 * and finds its views. setViewStatus must run after initView, because it attaches listeners to
 * those views, gets the engine and asks for the keyboard. Touches that begin outside the window
 * are swallowed.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.search.ThinAppSearchEngine;
import com.telratra.app.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索activity基类.
 */
public abstract class BaseMyThinAppListSearchActivity extends BaseActivity{
	
	/** 返回按钮. */
	protected ImageButton mIbBackBtn;
	/** 搜索输入框. */
	protected EditText mEtSearch;
	/** 取消按钮. */
	protected Button mBtnCancel;
	/** listView. */
	protected PullToRefreshListView mLvSearch;
	/** 点击空白区域的view控件. */
	protected LinearLayout mLlBelowSearchResult;
	/** 点击空白区域的view控件. */
	protected LinearLayout mLlSearchResult;
	/** 没有搜索结果. */
	protected TextView mTvNoneResult;
	/** 引擎控制类. */
	protected ThinAppSearchEngine mEngine;
	/** 分类. */
	protected int kind = 1;
	
    /** 群组id. */
    protected int mGroupId = -1;
    
	
    /**
     * Lets the base class handle the intent first, then reads this screen's own extra.
     */
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }
    
    private void handlerParam(Intent intent) {
        if (intent == null) {
            return;
        }
        
        // Falls back to -1 when the extra is absent, the same value the field starts with, so a
        // missing id leaves mGroupId unchanged.
        mGroupId = intent.getIntExtra("intent_extra_group_home_page_group_id",-1);
    }
    
	@Override
	public void initView() {
		super.initView();
		// The layout must be set before the lookups below, or each findViewById returns null and
		// setViewStatus fails on the first listener it attaches.
		setContentView(R.layout.activity_thin_app_list_search);
		
		mIbBackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
		mEtSearch = (EditText) findViewById(R.id.page_search_content_et);
		mBtnCancel = (Button) findViewById(R.id.page_search_cancel_btn);
		// 获取listView控件
		mLvSearch = (PullToRefreshListView) findViewById(R.id.pull_listview);
		mLlSearchResult = (LinearLayout) findViewById(R.id.page_search_result_layout);
		mLlBelowSearchResult = (LinearLayout) findViewById(R.id.page_below_search_result_layout);
		mTvNoneResult = (TextView) findViewById(R.id.none_result);
	}
	
	@Override
	public void setViewStatus() {
		// Depends on initView having run, since every listener below goes onto a view found there.
		mEngine = ThinAppSearchEngine.getInstance(this);
		// 设置取消按钮监听事件
		mBtnCancel.setOnClickListener(mOnClickListener);
		mIbBackBtn.setOnClickListener(mOnClickListener);
		mLlSearchResult.setOnClickListener(mOnClickListener);
		mLlBelowSearchResult.setOnClickListener(mOnClickListener);
		mEtSearch.addTextChangedListener(mWatcher);
		mLvSearch.setOnItemClickListener(mItemClickListener);
		mEtSearch.setOnEditorActionListener(mOnEditorActionListener);
		
		// 自动获取焦点
		Util.requestFocus(mEtSearch);
		// 自动弹出软键盘
		Timer timer = new Timer();
		// The task runs once, 998 ms after scheduling, on the Timer's background thread rather
		// than the UI thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mEtSearch
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEtSearch, 0);
			}
		}, 998);
		
	}
	
	// 点击键盘上的搜索时收起软键盘
	final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Only the keyboard's search action is handled: it hides the keyboard using the
			// focused view's window token and returns true so the editor does nothing more; any
			// other action returns false.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager)mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
			return false;
		}
	};
	
	// listView条目点击事件
	final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The inner ListView counts header rows in its positions, so they are removed first;
			// with one header, a tap at position 1 reaches itemClick as 0.
			itemClick(position - mLvSearch.getRefreshableView().getHeaderViewsCount());
		}

	};
	
	// 设置点击事件监听
	final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.page_search_cancel_btn:
				// 清空输入框
				mEtSearch.setText(null);
				break;
			case R.id.page_search_back_ib:
				finish();
				break;
			case R.id.page_below_search_result_layout:
				// 如果输入框内内容为空，点空白区域返回主页面
				if (TextUtils.isEmpty(mEtSearch.getText())) {
	                finish();
				}
				break;
			// Clicks on mLlSearchResult, which also has this listener, land here and do nothing.
			default:
				break;
			}
			
		}
	};
	
	final TextWatcher mWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit triggers a search with the full current text, including the clear done by
			// the cancel button, so searchFromStr must also cope with an empty string.
			searchFromStr(s.toString());
		}
	};
	
	/**
	 * listView条目点击事件.
	 * 
	 * @param pos 条目位置
	 */
	protected abstract void itemClick(int pos);
	
	/**
	 * 根据输入框里的内容实时搜索.
	 * 
	 * @param content
	 */
	protected abstract void searchFromStr(String content);
	
	/**
	 * 显示没有搜索结果.
	 */
	public void showNoneResult() {
		// Showing the message hides the result area, and hideNoneResult does the reverse, so
		// exactly one of the two is visible after either call.
		mTvNoneResult.setVisibility(View.VISIBLE);
		mLlSearchResult.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏没有搜索结果.
	 */
	public void hideNoneResult() {
		mTvNoneResult.setVisibility(View.GONE);
		mLlSearchResult.setVisibility(View.VISIBLE);
	}
	
	@Override   
    public boolean onTouchEvent(MotionEvent event) {   
         // Only a press that starts outside the window is consumed; every other event goes to the
         // default handling.
         if(event.getAction() == MotionEvent.ACTION_DOWN){
        	 if(isOutOfBounds(this, event)){
        		 return true;
        	 }
        }
         return super.onTouchEvent(event);
    }   
	
	/**
	 * 判断点击的是否是空白区域.
	 */
    private boolean isOutOfBounds(Activity context,MotionEvent event){   
        final int x = (int) event.getX();  
        final int y = (int) event.getY();  
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();  
        final View root = context.getWindow().getDecorView();   
        // Coordinates are relative to the window, so a point outside it is negative or beyond the
        // decor view's size, widened by the window touch slop; with a slop of 8, x = -10 counts as
        // outside (-10 < -8) but x = -5 does not.
        return(x< -  slop) ||(y< -slop)||(x >(root.getWidth() + slop))||(y>(root.getHeight() + slop));   
    }
}
