/*
 * Builds a bottom popup with two horizontal rows of share and system actions. The constructor
 * inflates the layout, adds one clickable item per ShareEntity to each row and configures the
 * PopupWindow. Tapping an item reports its channel type to PopShareInterface and dismisses the
 * popup. Every dismissal, including the bottom button or an outside touch, restores the window
 * alpha and reports 0, so one item tap gives two callbacks: the type, then 0. The context must be
 * an Activity because backgroundAlpha casts it.
 */
package com.telratra.app.widget.popshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.app.R;

import java.util.List;

public class PopShareWidget {
	private LinearLayout shareLinear;
	private LinearLayout sysLinear;
	private Context mContext;
	private PopupWindow popupWindow;
	private Button bottomBtn;

	private HorizontalScrollView scroll1;
	private HorizontalScrollView scroll2;

	private PopShareInterface mPopShareInterface;

	public PopShareWidget(Context context, PopShareInterface shareinterface) {

		// initView must run first, because setViewStatus fills the rows and configures the
		// popupWindow created there.
		this.mContext = context;
		this.mPopShareInterface = shareinterface;
		initView();
		setViewStatus();
	}

	private void initView() {
		View view = View.inflate(mContext, R.layout.pop_share, null);
		shareLinear = (LinearLayout) view.findViewById(R.id.share_linear);
		sysLinear = (LinearLayout) view.findViewById(R.id.sys_linear);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomBtn = (Button) view.findViewById(R.id.bottom_btn);
		scroll1 = (HorizontalScrollView) view.findViewById(R.id.scroll1);
		scroll2 = (HorizontalScrollView) view.findViewById(R.id.scroll2);
	}

	private void setViewStatus() {
		List<ShareEntity> shareList = ShareEntity.getShareList();
		List<ShareEntity> sysList = ShareEntity.getSysList();

		createShareView(shareList, shareLinear);
		createShareView(sysList, sysLinear);

		// A background drawable together with setOutsideTouchable lets taps outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.pop_share_bottom_anim);
		// Runs on every dismissal whatever the cause, so the dimming is always undone here and the
		// listener always gets 0 last.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
				mPopShareInterface.onClick(0);
			}
		});
		bottomBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	private void createShareView(List<ShareEntity> shareList, LinearLayout linear) {
		for (ShareEntity shareEntity : shareList) {
			View view = View.inflate(mContext, R.layout.pop_share_item, null);
			// The channel type is stored as an Integer tag; the click handler turns it back with
			// toString and parseInt, e.g. 7 to "7" to 7.
			view.setTag(shareEntity.getChannelType());
			ImageView iv = (ImageView) view.findViewById(R.id.ivCategory);
			TextView tv = (TextView) view.findViewById(R.id.textCategory);
			iv.setImageResource(shareEntity.getIconResource());
			tv.setText(shareEntity.getChannelName());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int mode = Integer.parseInt(v.getTag().toString());
					// The mode is reported before dismiss, so the listener sees the type before
					// the 0 from onDismiss.
					mPopShareInterface.onClick(mode);
					popupWindow.dismiss();
				}
			});
			linear.addView(view);
		}

	}

	/**
	 * 在指定父布局的锚点视图弹出PopupWindow
	 * 
	 * @param parent
	 */
	public void showPopWindow(View parent) {
		// The guard stops a second show. Both rows scroll back to their start, so each opening
		// begins at the first item, and the activity is dimmed to half alpha before the popup
		// appears at bottom centre.
		if (!popupWindow.isShowing()) {
			scroll1.scrollTo(0, 0);
			scroll2.scrollTo(0, 0);
			backgroundAlpha(0.5f);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Does nothing when hidden; a real dismissal still goes through onDismiss.
	 */
	public void dismass() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// alpha applies to the whole activity window: 0.5f dims it while the popup shows and 1.0f
		// restores it. A context that is not an Activity throws ClassCastException.
		WindowManager.LayoutParams lp = ((Activity) (mContext)).getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		((Activity) mContext).getWindow().setAttributes(lp);
	}

}
