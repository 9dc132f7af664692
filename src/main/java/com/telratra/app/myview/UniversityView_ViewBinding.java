/*
 * Connects UniversityView's mTabLayout and mViewPager to the child views tl_tabs and viewPager,
 * and requires each one to exist with the right type. Both fields are set back to null on unbind.
 * With the one-argument constructor, the ids are searched for inside the target view itself.
 */
package com.telratra.app.myview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.telratra.app.R;

public class UniversityView_ViewBinding implements Unbinder {
  private UniversityView target;

  public UniversityView_ViewBinding(UniversityView target) {
    this(target, target);
  }

  public UniversityView_ViewBinding(UniversityView target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    UniversityView target = this.target;
    // Guards against a repeated unbind: once target has been cleared, a second call throws instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
