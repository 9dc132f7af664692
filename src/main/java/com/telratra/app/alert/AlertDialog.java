/*
 * Simple confirmation dialog built in code: builder creates the views and the dialog and must be
 * called before any setter. The title and both buttons start hidden and appear when set, while the
 * message view is always there. Each button closes the dialog before calling the listener it was
 * given, if any.
 */
package com.telratra.app.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：可选标题、内容和一个或两个按钮。点按钮先关闭提示框，再回调。
 */
public class AlertDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMsg;
    private TextView mNegative;
    private TextView mPositive;

    public AlertDialog(Context context) {
        mContext = context;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public AlertDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The smaller bottom padding sits under the button row.
        root.setPadding(dp(16), dp(16), dp(16), dp(8));
        mTitle = new TextView(mContext);
        mTitle.setTextSize(18);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setGravity(Gravity.CENTER);
        // Shown only after setTitle; otherwise it takes no space.
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);
        mMsg = new TextView(mContext);
        mMsg.setTextSize(16);
        mMsg.setTextColor(Color.DKGRAY);
        mMsg.setPadding(0, dp(8), 0, dp(16));
        root.addView(mMsg);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons start hidden, so a dialog with neither set has no way to close except back
        // or cancel.
        mNegative = button();
        mPositive = button();
        // Set after creation, so the positive button is blue while the negative one stays black
        // unless setNegativeColor changes it.
        mPositive.setTextColor(Color.parseColor("#037BFF"));
        // Equal weights split the row in half; if only one button is visible, the hidden one takes
        // no space and the visible one fills the row.
        buttons.addView(mNegative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mPositive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        return this;
    }

    private TextView button() {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setPadding(0, dp(12), 0, dp(12));
        view.setVisibility(View.GONE);
        return view;
    }

    public AlertDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        // The message view is always visible; when no message is set it only adds its padding.
        mMsg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setNegativeColor(int color) {
        mNegative.setTextColor(color);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mPositive.setText(text);
        mPositive.setVisibility(View.VISIBLE);
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener can show another dialog; a
                // null listener just closes it.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mNegative.setText(text);
        mNegative.setVisibility(View.VISIBLE);
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the positive button: close first, then call back.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
