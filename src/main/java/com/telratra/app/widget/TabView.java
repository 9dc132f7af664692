/*
 * Builds a tab strip with six fixed slots from an inflated layout. It labels and shows one slot
 * for each NewsTab, up to six, and hides the rest. Each slot row carries its position as a tag. A
 * tap reads that tag, recolors the strip through setCurrorIndex, then passes the index to the
 * OnTabClick callback. The selected tab gets the check color on its text and underline, and the
 * other underlines turn white. Only the previously selected text is switched back to the no-check
 * color, so currIndex is the state that ties successive selections together.
 */
package com.telratra.app.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.NewsTab;

import java.util.List;

/**
 * 标签切换的指示栏
 */
public class TabView implements View.OnClickListener{
	/**
	 * Slot last highlighted; starts at 0 to match the underline colored in the constructor.
	 * setCurrorIndex reads it to find which text to reset before overwriting it.
	 */
	private int currIndex = 0;
	/**
	 * Root of the inflated layout, returned by getView so the caller can attach it.
	 */
	private View view;
	/**
	 * Callback notified after each tap, once the strip has already been recolored; may be null.
	 */
	private OnTabClick onTabClick;
	/**
	 * Used only to resolve color resources when recoloring.
	 */
	private Activity act;
	/**
	 * Labels for slots 0 to 5, in the same order as the tags set at the end of the constructor.
	 */
	private TextView mTab1,mTab2,mTab3,mTab4,mTab5,mTab6;
	/**
	 * Underline images for slots 0 to 5; exactly one of them carries the check color after any
	 * call that picks a slot.
	 */
	private ImageView line1,line2,line3,line4,line5,line6;
	
	
	
	public TabView(Activity act, List<NewsTab> list, OnTabClick onTabClick){
		// Inflated without a parent, so nothing is shown until the caller adds getView() to a
		// container.
		view = View.inflate(act, R.layout.frag_aggregation_switch, null);
		this.act = act;
		this.onTabClick = onTabClick;
		mTab1 = (TextView)view.findViewById(R.id.text1);
		mTab2 = (TextView)view.findViewById(R.id.text2);
		mTab3 = (TextView)view.findViewById(R.id.text3);
		mTab4 = (TextView)view.findViewById(R.id.text4);
		mTab5 = (TextView)view.findViewById(R.id.text5);
		mTab6 = (TextView)view.findViewById(R.id.text6);
		
		line1 = (ImageView)view.findViewById(R.id.line1);
		line2 = (ImageView)view.findViewById(R.id.line2);
		line3 = (ImageView)view.findViewById(R.id.line3);
		line4 = (ImageView)view.findViewById(R.id.line4);
		line5 = (ImageView)view.findViewById(R.id.line5);
		line6 = (ImageView)view.findViewById(R.id.line6);
		
		// Row containers that take the clicks and whose visibility decides how many slots appear;
		// they are local because only the constructor needs them.
		LinearLayout linear1 = (LinearLayout)view.findViewById(R.id.linear1);
		LinearLayout linear2 = (LinearLayout)view.findViewById(R.id.linear2);
		LinearLayout linear3 = (LinearLayout)view.findViewById(R.id.linear3);
		LinearLayout linear4 = (LinearLayout)view.findViewById(R.id.linear4);
		LinearLayout linear5 = (LinearLayout)view.findViewById(R.id.linear5);
		LinearLayout linear6 = (LinearLayout)view.findViewById(R.id.linear6);
		
		// Starts the underline on slot 0 to agree with currIndex = 0. Text colors are not set here
		// and keep whatever the layout defines until setCurrorIndex runs.
		line1.setBackgroundColor(act.getResources().getColor(R.color.aggr_switch_check));
		line2.setBackgroundColor(act.getResources().getColor(R.color.white));
		line3.setBackgroundColor(act.getResources().getColor(R.color.white));
		line4.setBackgroundColor(act.getResources().getColor(R.color.white));
		line5.setBackgroundColor(act.getResources().getColor(R.color.white));
		line6.setBackgroundColor(act.getResources().getColor(R.color.white));
		
		// The branch on list size shows the first N rows and hides the rest with GONE. For
		// example, 3 tabs label and show rows 1 to 3 and hide rows 4 to 6. An empty list matches
		// no branch and leaves labels and visibility as the layout defines them.
		if (list.size() == 1) {
			linear1.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.GONE);
			linear3.setVisibility(View.GONE);
			linear4.setVisibility(View.GONE);
			linear5.setVisibility(View.GONE);
			linear6.setVisibility(View.GONE);
			mTab1.setText(list.get(0).getName());
		}else if (list.size() == 2) {
			mTab1.setText(list.get(0).getName());
			mTab2.setText(list.get(1).getName());
			linear1.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.VISIBLE);
			linear3.setVisibility(View.GONE);
			linear4.setVisibility(View.GONE);
			linear5.setVisibility(View.GONE);
			linear6.setVisibility(View.GONE);
		}else if (list.size() == 3) {
			mTab1.setText(list.get(0).getName());
			mTab2.setText(list.get(1).getName());
			mTab3.setText(list.get(2).getName());
			linear1.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.VISIBLE);
			linear3.setVisibility(View.VISIBLE);
			linear4.setVisibility(View.GONE);
			linear5.setVisibility(View.GONE);
			linear6.setVisibility(View.GONE);
		}else if (list.size() == 4) {
			mTab1.setText(list.get(0).getName());
			mTab2.setText(list.get(1).getName());
			mTab3.setText(list.get(2).getName());
			mTab4.setText(list.get(3).getName());
			linear1.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.VISIBLE);
			linear3.setVisibility(View.VISIBLE);
			linear4.setVisibility(View.VISIBLE);
			linear5.setVisibility(View.GONE);
			linear6.setVisibility(View.GONE);
		}else if (list.size() == 5) {
			mTab1.setText(list.get(0).getName());
			mTab2.setText(list.get(1).getName());
			mTab3.setText(list.get(2).getName());
			mTab4.setText(list.get(3).getName());
			mTab5.setText(list.get(4).getName());
			linear1.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.VISIBLE);
			linear3.setVisibility(View.VISIBLE);
			linear4.setVisibility(View.VISIBLE);
			linear5.setVisibility(View.VISIBLE);
			linear6.setVisibility(View.GONE);
		}else if (list.size() >= 6) {
			mTab1.setText(list.get(0).getName());
			mTab2.setText(list.get(1).getName());
			mTab3.setText(list.get(2).getName());
			mTab4.setText(list.get(3).getName());
			mTab5.setText(list.get(4).getName());
			mTab6.setText(list.get(5).getName());
			linear1.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.VISIBLE);
			linear3.setVisibility(View.VISIBLE);
			linear4.setVisibility(View.VISIBLE);
			linear5.setVisibility(View.VISIBLE);
			linear6.setVisibility(View.VISIBLE);
		}
		
		// 选择监听器
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		linear4.setOnClickListener(this);
		linear5.setOnClickListener(this);
		linear6.setOnClickListener(this);
		
		// Tags hold each row's position 0 to 5. onClick turns them back into the index passed to
		// setCurrorIndex and the callback. Rows hidden with GONE receive no taps.
		linear1.setTag(0);
		linear2.setTag(1);
		linear3.setTag(2);
		linear4.setTag(3);
		linear5.setTag(4);
		linear6.setTag(5);
	}

	/**
	 * Returns the strip's root view, created once in the constructor.
	 */
	public View getView(){
		return view;
	}
	
	/**
	 * Index of the slot highlighted last, or whatever value was last passed to setCurrorIndex.
	 */
	public int getCurrentIndex(){
		return currIndex;
	}

	/**
	 * Each case colors the new slot's text and underline with the check color and whitens the
	 * other five underlines. Then it resets only the text of the slot named by the old currIndex.
	 * If the old index equals the new one, the chain skips it and the text stays highlighted.
	 * Example: with currIndex 2, calling with 0 colors mTab1 and line1, sets mTab3 to no-check,
	 * and stores 0.
	 */
	public void setCurrorIndex(int index){
		switch (index) {
		case 0:
			mTab1.setTextColor(act.getResources().getColor(R.color.aggr_switch_check));
			
			line1.setBackgroundColor(act.getResources().getColor(R.color.aggr_switch_check));
			line2.setBackgroundColor(act.getResources().getColor(R.color.white));
			line3.setBackgroundColor(act.getResources().getColor(R.color.white));
			line4.setBackgroundColor(act.getResources().getColor(R.color.white));
			line5.setBackgroundColor(act.getResources().getColor(R.color.white));
			line6.setBackgroundColor(act.getResources().getColor(R.color.white));
			
			// Only one other text can hold the check color at a time, so resetting the previous
			// slot is enough to keep a single highlighted label.
			if (currIndex == 1) {
				mTab2.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 2) {
				mTab3.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 3) {
				mTab4.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 4) {
				mTab5.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 5) {
				mTab6.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}
			break;
		case 1:
			mTab2.setTextColor(act.getResources().getColor(R.color.aggr_switch_check));	
			
			line1.setBackgroundColor(act.getResources().getColor(R.color.white));
			line2.setBackgroundColor(act.getResources().getColor(R.color.aggr_switch_check));
			line3.setBackgroundColor(act.getResources().getColor(R.color.white));
			line4.setBackgroundColor(act.getResources().getColor(R.color.white));
			line5.setBackgroundColor(act.getResources().getColor(R.color.white));
			line6.setBackgroundColor(act.getResources().getColor(R.color.white));
			
			if (currIndex == 0) {
				mTab1.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 2) {
				mTab3.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 3) {
				mTab4.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 4) {
				mTab5.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 5) {
				mTab6.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}
			break;
		case 2:
			mTab3.setTextColor(act.getResources().getColor(R.color.aggr_switch_check));
			
			line1.setBackgroundColor(act.getResources().getColor(R.color.white));
			line2.setBackgroundColor(act.getResources().getColor(R.color.white));
			line3.setBackgroundColor(act.getResources().getColor(R.color.aggr_switch_check));
			line4.setBackgroundColor(act.getResources().getColor(R.color.white));
			line5.setBackgroundColor(act.getResources().getColor(R.color.white));
			line6.setBackgroundColor(act.getResources().getColor(R.color.white));
			
			if (currIndex == 0) {
				mTab1.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 1) {
				mTab2.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 3) {
				mTab4.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 4) {
				mTab5.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 5) {
				mTab6.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}
			break;
		case 3:
			mTab4.setTextColor(act.getResources().getColor(R.color.aggr_switch_check));
			
			line1.setBackgroundColor(act.getResources().getColor(R.color.white));
			line2.setBackgroundColor(act.getResources().getColor(R.color.white));
			line3.setBackgroundColor(act.getResources().getColor(R.color.white));
			line4.setBackgroundColor(act.getResources().getColor(R.color.aggr_switch_check));
			line5.setBackgroundColor(act.getResources().getColor(R.color.white));
			line6.setBackgroundColor(act.getResources().getColor(R.color.white));
			
			if (currIndex == 0) {
				mTab1.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 1) {
				mTab2.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 2) {
				mTab3.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 4) {
				mTab5.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 5) {
				mTab6.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}
			break;
		case 4:
			mTab5.setTextColor(act.getResources().getColor(R.color.aggr_switch_check));	
			
			line1.setBackgroundColor(act.getResources().getColor(R.color.white));
			line2.setBackgroundColor(act.getResources().getColor(R.color.white));
			line3.setBackgroundColor(act.getResources().getColor(R.color.white));
			line4.setBackgroundColor(act.getResources().getColor(R.color.white));
			line5.setBackgroundColor(act.getResources().getColor(R.color.aggr_switch_check));
			line6.setBackgroundColor(act.getResources().getColor(R.color.white));
			
			if (currIndex == 0) {
				mTab1.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 1) {
				mTab2.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 2) {
				mTab3.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 3) {
				mTab4.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 5) {
				mTab6.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}
			break;
		case 5:
			mTab6.setTextColor(act.getResources().getColor(R.color.aggr_switch_check));
			
			line1.setBackgroundColor(act.getResources().getColor(R.color.white));
			line2.setBackgroundColor(act.getResources().getColor(R.color.white));
			line3.setBackgroundColor(act.getResources().getColor(R.color.white));
			line4.setBackgroundColor(act.getResources().getColor(R.color.white));
			line5.setBackgroundColor(act.getResources().getColor(R.color.white));
			line6.setBackgroundColor(act.getResources().getColor(R.color.aggr_switch_check));
			
			if (currIndex == 0) {
				mTab1.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 1) {
				mTab2.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 2) {
				mTab3.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 3) {
				mTab4.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}else if (currIndex == 4) {
				mTab5.setTextColor(act.getResources().getColor(R.color.aggr_switch_no_check));
			}
			break;

		// An index outside 0 to 5 changes no colors, but it is still stored in currIndex below.
		default:
			break;
		}
		// Stored last, because every case above compares against the old value to pick the text to
		// reset.
		currIndex = index;
	}
	/**
	 * Implemented by the owner to react to a tap; it receives the 0-based slot index.
	 */
	public interface OnTabClick{
		void click(int index);
	}
	@Override
	public void onClick(View view) {
		// The tag is the Integer set in the constructor, so toString then parseInt gives back 0 to
		// 5.
		int index = Integer.parseInt(view.getTag().toString());
		// Recolors before notifying, so a callback that calls getCurrentIndex already sees the new
		// index.
		setCurrorIndex(index);
		if (onTabClick != null){
			onTabClick.click(index);
		}
	}
}
