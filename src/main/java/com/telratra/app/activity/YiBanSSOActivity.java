/*
 * Runs a consent screen through which another app obtains the signed-in user's identity. onCreate
 * reads appId, securityToken and callbackAction from the launching intent. With no auto-login user
 * it hands over to WelcomeActivity; otherwise it starts two background threads, one for a token
 * request and one for an app-info request. Each thread passes its parsed result to a main-thread
 * Handler, which enables the grant button or fetches the logo. Grant or cancel starts an intent
 * for callbackAction, carrying either the user profile and tokens or a zero return flag, then
 * resets the sso marker file. The static shouldReturnSSO flag and that marker file record that a
 * redirect to login happened, and shouldGotoSSO consumes both.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DownloadUtils;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.ImmersionUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.http.HttpRequest;
import com.telratra.framework.net.http.support.JsonResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class YiBanSSOActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set true when onCreate redirects to login, and cleared again by shouldGotoSSO.
	 */
	private static boolean shouldReturnSSO = false;

	/**
	 * Reports once whether a consent flow was cut short by the login redirect: true if the static
	 * flag is set or the marker file holds 1. Both are reset afterwards, so a second call returns
	 * false until the next redirect. Any exception while reading, including new File(null) while
	 * cachePath is still unset, leaves contents empty, so only the flag decides.
	 */
	public static boolean shouldGotoSSO()
	{
		String contents = "";
		try {
			File dirPath = new File(cachePath);
			if (!dirPath.exists())
				dirPath.mkdirs();
			contents = FileUtil.readContentFromFile(cachePath + "sso").trim();
		} catch (Exception e) {
		}
		boolean ret = shouldReturnSSO || contents.equals("1");
		// The marker write is skipped while cachePath is unset, but the flag below is still
		// cleared.
		if (cachePath != null && cachePath.length() > 0)
			FileUtil.writeContentToFile(cachePath + "sso", "0");
		shouldReturnSSO = false;
		return ret;
	}
	
    private SharedPreferences mAppPrefs = YibanApplication.getInstance().getAppPreferences();
    
    ImageView imgLogo;
    TextView tvLicense;
    Button btnGrant, btnCancel;
    
    private final static String OAUTH_URL = "https://oauth.provider.example/api/";
    
    /**
     * Directory for the marker file and the downloaded logo. It is assigned in onCreate and read
     * by static methods, so it stays null until an instance has been created.
     */
    private static String cachePath;
    
    /**
     * Receives the new_token result on the main thread. The grant button stays disabled unless a
     * non-empty access_token arrived; otherwise it shows an error text in a smaller font.
     */
    private Handler hGetToken = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
            	SSOResult ret = (SSOResult)msg.obj;
            	if (ret == null)
            	{
            		btnGrant.setTextSize(14);
            		btnGrant.setText("出错了，无法授权");
            	}
            	else
            	{
            		// Kept for onClick, which reads access_token and expires from it when the user
            		// grants.
            		sso = ret;
            		if (sso.access_token != null && !sso.access_token.equals(""))
            			btnGrant.setEnabled(true);
            		else
            		{
                		btnGrant.setTextSize(14);
                		btnGrant.setText("该应用未得到开放平台授权");
            		}
            	}
            }
            super.handleMessage(msg);
        }
    };

    /**
     * When the app info carries a logo URL, asks for storage permission and then downloads the
     * logo into cachePath and shows it in imgLogo. The file is named after the URL's last path
     * segment, so .../img/logo.png is saved as logo.png.
     */
    private Handler hGetAppInfo = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
            	final SSOAppInfo ret = (SSOAppInfo)msg.obj;
            	if (ret != null && ret.app_logo != null && !ret.app_logo.equals(""))
            	{
					PermissionUtil.requestExternalStoragePermission(YiBanSSOActivity.this, 0, new AbstractBaseFragmentActivity.PermissionResult() {
						@Override public void onGrant(String message) {
		            		DownloadUtils.downloadFileT(YiBanSSOActivity.this, imgLogo, ret.app_logo, cachePath, ret.app_logo.substring(ret.app_logo.lastIndexOf("/") + 1), null, true, 15);
						}
						@Override public void onDeny(String message) {
							showWarnToast(message);
						}
					});
            	}
            }
            super.handleMessage(msg);
        }
    };
   
    
    /**
     * Static, so the worker threads and onClick can read the values taken from the launching
     * intent; each onCreate that has an intent overwrites them.
     */
    public static String appId = "";
    public static String secToken = "";
    public static String callbackAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {      
    	ImmersionUtil.setImmersion(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso);
        ImmersionUtil.setFitSystem(this, (ViewGroup)this.findViewById(R.id.layContainer), true);
        
        // init path
        cachePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Yiban/cache/";
        // Creates the cache directory up front so that later marker writes and logo downloads have
        // a place to go.
        File dirPath = new File(cachePath);
        if (!dirPath.exists())
            dirPath.mkdirs();
        
        tvLicense = (TextView)findViewById(R.id.tvLicense);
        tvLicense.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
        tvLicense.setOnClickListener(this);
        
        imgLogo = (ImageView)findViewById(R.id.imgLogo);
        
        btnGrant = (Button)findViewById(R.id.btnGrant);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        // Stays disabled until hGetToken sees a usable access_token, so the grant path runs only
        // after a token exists.
        btnGrant.setEnabled(false);
        btnGrant.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        
        User user = User.getCurrentUser();
        boolean autoLogin = mAppPrefs.getBoolean("auto_login", false);
        
        // Cleared before the decision below, so the flag reflects only this launch.
        shouldReturnSSO = false;

        if (getIntent() != null)
        {
            appId = getIntent().getStringExtra("appId");
            secToken = getIntent().getStringExtra("securityToken");
            callbackAction = getIntent().getStringExtra("callbackAction");
        }

        // Without auto-login or a signed-in user, the flow is marked as interrupted and control
        // passes to the login screen instead of requesting tokens; shouldGotoSSO then reports true
        // once.
        if (!autoLogin || user == null || user.getUserId() == 0)
        {
        	shouldReturnSSO = true;
        	startActivity(new Intent(this, WelcomeActivity.class));
        	finish();
        }
        else
        {
    	    // The two requests run on separate threads, and their results can reach the handlers
    	    // in either order.
    	    requestThirdAuthTokenT();
    	    requestAppInfoT();            
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, which leaves grant and cancel as the ways to close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Latest token result set by hGetToken; it is null until that handler has run.
     */
    SSOResult sso = null;

    @Override
    public void onClick(View view) {
    	// Both decisions write the marker file under external storage, so they first need storage
    	// permission; when it is missing the click is dropped and must be repeated.
    	if ((view.getId() == R.id.btnGrant || view.getId() == R.id.btnCancel) && !PermissionUtil.isExternalStoragePermitted())
    	{
    		PermissionUtil.requestExternalStoragePermission(this, 0, null);
    		return;
    	}
    	
    	if (view.getId() == R.id.btnGrant)
    	{
	    	User user = User.getCurrentUser();
	    	// The callback is addressed by the action string the caller supplied, with return flag
	    	// 1 followed by the profile fields.
	    	Intent i = new Intent(callbackAction);
	    	i.putExtra("yiban-android-return", 1);
	    	i.putExtra("userId", user.getUserId());
	    	i.putExtra("userName", user.getUserName());
	    	i.putExtra("nickName", user.getNickName());
	    	i.putExtra("email", user.getEmail());
	    	i.putExtra("smallAvatar", user.getSmallAvatar());
	    	i.putExtra("largeAvatar", user.getLagerAvatar());
	    	i.putExtra("phone", user.getPhone());
	    	i.putExtra("gender", user.getGender());
	    	i.putExtra("isCollegeVerify", user.isCollegeVerify() ? 1 : 0);
	    	i.putExtra("schoolId", user.getOrgSchool() != null ? user.getOrgSchool().getSchoolId() : 0);
	    	i.putExtra("schoolName", user.getOrgSchool() != null ? user.getOrgSchool().getPublicName() : "");
	    	// authToken comes from preferences, accessToken from the token response and
	    	// clientToken from the stored session.
	    	i.putExtra("authToken", mAppPrefs.getString("thirdauth_token", ""));
	    	i.putExtra("accessToken", sso.access_token);
	    	i.putExtra("clientToken", JsonResponse.loadSession(YiBanSSOActivity.this));
	    	// expires is already in milliseconds because new_token multiplied it by 1000; here it
	    	// is split into local calendar fields. MONTH is zero-based, so an expiry in March is
	    	// sent as accessMonth 2.
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTimeInMillis(sso.expires);
	    	i.putExtra("accessYear", calendar.get(Calendar.YEAR));
	    	i.putExtra("accessMonth", calendar.get(Calendar.MONTH));
	    	i.putExtra("accessDay", calendar.get(Calendar.DAY_OF_MONTH));
	    	i.putExtra("accessHour", calendar.get(Calendar.HOUR_OF_DAY));
	    	i.putExtra("accessMinute", calendar.get(Calendar.MINUTE));
	    	i.putExtra("accessSecond", calendar.get(Calendar.SECOND));
	    	// If nothing handles the action, the failure is ignored; the marker is reset and the
	    	// screen closes either way.
	    	try { startActivity(i); } catch (Exception e) {}
	    	FileUtil.writeContentToFile(cachePath + "sso", "0");
	    	finish();
    	}
    	else if (view.getId() == R.id.btnCancel)
    	{
	    	try { 
	    		// Cancel sends return flag 0 and no user data.
	    		Intent i = new Intent(callbackAction);
	    		i.putExtra("yiban-android-return", 0);
	    		startActivity(i); 
	    	} catch (Exception e) {}
	    	FileUtil.writeContentToFile(cachePath + "sso", "0");
	    	finish();
        }
    	else if (view.getId() == R.id.tvLicense)
        {
            Intent i = new Intent(this, YiBanSSOLicenseActivity.class);
            startActivity(i);
        }
    }
    
    /**
     * The session is read here on the main thread and captured for the worker, which makes the
     * network call and posts the result to hGetToken with what set to 1.
     */
    private void requestThirdAuthTokenT()
    {
        final String yibanToken = JsonResponse.loadSession(this);
        new Thread(new Runnable() {
			@Override
			public void run() {
				SSOResult ret = new_token(yibanToken, appId, secToken);
	            Message msg = new Message();
	            msg.what = 1;
	            msg.obj = ret;
	            YiBanSSOActivity.this.hGetToken.sendMessage(msg);			
			}
		}).start();
    }

    /**
     * Same pattern as the token request, delivering to hGetAppInfo.
     */
    private void requestAppInfoT()
    {
        new Thread(new Runnable() {
			@Override
			public void run() {
				SSOAppInfo ret = appinfo(appId);
	            Message msg = new Message();
	            msg.what = 1;
	            msg.obj = ret;
	            YiBanSSOActivity.this.hGetAppInfo.sendMessage(msg);			
			}
		}).start();
    }

    /**
     * Parsed new_token response; depending on code, either the success fields or the message
     * fields are filled.
     */
    public static class SSOResult
    {
        public String code = "";
        public String access_token = "";
        public String userid = "";
        public long expires = 0;

        public String msg_cn = "";
        public String msg_en = "";
    }
    
    /**
     * Posts the session token, app key and secret as form fields. Only code s200 fills
     * access_token, userid and expires, converting seconds to milliseconds (for example 60 becomes
     * 60000); other codes fill the messages. A JSON failure returns the partly filled object with
     * its defaults, not null.
     */
    public static SSOResult new_token(String token, String appId, String secToken)
    {
	    Log.e("new_token", String.format("appkey:%s", appId));
    	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_token", token));
        params.add(new BasicNameValuePair("appkey", appId));
        params.add(new BasicNameValuePair("appsecret", secToken));
        String s = HttpRequest.post(OAUTH_URL + "new_token", params, "UTF-8");
        SSOResult ret = null;
        try {
            ret = new SSOResult();
            JSONObject jo = new JSONObject(s);
            ret.code = jo.getString("code");
            if (ret.code.equals("s200")) {
            	ret.access_token = jo.getString("access_token");
            	ret.userid = jo.getString("userid");
            	ret.expires = jo.getLong("expires") * 1000;
            } else {
            	ret.msg_cn = jo.getString("msg_cn");
            	ret.msg_en = jo.getString("msg_en");
            }
        } catch (Exception e) {
        }
        return ret;
    }
    
    public static class SSOAppInfo
    {
        public String code = "";
        public String app_name = "";
        public String app_intro = "";
        public String app_logo = "";

        public String msg_cn = "";
        public String msg_en = "";
    }

    /**
     * Mirrors new_token for the appinfo endpoint, keyed by the app key alone; only s200 fills the
     * name, intro and logo.
     */
    public static SSOAppInfo appinfo(String appKey)
    {
    	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("appkey", appKey));
        String s = HttpRequest.post(OAUTH_URL + "appinfo", params, "UTF-8");
        SSOAppInfo ret = null;
        try {
            ret = new SSOAppInfo();
            JSONObject jo = new JSONObject(s);
            ret.code = jo.getString("code");
            if (ret.code.equals("s200")) {
            	ret.app_name = jo.getString("app_name");
            	ret.app_intro = jo.getString("app_intro");
            	ret.app_logo = jo.getString("app_logo");
            } else {
            	ret.msg_cn = jo.getString("msg_cn");
            	ret.msg_en = jo.getString("msg_en");
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
