package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.utils.SPUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdActivity extends Activity implements View.OnClickListener {

	private static final int SPLASH_TIMEOUT_LENGTH = 2000;
	private String adTitle;
	private String adUrl;
	private String adImgUrl;
	private int adDuration;
	private boolean isJumpToAd;
	private ImageView mSplashAdImg;
	private Button mSplashAdBtn;
	private final static int REQUEST_CODE_JUMP_TO_AD = 0;

	/**
	 * Static, so the formatted countdown text is shared by every instance of this activity.
	 */
	public static String tempTarget = "(1)";
	public static String target = tempTarget;

	/**
	 * msg.what is the seconds value being shown. Because adDuration-- posts the old value, the
	 * first number repeats. For adDuration 3 the steps are what=3 showing "3s", what=3 showing
	 * "2s", what=2 showing "1s", then what=1, which leaves the page.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 1) {
				// The digit in "(1)" is replaced by the seconds, so 3 gives "(3s)".
				target = replaceStr(tempTarget, adDuration + "s", "(\\d{1,2})");
				if (!isJumpToAd) {
					sendEmptyMessageDelayed(adDuration--, 1000);
				}
				mSplashAdBtn.setText(getResources().getString(
						R.string.common_splash_skip)
						+ target);
			} else if (msg.what == 1 && !isJumpToAd) {
				gotoNextPage();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This must run before showAdvertisement and the timer below, since both read the fields
		// it fills.
		initAdvertisementData();
		setContentView(R.layout.activity_welcome);

		mSplashAdImg = (ImageView) findViewById(R.id.img_splash_ad);
		mSplashAdBtn = (Button) findViewById(R.id.btn_splash_ad);
		mSplashAdBtn.setOnClickListener(this);
		showAdvertisement();

		// This timer is separate from the countdown and closes the page after adDuration seconds
		// unless the ad was tapped. With adDuration 0 it fires on the next loop pass.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!isJumpToAd) {
					finish();
				}
			}
		}, adDuration * 1000);
	}

	private void initAdvertisementData() {
		SharedPreferences appPrefs = SPUtil.instance().App();
		// Keys end in the current user id, so each user has their own stored ad.
		adTitle = SPUtil.getString(appPrefs,
				"k_splash_advertisement_title" + User.getCurrentUser().getUserId());
		adUrl = SPUtil.getString(appPrefs,
				"k_splash_advertisement_url" + User.getCurrentUser().getUserId());
		adImgUrl = SPUtil.getString(appPrefs,
				"k_splash_advertisement_img_url" + User.getCurrentUser().getUserId());
		adDuration = SPUtil.getInt(appPrefs,
				"k_splash_advertisement_duration" + User.getCurrentUser().getUserId());
	}

	private void showAdvertisement() {
		final ThinApp app = new ThinApp();
		app.setLinkUrl(adUrl);
		app.setAppName(adTitle);
		GlideHelper.displayImageFromUrl(this, adImgUrl, mSplashAdImg);
		mSplashAdImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before launching so the timer and countdown no longer close the page.
				// onActivityResult closes it on return instead.
				isJumpToAd = true;
				Intent intent = new Intent();
				intent.putExtra("intent_extra_lightapp_obj", app);
				GotoHelper.gotoActivityForResult(AdActivity.this, intent,
						REQUEST_CODE_JUMP_TO_AD);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mSplashAdBtn.getId()) {
			isJumpToAd = true;
			gotoNextPage();
		}
	}

	private void gotoNextPage() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_JUMP_TO_AD:
			finish();
			break;

		default:
			break;
		}
	}

	public void onLoadingCancelled(String imageUri, View view) {
	}

	/**
	 * The skip button appears and the countdown starts only after the image has loaded.
	 */
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		mSplashAdBtn.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(adDuration);
	}

	/**
	 * 将 target 按逗号拆分，按顺序用各段替换源字串中与正则匹配的字串
	 * 
	 * @param source
	 *            源字串
	 * @param target
	 *            以逗号分隔的替换内容
	 * @param regex
	 *            待替换部分的正则表达式
	 * @return 替换后的新字串
	 */
	public static String replaceStr(String source, String target, String regex) {
		// Null or blank targets return source unchanged. Matches beyond the number of comma
		// segments are left as they are.
		String initiativeTarget = target;
		if (initiativeTarget == null)
			return source;
		initiativeTarget = initiativeTarget.trim();
		if ("".equals(initiativeTarget))
			return source;
		String arr[] = initiativeTarget.split(",");
		int arrSize = arr.length;
		int index = 0;
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(source);
		while (m.find()) {
			if (index < arrSize) {
				String t = m.group(0);
				// String.replace swaps every occurrence of the matched text, not just this one
				// match.
				source = source.replace(t, arr[index]);
				index++;
			}
		}
		return source;
	}

}
