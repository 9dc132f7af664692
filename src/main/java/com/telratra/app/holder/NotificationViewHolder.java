/*
 * Shows one notification row. setData takes a NoticeBean and fills in the sender's avatar, name
 * and message text, shows a red dot only for unread items, lets ShapeHelper style the kind label
 * and turns the creation time string into a display time. timeSpan parses that string with a fixed
 * pattern in a per-holder formatter. If parsing fails, the raw string is shown instead of the
 * formatted time.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.helper.ShapeHelper;
import com.telratra.app.myview.TipImageView;
import com.telratra.app.yiban.newyiban.nav.RedDotView;
import com.telratra.app.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationViewHolder<T> extends BaseViewHolder<T> {

    @BindView(R.id.tiv_image_view)
    TipImageView tivImageView;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_kind)
    TextView tvKind;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rdv_red_view)
    RedDotView rdvRedView;

    /**
     * This listener may be null. When it is null, no click handler is attached to the avatar.
     */
    private View.OnClickListener listener;
    /**
     * Each holder has its own formatter, and only timeSpan on this holder uses it.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    private NotificationViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void setData(T data) {
        if (data instanceof NoticeBean) {
            NoticeBean bean = (NoticeBean) data;
            // avatar_def is the fallback drawable passed along with the avatar URL.
            tivImageView.displayImageFromUrl(bean.getUser_avatar(), R.drawable.avatar_def);
            // A null listener leaves any handler set earlier on this view unchanged.
            if (listener != null) {
                tivImageView.setOnClickListener(listener);
            }

            tvSchoolName.setText(bean.getUser_name());
            tvContent.setText(bean.getContent());
            // INVISIBLE rather than GONE keeps the dot's space in the layout when the item has
            // been read.
            rdvRedView.setVisibility(bean.isHas_read() ? View.INVISIBLE : View.VISIBLE);

            // The kind label's look is delegated to ShapeHelper's shared instance, which receives
            // the whole bean.
            ShapeHelper.getInstance().setViewData(tvKind, bean);

            // A result of 0 marks a failed parse. For example, a value like "yesterday" does not
            // match the pattern, so it is shown unchanged on the next line.
            long time = timeSpan(bean.getCreateTime());
            if (time == 0) {
                tvDate.setText(bean.getCreateTime());
            } else {
                // The current time and the parsed milliseconds go to DateUtil, which builds the
                // displayed text.
                tvDate.setText(DateUtil.getTimeFromDateFromNotification(new Date(System.currentTimeMillis()), time, true));
            }
        }
    }

    /**
     * Returns the epoch milliseconds of a time string in the formatter's pattern, or 0 when it
     * cannot be parsed.
     */
    private long timeSpan(String strTime) {
        try {
            // A null string or one that does not match the pattern throws. The throw is caught
            // below and turned into 0.
            return format.parse(strTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static <T> NotificationViewHolder<T> getInstance(View itemView, View.OnClickListener listener) {
        return new NotificationViewHolder<>(itemView, listener);
    }
}
