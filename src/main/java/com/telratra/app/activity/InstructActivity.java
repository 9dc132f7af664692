/*
 * Shows the instruction layout and closes the screen when its close button is tapped.
 */
package com.telratra.app.activity;

import android.view.View;
import android.widget.Button;

import com.telratra.app.R;

public class InstructActivity extends BaseActivity {
	
	private Button m_btnClose;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_instruct);
		m_btnClose = (Button)findViewById(R.id.instruct_close_btn);
	}

	@Override
	public void setViewStatus() {
		// Finishing the activity returns the user to the previous screen.
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
