/*
 * Adapts a list of PhotoBean items into rows that each show one image loaded from the bean's URL.
 * getView inflates the row layout only when no recycled view is given, and caches the ImageView in
 * a ViewHolder stored as the view's tag so reused rows skip findViewById. ImageManager2 then loads
 * the image into that ImageView, with a default album drawable as its fallback.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telratra.app.R;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.photo.utils.ImageManager2;

import java.util.ArrayList;

/**
 *  预览图片的适配器
 * */
public class PreviewPhotoAdapter extends BaseImageAdapter {
    /**
     * One placeholder drawable covers loading, empty URI and failure; images are cached in memory
     * and on disk, and RGB_565 uses two bytes per pixel instead of four.
     */
    protected DisplayImageOptions mOption = new DisplayImageOptions.Builder().showStubImage(R.drawable.kind_large)
            .showImageForEmptyUri(R.drawable.kind_large).showImageOnFail(R.drawable.kind_large).cacheInMemory()
            .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    private ArrayList< PhotoBean > dataList;
    private  Context mContext;
    public PreviewPhotoAdapter(Context con,ArrayList<PhotoBean> dataList) {
        super(con);
        this.mContext = con;
        // The list is kept by reference, so later changes to the caller's list show up after
        // notifyDataSetChanged.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // position must be within 0..size-1 or get throws; a null element is allowed.
        final PhotoBean pb = dataList.get(position);
         ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_preview_image, null);
            mHolder = new ViewHolder();
            mHolder.api_image = (ImageView) convertView.findViewById(R.id.api_image);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // For a null bean the recycled row keeps whatever image it last displayed.
        if(pb!=null){
            ImageManager2.from(mContext).displayImage(mHolder.api_image,pb.getUrl(),R.drawable.dynamic_album_default);

        }

        return convertView;
    }



    class ViewHolder {
        ImageView api_image;

    }
}
