/*
 * Stand-in for bigkoo pickerview (com.bigkoo.pickerview, not served by any registry): builds a
 * TimePickerView that reports the picked date to its listener. Written from the callers in this
 * app (MineHomePageSettingFragment).
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Date;

public class TimePickerBuilder {

    /**
     * Called with the picked date and the view that confirmed it.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener listener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener);
    }
}
