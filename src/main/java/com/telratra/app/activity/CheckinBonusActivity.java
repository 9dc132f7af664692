/*
 * Shows the outcome of a daily check-in using values passed in the launching intent.
 * initIntentParam copies the status, day count and rewards from extras into fields, initView finds
 * the views, and setViewStatus, which needs both of those first, sets up the title bar and fills
 * the text. Status 1 shows the days and rewards, while 2 and 3 swap the reward area for a single
 * no-bonus message. Every exit (title-bar back, the quit button and the system back key) starts
 * HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, and the timeline button opens the check-in feed for
 * the current user.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;

public class CheckinBonusActivity extends BaseActivity implements View.OnClickListener{
	  /**
	   * Status code kept as a string from the intent and parsed only in setCheckinBonusInfo; 1, 2
	   * and 3 are the handled values.
	   */
	  private String checkinStatus;
	  private String checkinDays;
	  private String checkinBonusMoney;
	  private String checkinBonusExperience;
	  private TextView checkinBonusInfo;
	  private TextView checkinBonusInfo2;
	  private TextView checkinDaysInfo;
	  private View checkinLine;
	  private CustomTitleBar mTitleBar;
	
	  /**
	   * Title-bar back goes home with CLEAR_TOP, so an existing HomeActivity in the task is
	   * brought forward and the activities above it are finished.
	   */
	  private CustomTitleBar.OnTitleBarBackListener titleBarListener = new CustomTitleBar.OnTitleBarBackListener() {
		  @Override
		  public void onBtnBackPressed() {
			  Intent intent=new Intent(CheckinBonusActivity.this,HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		  }
	  };

	  @Override
	  public void initIntentParam(Intent intent) {
	  	super.initIntentParam(intent);
	  	checkinStatus=intent.getStringExtra("intent_extra_checkin_status");
	  	checkinDays=intent.getStringExtra("intent_extra_checkin_days");
	  	checkinBonusMoney=intent.getStringExtra("intent_extra_checkin_bonus_money");
	  	checkinBonusExperience=intent.getStringExtra("intent_extra_checkin_bonus_experience");
	  	intent.getIntExtra("intent_extra_discover_id", 0);
	  }
	
	  @Override
	  public void initView() {
	  	setContentView(R.layout.activity_checkin_bonus);
	  	mTitleBar=(CustomTitleBar) findViewById(R.id.page_checkin_bonus_custom_titlebar);
	  	checkinBonusInfo=(TextView) findViewById(R.id.checkin_bonus_info);
	  	checkinBonusInfo2=(TextView) findViewById(R.id.checkin_bonus_info2);
	  	checkinDaysInfo=(TextView) findViewById(R.id.checkin_days_info);
	  	// Divider that is hidden together with the reward text when no bonus is shown.
	  	checkinLine=findViewById(R.id.checkin_bonus_line);
	  	((Button) findViewById(R.id.view_timeline)).setOnClickListener(this);
	  	((Button) findViewById(R.id.quit_bonus)).setOnClickListener(this);
	  }

	  @Override
	  public void setViewStatus() {
	  	mTitleBar.setActivity(this,titleBarListener);
	  	mTitleBar.setBackBtnIcon();
	  	mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
	  	mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
	  	mTitleBar.setCenterTitle(R.string.check_in_bonus);

	  	setCheckinBonusInfo();
	  }
	  
	  /**
	   * Does nothing when no status extra arrived, leaving the layout exactly as inflated.
	   */
	  private void setCheckinBonusInfo(){
	  	if(TextUtils.isEmpty(checkinStatus)){
	  		 return ;
	  	}
	  	// Example: status "1", days "5", money "10", experience "20" gives "已签到5天" and a reward
	  	// line with +10 and +20 in orange; status "2" or "3" hides the days, reward and divider
	  	// views and shows check_in_no_bonus; any other number changes nothing.
	  	switch (Integer.valueOf(checkinStatus)) {
		case 1:
			String day=checkinDays;
			checkinDaysInfo.setText("已签到"+day+"天");
			String strHtml="网薪<font color='#ff6600'>+"+checkinBonusMoney+"</font>"+" 经验<font color='#ff6600'>+"+checkinBonusExperience+"</font>";
	  		// Html.fromHtml turns the font tags into color spans, so only the two amounts are
	  		// drawn in orange.
	  		Spanned span=Html.fromHtml(strHtml);
	  		checkinBonusInfo.setText(span);
			break;
		case 2:
		case 3:
			checkinBonusInfo.setVisibility(View.GONE);
			checkinLine.setVisibility(View.GONE);
			checkinDaysInfo.setVisibility(View.GONE);
			checkinBonusInfo2.setVisibility(View.VISIBLE);
			checkinBonusInfo2.setText(R.string.check_in_no_bonus);
			break;

		default:
			break;
		}
	  }
	  
	  @Override
	  public void onClick(View v) {
	  	switch (v.getId()) {
		case R.id.view_timeline:
			Intent feedsIntent=new Intent(this,CheckinFeedsActivity.class);
			// Passes the current user's id under intent_extra_user_id as the feed page's extra.
			feedsIntent.putExtra("intent_extra_user_id", User.getCurrentUser().getUserId());
			this.startActivity(feedsIntent);
			break;
		case R.id.quit_bonus:
			Intent intent=new Intent(this,HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	  }

	  /**
	   * super is not called, so the back key does not finish this screen itself; it returns to
	   * HomeActivity through CLEAR_TOP like the other exits.
	   */
	  @Override
	  public void onBackPressed() {
	  	Intent intent=new Intent(this,HomeActivity.class);
	  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	startActivity(intent);
	  }
}
