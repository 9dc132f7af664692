/*
 * Declares the views of the school certification form as public final fields. Its static factories
 * either inflate R.layout.activity_school_certification or attach to a view already inflated from
 * it. Each factory without a component argument fetches DataBindingUtil's default component and
 * forwards to the matching deprecated overload, which is the only one that calls into
 * ViewDataBinding. The constructor sets the fields once from the views a subclass passes in, so
 * they stay fixed for the binding's life.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

/**
 * Binding for R.layout.activity_school_certification: the school row, real name and student id inputs, the submit button and the help link.
 */
public abstract class ActivitySchoolCertificationBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCertification;

  @NonNull
  public final EditText etCerInfo;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final RelativeLayout rlSchool;

  @NonNull
  public final YiBanTitleBar titleBar;

  @NonNull
  public final TextView tvAssistantService;

  @NonNull
  public final TextView tvSchoolName;

  /**
   * Subclasses pass the views already cast to their types. The local field count goes to the
   * ViewDataBinding base unchanged.
   */
  protected ActivitySchoolCertificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCertification,
      EditText etCerInfo,
      EditText etUserName,
      RelativeLayout rlSchool,
      YiBanTitleBar titleBar,
      TextView tvAssistantService,
      TextView tvSchoolName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCertification = btnCertification;
    this.etCerInfo = etCerInfo;
    this.etUserName = etUserName;
    this.rlSchool = rlSchool;
    this.titleBar = titleBar;
    this.tvAssistantService = tvAssistantService;
    this.tvSchoolName = tvSchoolName;
  }

  @NonNull
  public static ActivitySchoolCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySchoolCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySchoolCertificationBinding>inflateInternal(inflater, R.layout.activity_school_certification, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySchoolCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySchoolCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree comes back detached, and the caller must
    // add binding.getRoot() to a parent itself.
    return ViewDataBinding.<ActivitySchoolCertificationBinding>inflateInternal(inflater, R.layout.activity_school_certification, null, false, component);
  }

  public static ActivitySchoolCertificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySchoolCertificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind call receives the layout id so it can choose the binder for this layout. The
    // cast relies on that binder producing this type.
    return (ActivitySchoolCertificationBinding)bind(component, view, R.layout.activity_school_certification);
  }
}
