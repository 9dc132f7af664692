/*
 * Binds NotificationActivity's three views: the constructor looks each one up by id in the given
 * root and assigns it to the activity field, failing if a view is missing or of the wrong type,
 * and unbind nulls those fields before handing over to the base binding.
 */
package com.telratra.app.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telratra.app.R;
import com.telratra.app.myview.NotificationRecyclerView;

public class NotificationActivity_ViewBinding extends BaseNewActivity_ViewBinding {
  private NotificationActivity target;

  public NotificationActivity_ViewBinding(NotificationActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvNotification = Utils.findRequiredViewAsType(source, R.id.rv_notification, "field 'rvNotification'", NotificationRecyclerView.class);
    target.llWithoutContent = Utils.findRequiredView(source, R.id.empty_content_tip, "field 'llWithoutContent'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNotification = null;
    target.llWithoutContent = null;
    target.mRefreshLayout = null;

    super.unbind();
  }
}
