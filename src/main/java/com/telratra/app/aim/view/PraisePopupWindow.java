/*
 * Bottom popup that shows one line of given text and closes when its layout is tapped.
 */
package com.telratra.app.aim.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;

public class PraisePopupWindow extends PopupWindow{

    public PraisePopupWindow(Context context, String praise) {
        super(context);

        View view = View.inflate(context, R.layout.dialog_praise, null);
        //弹窗布局
        RelativeLayout popLayout = (RelativeLayout) view.findViewById(R.id.pop_layout);

        //弹窗文本信息
        TextView tvPraiseContent = (TextView) view.findViewById(R.id.tv_praise);
        tvPraiseContent.setText(praise);

        //点击布局关闭弹窗
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Sized and animated like the other popups here: full width, content height, sliding from
        // the bottom.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setFocusable(true);
    }



}
