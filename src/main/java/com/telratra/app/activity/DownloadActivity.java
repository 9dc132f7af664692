/*
 * Shows a version-update prompt for a YibanVersion passed in through the intent extras. Status 1
 * shows only a download button; any other status derives a file name from the version URL and, if
 * that file already exists in external storage, shows both a download button and a retry button.
 * The file name comes from a regex that picks the apk name out of the URL.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.YibanVersion;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadActivity extends BaseActivity{
	
	public static final String MATCH_DOWNLOAD_REGEX = ".*(Yiban_android(.*)\\.apk).*";
	
	private TextView mTitle;
	private TextView mContent;
	private Button mComfirm;
	private Button mCancel;
	private YibanVersion version;
	private File mInstallFile;
	
	@Override
	public void initIntentParam(Intent intent) {
		intent.getExtras();
		version = (YibanVersion) intent.getSerializableExtra("common_intent_extra_base_object");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_download);
		mTitle = (TextView) findViewById(R.id.page_download_title);
		mContent = (TextView) findViewById(R.id.page_download_content);
		mComfirm = (Button) findViewById(R.id.page_download_ok);
		mCancel = (Button) findViewById(R.id.page_download_cancel);
	}

	@Override
	public void setViewStatus() {
		mTitle.setText("版本更新");
		mContent.setText(version.getContent());
		// Status 1 hides the cancel button, so no dismiss button is shown on this page.
		if (version.getStatus()==1) {
			mComfirm.setText("开始下载~");
			mComfirm.setVisibility(View.VISIBLE);
			mComfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			mCancel.setVisibility(View.GONE);
		}else{
			// An empty URL leaves mInstallFile null, which the next check treats as no existing
			// file.
			if(!TextUtils.isEmpty(version.getUrl())){
				String downloadFileName = getDownloadFileName(version.getUrl());
				mInstallFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator + downloadFileName);
			}
			// The buttons are shown only when a regular file with that name already exists;
			// otherwise both keep their layout state.
			if(mInstallFile!= null && mInstallFile.exists() && !mInstallFile.isDirectory()){
				mComfirm.setText("开始下载~");
				mComfirm.setVisibility(View.VISIBLE);
				mComfirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				mCancel.setText("重试");
				mCancel.setVisibility(View.VISIBLE);
				mCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			
		}
		
	}
	
	public static String getDownloadFileName(String downloadUrl){
		String fileName = "";
		// Null or empty input returns an empty name without running the regex.
		if(TextUtils.isEmpty(downloadUrl)){
			return fileName;
		}
		try {
			Pattern p = Pattern.compile(MATCH_DOWNLOAD_REGEX);
			Matcher m = p.matcher(downloadUrl);
			// matches() needs the whole string to fit the pattern; a URL with no
			// "Yiban_android…apk" part returns an empty name.
			if(m.matches()){
				fileName = m.group(1);
			}
		} catch (Exception e) {
		}

		return fileName;
	}

	

}
