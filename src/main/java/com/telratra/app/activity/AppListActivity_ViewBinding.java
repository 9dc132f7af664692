/*
 * Binds the six view fields of AppListActivity from its layout after the base binding runs, and
 * sets them back to null on unbind.
 */
package com.telratra.app.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.yiban.myview.AppListItemRecyclerView;
import com.telratra.app.yiban.myview.AppListRecyclerView;

public class AppListActivity_ViewBinding extends BaseButterKnifeActivity_ViewBinding {
  private AppListActivity target;

  public AppListActivity_ViewBinding(AppListActivity target) {
    // With only the activity given, its window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public AppListActivity_ViewBinding(AppListActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type; the quoted
    // string names the field in that error.
    target.rvAppList = Utils.findRequiredViewAsType(source, R.id.rv_app_list, "field 'rvAppList'", AppListRecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvAppListItem = Utils.findRequiredViewAsType(source, R.id.rv_app_list_item, "field 'rvAppListItem'", AppListItemRecyclerView.class);
    target.llViewHistory = Utils.findRequiredViewAsType(source, R.id.ll_view_history, "field 'llViewHistory'", LinearLayout.class);
    target.llWithoutContent = Utils.findRequiredViewAsType(source, R.id.ll_without_content, "field 'llWithoutContent'", FrameLayout.class);
    target.llSpace = Utils.findRequiredViewAsType(source, R.id.ll_space, "field 'llSpace'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppListActivity target = this.target;
    // unbind works once; a second call throws because target has already been cleared. The fields
    // are nulled before the base class unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAppList = null;
    target.tvTitle = null;
    target.rvAppListItem = null;
    target.llViewHistory = null;
    target.llWithoutContent = null;
    target.llSpace = null;

    super.unbind();
  }
}
