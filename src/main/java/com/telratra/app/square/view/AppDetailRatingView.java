/*
 * Rating section of the app detail page: the average score as text and as stars, the comment
 * count, and one progress bar with a percentage label per star level. Fields are bound by
 * ButterKnife after inflation, so they are package-visible and must not be renamed apart from
 * their bindings. initData draws everything from the bean's GradeBean and skips the work when it
 * is missing.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telratra.app.square.bean.AppDetailBean;
import com.telratra.app.square.bean.GradeBean;
import com.telratra.app.square.bean.StarBean;

import java.util.List;

/**
 * 应用详情的评分区：平均分、评价人数、星级评分条，以及五星到一星各自的占比。子视图写在页面布局中，
 * 由 AppDetailRatingView_ViewBinding 绑定。
 */
public class AppDetailRatingView extends LinearLayout {

    TextView tvRating;
    TextView tvCommentCount;
    ProgressBar pbFive;
    TextView tvFiveRating;
    ProgressBar pbFour;
    TextView tvFourRating;
    ProgressBar pbThree;
    TextView tvThreeRating;
    ProgressBar pbTwo;
    TextView tvTwoRating;
    ProgressBar pbOne;
    TextView tvOneRating;
    /**
     * Draws the same average on the 0-10 scale used by FloatRatingBar.
     */
    FloatRatingBar frbRatingBar;

    public AppDetailRatingView(Context context) {
        super(context);
    }

    public AppDetailRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run after the children exist, which is why it is in onFinishInflate.
        ButterKnife.bind(this);
    }

    public void initData(AppDetailBean detailBean) {
        GradeBean grade = detailBean == null ? null : detailBean.getGrade();
        if (grade == null) {
            return;
        }
        // One decimal in the default locale, e.g. 7.5 shows as "7.5".
        tvRating.setText(String.format("%.1f", grade.getScoreAvg()));
        tvCommentCount.setText(grade.getCommentNum() + "人评价");
        frbRatingBar.setRate(grade.getScoreAvg());
        // getStarList is ordered five stars first
        List<StarBean> stars = grade.getStarList();
        // Bars and texts are ordered five stars down to one, matching the list order, so index i
        // pairs them.
        ProgressBar[] bars = {pbFive, pbFour, pbThree, pbTwo, pbOne};
        TextView[] texts = {tvFiveRating, tvFourRating, tvThreeRating, tvTwoRating, tvOneRating};
        for (int i = 0; i < bars.length; i++) {
            // Reads indexes 0 to 4, so the list must hold at least five entries.
            StarBean star = stars.get(i);
            String percent = star.getPercent() == null ? "0%" : star.getPercent();
            // A missing percent becomes "0%" in the bean itself before setPreInt runs, so the
            // integer is derived from a non-null value.
            star.setPercent(percent);
            star.setPreInt();
            // Maximum 100 so the integer percent maps straight to the bar fill.
            bars[i].setMax(100);
            bars[i].setProgress(star.getPreInt());
            texts[i].setText(percent);
        }
    }
}
