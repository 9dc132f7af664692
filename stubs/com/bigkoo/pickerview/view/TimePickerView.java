/*
 * Stand-in for bigkoo pickerview (com.bigkoo.pickerview, not served by any registry): a working
 * date picker in a dialog. setDate picks the date shown first; "确定" hands the picked date to the
 * builder's listener, "取消" closes without a call. Written from the callers in this app.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final Context context;
    private final TimePickerBuilder.OnTimeSelectListener listener;
    private Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, TimePickerBuilder.OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDate(Calendar date) {
        if (date != null) {
            this.date = (Calendar) date.clone();
        }
    }

    public void show() {
        final DatePicker picker = new DatePicker(context);
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        date = picked;
                        if (listener != null) {
                            // The date carries midnight as its time of day, since only year, month
                            // and day are picked. The view passed on is the DatePicker itself,
                            // where the library passes the view given to show.
                            listener.onTimeSelect(picked.getTime(), picker);
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
