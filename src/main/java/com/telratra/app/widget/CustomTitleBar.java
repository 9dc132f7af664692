/*
 * Builds an app title bar by inflating a fixed layout into a FrameLayout container, adding that
 * container to this LinearLayout, and then adding a second, code-built home-page row on top of it.
 * Callers configure the bar after construction by toggling the visibility of its parts and setting
 * their icons, text, colours and click listeners. Background colour calls paint the container, not
 * the bar itself, and every ColorType except TRANSPARENCY and ORANGE is mapped to the new blue.
 * Back-button handling is wired only by setActivity, which either finishes the given Activity or
 * hands the click to an OnTitleBarBackListener.
 */
package com.telratra.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.ImmersionUtil;
import com.telratra.framework.log.LogManager;

/**
 * Holds references to views found once in init. Every later setter works on those references, so a
 * view swapped through one of the set... reference methods is the one that later calls change.
 */
public class CustomTitleBar extends LinearLayout {

	/**
	 * 支持的背景颜色
	 * 
	 */
	public enum ColorType {
		/** 红色 */
		RED,
		/** 蓝色 */
		BLUE,
		/** 绿色 */
		GREEN,
		/** 白色 */
		WHITE,
		/** 黑色 */
		BLACK,
		/** 橙色 */
		ORANGE,
		/** 透明 */
		TRANSPARENCY,
		/** 蓝色新 */
		BLUE_NEW
	}

	/**
	 * Cached in init and used for colours, strings and density. Later methods need it, and
	 * initViewItem2 reads its display metrics.
	 */
	private Resources mResources;

	/**
	 * Root of all title-bar content and the target of every background colour call. It is the only
	 * child this LinearLayout adds.
	 */
	private FrameLayout mTitleBarContainer;
	private ImageView m_vHomeLogo;

	// 线
	private View m_vSpline;

	// 第一个layout
	private RelativeLayout m_vViewItem;

	// 第二个Layout
	private RelativeLayout m_vWebViewItem;

	// 左中右Layout
	private RelativeLayout m_vLeftItem;
	private RelativeLayout m_vCenterItem;
	private LinearLayout m_vRightItem;

	// 左中右控件
	private ImageButton m_vLeftButton;
	private ImageButton m_vCenterButton;
	private ImageButton m_vRightButton;

	// 中部layout控件
	private ImageView m_vCenterTip;
	private TextView m_vCenterTitle;
	private RelativeLayout m_vCenterView;
	private TextView m_vCenterButtonTxt;
	// 后退按钮
	private ImageButton m_vBackButton;
	// Web后退按钮
	private Button m_vWebBackButton;
	// Web关闭按钮
	private Button m_vWebCloseButton;
	
	//加载进度
	private ProgressBar m_vProgressBar;
	
	private LinearLayout m_vRight; //联系人的控件
	
	private RelativeLayout mAimRightRelative;//添加新建群组的控件
	private RelativeLayout mSelfAimRightRelative;//自定义右边按钮布局
	private RelativeLayout mPhotoAimRightRelative;//照相右边按钮布局
	private TextView mAimRightText;//查找群组
	private ImageView mSelfAimRightBtn;//自定义
	private ImageView mPhotoAimRightBtn;//照相按钮
	
	//Activity
	private Activity mActivity;
	
	//Activity返回事件监听
	private OnTitleBarBackListener mBackListener;
	
	private LayoutInflater mInflater;
	
	//自定义级别背景
	private ImageView customBg;
	
	//中间的文字
	private TextView m_CenterTitle;
	
	private ImageView schoolRedTip;//学校红点

	/**
	 * Built in code rather than inflated. It sits in the same FrameLayout as the inflated items
	 * and is added after them.
	 */
	private RelativeLayout m_vViewItem2;//首页标题栏
	private RoundHeadImageView m_RHeadImageView;//首页左侧头像
	private TextView m_vCenterTitle2;
	private ImageButton m_vRightButton2;
	private ImageButton m_RightBtnAdd;

	public RelativeLayout getM_vCenterItem() {
		return m_vCenterItem;
	}

	public void setM_vCenterItem(RelativeLayout m_vCenterItem) {
		this.m_vCenterItem = m_vCenterItem;
	}

	public TextView getM_CenterTitle() {
		return m_CenterTitle;
	}

	public void setM_CenterTitle(TextView m_CenterTitle) {
		this.m_CenterTitle = m_CenterTitle;
	}
	
	/**
	 * Both constructors run the same init, so a bar declared in XML and a bar created in code end
	 * up with the same child views.
	 */
	public CustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomTitleBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		//获取资源
		mResources = context.getResources();
		//初始化布局
		mInflater = LayoutInflater.from(context);
		// A null root means the layout's own root layout params are dropped. The container gets
		// its size only from the MATCH_PARENT by WRAP_CONTENT params it is given when added
		// further down.
		mTitleBarContainer = (FrameLayout) mInflater.inflate(R.layout.widget_custom_titlebar, null);
		//对控件进行实例化等
		m_vViewItem = (RelativeLayout) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_item);
		
		schoolRedTip=(ImageView) mTitleBarContainer.findViewById(R.id.school_info_red_tip);
		
		m_vSpline = mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_spline);

		m_vHomeLogo = (ImageView) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_logo);

		// webview item
		m_vWebViewItem = (RelativeLayout) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_webview_item);

		// 左中右控件
		m_vLeftItem = (RelativeLayout) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_left_item);

		// 右部控件布局
		m_vRightItem = (LinearLayout) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_right_item);

		m_vRight = (LinearLayout) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_right);
		// 后退按钮
		m_vBackButton = (ImageButton) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_back_btn);
		// web后退按钮
		m_vWebBackButton = (Button) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_webview_back_btn);
		// web关闭按钮
		m_vWebCloseButton = (Button) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_webview_close_btn);
		// 左中右布局
		m_vLeftButton = (ImageButton) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_right_alpha_btn);
		m_vCenterButton = (ImageButton) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_right_beta_btn);
		m_vRightButton = (ImageButton) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_right_gamma_btn);
		
		mPhotoAimRightRelative=(RelativeLayout)mTitleBarContainer.findViewById(R.id.photo_aim_right_relative);
		mSelfAimRightRelative=(RelativeLayout)mTitleBarContainer.findViewById(R.id.self_aim_right_relative);
		
		// 控制查找群组的布局
		mAimRightRelative = (RelativeLayout) mTitleBarContainer.findViewById(R.id.aim_right_relative);
		// 控制查找群组的文本
		mAimRightText = (TextView) mTitleBarContainer.findViewById(R.id.aim_right_text);
		
		// 自定义按钮
		mSelfAimRightBtn = (ImageView) mTitleBarContainer.findViewById(R.id.self_aim_right_btn);
		
		// 照相的按钮
		mPhotoAimRightBtn = (ImageView) mTitleBarContainer.findViewById(R.id.photo_aim_right_btn);
		
		m_vCenterItem = (RelativeLayout) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_center_item);
		// 中部控件
		// Title
		m_vCenterTitle = (TextView) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_center_title);
		m_vCenterTip = (ImageView) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_center_btn_tip);

		// 普通btn按钮
		m_vCenterView = (RelativeLayout) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_center_btn);
		// 普通btn按钮文本
		m_vCenterButtonTxt = (TextView) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_center_btn_txt);
		
		//加载进度
		m_vProgressBar = (ProgressBar) mTitleBarContainer.findViewById(R.id.widget_custom_titlebar_progressbar);
		//自定义背景
		customBg= (ImageView) mTitleBarContainer.findViewById(R.id.widget_custom_bg);
		
		// This view is separate from m_vCenterTitle. getCenterTitle and setCenterTitle use the
		// other one, while getM_CenterTitle returns this one.
		m_CenterTitle=(TextView) mTitleBarContainer.findViewById(R.id.widget_custom_center_text);

		// 将自定义标题栏添加到父布局
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This must come after mTitleBarContainer and mResources are set, because initViewItem2
		// adds to the container and reads the display density.
		addView(mTitleBarContainer,lp);
		initViewItem2(context);
	}

	/**
	 * The home page's item: an avatar on the left, a title in the middle and a search and an add
	 * button on the right. It is hidden until displayBaseViewItem2(true).
	 */
	private void initViewItem2(Context context) {
		// Sizes are given in dp and turned into pixels by the screen density, truncated by the int
		// cast. At density 2.0, size is 80 px, pad is 16 px and the row height further down is 96
		// px. At density 1.5, they are 60, 12 and 72 px.
		int size = (int) (40 * mResources.getDisplayMetrics().density);
		int pad = (int) (8 * mResources.getDisplayMetrics().density);
		m_vViewItem2 = new RelativeLayout(context);
		m_vViewItem2.setPadding(pad, 0, pad, 0);
		// The row starts hidden. Only displayBaseViewItem2(true) or showViewItem2 make it visible.
		m_vViewItem2.setVisibility(View.GONE);

		m_RHeadImageView = new RoundHeadImageView(context);
		RelativeLayout.LayoutParams avatarLp = new RelativeLayout.LayoutParams(size, size);
		avatarLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avatarLp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Uses the same size for width and height, so the avatar is a square of 40 dp, centred
		// vertically at the left edge.
		m_vViewItem2.addView(m_RHeadImageView, avatarLp);

		m_vCenterTitle2 = new TextView(context);
		m_vCenterTitle2.setTextColor(0xFFFFFFFF);
		// The text colour is opaque white, and the size is 18 in scaled pixels, so it follows the
		// user's font scale.
		m_vCenterTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT centres the title across the whole row, regardless of how wide the
		// avatar and the right-hand buttons are.
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_vViewItem2.addView(m_vCenterTitle2, titleLp);

		LinearLayout right = new LinearLayout(context);
		right.setOrientation(LinearLayout.HORIZONTAL);
		m_vRightButton2 = new ImageButton(context);
		// Gives the button a resource id, so findViewById with this id can reach it from any
		// ancestor.
		m_vRightButton2.setId(R.id.widget_custom_right_btn);
		// A fully transparent background replaces the default button frame, so only the icon set
		// later through setRightBtnIcon2 shows.
		m_vRightButton2.setBackgroundColor(0x00000000);
		right.addView(m_vRightButton2, new LinearLayout.LayoutParams(size, size));
		m_RightBtnAdd = new ImageButton(context);
		m_RightBtnAdd.setId(R.id.widget_add_friend);
		m_RightBtnAdd.setBackgroundColor(0x00000000);
		right.addView(m_RightBtnAdd, new LinearLayout.LayoutParams(size, size));
		RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLp.addRule(RelativeLayout.CENTER_VERTICAL);
		m_vViewItem2.addView(right, rightLp);

		// The FrameLayout draws later children on top, so when visible this row overlaps whatever
		// inflated items are also visible.
		mTitleBarContainer.addView(m_vViewItem2, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (48 * mResources.getDisplayMetrics().density)));
	}

	/**
	 * Only changes this row. The first item keeps its own visibility, which displayBaseViewItem1
	 * controls separately.
	 */
	public void displayBaseViewItem2(boolean enabled) {
		m_vViewItem2.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void showViewItem2() {
		m_vViewItem2.setVisibility(View.VISIBLE);
	}

	public void hideViewItem2() {
		m_vViewItem2.setVisibility(View.GONE);
	}

	public RoundHeadImageView getM_RHeadImageView() {
		return m_RHeadImageView;
	}

	public TextView getM_vCenterTitle2() {
		return m_vCenterTitle2;
	}

	public ImageButton getM_RightBtnAdd() {
		return m_RightBtnAdd;
	}

	/**
	 * Sets the icon of the left one of the two right-hand buttons in the home-page row.
	 * setRightBtnIcon3 sets the other one.
	 */
	public void setRightBtnIcon2(int resId) {
		m_vRightButton2.setImageResource(resId);
	}

	public void setRightBtnIcon3(int resId) {
		m_RightBtnAdd.setImageResource(resId);
	}

	public void setRightBtn2OnClickListener(OnClickListener listener) {
		m_vRightButton2.setOnClickListener(listener);
	}

	/**
	 * The home page's colours: the same palette as setBackgroundColor.
	 */
	public void setBackgroundColor2(ColorType color) {
		// Goes through the ColorType overload, so the same remapping applies: for example, RED
		// arrives as BLUE_NEW and paints blue_new.
		setBackgroundColor(color);
	}
	
	/**
	 * 设置Activity并且监听返回键关闭
	 * @param activity
	 */
	public void setActivity(final Activity activity, OnTitleBarBackListener listener){
		// Both fields are replaced on every call, so a second call with a null listener drops any
		// listener set earlier.
		mActivity = activity;
		//设置监听
		mBackListener = listener;
		// When the activity is null, no click listener is attached here, and the back button keeps
		// whatever listener it already had.
		if(mActivity != null){
			m_vBackButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener field is read at click time, not when the listener is attached.
					// A set listener replaces finishing the Activity; it does not add to it.
					if(mBackListener != null){
						mBackListener.onBtnBackPressed();
					}else{
						mActivity.finish();
					}
				}
			});
		}
	}
	
	/**
	 * 设置Activity并且监听返回键关闭
	 * @param activity
	 */
	public void setActivity(final Activity activity){
		setActivity(activity, null);
	}

	public TextView getCenterTitle() {
		return m_vCenterTitle;
	}
	
	public ImageView getLogoView(){
		return m_vHomeLogo;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setmInflater(LayoutInflater mInflater) {
		// Replaces only the stored reference. Views already inflated in init are not affected.
		this.mInflater = mInflater;
	}

	/**
	 * 获取群聊相册的右边布局
	 * 
	 * @return
	 */
	public RelativeLayout getmPhotoAimRightRelative() {
		return mPhotoAimRightRelative;
	}

	/**
	 * 设置群聊相册的右边布局
	 * 
	 * @param mPhotoAimRightRelative
	 */
	public void setmPhotoAimRightRelative(RelativeLayout mPhotoAimRightRelative) {
		// Only the field is swapped. The new layout is not added to the bar, but later calls such
		// as setPhotoAimRightBtnIcon change its visibility and listener.
		this.mPhotoAimRightRelative = mPhotoAimRightRelative;
	}

	/**
	 * 获取自定义的右边布局
	 * 
	 * @return
	 */
	public RelativeLayout getmSelfAimRightRelative() {
		return mSelfAimRightRelative;
	}

	/**
	 * 设置自定义的右边布局
	 * 
	 * @param mSelfAimRightRelative
	 */
	public void setmSelfAimRightRelative(RelativeLayout mSelfAimRightRelative) {
		// Only the field is swapped. The new layout is not added to the bar, but later calls to
		// setSelfAimRightBtnIcon and setSelfAimRightBtnOnClickListener act on it.
		this.mSelfAimRightRelative = mSelfAimRightRelative;
	}

	public void setHomeLogo(int resId) {
		m_vHomeLogo.setImageResource(resId);
	}

	/**
	 * Each back-button setter shows the back button and hides the home logo, so the two are never
	 * both shown by these calls.
	 */
	public void setBackBtnIcon() {
		m_vBackButton.setVisibility(View.VISIBLE);
		m_vHomeLogo.setVisibility(View.GONE);
		m_vBackButton.setImageResource(R.mipmap.tb_back_icon);
	}
	
	public void setBackBtnIcon(int id){
		m_vBackButton.setVisibility(View.VISIBLE);
		m_vHomeLogo.setVisibility(View.GONE);
		m_vBackButton.setImageResource(id);
	}

	public void setBackBtnBackground(int resId) {
		m_vBackButton.setVisibility(View.VISIBLE);
		m_vHomeLogo.setVisibility(View.GONE);
		m_vBackButton.setBackgroundResource(resId);
	}

	public void setAnotherBackBtnBackground(int resId) {
		m_vBackButton.setVisibility(View.VISIBLE);
		m_vHomeLogo.setVisibility(View.GONE);
		m_vBackButton.setBackgroundResource(resId);
		// CENTER scale type draws the image at its own size without scaling. It stays set for any
		// later image on this button.
		m_vBackButton.setScaleType(ImageView.ScaleType.CENTER);
		
		// The cast needs the back button's parent in the inflated layout to be a RelativeLayout.
		// Any other parent makes it throw ClassCastException.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) m_vBackButton.getLayoutParams();
		// Puts 15 dp above and below the button. At density 3.0 that is 45 px each side, which
		// narrows the space the background can fill.
		params.topMargin=DensityUtil.dp2px(m_vBackButton.getContext(), 15);
		params.bottomMargin=params.topMargin;
		
		// Setting the params again triggers a new layout pass, so the margins edited in place take
		// effect.
		m_vBackButton.setLayoutParams(params);
	}

	/**
	 * The webview item has its own back and close buttons. Their visibility is toggled
	 * independently below and only shows while this item is visible.
	 */
	public void displayWebViewItem(boolean enabled) {
		if (enabled) {
			m_vWebViewItem.setVisibility(View.VISIBLE);
		} else {
			m_vWebViewItem.setVisibility(View.GONE);
		}
	}

	public void setWebCloseBtnText(CharSequence charSequence) {
		m_vWebCloseButton.setText(charSequence);
	}

	public void setWebCloseBtnText(int resId) {
		// The resource is looked up when this is called, so a later locale change does not update
		// the text already set.
		m_vWebCloseButton.setText(mResources.getString(resId));
	}

	public void displayWebCloseBtn(boolean enabled) {
		if (enabled) {
			m_vWebCloseButton.setVisibility(View.VISIBLE);
		} else {
			m_vWebCloseButton.setVisibility(View.GONE);
		}
	}

	public void setOnCloseBtnListener(OnClickListener listener) {
		m_vWebCloseButton.setOnClickListener(listener);
	}

	public void setWebBackBtnText(CharSequence charSequence) {
		m_vWebBackButton.setText(charSequence);
	}

	public Button getWebBackBtn() {
		return m_vWebBackButton;
	}

	public void setWebBackBtnText(int resId) {
		m_vWebBackButton.setText(mResources.getString(resId));
	}

	public void setWebBackBtnBackground(int resId) {
		m_vWebBackButton.setBackgroundResource(resId);
	}

	public void displayWebBackBtn(boolean enabled) {
		if (enabled) {
			m_vWebBackButton.setVisibility(View.VISIBLE);
		} else {
			m_vWebBackButton.setVisibility(View.GONE);
		}
	}

	public void setOnBackBtnListener(OnClickListener listener) {
		m_vWebBackButton.setOnClickListener(listener);
	}

	public void displayLeftItem(boolean enabled) {
		if (enabled) {
			m_vLeftItem.setVisibility(View.VISIBLE);
		} else {
			m_vLeftItem.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles m_vRight, the contacts container, and not m_vRightItem, which showViewItem and
	 * hideViewItem toggle.
	 */
	public void displayRightItem(boolean enabled) {
		if (enabled) {
			m_vRight.setVisibility(View.VISIBLE);
		} else {
			m_vRight.setVisibility(View.GONE);
		}
	}

	public void displayBaseViewItem1(boolean enabled) {
		if (enabled) {
			m_vViewItem.setVisibility(View.VISIBLE);
		} else {
			m_vViewItem.setVisibility(View.GONE);
		}
	}

	public void displayCenterItem(boolean enabled) {
		if (enabled) {
			m_vCenterItem.setVisibility(View.VISIBLE);
		} else {
			m_vCenterItem.setVisibility(View.GONE);
		}
	}

	/**
	 * Each center-title setter also makes the title visible, undoing an earlier hideBarViewItem
	 * for the title.
	 */
	public void setCenterTitle(CharSequence charSequence) {
		m_vCenterTitle.setText(charSequence);
		m_vCenterTitle.setVisibility(View.VISIBLE);
	}
	
	public void setCenterTitleColor(){
		// With no argument, the colour is the app's white resource.
		m_vCenterTitle.setTextColor(mResources.getColor(R.color.white));
		m_vCenterTitle.setVisibility(View.VISIBLE);
	}

	public void setCenterTitleColor(int colorResId){
		m_vCenterTitle.setTextColor(mResources.getColor(colorResId));
		m_vCenterTitle.setVisibility(View.VISIBLE);
	}
	
	public void setCenterTitle(int resId){
		m_vCenterTitle.setText(mResources.getString(resId));
		m_vCenterTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * GONE, not INVISIBLE, so a hidden tip takes no space in the layout.
	 */
	public void setCenterTipVisible(boolean display){
		if(display){
			m_vCenterTip.setVisibility(View.VISIBLE);
		}else{
			m_vCenterTip.setVisibility(View.GONE);
		}
	}
	
	public View getCenterTip() {
		return m_vCenterTip;
	}

	public LinearLayout getRightItem() {
		return m_vRightItem;
	}

	public ImageButton getBackButton() {
		return m_vBackButton;
	}

	/**
	 * Setting text shows the whole center button layout, m_vCenterView, not just its TextView.
	 */
	public void setCenterButtonText(CharSequence charSequence) {
		m_vCenterButtonTxt.setText(charSequence);
		m_vCenterView.setVisibility(View.VISIBLE);
	}

	public void setCenterButtonText(int resId) {
		m_vCenterButtonTxt.setText(mResources.getString(resId));
		m_vCenterView.setVisibility(View.VISIBLE);
	}

	public void setOnCenterViewClickListener(OnClickListener listener) {
		m_vCenterView.setOnClickListener(listener);
	}

	public RelativeLayout getCenterView() {
		return m_vCenterView;
	}

	public ImageButton getLeftBtn() {
		return m_vLeftButton;
	}

	public void displayLeftBtn(boolean enabled) {
		if (enabled) {
			m_vLeftButton.setVisibility(View.VISIBLE);
		} else {
			m_vLeftButton.setVisibility(View.GONE);
		}
	}

	public RelativeLayout getAimRightBtn() {
		return mAimRightRelative;
	}

	/**
	 * TextView.setText(int) resolves the string resource itself. Both overloads also show the
	 * containing layout.
	 */
	public void setAimRightText(int resId) {
		mAimRightRelative.setVisibility(View.VISIBLE);
		mAimRightText.setText(resId);
	}

	public void setAimRightText(String str) {
		mAimRightRelative.setVisibility(View.VISIBLE);
		mAimRightText.setText(str);
	}

	public void setNotificationRightText(String str){
		mAimRightRelative.setVisibility(View.VISIBLE);
		mAimRightText.setText(str);
		// Forces the normal style, so it overrides any bold style the layout may give this text.
		mAimRightText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		// Replaces the layout's params with new LinearLayout params: width wraps its content,
		// height fills the parent, and there is a 16 dp right margin. Any other margins or weight
		// from the inflated layout are dropped.
		LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.rightMargin=DensityUtil.dp2px(16);
		mAimRightRelative.setLayoutParams(layoutParams);
	}
	
	public void setAimRightOnClickListener(OnClickListener listener) {
		// A null listener is ignored rather than clearing an existing one. The same holds for the
		// other listener setters that check for null.
		if (listener == null) {
			return;
		}

		mAimRightRelative.setOnClickListener(listener);
	}

	/**
	 * Setting an icon also shows the surrounding layout. Clicks are taken by that layout, not by
	 * the ImageView.
	 */
	public void setSelfAimRightBtnIcon(int id) {
		mSelfAimRightRelative.setVisibility(View.VISIBLE);
		mSelfAimRightBtn.setImageResource(id);
	}
	public void setPhotoAimRightBtnIcon(int id) {
		mPhotoAimRightRelative.setVisibility(View.VISIBLE);
		mPhotoAimRightBtn.setImageResource(id);
	}

	public void setPhotoAimRightBtnOnClickListener(OnClickListener listener) {
		if (listener == null) {
			return;
		}
		mPhotoAimRightRelative.setOnClickListener(listener);
	}
	
	public void setSelfAimRightBtnOnClickListener(OnClickListener listener) {
		if (listener == null) {
			return;
		}
		mSelfAimRightRelative.setOnClickListener(listener);
	}

	public void setLeftBtnIcon(int resId) {
		m_vLeftButton.setVisibility(View.VISIBLE);
		m_vLeftButton.setImageResource(resId);
	}

	/**
	 * 设置图标为填充
	 * 
	 * @param resId
	 */
	public void setLeftBtnIconFitXY(int resId) {
		m_vLeftButton.setVisibility(View.VISIBLE);
		// FIT_XY stretches the image to the button's bounds without keeping its aspect ratio. The
		// scale type stays for any later setLeftBtnIcon call.
		m_vLeftButton.setScaleType(ImageView.ScaleType.FIT_XY);
		m_vLeftButton.setImageResource(resId);
	}

	public void setRightBtnIconCenterInside(int resId) {
		m_vRightButton.setVisibility(View.VISIBLE);
		// CENTER_INSIDE scales the image down only when it is larger than the button, keeping its
		// aspect ratio. It never scales up.
		m_vRightButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		m_vRightButton.setImageResource(resId);
	}

	public void setLeftBtnBackground(int resId) {
		m_vLeftButton.setVisibility(View.VISIBLE);
		m_vLeftButton.setBackgroundResource(resId);
	}

	public void setLeftBtnOnClickListener(OnClickListener listener) {
		if (listener == null) {
			return;
		}

		m_vLeftButton.setOnClickListener(listener);
	}

	public ImageButton getCenterBtn() {
		return m_vCenterButton;
	}

	public void displayCenterBtn(boolean enabled) {
		if (enabled) {
			// GONE removes the button from the layout entirely, so neighbouring views in the same
			// parent can shift.
			m_vCenterButton.setVisibility(View.VISIBLE);
		} else {
			m_vCenterButton.setVisibility(View.GONE);
		}
	}

	public void setCenterBtnIcon(int resId) {
		m_vCenterButton.setVisibility(View.VISIBLE);
		m_vCenterButton.setImageResource(resId);
	}

	public void setCenterBtnBackground(int resId) {
		m_vCenterButton.setVisibility(View.VISIBLE);
		m_vCenterButton.setBackgroundResource(resId);
	}

	public void setCenterBtnOnClickListener(OnClickListener listener) {
		if (listener == null) {
			return;
		}
		m_vCenterButton.setOnClickListener(listener);
	}

	public ImageButton getRightBtn() {
		return m_vRightButton;
	}

	public void displayRightBtn(boolean enabled) {
		if (enabled) {
			m_vRightButton.setVisibility(View.VISIBLE);
		} else {
			m_vRightButton.setVisibility(View.GONE);
		}
	}

	public void setRightBtnIcon(int resId) {
		m_vRightButton.setVisibility(View.VISIBLE);
		m_vRightButton.setImageResource(resId);
	}

	public void setRightBtnBackground(int resId) {
		m_vRightButton.setVisibility(View.VISIBLE);
		m_vRightButton.setBackgroundResource(resId);
	}

	public void setRightBtnOnClickListener(OnClickListener listener) {
		// A null listener returns early, so once attached, a listener cannot be removed through
		// this method.
		if (listener == null) {
			return;
		}

		m_vRightButton.setOnClickListener(listener);
	}

	public void hideProgressBar(){
		m_vProgressBar.setVisibility(View.GONE);
	}
	
	public void showProgressBar(){
		m_vProgressBar.setVisibility(View.VISIBLE);
	}

	public void setTranslucentMode() {
		// Makes the title white and the container half transparent. The line and the other parts
		// are left as they are.
		m_vCenterTitle.setTextColor(getContext().getResources().getColor(R.color.white));
		mTitleBarContainer.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_half));
	}
	
	/*
	 * 背景颜色改变，忽略参数，固定使用新的蓝色
	 */
	@Override
	public void setBackgroundColor(int color){
		
		// The int argument is never read. Any call on this bar, including through View's own API,
		// paints the container blue_new, and the LinearLayout's own background is left unchanged.
		mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.blue_new));
	}
	
	/**
	 * Unlike the int override above, this uses the given ARGB value as it is. For example,
	 * 0xFF000000 paints the container opaque black.
	 */
	public void setBackgroundColorValue(int colorValue){
		
		try{
			mTitleBarContainer.setBackgroundColor(colorValue);
		}catch (Exception e){
			// Any exception is only logged under the class's simple name, and the container keeps
			// its previous background.
			LogManager.getInstance().e( this.getClass().getSimpleName(),e.toString());
		}
		
	}

	public void setBackgroundColor(ColorType color) {
		
		//除透明模式与橙色模式外 统一为新的蓝色模式
		if(color != ColorType.TRANSPARENCY && color != ColorType.ORANGE){
			color = ColorType.BLUE_NEW;
		}
		
		switch (color) {
		case RED:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.red_default));
			
			m_vSpline.setVisibility(View.GONE);
			break;
		case BLUE:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.blue_default));
			m_vSpline.setVisibility(View.GONE);
			break;
		case GREEN:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.green_default));
			m_vSpline.setVisibility(View.GONE);
			break;
		case WHITE:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.white));
			m_vSpline.setVisibility(View.VISIBLE);
			break;
		case BLACK:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.black));
			m_vSpline.setVisibility(View.GONE);
			break;
		case ORANGE:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.orange_default));
			m_vSpline.setVisibility(View.GONE);
			break;
		case TRANSPARENCY:
			// Transparent lets whatever is behind the bar show through. The line is hidden for
			// this case as well.
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.transparent));
			m_vSpline.setVisibility(View.GONE);
			break;
		case BLUE_NEW:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.blue_new));
			m_vSpline.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 设置标题栏背景颜色
	 */
	public void setBackgroundColor(ColorType color, boolean useImmersion) {
		
		//除透明模式与橙色模式外 统一为新的蓝色模式
		if(color != ColorType.TRANSPARENCY && color != ColorType.ORANGE){
			color = ColorType.BLUE_NEW;
		}
		
		switch (color) {
		case RED:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.red_default));
			
			m_vSpline.setVisibility(View.GONE);
			break;
		case BLUE:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.blue_default));
			m_vSpline.setVisibility(View.GONE);
			break;
		case GREEN:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.green_default));
			m_vSpline.setVisibility(View.GONE);
			break;
		case WHITE:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.white));
			m_vSpline.setVisibility(View.VISIBLE);
			break;
		case BLACK:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.black));
			m_vSpline.setVisibility(View.GONE);
			break;
		case ORANGE:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.orange_default));
			m_vSpline.setVisibility(View.GONE);
			break;
		case TRANSPARENCY:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.transparent));
			m_vSpline.setVisibility(View.GONE);
			break;
		case BLUE_NEW:
			mTitleBarContainer.setBackgroundColor(mResources.getColor(R.color.blue_new));
			m_vSpline.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The argument goes straight to setBackgroundColor, so it is taken as an ARGB colour value,
	 * not a resource id. Calling this always shows the line.
	 */
	public void setLineBackgound(int colorId) {
		m_vSpline.setVisibility(View.VISIBLE);
		m_vSpline.setBackgroundColor(colorId);
	}

	public void setBackgroundColorResource(int resId) {
		// Takes a drawable or colour resource, so gradients or images can serve as the background.
		// The line is always hidden.
		mTitleBarContainer.setBackgroundResource(resId);
		m_vSpline.setVisibility(View.GONE);
	}
	
	private void setImmersionColor(int colorId){
		// Only runs on KitKat (API 19) and later. Earlier versions leave both the view tree and
		// the status bar unchanged.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			ViewGroup parent = (ViewGroup) getParent();
			// Climbs from the direct parent while the next ancestor is a ViewGroup. It stops at
			// the topmost ViewGroup, whose parent is null or is not a ViewGroup.
			while(parent.getParent() != null 
					&& parent.getParent() instanceof ViewGroup){
				parent = (ViewGroup) parent.getParent();
			}
			
			if(parent != null){
				parent.setBackgroundColor(getResources().getColor(colorId));
				// Passes true only when the resource id is exactly R.color.white. A different
				// resource with the same colour counts as not white.
				ImmersionUtil.setStatusbarColor(getContext(), colorId == R.color.white);
			}
		}
	}
	
	private void setImmersionColorValue(int colorValue){
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			ViewGroup parent = (ViewGroup) getParent();
			while(parent.getParent() != null 
					&& parent.getParent() instanceof ViewGroup){
				parent = (ViewGroup) parent.getParent();
			}
			
			if(parent != null){
				parent.setBackgroundColor(colorValue);
				// Color.rgb(255, 255, 255) is opaque white, 0xFFFFFFFF. A semi-transparent white
				// such as 0x80FFFFFF does not match and passes false.
				ImmersionUtil.setStatusbarColor(getContext(), colorValue == Color.rgb(255, 255, 255));
			}
		}
	}
	
	private void setImmersionColorResource(int resId){
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			ViewGroup parent = (ViewGroup) getParent();
			while(parent.getParent() != null 
					&& parent.getParent() instanceof ViewGroup){
				parent = (ViewGroup) parent.getParent();
			}
			
			if(parent != null){
				parent.setBackgroundResource(resId);
				// A resource may be an image or a gradient, so this never reports a white
				// background and always passes false.
				ImmersionUtil.setStatusbarColor(getContext(), false);
			}
		}
	}
	
	private void setImmersionColor(ColorType color){
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			ViewGroup parent = (ViewGroup) getParent();
			while(parent.getParent() != null 
					&& parent.getParent() instanceof ViewGroup){
				parent = (ViewGroup) parent.getParent();
			}
			
			if(parent != null){
				// Unlike setBackgroundColor(ColorType), this switch gets the colour without
				// remapping. For example, RED paints red_default here.
				switch (color) {
				case RED:
					parent.setBackgroundColor(getResources().getColor(R.color.red_default));
					break;
				case BLUE:
					parent.setBackgroundColor(getResources().getColor(R.color.blue_default));
					break;
				case GREEN:
					parent.setBackgroundColor(getResources().getColor(R.color.green_default));
					break;
				case WHITE:
					parent.setBackgroundColor(getResources().getColor(R.color.white));
					break;
				case BLACK:
					parent.setBackgroundColor(getResources().getColor(R.color.black));
					break;
				case ORANGE:
					parent.setBackgroundColor(getResources().getColor(R.color.orange_default));
					break;
				case TRANSPARENCY:
					parent.setBackgroundColor(getResources().getColor(R.color.transparent));
					break;
				case BLUE_NEW:
					parent.setBackgroundColor(getResources().getColor(R.color.blue_new));
					break;
				default:
					break;
				}
				
				// Only WHITE passes true. Every other ColorType, including TRANSPARENCY, passes
				// false.
				ImmersionUtil.setStatusbarColor(getContext(), color == ColorType.WHITE);
			}
		}
	}
	
	/**
	 * Shows the logo and the right-hand item. The back button and title are handled by
	 * showBarViewItem instead.
	 */
	public void showViewItem(){
		m_vHomeLogo.setVisibility(View.VISIBLE);
		m_vRightItem.setVisibility(View.VISIBLE);
	}
	public void hideViewItem(){
		m_vHomeLogo.setVisibility(View.GONE);
		m_vRightItem.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the back button, right button and center title. It does not touch the logo, so
	 * setBackBtnIcon's hiding of the logo still holds.
	 */
	public void showBarViewItem(){
		m_vBackButton.setVisibility(View.VISIBLE);
		m_vRightButton.setVisibility(View.VISIBLE);
		m_vCenterTitle.setVisibility(View.VISIBLE);
	}
	public void hideBarViewItem(){
		m_vBackButton.setVisibility(View.GONE);
		m_vRightButton.setVisibility(View.GONE);
		m_vCenterTitle.setVisibility(View.GONE);
	}
	
	public void setButtonSelector(int resId){
		
       m_vLeftButton.setBackgroundResource(resId);
       m_vCenterButton.setBackgroundResource(resId);
       m_vRightButton.setBackgroundResource(resId);
       // Applies the same resource to the three buttons and to this LinearLayout. The container
       // drawn over it keeps its own background.
       this.setBackgroundResource(resId);
		
	}
	
	/**
	 * 设置TitleBar返回事件监听
	 *
	 */
	public interface OnTitleBarBackListener{
		/**
		 * 返回键点击后的监听事件
		 */
		void onBtnBackPressed();
	}
	
	//获取学校红点
	public ImageView getSchoolRedTip() {
		return schoolRedTip;
	}
	
	//设置学校红点
	public void setSchoolRedTip(ImageView schoolRedTip) {
		// Only the field changes. The red dot already in the layout stays where it is, and
		// getSchoolRedTip then returns the new view.
		this.schoolRedTip = schoolRedTip;
	}
	
	
	//显示自定义背景
	public void showCustomBg(){
		// Nothing in this class hides it again once it is shown.
		customBg.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 设置顶部padding
	 */
	public void setTopPadding(int top){
		// Replaces all four paddings of the container. Left, right and bottom become 0, and the
		// content moves down by top pixels.
		mTitleBarContainer.setPadding(0, top, 0, 0);
	}

}
