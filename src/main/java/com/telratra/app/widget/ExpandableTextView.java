/*
 * A text block with a toggle icon that limits content to five lines or expands it to twenty, shown
 * only when the text runs past five lines. setContent clears the line limit and flags a fresh
 * measurement. The next onLayout reads the full line count, picks a status and posts a runnable
 * that applies the line limit and icon. Clicking the icon flips isExpand and clears
 * isStatusApplied, so the next layout re-runs the status choice.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;

public class ExpandableTextView extends LinearLayout {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_EXPAND = 1;
    public static final int STATUS_SHRINK = 2;
    private static final int DEFAULT_LINE = 5;
    private static final int DEFAULT_EXPAND_LINE = 20;

    /**
     * Line count taken with no line limit, so later limits do not change it.
     */
    private int realLineCount;
    private int status;
    private boolean isExpand = false;
    /**
     * Set by setContent so the next layout records realLineCount once.
     */
    private boolean isInit = true;
    /**
     * Guards against re-choosing the status on every layout, including the layout caused by the
     * posted runnable's own changes.
     */
    private boolean isStatusApplied;

    private TextView tvContent;
    private ImageView btnChangeStatus;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_custom_expand_text_view, this);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnChangeStatus = (ImageView) findViewById(R.id.btn_change_status);
        btnChangeStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isStatusApplied lets the next layout recompute the status for the flipped state.
                isStatusApplied = false;
                isExpand = !isExpand;
                requestLayout();
            }
        });
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(CharSequence content) {
        isInit = true;
        isStatusApplied = false;
        // Unlimited max lines here makes the count read in onLayout the real total rather than a
        // clipped one.
        tvContent.setMaxLines(Integer.MAX_VALUE);
        tvContent.setText(content);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (isInit) {
            realLineCount = tvContent.getLineCount();
            isInit = false;
        }

        if (!isStatusApplied) {
            isStatusApplied = true;
            // For example, 8 lines gives STATUS_SHRINK showing 5 lines with the expand icon; 3
            // lines gives STATUS_NONE with the icon hidden.
            if (realLineCount > DEFAULT_LINE) {
                if (isExpand) {
                    status = STATUS_EXPAND;
                } else {
                    status = STATUS_SHRINK;
                }
                // Line limits and the image are changed in a posted task rather than inside this
                // layout pass.
                post(new ChangeShowContent());
            } else {
                status = STATUS_NONE;
                btnChangeStatus.setVisibility(GONE);
            }
        }
    }

    class ChangeShowContent implements Runnable {
        @Override
        public void run() {
            // STATUS_NONE needs no case because that path hides the icon directly and never posts
            // this task.
            switch (status) {
                case STATUS_EXPAND:
                    tvContent.setMaxLines(DEFAULT_EXPAND_LINE);
                    btnChangeStatus.setVisibility(VISIBLE);
                    btnChangeStatus.setImageResource(R.drawable.btn_lightapp_shrink_content_text);
                    break;
                case STATUS_SHRINK:
                    tvContent.setMaxLines(DEFAULT_LINE);
                    btnChangeStatus.setVisibility(VISIBLE);
                    btnChangeStatus.setImageResource(R.drawable.btn_lightapp_expand_content_text);
                    break;
            }
        }
    }
}
