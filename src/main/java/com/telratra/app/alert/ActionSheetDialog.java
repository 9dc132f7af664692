/*
 * Bottom-anchored, full-width choice menu that is built in code. builder must be called first
 * because every other method uses the dialog and views it creates. Items are then added in display
 * order above a fixed cancel row. Each item closes the menu before calling its listener with a
 * number that counts from 1 in the order the items were added.
 */
package com.telratra.app.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单：可选标题、若干选项和"取消"。点选项后菜单关闭，再回调该选项的序号（从1开始）。
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Fixed text colours for items; toColor parses the hex string on every call.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public int toColor() {
            return Color.parseColor(color);
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mContent;
    private TextView mTitle;
    /**
     * Counts the items added so far and gives each new item its number.
     */
    private int mItemCount;

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel: 14dp at density 2.75 is 38.5, plus
        // 0.5 is 39.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mTitle = new TextView(mContext);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.GRAY);
        mTitle.setPadding(0, dp(12), 0, dp(12));
        // Hidden and taking no space until setTitle is called.
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent = new LinearLayout(mContext);
        mContent.setOrientation(LinearLayout.VERTICAL);
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(18);
        cancel.setTextColor(Color.BLACK);
        cancel.setPadding(0, dp(14), 0, dp(14));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the menu; no item listener runs.
                mDialog.dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(mContext);
        // Must come before setContentView, which is why the dialog is set up in this order.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the white root show without the default dialog
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, with gravity set above, make it a sheet along the
            // bottom of the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Pre-increment makes the first item 1, the second 2, and so on.
        final int which = ++mItemCount;
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(18);
        // A null colour falls back to Blue.
        item.setTextColor((color == null ? SheetItemColor.Blue : color).toColor());
        item.setPadding(0, dp(14), 0, dp(14));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so a listener can safely open another dialog.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        mContent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
