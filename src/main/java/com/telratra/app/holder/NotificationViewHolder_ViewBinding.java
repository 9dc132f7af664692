/*
 * Binds the six views of a NotificationViewHolder row, the avatar, sender name, kind label, date,
 * content and unread dot, to its fields by id, and clears all six on unbind. The binding keeps a
 * reference to its holder only until the first unbind call.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.myview.TipImageView;
import com.telratra.app.yiban.newyiban.nav.RedDotView;

public class NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationViewHolder target;

  public NotificationViewHolder_ViewBinding(NotificationViewHolder target, View source) {
    this.target = target;

    // Each of these six lookups throws if its id is missing from the row layout or the view has a
    // different class. The quoted field name is used in the error message.
    target.tivImageView = Utils.findRequiredViewAsType(source, R.id.tiv_image_view, "field 'tivImageView'", TipImageView.class);
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    target.tvKind = Utils.findRequiredViewAsType(source, R.id.tv_kind, "field 'tvKind'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // The unread dot is fetched as the app's RedDotView class, so the layout must use that view
    // type under this id.
    target.rdvRedView = Utils.findRequiredViewAsType(source, R.id.rdv_red_view, "field 'rdvRedView'", RedDotView.class);
  }

  @Override
  public void unbind() {
    NotificationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target becomes null before the fields are touched, so calling unbind a second time throws.
    this.target = null;

    target.tivImageView = null;
    target.tvSchoolName = null;
    target.tvKind = null;
    target.tvDate = null;
    target.tvContent = null;
    // After this, all six view fields are null and the holder can no longer be drawn.
    target.rdvRedView = null;
  }
}
