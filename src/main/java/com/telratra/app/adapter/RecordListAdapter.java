/*
 * Lists transfer records, each row showing the date, time, description and amount strings of one
 * TransferRecord. TransferRecord.getDataFromJsonObject builds a record from a JSON object. getView
 * casts every mData item to TransferRecord, so the data must hold only that type.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.app.R;

import java.util.List;

import org.json.JSONObject;

public class RecordListAdapter extends BaseImageAdapter{
	private List<TransferRecord> mList;
	public RecordListAdapter(Context context) {
		super(context);
	}
	

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		View inView = null;
		if(view == null){
			holder = new ViewHolder();
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the view; the ListView adds the row itself.
			inView = mInflater.inflate(R.layout.transfer_record_list_item, viewgroup, false);
			holder.dateTextview = (TextView)inView.findViewById(R.id.record_date);
			holder.timeTextview = (TextView)inView.findViewById(R.id.record_time);
			holder.infoTextview = (TextView)inView.findViewById(R.id.record_info);
			holder.amountTextview = (TextView)inView.findViewById(R.id.record_amount);
			inView.setTag(holder);
		}else{
			inView = view;
			holder = (ViewHolder) inView.getTag();
		}
		// An item of any other type throws ClassCastException here.
		TransferRecord tr = (TransferRecord)mData.get(i);
		holder.dateTextview.setText(tr.getDate());
		holder.timeTextview.setText(tr.getTime());
		holder.infoTextview.setText(tr.getInfo());
		holder.amountTextview.setText(tr.getAmount());
		return inView;
	}
	class ViewHolder {
		TextView dateTextview;
		TextView timeTextview;
		TextView infoTextview;
		TextView amountTextview;
	}
	/**
	 * A plain holder of four display strings, all of which are set straight onto TextViews.
	 */
	public static class TransferRecord{
		private String date;
		private String time;
		private String info;
		private String amount;
		public void setDate(String date){
			this.date = date;
		}
		public void setTime(String time){
			this.time = time;
		}
		public void setInfo(String info){
			this.info = info;
		}
		public void setAmount(String amount){
			this.amount = amount;
		}
		public String getDate(){
			return date;
		}
		public String getTime(){
			return time;
		}
		public String getInfo(){
			return info;
		}
		public String getAmount(){
			return amount;
		}
		/**
		 * Returns null for null input. optString returns an empty string for a missing key, so a
		 * parsed record never has null fields. The key "desc" maps to info and "change" maps to
		 * amount.
		 */
		public static TransferRecord getDataFromJsonObject(JSONObject obj){
			if(obj == null)
				return null;
			TransferRecord result = new TransferRecord();
			result.setDate(obj.optString("date"));
			result.setTime(obj.optString("time"));
			result.setInfo(obj.optString("desc"));
			result.setAmount(obj.optString("change"));
			return result;
		}
	}
	
}
