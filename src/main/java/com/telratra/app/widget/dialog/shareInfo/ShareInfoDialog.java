/*
 * Shows a share preview dialog: onCreate inflates the layout and caches its views, setViewStatus
 * fills the title, picture and text from an ExtractData, and the caller wires the two buttons and
 * reads the typed message through getSendMessage. The view fields are set only in initView, so the
 * setters and getSendMessage must run after onCreate, which Android calls on the first show() or
 * create(); before that the fields are null.
 */
package com.telratra.app.widget.dialog.shareInfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.utils.Util;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;

public class ShareInfoDialog extends Dialog {

	/**
	 * Used for the dp-to-px width conversion and for loading the share picture.
	 */
	private Context context;
	
	// 分享的title，无标题则隐藏
	private LinearLayout mTiltleLayout;
	private TextView mShareTitleTv;
	// 分享图片ImageView
	private ImageView mShareImageIv;
	// 分享的内容
	private TextView mShareContentTv;
	// 分享自带消息
	private EditText mShareMessageEd;
	// 分享取消按钮
	private Button mShareCancel;
	// 分享确认按钮
	private Button mShareOk;
	
	public ShareInfoDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	
	public ShareInfoDialog(Context context, int theme){
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_info_dialog);
		initView();
	}
	
	private void initView(){
		// After the lookups, this root layout gets a fixed width of 270dp, converted to pixels by
		// Util.dip2px, with wrap-content height.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		mTiltleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mShareTitleTv = (TextView) findViewById(R.id.share_title_tv);
		mShareImageIv = (ImageView) findViewById(R.id.share_image_iv);
		mShareContentTv = (TextView) findViewById(R.id.share_content_iv);
		mShareMessageEd = (EditText) findViewById(R.id.share_message_ed);
		mShareCancel = (Button) findViewById(R.id.share_dialog_cancel);
		mShareOk = (Button) findViewById(R.id.share_dialog_ok);
		// 重新设置宽度
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 270), LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置Dialog分享信息
	 * @param mExtractData
	 */
	public void setViewStatus(ExtractData mExtractData){
		// 如果分享信息存在Title，则显示TextView
		if(!TextUtils.isEmpty(mExtractData.getTitle())){
			mTiltleLayout.setVisibility(View.VISIBLE);
			mShareTitleTv.setText(mExtractData.getTitle());
		}else {
			// A null or empty title hides the whole title row with GONE, which also frees its
			// space.
			mTiltleLayout.setVisibility(View.GONE);
		}
		// 加载图片
		if(mExtractData.getImageUrl() != null && mExtractData.getImageUrl().size() > 0){
			// Only the first URL is shown. A null or empty list falls back to the default
			// drawable, which is also passed to GlideHelper.
			String sharePicUrl = mExtractData.getImageUrl().get(0);
			// 设置分享图片
			GlideHelper.displayImageFromUrl(context, sharePicUrl, mShareImageIv, R.drawable.share_default);
		}else {
			//设置默认图片
			mShareImageIv.setImageResource(R.drawable.share_default);

		}
		if(!(TextUtils.isEmpty(mExtractData.getText()))){
			mShareContentTv.setText(mExtractData.getText());
		}else{
			// Null or empty share text is replaced by a fixed prompt, so the content line is never
			// blank.
			mShareContentTv.setText("点击查看详情~");
		}
	}
	
	/**
	 * 按钮"确定"的监听
	 * @param listener
	 */
	public void setShareOkBtnListener(View.OnClickListener listener){
		mShareOk.setOnClickListener(listener);
	}
	
	/**
	 * 按钮"取消"的监听
	 * @param listener
	 */
	public void setShareCancelBtnListener(View.OnClickListener listener){
		mShareCancel.setOnClickListener(listener);
	}
	
	/**
	 * 获取分享时自带发送信息
	 */
	public String getSendMessage(){
		// The typed text is logged under the devlog tag on every call.
		LogManager.getInstance().d("devlog", "msg = "+mShareMessageEd.getText().toString());
		// An empty field gives null rather than an empty string. Text made only of spaces is
		// returned as it is.
		if(!TextUtils.isEmpty(mShareMessageEd.getText())){
			return mShareMessageEd.getText().toString();
		}else {
			return null;
		}
	}
}
