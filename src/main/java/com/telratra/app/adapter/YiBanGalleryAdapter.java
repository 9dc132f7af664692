/*
 * Lists media folders, each row showing the folder name, a cover image and a count of photos or
 * videos. Rows appear only after a list is set through setmDatas; until then the count is zero.
 * getView casts every element to YiBanImageFloder, so the type parameter must be that class in
 * practice. Video folders show a stored thumbnail bitmap with a pause icon. Image folders have
 * their cover loaded from the first image path by the shared YiBanImageLoader instance.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.photo.utils.YiBanImageFloder;
import com.telratra.app.photo.utils.YiBanImageLoader;

import java.util.List;

/**
 * 图片选择相册适配器
 */
public class YiBanGalleryAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> mDatas;


    public List<T> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    public YiBanGalleryAdapter(Context context, List<YiBanImageFloder> mDatas) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        if (mDatas == null)
            return 0;
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        if (mDatas == null)
            return null;
        // Only a null list is handled; the position itself is not range-checked.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        // Rows are recycled through the holder stored in the view's tag, so child views are looked
        // up only once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.list_dir_item, null);
            holder.r_album_dir = (RelativeLayout) v.findViewById(R.id.r_album_dir);
            holder.textName = (TextView) v.findViewById(R.id.id_dir_item_name);
            holder.imgPause = (ImageView) v.findViewById(R.id.id_dir_item_pause);
            holder.imgPath = (ImageView) v.findViewById(R.id.id_dir_item_image);
            holder.txtCount = (TextView) v.findViewById(R.id.id_dir_item_count);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        if(((YiBanImageFloder)mDatas.get(position)).isVideo()){
            holder.imgPause.setVisibility(View.VISIBLE);
            // substring(1) drops the first character of the stored name, e.g. "xPhotos" is shown
            // as "Photos".
            holder.textName.setText(((YiBanImageFloder) mDatas.get(position)).getName().substring(1,((YiBanImageFloder) mDatas.get(position)).getName().length()));
            holder.imgPath.setImageBitmap(((YiBanImageFloder)mDatas.get(position)).getBpVideo());
            // The row shows the count followed by a videos label, and image rows below use a
            // photos label.
            holder.txtCount.setText(((YiBanImageFloder) mDatas.get(position)).getCount() + "个视频");
        }else {
            holder.imgPause.setVisibility(View.GONE);
            holder.textName.setText(((YiBanImageFloder) mDatas.get(position)).getName().substring(1,((YiBanImageFloder) mDatas.get(position)).getName().length()));
            // Image folders have no stored thumbnail, so the cover is loaded from the folder's
            // first image path.
            YiBanImageLoader.getInstance(3, YiBanImageLoader.Type.LIFO).loadImage(((YiBanImageFloder) mDatas.get(position)).getFirstImagePath(), holder.imgPath);
            holder.txtCount.setText(((YiBanImageFloder) mDatas.get(position)).getCount() + "张照片");
        }
        return v;
    }

    /**
     * Holds one row's child views. r_album_dir is looked up but never read in getView.
     */
    public class ViewHolder {
        private RelativeLayout r_album_dir;
        private TextView textName;
        private ImageView imgPause;
        private ImageView imgPath;
        private TextView txtCount;
    }
}
