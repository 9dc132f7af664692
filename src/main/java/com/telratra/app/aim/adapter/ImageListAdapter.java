/*
 * Builds the rows of the image list, each image sized to the screen width and cached by row
 * position in map. When the title is "预览", each path in mData is decoded on the spot from local
 * storage and rotated by its stored orientation. Those rows also show a delete button. Otherwise
 * the image is fetched asynchronously through GlideHelper with a placeholder, and imagesRaw
 * decides the gif label. Deleting a row removes it from mData, drops the whole cache and refreshes
 * the list.
 */
package com.telratra.app.aim.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.Photo_mainActivity;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.DeviceInfoUtils;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageListAdapter extends BaseImageAdapter {
    
   private String title;
   private Context mContext;
   private ArrayList<String> imagesRaw;
   /**
    * Decoded bitmaps keyed by row position; they must be cleared whenever positions shift, as the
    * delete handler does.
    */
   private HashMap<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();
	public ImageListAdapter(Context context,String title, ArrayList<String> imagesRaw) {
		super(context);
		mContext = context;
		this.title = title;
		this.imagesRaw = imagesRaw;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_imagelist_item, parent ,false);
			holder.imagelist_relative = (RelativeLayout) convertView.findViewById(R.id.imagelist_relative);
			holder.item_relative = (RelativeLayout) convertView.findViewById(R.id.item_relative);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
			holder.itemDelete = (ImageView) convertView.findViewById(R.id.item_delete);
			holder.gifText = (TextView) convertView.findViewById(R.id.gif_text);
			holder.m_pbLoading = (ProgressBar) convertView.findViewById(R.id.page_photo_image_loading_pb);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Stamps the reused row with the position it now shows, which the async load callback
		// checks before touching the views.
		holder.position = position;
		if("预览".equals(title)){
            if(map.get(position) != null){
                setImageViewMathParent(position, holder.item_relative, holder.itemImage, map.get(position));
            }else{
                // Decodes synchronously on the calling thread; the bitmap is rotated by the degree
                // BitmapUtil reads for that path and cached, so scrolling back does not decode
                // again.
                Bitmap loadImageForPath = BitmapUtil.loadImageForPath(mContext, (String) mData.get(position));
                Bitmap rotaingImgView = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree((String) mData.get(position)), loadImageForPath);
                
                map.put(position, rotaingImgView);
                setImageViewMathParent(position, holder.item_relative, holder.itemImage, rotaingImgView);
                
            }
            
            // The lookup yields a Boolean keyed by path; it must be non-null and true for the gif
            // label to show.
            if(Photo_mainActivity.map.get(mData.get(position)) != null && Photo_mainActivity.map.get(mData.get(position))){
                holder.gifText.setVisibility(View.VISIBLE);
            }else{
                holder.gifText.setVisibility(View.GONE);
            }
            holder.imagelist_relative.setBackgroundResource(R.color.white);
			holder.itemDelete.setVisibility(View.VISIBLE);
		}else{
		    if(map.get(position) != null){
		        holder.imagelist_relative.setBackgroundResource(R.color.white);
		        setImageViewMathParent(position, holder.item_relative, holder.itemImage, map.get(position));
		    }else{
		        final ViewHolder viewHolder = holder;
	            GlideHelper.displayImageFromUrl(mContext, 
	            (String) mData.get(position),
	            holder.itemImage,
	            R.drawable.aim_default_color,
	            new GlideHelper.LoadImageListener(){
	                @Override
	                public void onLoadSuccess(Bitmap bitmap) {
	                    // Cached even when the row has moved on, so the next getView for this
	                    // position uses the bitmap directly.
	                    map.put(position, bitmap);
	                    // A recycled row may now belong to another position, and updating it would
	                    // show the wrong image there.
	                    if(viewHolder.position != position){
	                        return;
	                    }
	                    viewHolder.m_pbLoading.setVisibility(View.GONE);
	                    viewHolder.imagelist_relative.setBackgroundResource(R.color.white);
		                
	                    setImageViewMathParent(position, viewHolder.item_relative, viewHolder.itemImage, bitmap);
	                }
	                @Override
	                public void onLoadFailed() {
	                }});
		    }
			// The size check lets imagesRaw be shorter than mData; rows without a raw URL get no
			// gif label.
			if(imagesRaw.size() > position && imagesRaw.get(position).endsWith("gif")){
				holder.gifText.setVisibility(View.VISIBLE);
	
			}else{
				holder.gifText.setVisibility(View.GONE);
			}
			holder.itemDelete.setVisibility(View.GONE);
		}
		holder.itemDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Uses the position captured when this listener was set; after removal every later
				// row shifts up by one, so the position-keyed cache is emptied entirely.
				mData.remove(position);
			    map.clear();
				updateChange();
			}});
		return convertView;
	}
	/**
	 * Resizes the row container to the bitmap scaled to screen width: a 2160x1440 bitmap on a
	 * 1080-wide screen becomes 1080x720, while a 500x300 bitmap keeps its size. A null bitmap
	 * changes nothing.
	 */
	private void setImageViewMathParent(int position,
	        RelativeLayout item_relative, ImageView itemImage, Bitmap bitmap) {
        ViewGroup.LayoutParams params = item_relative.getLayoutParams();
        
        if(bitmap == null){
            return;
        }
        
        float width = bitmap.getWidth();
        float height = bitmap.getHeight(); 
        float screenWidth = DeviceInfoUtils.getDeviceInfo(mContext).screenWidth;
        
        if(width >  screenWidth){
            params.width = (int) screenWidth ;
            params.height = (int) (height * screenWidth / width);
        }else{
            params.width = (int)width;
            params.height = (int)height;
        }
        
        itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemImage.setAdjustViewBounds(true);
        item_relative.setLayoutParams(params);
        itemImage.setImageBitmap(bitmap);
    
        
    }
    private class ViewHolder{
		public RelativeLayout item_relative;
		public  ImageView itemImage;
		public RelativeLayout imagelist_relative;
		public ImageView itemDelete;
		public TextView gifText;
		public ProgressBar m_pbLoading;
		public int position;
	}
}
