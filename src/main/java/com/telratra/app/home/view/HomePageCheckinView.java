/*
 * Builds the home-page check-in card from a CheckinBean, choosing between an activity layout with
 * a countdown and a plain check-in layout. setCheckinData tears down any earlier content, inflates
 * one of the two layouts and gives the whole card the matching click listener. The listener fields
 * read the stored bean when tapped, so they always act on the bean from the most recent call. The
 * countdown's finish listener swaps the timer for the finished text, which is the same state shown
 * when the countdown starts at zero or below.
 */
package com.telratra.app.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.home.bean.CheckinBean;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.CountDownTimerView;


public class HomePageCheckinView extends FrameLayout {

    /**
     * Last bean passed to setCheckinData; both click listeners read it at tap time, not when they
     * are attached.
     */
    private CheckinBean checkinBean;
    /**
     * Set only by the activity layout; the reference is kept after a switch to the normal layout,
     * so the next call still stops it.
     */
    private CountDownTimerView mTimerView;
    private TextView mTimerFinishText;

    public HomePageCheckinView(Context context) {
        this(context, null);
    }

    public HomePageCheckinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageCheckinView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the activity layout when the bean has an activity, otherwise the normal check-in
     * layout. A null bean adds nothing. A later call replaces the earlier layout and stops its
     * countdown.
     */
    public void setCheckinData(CheckinBean checkinBean) {
        this.checkinBean = checkinBean;
        // Stopping before removeAllViews keeps the old countdown from running on after its view is
        // removed.
        if (mTimerView != null) {
            mTimerView.stop();
        }
        removeAllViews();

        if (checkinBean != null) {
            if (checkinBean.getActivity() != null){
                LayoutInflater.from(getContext()).inflate(R.layout.aggregation_activity_layout, this);
                mTimerView = (CountDownTimerView)findViewById(R.id.timer_view);
                mTimerFinishText = (TextView)findViewById(R.id.home_timer_finish_text);

                TextView activityTitle = (TextView)findViewById(R.id.home_activity_title);
                activityTitle.setText(TextUtils.isEmpty(checkinBean.getActivity().getTitle())?"":checkinBean.getActivity().getTitle());
                TextView activityText = (TextView)findViewById(R.id.home_activity_text);
                activityText.setText(TextUtils.isEmpty(checkinBean.getActivity().getIntro())?"":checkinBean.getActivity().getIntro());

                // The countdown is in seconds; zero or negative skips the timer and shows the
                // finished text at once.
                int totalSeconds = checkinBean.getActivity().getCountdown();
                if(totalSeconds > 0){
                    mTimerView.setVisibility(VISIBLE);
                    mTimerFinishText.setVisibility(GONE);
                    mTimerView.setFinishListener(listener);

                    // Splits the seconds into hours, minutes and seconds, e.g. 3725 gives hour 1,
                    // totalMin 62, min 62 - 60 = 2, sec 3725 - 120 - 3600 = 5.
                    int hour = totalSeconds / 3600;
                    int totalMin = totalSeconds / 60;
                    int min = totalMin - 60 * hour;
                    int sec = totalSeconds - min * 60 - 60 * 60 * hour;
                    // Anything of 60 hours or more (216000 seconds and up) is shown as 59:59:59
                    // instead of the real value.
                    if (hour > 59) { hour = 59; min = 59; sec = 59; }

                    mTimerView.setTime(hour, min, sec);
                    mTimerView.start();
                }else{
                    mTimerView.setVisibility(GONE);
                    mTimerFinishText.setVisibility(VISIBLE);
                }

                // The listener is set on the card itself, so a tap anywhere opens the activity; a
                // later call with a plain bean replaces it.
                setOnClickListener(activityListener);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.aggregation_checkin_layout, this);
                ImageView checkinImage = (ImageView)findViewById(R.id.home_checkin_img);

                TextView checkinText = (TextView)findViewById(R.id.home_checkin_text);
                checkinText.setText(checkinBean.getNormal().getIntro());
                setOnClickListener(checkinListener);
            }
        }
    }

    /**
     * Runs when the countdown reaches zero and leaves the card as it would be for a non-positive
     * starting countdown.
     */
    final CountDownTimerView.OnTimerFinishListener listener = new CountDownTimerView.OnTimerFinishListener() {
        @Override
        public void onTimerFinish() {
            mTimerView.setVisibility(GONE);
            mTimerFinishText.setVisibility(VISIBLE);
        }
    };

    final View.OnClickListener activityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the click event, then opens the activity's URL as a ThinApp named after the
            // activity title.
            UMengShare.clickEvent(getContext(), "yb_signin_activity_indexCell");
            ThinApp lightAppObject = new ThinApp();
            lightAppObject.setLinkUrl(checkinBean.getActivity().getUrl());
            lightAppObject.setAppName(checkinBean.getActivity().getTitle());
            Intent intent = new Intent();
            intent.putExtra("intent_extra_lightapp_obj", lightAppObject);
            GotoHelper.gotoActivity(getContext(), intent);
        }
    };

    final View.OnClickListener checkinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMengShare.clickEvent(getContext(), "yb_signin_normal_answerQuestion");
            // Requires the view's context to be an Activity; any other context makes this cast
            // throw ClassCastException.
            NavigationHelper.pageToCheckinPage((Activity)getContext());
        }
    };

    /**
     * Null until an activity layout has been inflated; after a switch to the normal layout it
     * still returns the removed timer.
     */
    public CountDownTimerView countDownTimerView(){
        return mTimerView;
    }
}
