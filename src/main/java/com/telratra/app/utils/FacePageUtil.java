/*
 * Builds a paged face picker: each ViewPager page holds a grid of up to eight faces taken from the
 * FaceImage arrays. Tapping a face either reports its text to a listener or types it into the edit
 * text at the cursor. initViewPager must be called after construction; it inflates every page up
 * front and serves them from a fixed list.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;

import java.util.ArrayList;

public class FacePageUtil implements FaceImage {
	
	private Context mContext;
	
	private ViewPager mViewPager;
	
	private ImageView mPagerIndex;
	
	private EditText mEdittext;
	
	private OnFaceClickListener mOnFaceClickListener;
	
	/**
	 * listener may be null, in which case taps insert into editText instead.
	 */
	public FacePageUtil(Context context, ViewPager viewPager, EditText editText, OnFaceClickListener listener) {
		
		mContext = context;
		mViewPager = viewPager;
		mEdittext = editText;
		mOnFaceClickListener = listener;
	}
	
	
	public void initViewPager() {
		final ArrayList<View> viewLists = new ArrayList<View>();
		initViewLists(viewLists);
		// Every page stays in viewLists for the pager's lifetime; instantiateItem only attaches a
		// page and destroyItem only detaches it.
		mViewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return viewLists.size();
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(viewLists.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(viewLists.get(position), 0);
				return viewLists.get(position);
			}
			
		});
	}
	
	private ArrayList<View> initViewLists(ArrayList<View> viewLists) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Rounds up: 20 faces give (20+7)/8 = 3 pages, and zero faces give no pages.
		int pageCounts = (UNIFORM_FACE_RES_ID.length+8-1)/8;
		for (int i = 0; i < pageCounts; i ++) {
			View view = inflater.inflate(R.layout.view_face1, null);
			GridView gridView = (GridView) view.findViewById(R.id.gvFace1);
			// Each page adapter gets the full arrays plus its page number, and works out its own
			// slice from them.
			gridView.setAdapter(new GridViewAdapter(mContext, UNIFORM_FACE_RES_ID, UNIFORM_FACE_TEXT, i));
			viewLists.add(view);
		}
		return viewLists;
	}
	
	class GridViewAdapter extends BaseAdapter {//BaseAdapter 提供 ListView GridView的adapter

		private LayoutInflater inflater;
		private int data[];
		private String name[];
		private int index;
		final int length = UNIFORM_FACE_RES_ID.length;
		/**
		 * Uses the same rounded-up page count as initViewLists, so both agree on which page is
		 * last.
		 */
		final int pageCount = (UNIFORM_FACE_RES_ID.length+8-1)/8;//表情有几屏
		
		public GridViewAdapter(Context context, int []data, String []name, int index) {
			inflater = LayoutInflater.from(context);
			this.data = data;
			this.name = name;
			this.index = index;//当前页的序号
		}
		
	    /**
	     * With 20 faces the last of three pages shows 20 - 2*8 = 4 faces; with 16 faces the second
	     * page shows a full 8.
	     */
	    @Override
        public int getCount() {
            // 除最后一页外每页8个，最后一页为剩余的表情数
            return (index<pageCount-1) ? 8 : (length - (pageCount - 1) * 8);
        }

        @Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item_face, null);
			}
			ImageView ivFace = (ImageView) convertView.findViewById(R.id.ivFace);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			// Page number times eight plus the cell position gives the face's place in the shared
			// arrays; for example, cell 3 on page 2 is entry 19.
			ivFace.setImageResource(data[index*8+position]);
			tvName.setText(name[index*8+position]);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String faceName = FacePageUtil.UNIFORM_FACE_TEXT[position+index*8];
					// A listener takes priority, so while one is set the edit text is never
					// changed here.
					if (mOnFaceClickListener != null) {
						mOnFaceClickListener.onClick(faceName);
					} else {
						// Inserts at the cursor rather than appending to the end.
						int start = mEdittext.getSelectionStart();
						Editable editable = mEdittext.getText();
						editable.insert(start, faceName);
					}
				}
			});
			
			return convertView;
		}
		
	}
	
	public interface OnFaceClickListener {
		public void onClick(String faceName);
	}
	
}
