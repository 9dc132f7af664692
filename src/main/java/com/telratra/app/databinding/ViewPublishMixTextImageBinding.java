/*
 * Exposes the views of the view_publish_mix_text_image layout as final fields: a text group with
 * title and description, an image group, and a PublishImageCountView. It also provides the static
 * ways to get the binding. The inflate overloads create the tree through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap an existing root through
 * ViewDataBinding.bind. The subclass constructor fills all five fields once.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.view.PublishImageCountView;

/**
 * Binding for R.layout.view_publish_mix_text_image: the text block and the image block of a mixed post, and the image count picker.
 */
public abstract class ViewPublishMixTextImageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llImages;

  @NonNull
  public final LinearLayout llText;

  /**
   * Declared with the custom view type, so the subclass cast fails with a ClassCastException if
   * the view with this id in the layout is of another class.
   */
  @NonNull
  public final PublishImageCountView mixTextImage;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * The parameters are positional. llImages and llText share a type, as do tvDesc and tvTitle, so
   * a swap within either pair would go unnoticed.
   */
  protected ViewPublishMixTextImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llImages,
      LinearLayout llText,
      PublishImageCountView mixTextImage,
      TextView tvDesc,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llImages = llImages;
    this.llText = llText;
    this.mixTextImage = mixTextImage;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ViewPublishMixTextImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component and calls the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPublishMixTextImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewPublishMixTextImageBinding>inflateInternal(inflater, R.layout.view_publish_mix_text_image, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPublishMixTextImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPublishMixTextImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and does not attach, so the caller must place the returned root.
    return ViewDataBinding.<ViewPublishMixTextImageBinding>inflateInternal(inflater, R.layout.view_publish_mix_text_image, null, false, component);
  }

  public static ViewPublishMixTextImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPublishMixTextImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's generic result for a root of this layout to this type.
    return (ViewPublishMixTextImageBinding)bind(component, view, R.layout.view_publish_mix_text_image);
  }
}
