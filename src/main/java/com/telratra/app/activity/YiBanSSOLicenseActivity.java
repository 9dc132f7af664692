/*
 * Shows the license page bundled in the app assets in a WebView; the back and OK buttons both
 * simply close the screen. It is opened from the consent screen's underlined license link and
 * returns there when finished, leaving the consent state untouched.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.telratra.app.R;
import com.telratra.app.utils.ImmersionUtil;

public class YiBanSSOLicenseActivity extends Activity implements View.OnClickListener {

	ImageButton btnBack;
    Button btnOK;
    WebView wvLicense;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {      
    	ImmersionUtil.setImmersion(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        ImmersionUtil.setFitSystem(this, (ViewGroup)this.findViewById(R.id.layContainer), true);
    	
    	btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnOK = (Button)findViewById(R.id.btnOK);
        
        wvLicense = (WebView)findViewById(R.id.wvLicense);
        
        btnBack.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        
        // Password saving is turned off for this WebView before the local page loads.
        wvLicense.getSettings().setSavePassword(false);
        wvLicense.loadUrl("file:///android_asset/sso_license.html");
    }

    @Override
    public void onClick(View view) {
    	if (view.getId() == R.id.btnBack || view.getId() == R.id.btnOK)
    		finish();
    }
}
