/*
 * Binds OutOfPrintData items into rows inside an OutOfPrintDataActivity. Each row shows the title,
 * the view count, a formatted size, a time relative to now, an icon chosen by file extension and
 * an optional source group. getSize and getFileType turn the raw size string and the path into
 * these display values.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.OutOfPrintDataActivity;
import com.telratra.app.entity.FileCategory;
import com.telratra.app.entity.OutOfPrintData;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.FileUtil;

import java.util.Date;

public class OutOfPrintDataAdapter extends BaseImageAdapter {

  public OutOfPrintDataAdapter(Context context) {
    super(context);
    // The context is required to be the hosting activity
    OutOfPrintDataActivity activity = (OutOfPrintDataActivity) context;
  }


  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.out_of_print_data_item, null);
      holder = new ViewHolder();
      holder.icon = (ImageView) convertView.findViewById(R.id.oopdi_icon);
      holder.title = (TextView) convertView.findViewById(R.id.oopdi_title);
      holder.time = (TextView) convertView.findViewById(R.id.oopdi_time);
      holder.viewNum = (TextView) convertView.findViewById(R.id.oopdi_view_num);
      holder.size = (TextView) convertView.findViewById(R.id.oopdi_size);
      holder.from = (TextView) convertView.findViewById(R.id.oopdi_from);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    OutOfPrintData item = (OutOfPrintData) mData.get(position);
    if (item != null) {
      holder.title.setText(item.title);
      holder.viewNum.setText("浏览量：" + item.viewNum);

      // size and time are strings parsed as longs, so a non-numeric value throws
      // NumberFormatException here.
      holder.size.setText(getSize(Long.parseLong(item.size)));
      @SuppressWarnings("deprecation")
      String time = DateUtil.getTimeAndDateFormatText(new Date(System.currentTimeMillis()), Long.parseLong(item.time));
      @SuppressWarnings("deprecation")
      String sinceTime = DateUtil.getDayAndMonth(new Date(System.currentTimeMillis()), Long.parseLong(item.time));
      holder.time.setText(time);
      holder.icon.setImageResource(getFileType(item.path));
      // The source line is hidden for a null or empty group name; setting it both ways keeps
      // recycled rows from showing a stale source.
      if (item.groupName != null && !"".equals(item.groupName)) {
        holder.from.setVisibility(View.VISIBLE);
        holder.from.setText("来自" + item.groupName);
      } else {
        holder.from.setVisibility(View.GONE);
      }

    }
    return convertView;
  }

  private String getSize(long size) {
    String fSize = null;
    // Bytes are turned into KB; above 1024 KB the value is shown in MB with two decimals,
    // otherwise as whole KB. For 3,500,000 bytes, 3417.97 KB gives round(333.79)=334, so 3.34MB;
    // 500,000 bytes gives 488 KB. Exactly 1024 KB stays in the KB branch.
    float newSize = size / 1024f;
    if (newSize > 1024) {
      fSize = getResources().getString(R.string.cloud_disk_size_mb, Math.round(newSize * 100f / 1024f) / 100f + "MB");
    } else {
      fSize = getResources().getString(R.string.cloud_disk_size, (int) newSize);
    }
    return fSize;
  }

  public int getFileType(String path) {
    // Categories are tried in the order Word, Excel, PPT, picture, with each suffix field split on
    // commas. The first match decides, and anything else gets the generic icon.
    if (FileUtil.matchFileType(path, FileCategory.WORD.suffix.split(","))) {
      return R.drawable.icon_word;
    }
    if (FileUtil.matchFileType(path, FileCategory.EXCEL.suffix.split(","))) {
      return R.drawable.icon_excle;
    }
    if (FileUtil.matchFileType(path, FileCategory.PPT.suffix.split(","))) {
      return R.drawable.icon_ppt;
    }
    if (FileUtil.matchFileType(path, FileCategory.PICTURE.suffix.split(","))) {
      return R.drawable.icon_image;
    }
    return R.drawable.icon_other;
  }

  class ViewHolder {
    ImageView icon;
    TextView title;
    TextView time;
    TextView viewNum;
    TextView size;
    TextView from;
  }
}
