/*
 * Builds a modal dialog that shows check-in bonus amounts and an optional confirm button. The
 * Builder only stores what its setters receive. create then inflates the dialog layout, sets up
 * the button, writes the bonus lines as HTML-formatted text and returns the dialog without showing
 * it. The dialog cannot be cancelled by touching outside it or by the back key, so it stays open
 * until code calls dismiss, for example in the button listener.
 */
package com.telratra.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;

public class CheckinBonusDialog extends Dialog {

    public CheckinBonusDialog(Context context) {
        super(context);
    }

    public CheckinBonusDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String bonus;
        private String bonus2;
        private String negativeButtonText;
        private String positiveButtonText;
        private View contentView;
        /**
         * OnClickListener here resolves to DialogInterface.OnClickListener, which is inherited
         * through Dialog.
         */
        private OnClickListener negativeButtonClickListener;
        private OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set check in bonus
         *
         * @param bonus
         * @return
         */
        public Builder setBonus(String bonus) {
            this.bonus = bonus;
            return this;
        }

        /**
         * Set check in bonus2
         *
         * @param bonus2
         * @return
         */
        public Builder setBonus2(String bonus2) {
            this.bonus2 = bonus2;
            return this;
        }

        public Builder setBonus(int bonus) {
            // getText returns a CharSequence, and the cast assumes the resource resolves to a
            // plain String.
            this.bonus = (String) context.getText(bonus);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CheckinBonusDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CheckinBonusDialog dialog = new CheckinBonusDialog(context,
                    R.style.TranslucentWithNoAnim);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Inflated with a null parent, so the root's own layout params are not applied;
            // addContentView supplies full width and wrapped height instead.
            View layout = inflater.inflate(R.layout.checkin_bonus_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // Without a listener, the button still shows its text but does nothing when
                // tapped.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The listener gets the dialog and BUTTON_POSITIVE; nothing
                                    // here dismisses the dialog, so the listener must do that if
                                    // the dialog should close.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // When bonus2 is unset, this TextView keeps whatever text the layout gives it.
            if (bonus2 != null) {
                Spanned text = Html
                        .fromHtml("分享到动态奖励网薪 <big><font color='#ff6600'>+" + bonus2
                                + "</font></big>");
                ((TextView) layout.findViewById(R.id.checkin_bonus2))
                        .setText(text);
            }
            // set the bonus text
            if (bonus != null) {
                // The bonus string is inserted raw into the markup, so a bonus of "20" renders as
                // the fixed label followed by a large orange "+20", and any tags inside the string
                // would be parsed as HTML. The custom content view is used only when no bonus was
                // set, and it replaces every child of activity_content.
                Spanned text = Html
                        .fromHtml("答题奖励网薪 <big><font color='#ff6600'>+" + bonus
                                + "</font></big>");
                ((TextView) layout.findViewById(R.id.checkin_bonus)).setText(text);
            } else if (contentView != null) {
                // otherwise show the custom content view
                ((RelativeLayout) layout.findViewById(R.id.activity_content))
                        .removeAllViews();
                ((RelativeLayout) layout.findViewById(R.id.activity_content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));

            }
            // The layout was already added with addContentView, and setContentView now makes it
            // the dialog's only content.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Ignores its argument and leaves the builder unchanged, returning it for chaining.
         */
        public Builder setTitle(int title2) {
            return this;
        }

    }
}
