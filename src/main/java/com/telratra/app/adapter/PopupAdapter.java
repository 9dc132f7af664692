/*
 * Shows the String.valueOf text of each item in a popup list. It uses the left layout only for
 * Gravity.LEFT and the right layout for any other gravity, with RIGHT as the default.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.app.R;

public class PopupAdapter extends BaseListAdapter {
  private int mGravity = Gravity.RIGHT;

  public PopupAdapter(Context context) {
    super(context);
  }

  public PopupAdapter(Context context, int gravity) {
    super(context);
    mGravity = gravity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    String str = String.valueOf(getItem(position));
    if (convertView == null) {
      // The layout is chosen only when a row is inflated; gravity is fixed per adapter, so
      // recycled rows already match.
      if (mGravity != Gravity.LEFT) {
        convertView = mInflater.inflate(R.layout.popup_list_right, null);
      } else {
        convertView = mInflater.inflate(R.layout.popup_list_left, null);
      }
    }
    TextView textView = (TextView) convertView.findViewById(R.id.popup_text);
    textView.setText(str);
    return convertView;
  }
}
