/*
 * Builds a horizontal tab strip at runtime inside a LinearLayout supplied by the caller. It adds
 * one RelativeLayout cell per NewsTab, each holding a text label and a thin underline, and sizes
 * every cell to the screen width divided by the tab count. Labels and underlines are stored in two
 * maps keyed by each tab's API URL. setCurrorIndex uses those maps to reset every tab and then
 * highlight the chosen one. A tap reads the cell's position tag, recolors the strip, then passes
 * the index to the OnTabClick callback, and the first tab is highlighted once building finishes.
 */
package com.telratra.app.widget;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.NewsTab;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签切换的指示栏
 */
public class TabView2 implements View.OnClickListener {

	private int currIndex = 0;
	private View mView;
	private OnTabClick onTabClick;
	private Activity act;
	/**
	 * Keyed by API URL. If two tabs share a URL, only the first tab's view is stored, and both
	 * indexes then resolve to that view.
	 */
	private Map<String, TextView> tvHashMap = new HashMap<String, TextView>();
	private Map<String, ImageView> ivHashMap = new HashMap<String, ImageView>();
	private RelativeLayout.LayoutParams param2;
	/**
	 * Base for generated TextView ids: tab i gets 10000 + i, which the underline's ALIGN_BOTTOM
	 * rule refers to.
	 */
	private static final int ID_TEXT = 10000;
	private static final int ID_LAYOUT = 20000;
	private List<NewsTab> mList;
	/**
	 * Screen width in pixels, read once in the constructor and split evenly among the cells.
	 */
	private int mScreenWidth;
	public TabView2(Activity act, final List<NewsTab> list, OnTabClick onTabClick,LinearLayout layout) {
		this.act = act;
		this.mList = list;
		this.onTabClick = onTabClick;
		// The layout-param fields are declared at the end of the class but initialized before this
		// constructor body runs, so they are already set here.
		tvlayoutParams.setMargins(0, 20, 0, 20);
		ivlayoutParams.setMargins(20, 10, 20, 0);
		tvHashMap.clear();
		ivHashMap.clear();
		 DisplayMetrics metric = new DisplayMetrics();
	     act.getWindowManager().getDefaultDisplay().getMetrics(metric);
	     mScreenWidth = metric.widthPixels;
		initNav(list,layout);
	}

	private void initNav(List<NewsTab> list,LinearLayout layout) {
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout rl_all = new RelativeLayout(act);
			rl_all.setLayoutParams(tvlayoutParams);
			// 创建文本控制
			TextView textView = new TextView(act);
			textView.setText(list.get(i).getName());
            textView.setTextAppearance(act,R.style.homepage_tabview_style);
			// 为TEXTVIEW设置ID
			textView.setId(ID_TEXT + i);
			textView.setPadding(0, 20, 0, 0);
			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 100);
			textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			textViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rl_all.addView(textView, textViewParams);
			if (!tvHashMap.containsKey(list.get(i).getApiUrl())) {
				tvHashMap.put(list.get(i).getApiUrl(), textView);
			}
			// 创建ImageView
			ImageView img_line = new ImageView(act);
			img_line.setBackgroundResource(R.color.white);
			// Copies the shared 4 px, full-width template with its margins into a fresh params
			// object, so each underline can carry its own ALIGN_BOTTOM rule for its own label.
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ivlayoutParams.width, ivlayoutParams.height);
			lineParams.setMargins(ivlayoutParams.leftMargin, ivlayoutParams.topMargin, ivlayoutParams.rightMargin, ivlayoutParams.bottomMargin);
			lineParams.addRule(RelativeLayout.ALIGN_BOTTOM,ID_TEXT+i);
			lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_all.addView(img_line, lineParams);
			if (!ivHashMap.containsKey(list.get(i).getApiUrl())) {
				ivHashMap.put(list.get(i).getApiUrl(), img_line);
			}

			// 设置parentlayout里面子view的大小
			int num;// 一行多少个
			if (list.size() <= 4) {
				num = list.size();
			}else{
				num = list.size();
			}
			// Integer division happens before the 0.5f is added, so the cast only truncates. For
			// example, a width of 1080 with 7 tabs gives 154, then 154.5, then 154 px per cell.
			layout.addView(rl_all,(int)(mScreenWidth/num + 0.5f),RelativeLayout.LayoutParams.MATCH_PARENT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			rl_all.setOnClickListener(this);
			// Holds position i; onClick turns it back into the index.
			rl_all.setTag(i);
		}
		// Highlights tab 0 at build time, matching currIndex = 0; an empty list skips this.
		if (tvHashMap != null && mList != null && mList.size() > 0) {
			tvHashMap.get(mList.get(0).getApiUrl())
					.setTextColor(act.getResources().getColor(R.color.aggr_switch_check));
			ivHashMap.get(mList.get(0).getApiUrl()).setBackgroundColor(
					act.getResources().getColor(R.color.aggr_switch_check));

		}
	}
	public int getCurrentIndex() {
		return currIndex;
	}

	/**
	 * Stores the index first, then whitens every label and underline and colors the one at index.
	 * The index must lie in 0 to size−1, because mList.get(index) is called with no range check.
	 */
	public void setCurrorIndex(int index) {
		this.currIndex = index;
		if (mList != null && mList.size() > 0) {
			if (tvHashMap != null && tvHashMap.containsKey(mList.get(index).getApiUrl())) {
				for (int i = 0; i < mList.size(); i++) {
					tvHashMap.get(mList.get(i).getApiUrl()).setTextColor(
							act.getResources().getColor(R.color.aggr_switch_no_check));

				}
				tvHashMap.get(mList.get(index).getApiUrl()).setTextColor(
						act.getResources().getColor(R.color.aggr_switch_check));
			}

			if (ivHashMap != null && ivHashMap.containsKey(mList.get(index).getApiUrl())) {
				for (int i = 0; i < mList.size(); i++) {
					ivHashMap.get(mList.get(i).getApiUrl()).setBackgroundColor(
							act.getResources().getColor(R.color.white));

				}
				ivHashMap.get(mList.get(index).getApiUrl()).setBackgroundColor(
						act.getResources().getColor(R.color.aggr_switch_check));
			}
		}

	}

	

	public interface OnTabClick {
		void click(int index);
	}

	@Override
	public void onClick(View view) {
		// The tag is the Integer i set in initNav, so this yields the cell's 0-based position.
		int index = Integer.parseInt(view.getTag().toString());
		setCurrorIndex(index);
		if (onTabClick != null) {
			onTabClick.click(index);
		}
	}

    /**
     * Shared by every cell; its top and bottom margins of 20 are set in the constructor.
     */
    private RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, 100);

    /**
     * Template for each underline: full width, 4 px high, with margins copied in initNav.
     */
    private RelativeLayout.LayoutParams ivlayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, 4);
}
