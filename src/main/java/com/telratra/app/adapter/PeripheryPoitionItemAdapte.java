/*
 * Shows a list of PoiItemEntity rows with a title, an address and a check mark for checked
 * entries. The list is handed in through setDataList, which only stores the reference, so the
 * caller must notify the adapter after changing it.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.PoiItemEntity;

import java.util.List;

public class PeripheryPoitionItemAdapte extends BaseAdapter {
	
	private LayoutInflater mInflater;
	//数据源外界设置进来
	private List<PoiItemEntity> dataList;
	
	public PeripheryPoitionItemAdapte(Context context){
		mInflater = LayoutInflater.from(context);
	}
	
	//获取数据源的数目
	@Override
	public int getCount() {
		// Zero while no list is set, so the list requests no rows before setDataList.
		if(dataList != null)
			return dataList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(dataList != null)
			return dataList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when the list is reordered.
		return position;
	}
	
	public List<PoiItemEntity> getDataList() {
		return dataList;
	}

	public void setDataList(List<PoiItemEntity> dataList) {
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoderView holder = null;
		PoiItemEntity entity = dataList.get(position);
		if(convertView == null){
			holder = new HoderView();
			convertView = mInflater.inflate(R.layout.adpter_periphery_poition_item, parent, false);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.address = (TextView)convertView.findViewById(R.id.address);
			holder.check = (ImageView)convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}else{
			holder = (HoderView)convertView.getTag();
		}
		holder.title.setText(entity.getTitle());
		holder.address.setText(entity.getAddress());
		if(entity.isCheck()){
			holder.check.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the space of the mark, so the text stays aligned in
			// checked and unchecked rows. Both branches are set because rows are recycled.
			holder.check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class HoderView{
		public TextView title;
		public TextView address;
		private ImageView check;
	}
}
