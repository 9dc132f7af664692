/*
 * Shows the details of one transfer. The bill id comes from the intent. setViewStatus sets up the
 * title bar and makes one request to the transfer-detail API. The result is parsed into a BillLog
 * and rendered: the amount as coloured HTML, the description split across two lines by display
 * width, and the source. The title bar's back button is routed to onBackPressed.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TransferDetailPageActivity extends BaseActivity {
	private TextView mAmountTextView;
	private TextView mRemakeTextView1;
	private TextView mRemakeTextView2;
	private TextView mSource;
	private CustomTitleBar mTitleBar;
	private TransferDetailTask mTDetailTask;
	private String bill_id;
	private CustomTitleBar.OnTitleBarBackListener titleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {

		@Override
		public void onBtnBackPressed() {
			onBackPressed();
		}

	};

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		// The bill id is the only input and is used to build the detail URL.
		bill_id = intent.getExtras().getString("intent_extra_transfer_chat");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_transfer_detail);
		mTitleBar = (CustomTitleBar) findViewById(R.id.activity_transfer_detail_custom_titlebar);

		mAmountTextView = (TextView) findViewById(R.id.transfer_detail_amount);
		mRemakeTextView1 = (TextView) findViewById(R.id.transfer_detail_message1);
		mRemakeTextView2 = (TextView) findViewById(R.id.transfer_detail_message2);
		mSource = (TextView) findViewById(R.id.transfer_detail_friend);
	}

	@Override
	public void setViewStatus() {
		
		mTitleBar.setActivity(this, titleBarBackListener);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		mTitleBar.setCenterButtonText("转账详情");
		startTransferConfirmTask();
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	
    /**
     * The callback is created on first use and reused for later queries.
     */
    private void startTransferConfirmTask() {
        if(mTDetailTask == null) {
        	mTDetailTask = new TransferDetailTask();
        }
       mTDetailTask.doQuery();
    }

	class TransferDetailTask extends BaseRequestCallBack {
		 HttpGetTask mTask;

        @Override
        public void doQuery() {
      
        	  String url = APIActions.ApiApp_TransferDetail(bill_id);
              LogManager.getInstance().d(TAG, "url = " + url);
              mTask = new HttpGetTask(getActivity(), url, this);
              mTask.execute();
        }

		@Override
		public void onResult(JSONObject jsonData) {
			super.onResult(jsonData);
			// A null result leaves all views as they were.
			if(jsonData == null){
				return;
			}
			
			BillLog billLog = new BillLog();
			// optInt gives 0 and optString gives an empty string for missing keys, so every
			// BillLog field is filled.
			billLog.id = jsonData.optInt("id");
			billLog.from = jsonData.optInt("from");
			billLog.to = jsonData.optInt("to");
			billLog.amount = jsonData.optString("amount");
			
			billLog.desc = jsonData.optString("desc");
			billLog.source = jsonData.optString("source");
			billLog.createAt = jsonData.optString("createAt");
			updateUIView(billLog);
			
		}

        @Override
        public void onError(int status, String jsonMsg) {
            super.onError(status, jsonMsg);
            showWarnToast(jsonMsg);
        }

        private void updateUIView(BillLog billLog){
        	// The amount is shown in enlarged blue text followed by a grey unit label, converted
        	// to styled text by Html.fromHtml.
        	String amount = "<font color='#00a5ed'><big><big><big>"+billLog.amount+"</font></big></big></big>" +
        			"<font color='#888888'> 网薪</font>";
        	Spanned s = Html.fromHtml(amount);
        	mAmountTextView.setText(s);
        	String remake = billLog.desc;
        	StringBuilder sb1 = new StringBuilder();
        	StringBuilder sb2 = new StringBuilder();
        	char[] remakes = remake.toCharArray(); 
        	// Matches one character in the CJK unified ideograph range U+4E00 to U+9FA5.
        	String regEx="[\u4e00-\u9fa5]"; 
        	// Chinese characters count as two width units; the first 20 units go to the first line
        	int len = 0;
        	for(int i=0; i<remakes.length;i++){
        		Pattern p = Pattern.compile(regEx);  
        		Matcher m = p.matcher(remakes[i]+"");  
        		if(m.matches()){
        			len += 2;
        		}else{
        			len += 1; 
        		}
        		// Because len only grows, once it passes 20 every later character goes to the
        		// second line; for "abc" followed by nine Chinese characters, len reaches 19 after
        		// the eighth, so the ninth (len 21) starts line two.
        		if(len<=20){
        			sb1.append(remakes[i]);	
        		}else{
        			sb2.append(remakes[i]);	
        		}
        	}
        	mRemakeTextView1.setText(sb1.toString());
        	mRemakeTextView2.setText(sb2.toString());
        	mSource.setText(billLog.source);
        }
        
		/**
		 * Holds the parsed response; only amount, desc and source are displayed.
		 */
		class BillLog {
			int id;
			int from;
			int to;
			String amount;
			String desc;
			String source;
			String createAt;
		}
	}	
}
