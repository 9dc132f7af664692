/*
 * Builds a 280 dp-wide, code-made dialog for one phone number. It has a grey header and three
 * tappable rows. "Call" opens the dialer with the number filled in, "Copy" puts it on the
 * clipboard and shows a toast, and "Cancel" closes the dialog. Every action dismisses the dialog.
 * A touch outside also cancels it.
 */
package com.telratra.app.widget.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 点击文字中的电话号码后弹出: 呼叫(打开拨号盘并填好号码)、复制、取消.
 */
public class TelOptDiaLog extends Dialog {

    private String mTelNum;

    public TelOptDiaLog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Must be called before the dialog is first shown, because onCreate builds the header text
     * from it. Later calls change only what Call and Copy use, since those handlers read the field
     * at click time.
     */
    public void setmTelNum(String telNum) {
        mTelNum = telNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(createItem(mTelNum + "可能是一个电话号码, 你可以", Color.GRAY, null));
        root.addView(createItem("呼叫", Color.BLACK, v -> {
            // ACTION_DIAL only opens the dialer with the number filled in, so placing the call is
            // left to the user. The new-task flag allows starting from a non-Activity context.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTelNum));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            dismiss();
        }));
        root.addView(createItem("复制", Color.BLACK, v -> {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The toast is shown only when a clipboard service exists. The dialog is dismissed
            // either way.
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("tel", mTelNum));
                Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }));
        root.addView(createItem("取消", Color.BLACK, v -> dismiss()));
        setContentView(root, new ViewGroup.LayoutParams(
                Math.round(280 * getContext().getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
    }

    /**
     * Builds one padded, 16 sp row. A null listener leaves the row without a click handler, which
     * is how the header stays inert.
     */
    private TextView createItem(String text, int color, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        int pad = Math.round(14 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(color);
        item.setText(text);
        if (listener != null) {
            item.setOnClickListener(listener);
        }
        return item;
    }
}
