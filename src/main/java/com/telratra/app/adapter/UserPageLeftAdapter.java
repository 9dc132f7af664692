/*
 * Subclass of BaseImageAdapter that adds nothing and only passes the context up.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class UserPageLeftAdapter extends BaseImageAdapter
{
  public UserPageLeftAdapter(Context context)
  {
    super(context);
  }
}
