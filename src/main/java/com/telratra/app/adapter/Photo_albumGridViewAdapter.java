/*
 * Fills a grid of album media. Video cells show a thumbnail, a pause icon and a duration. Picture
 * cells show the image, a selection toggle and a GIF label. A picture cell starts checked when its
 * path matches the url of an entry in the selected list. All clicks go to one optional listener: a
 * tap on a video uses the three-argument callback, while a tap on a picture's toggle or image uses
 * the four-argument callback with the new checked state. The constructor needs an Activity context
 * to read display metrics.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telratra.app.R;
import com.telratra.app.activity.Photo_mainActivity;
import com.telratra.app.aim.bean.AlbumInfo;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.photo.utils.ImageManager2;

import java.util.ArrayList;

/**
 * 相册选择的gridview的适配器
 */
public class Photo_albumGridViewAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<AlbumInfo> dataList;//相册列表所有路径

    private ArrayList<PhotoBean> selectedDataList;//选择的图片列表的所有路径

    /**
     * Filled once in the constructor and read only by dipToPx.
     */
    private DisplayMetrics dm;

    private Context mContext;

    /**
     * Can stay null; every click path checks it before calling back.
     */
    private OnItemClickListener mOnItemClickListener;

    public Photo_albumGridViewAdapter(Context c, ArrayList<AlbumInfo> dataList, ArrayList<PhotoBean> selectedDataList) {
        mContext = c;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public int dipToPx(int dip) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dip at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dip * dm.density + 0.5f);
    }


    @Override
    public void onClick(View v) {
        if (v instanceof ToggleButton) {
            ToggleButton button = (ToggleButton) v;
            // getView sets this tag to the row's position on every bind.
            int position = (Integer) button.getTag();
            if(dataList != null && mOnItemClickListener != null && position < dataList.size()){
                mOnItemClickListener.onItemClick(button,position,dataList.get(position),button.isChecked());
            }
        }
    }
    /**
     * Cached child views of one cell, kept in the cell's tag so a recycled cell skips the
     * findViewById calls.
     */
    private class ViewHolder {
        public ImageView imageView;
        public ImageView videoPause;
        private TextView videoDuration;
        private TextView gifVext;
        public ToggleButton toggleButton;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_selectphoto_imageview, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.image_view);
            holder.videoPause = (ImageView) view.findViewById(R.id.video_pause);
            holder.videoDuration = (TextView) view.findViewById(R.id.video_duration);
            holder.gifVext = (TextView)view.findViewById(R.id.gif_text);
            holder.toggleButton = (ToggleButton) view.findViewById(R.id.toggle_button);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        if (dataList.get(position).isVideo()) {
            holder.videoPause.setVisibility(View.VISIBLE);
            holder.videoDuration.setVisibility(View.VISIBLE);
            holder.gifVext.setVisibility(View.GONE);
            holder.toggleButton.setVisibility(View.GONE);
            holder.imageView.setImageBitmap(dataList.get(position).getBmVideo());
            holder.videoDuration.setText(dataList.get(position).getDurationFormat());
            // A new listener is set on each bind, so a recycled image reports its current position
            // rather than an earlier one.
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dataList != null && mOnItemClickListener != null && position < dataList.size()){
                        mOnItemClickListener.onItemClick(v,position,dataList.get(position));
                    }
                }
            });
        } else {
            holder.videoPause.setVisibility(View.GONE);
            holder.videoDuration.setVisibility(View.GONE);
            holder.gifVext.setVisibility(View.VISIBLE);
            holder.toggleButton.setVisibility(View.VISIBLE);
            String path = null;
            // Path stays null when the position is past the list, and null never matches a
            // selected entry.
            if (dataList != null && dataList.size() > position)
                path = dataList.get(position).getPicPath();
            ImageManager2.from(mContext).displayImage(holder.imageView, path, R.drawable.camera_default, 400, 400);
            // The tag is rewritten on each bind because a recycled toggle may have served another
            // position.
            holder.toggleButton.setTag(position);
            holder.toggleButton.setOnClickListener(this);
            holder.imageView.setOnClickListener(new OnImageClick(holder.toggleButton));
            // The checked state is set both ways because a recycled toggle keeps its previous
            // state.
            if (isInSelectedDataList(path)) {
                holder.toggleButton.setChecked(true);
            } else {
                holder.toggleButton.setChecked(false);
            }
            // The null check before the Boolean is unboxed stops a path missing from the map from
            // throwing.
            if(path != null && Photo_mainActivity.map.get(path) != null && Photo_mainActivity.map.get(path)){
                holder.gifVext.setVisibility(View.VISIBLE);
            }else{
                holder.gifVext.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * 判断当前图片在已选的图片路径列表中是否存在
     */
    private boolean isInSelectedDataList(String path) {
        // With no selected list, nothing counts as selected.
        if (selectedDataList == null) {
            return false;
        }
        for (int i = 0; i < selectedDataList.size(); i++) {
            if (selectedDataList.get(i).getUrl().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets a tap on the picture act like a tap on its toggle, reading the position from the
     * toggle's tag.
     */
    private class OnImageClick implements OnClickListener {
        private ToggleButton btn;

        public OnImageClick(ToggleButton btn) {
            this.btn = btn;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) this.btn.getTag();
            if (dataList != null && mOnItemClickListener != null && position < dataList.size()) {
                // The toggle is flipped before the callback, so the checked flag passed on is the
                // new state.
                btn.setChecked(!btn.isChecked());
                mOnItemClickListener.onItemClick(btn, position, dataList.get(position),btn.isChecked());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives grid taps; which method is called depends on whether the cell is a video or a
     * picture.
     */
    public interface OnItemClickListener {
        /**
         * 选中图片回调事件
         */
        public void onItemClick(View v, int position, AlbumInfo info);

        /**
         * ToggleButton事件回调
         * @param checked ToggleButton的Checked属性
         */
        public void onItemClick(ToggleButton toggleButton, int position, AlbumInfo info, boolean checked);
    }
}
