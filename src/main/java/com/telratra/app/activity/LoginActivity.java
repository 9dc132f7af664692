/*
 * Runs a login screen with a four-page swipeable background of blurrable images and dot
 * indicators, a button that slides up an account/password panel, and a login request whose success
 * stores the user and opens the home screen. initView binds the widgets, and setViewStatus then
 * uses them to build the pager and wire the listeners, so it must run after initView. Whether the
 * input panel is open is carried by the pager's scroll flag: it is off while the panel is up, and
 * both back-press and page selection read it. Input validity controls both the login button's look
 * and each login attempt, and a loading dialog stays up for the length of a request.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.entity.User;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.BlurryImageView;
import com.telratra.app.widget.CustomViewPager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends BaseWebSocketServiceActivity {
    private CustomViewPager m_vpPaper;
    private Button m_btnPop;
    private Button m_btnReg;
    private Button m_btnCancel;
    private Button m_btnLogin;
    private Button m_btnForgetPwd;
    private View m_rlInputView;
    private View m_rlActionView;
    private EditText m_etAccount;
    private EditText m_etPassword;
    private ImageView m_ivIdentifier1;
    private ImageView m_ivIdentifier2;
    private ImageView m_ivIdentifier3;
    private ImageView m_ivIdentifier4;
    
    private ImageView m_ivLoginEnter;

    /**
     * The pager's pages: four BlurryImageViews created once in initViewLists and never rebuilt,
     * indexed by mCurrentIndex when the background is blurred or cleared.
     */
    private ArrayList<View> mViewLists;
    /**
     * Last page selected while swiping was allowed; it starts at 0, matching the indexTo(0) call
     * in setViewStatus.
     */
    private int mCurrentIndex;
    /**
     * Created on the first valid login attempt and reused afterwards; the loading dialog's cancel
     * listener calls it, which is sound because showDialog is only reached from doQuery.
     */
    private LoginTask mLoginTask;
    private  Dialog mDialog;
    //忘记密码对话框
    private  Dialog mMenuDialog;
    
    /**
     * Request codes for activities started for a result; RESULT_OK from either makes
     * onActivityResult go straight to the home page.
     */
    private static final int REQUEST_REG_CODE = 513;
    /***
     * 经过认证流程 即验证手机体系
     */
    private static final int REQUEST_AUTH_CODE = 514;
    

    @Override
    public void initView() {
        // Fullscreen is set before setContentView so the layout is inflated into the fullscreen
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        m_vpPaper = (CustomViewPager) findViewById(R.id.page_login_pager);
        m_btnPop = (Button) findViewById(R.id.page_login_pop_btn);
        m_btnReg = (Button) findViewById(R.id.page_login_reg_btn);
        m_btnCancel = (Button) findViewById(R.id.page_login_cancel_btn);
        m_btnLogin = (Button) findViewById(R.id.page_login_login_btn);
        m_btnForgetPwd = (Button) findViewById(R.id.page_login_forget_pwd_btn);
        m_rlInputView = findViewById(R.id.page_login_input_layout);
        m_rlActionView = findViewById(R.id.page_login_action_layout);
        m_etAccount = (EditText) findViewById(R.id.page_login_account_et);
        m_etPassword = (EditText) findViewById(R.id.page_login_password_et);
        m_ivIdentifier1 = (ImageView) findViewById(R.id.page_login_identifer_iv1);
        m_ivIdentifier2 = (ImageView) findViewById(R.id.page_login_identifer_iv2);
        m_ivIdentifier3 = (ImageView) findViewById(R.id.page_login_identifer_iv3);
        m_ivIdentifier4 = (ImageView) findViewById(R.id.page_login_identifer_iv4);
        m_ivLoginEnter = (ImageView) findViewById(R.id.page_login_enter_iv);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Highlights the first dot before the pager exists; the pager also opens on page 0, so the
        // two agree.
        indexTo(0);

        initViewPager();

        m_btnPop.setOnClickListener(mOnClickListener);
        m_btnReg.setOnClickListener(mOnClickListener);
        m_btnCancel.setOnClickListener(mOnClickListener);
        m_btnLogin.setOnClickListener(mOnClickListener);
        m_btnForgetPwd.setOnClickListener(mOnClickListener);
        // Only the password field listens for keys, so Enter there submits while Enter in the
        // account field does not.
        m_etPassword.setOnKeyListener(mKeyListener);
        
        // Both fields share one watcher, and checkInput reads both fields each time, so an edit in
        // either re-evaluates the whole form.
        m_etAccount.addTextChangedListener(mCheckWatcher);
        m_etPassword.addTextChangedListener(mCheckWatcher);
        
    }
    
    private void startLoginTask(){
        // The check is repeated here because the Enter-key path reaches this method without going
        // through the login button's clickable state.
        if(!checkInput()){
            return;
        }
        
        if(mLoginTask == null){
            mLoginTask = new LoginTask();
        }
        // doQuery cancels any request already running before starting a new one, so repeated taps
        // leave only the latest request active.
        mLoginTask.doQuery();
    }

    final TextWatcher mCheckWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // For example, an account of three characters fails the 4–16 range, so the button
            // turns grey and unclickable until a fourth character is typed.
            enableLoginBtn(checkInput());
        }
    };
    
    /**
     * true shows the enter icon and the pressed-state background with no label; false hides the
     * icon, shows the default background with the login label and makes the button ignore taps.
     */
    private void enableLoginBtn(boolean flag){
        if(flag){
            m_ivLoginEnter.setVisibility(View.VISIBLE);
            m_btnLogin.setBackgroundResource(R.drawable.selector_btn_login);
            m_btnLogin.setClickable(true);
            m_btnLogin.setText(null);
        }else{
            m_ivLoginEnter.setVisibility(View.GONE);
            m_btnLogin.setBackgroundResource(R.drawable.login_def);
            m_btnLogin.setClickable(false);
            m_btnLogin.setText(this.getString(R.string.common_login));
        }
        
    }
    
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.page_login_pop_btn:
                onPanelPop();
                break;
            case R.id.page_login_reg_btn:
                toRegisterPage();
                break;
            case R.id.page_login_forget_pwd_btn:
                showForgotPwdDialog();
                break;
            case R.id.page_login_cancel_btn:
                onPanelHide();
                break;
            case R.id.page_login_login_btn:
                startLoginTask();
                break;
            default:
                break;
            }

        }
    };
    final View.OnKeyListener mKeyListener =new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Only ACTION_DOWN is handled, so one Enter press starts one login rather than one
                // on down and another on up.
                if(action ==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){ 
                   startLoginTask();
                }
            // Returning false leaves the event unconsumed, so the EditText still gets its normal
            // Enter handling.
            return false;
        }
    };

    /**
     * Opens the input panel: it focuses the account field, asks Util to raise the keyboard
     * (passing 500), blurs the current background page, slides the input panel in and the action
     * bar out, and locks the pager.
     */
    private void onPanelPop() {
        m_etAccount.requestFocus();
        Util.popSoftInput(this.getActivity(), 500);
        
        ((BlurryImageView)mViewLists.get(mCurrentIndex)).animToBlurry();
        m_rlInputView.setVisibility(View.VISIBLE);
        m_rlInputView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up)); 

        m_rlActionView.setVisibility(View.GONE);
        m_rlActionView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up_from_original)); 

        m_btnCancel.setClickable(true);
        m_btnPop.setClickable(false);
        // Turning scrolling off is the panel-open marker; onBackPressed and onPageSelected both
        // read it.
        m_vpPaper.setScrollEnable(false);
    }

    /**
     * Mirrors onPanelPop in reverse: it hides the keyboard, clears the same page that was blurred,
     * swaps the two panels back and re-enables swiping and the pop button.
     */
    private void onPanelHide() {
        Util.hideSoftInput(this.getActivity(), m_etAccount , 0);
        ((BlurryImageView)mViewLists.get(mCurrentIndex)).animToClear();
        
        m_rlInputView.setVisibility(View.GONE);
        m_rlInputView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_down)); 
        
        m_rlActionView.setVisibility(View.VISIBLE);
        m_rlActionView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_down_from_up)); 
        
        m_btnCancel.setClickable(false);
        m_btnPop.setClickable(true);
        m_vpPaper.setScrollEnable(true);
    }

    
    private void toResetPwdPage(){
        Intent i = new Intent(this,RegisterActivity.class);
        startActivity(i);
        
    }
    
    /**
     * Started for a result so that a registration that returns RESULT_OK skips login and lands on
     * the home page.
     */
    private void toRegisterPage(){
        Intent i = new Intent(this,RegisterActivity.class);
        this.startActivityForResult(i,REQUEST_REG_CODE);
    }
    
    /**
     * finish() removes the login screen so that back from home does not return to it.
     */
    private void toHomePage(){
        Intent i = new Intent(this,HomeActivity.class);
        startActivity(i);
        
        finish();
    }
    
    private void toAuthPage(){
        Intent intent = new Intent(this, AuthActivity.class);
        startActivityForResult(intent,REQUEST_AUTH_CODE);
    }
    
    /**
     * Both fields must have a length from 4 to 16 for the form to count as valid; the trailing
     * boolean passed to Util differs between the two fields.
     */
    private boolean checkInput() {
        boolean result = Util.checkTextLengthValid(m_etAccount, 4, 16, true)
                && Util.checkTextLengthValid(m_etPassword, 4, 16, false);
        return result;
    }
    
   
    
    private void initViewPager(){
        mViewLists = new ArrayList<View>();
        initViewLists(mViewLists);
        
        // Each page's view is its own key object, so isViewFromObject is a plain identity check
        // and the same view is removed and re-added as pages leave and re-enter the pager.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewLists.get(position));
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViewLists.get(position), 0);
                return mViewLists.get(position);
            }


            @Override
            public int getCount() {
                return  mViewLists.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
    
        };
        
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
        {
            
            @Override
            public void onPageSelected(int index)
            {
                // Selections are ignored while the panel is open, so mCurrentIndex keeps pointing
                // at the page that was blurred, and onPanelHide clears that same page.
                if(m_vpPaper.getScrollEnable()){   //保证采集滑动状态
                    mCurrentIndex = index;
                    indexTo(mCurrentIndex);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
               
            }
    
            @Override
            public void onPageScrollStateChanged(int state)
            {
               
            }
        }; 
       
        m_vpPaper.setAdapter(pagerAdapter);
        m_vpPaper.setOnPageChangeListener(pageChangeListener);
    }
    
    private ArrayList<View> initViewLists(ArrayList<View> viewLists){
       
        // Exactly four pages, matching the four dots handled in indexTo.
        for(int i=0;i<4;i++){
            BlurryImageView biv = new BlurryImageView(this.getActivity());
            viewLists.add(biv);
        }
        
        return viewLists;
    }
    
    /**
     * Makes the dot for the given page fully opaque (255) and dims the other three to 128; an
     * index outside 0–3 leaves all dots unchanged.
     */
    private void indexTo(int index){
        switch (index) {
        case 0:
            m_ivIdentifier1.setAlpha(255);
            m_ivIdentifier2.setAlpha(128);
            m_ivIdentifier3.setAlpha(128);
            m_ivIdentifier4.setAlpha(128);
            break;
        case 1:
            m_ivIdentifier1.setAlpha(128);
            m_ivIdentifier2.setAlpha(255);
            m_ivIdentifier3.setAlpha(128);
            m_ivIdentifier4.setAlpha(128);
            break;
        case 2:
            m_ivIdentifier1.setAlpha(128);
            m_ivIdentifier2.setAlpha(128);
            m_ivIdentifier3.setAlpha(255);
            m_ivIdentifier4.setAlpha(128);
            break;
        case 3:
            m_ivIdentifier1.setAlpha(128);
            m_ivIdentifier2.setAlpha(128);
            m_ivIdentifier3.setAlpha(128);
            m_ivIdentifier4.setAlpha(255);
            break;
        default:
            break;
        }
    }
    
 

    //透明对话框
    private void showDialog() {
        // A new dialog is created on every login attempt and replaces the earlier reference, so
        // dismissDialog always acts on the latest one.
        mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
        mDialog.setContentView(R.layout.dialog_loading); 
        // Outside taps cannot close it, but back still cancels it, which fires the listener below
        // and aborts the HTTP request.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mLoginTask.cancel();
            }
        });
        mDialog.show(); 
    }
    
    //忘记密码的对话框
    private void showForgotPwdDialog()
    {
        // A fresh menu dialog is built on each tap, with its content set up by initDialogView
        // before show().
        mMenuDialog = new Dialog(this, R.style.MenuDialog);
        initDialogView();
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
        
    }
    
    final View.OnClickListener mOnMenuClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                //邮箱找回
                case R.id.dialog_mail_ll:
                    Intent emailIntent = new Intent(LoginActivity.this,FindPwdActivity.class);
                    // The "phone_or_mail" extra tells FindPwdActivity which recovery route was
                    // picked: 1 for mail here, 0 for phone below.
                    emailIntent.putExtra("phone_or_mail", 1);
                    startActivity(emailIntent);
                    break;
                case R.id.dialog_phone_ll:
                    Intent phoneIntent = new Intent(LoginActivity.this,FindPwdActivity.class);
                    phoneIntent.putExtra("phone_or_mail", 0);
                    startActivity(phoneIntent);
                    break;
                case R.id.dialog_service_ll:
                    // ACTION_DIAL only opens the dialer with the service number filled in; the
                    // user still places the call.
                    Uri uri = Uri.parse("tel:" + LoginActivity.this.getString(R.string.menu_forgot_pwd_service_call_num));
                    Intent intent = new Intent(Intent.ACTION_DIAL,uri);  
                    startActivity(intent);  
                    LoginActivity.this.showToast("客户电话找回");
                    break;
                default:
                    break;
            }
            // The menu closes after any tap, including IDs that match no case.
            mMenuDialog.dismiss();
        }
    };
    
    private void initDialogView(){
        // Inflated with no parent because the view is handed to the dialog as its content.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu,null);
        View phoneVIew = view.findViewById(R.id.dialog_phone_ll);
        View mailView = view.findViewById(R.id.dialog_mail_ll);
        View serviceView = view.findViewById(R.id.dialog_service_ll);
        phoneVIew.setOnClickListener(mOnMenuClickListener);
        mailView.setOnClickListener(mOnMenuClickListener);
        serviceView.setOnClickListener(mOnMenuClickListener);
        mMenuDialog.setContentView(view);
    }
    
    private void dismissDialog(){
        mDialog.dismiss();
    }
    
    /**
     * Callback object for one login request: doQuery builds the URL and starts an HttpGetTask with
     * this object as its callback, which then reports through onSuggestMsg, onResult or onError.
     */
    class LoginTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if(mTask != null){
                mTask.cancel();
            }
            
            showDialog();

            // Values are trimmed before sending, so surrounding spaces are not part of the
            // credentials.
            String identifier = m_etAccount.getText().toString().trim();
            String pwd = m_etPassword.getText().toString().trim();

            final GlobalSetting gs = GlobalSetting.getInstance();

            // The URL carries the credentials together with app version, network type, IMEI, app
            // signature, device and SDK version taken from GlobalSetting, NetworkUtil and
            // YibanApplication.
            String url = APIActions.ApiApp_PassportLogin(identifier, pwd,
                    String.valueOf(2), String.valueOf(1),
                    String.valueOf(gs.getAppVersionCode()),
                    NetworkUtil.getAPNType(LoginActivity.this.getApplicationContext()),
                    gs.getIMEI(), YibanApplication.getSig(), "", gs.getDevice(),
                    String.valueOf(gs.getSdkVersion()));
            mTask = new HttpGetTask(LoginActivity.this.getActivity(), url, this);
            
            mTask.execute();
        }
        
        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response) ;
            Log.d(TAG, ""+response);
            // The loading dialog is closed so the screen becomes usable again after this kind of
            // response.
            dismissDialog();
            return true;
        }
        
        @Override
        public void onResult(JSONObject obj) {
            super.onResult(obj);
            //parse obj
            User user = User.getUserFromJsonObj(obj.optJSONObject("user"));
            String voiceURL = obj.optString("voice_app_url");
            //cache voiceURL
            SharedPreferences spf = YibanApplication.getInstance().getAppPreferences();
            // commit() writes synchronously, so the cached URL is stored before the home page
            // opens.
            spf.edit().putString("k_good_voice_url", voiceURL).commit();

            //保存user
            setCurrentUser(user);
            
            //清空remove userID，移除其他id
            ChatDatabaseManager.release();
            // Success leaves the login screen for home; onActivityResult sends registration and
            // auth success the same way.
            toHomePage();
        }
        
        /**
         * Called from the loading dialog's cancel listener; it stops the in-flight HTTP task if
         * there is one.
         */
        public void cancel(){
            if(mTask != null){
                mTask.cancel();
            }
        }

        @Override
        public void onError(int responseCode, String reason) {
            super.onError(responseCode, reason);
            // Closes the loading dialog first, then shows the reason from the failed request as a
            // warning toast.
            dismissDialog();
            showWarnToast(reason);
        }

    }
    
    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==REQUEST_REG_CODE && resultCode == RESULT_OK){
            toHomePage();
            return;
        }
        
        if(requestCode ==REQUEST_AUTH_CODE && resultCode == RESULT_OK){
            toHomePage();
            return;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the panel is closed; with the panel open it just closes
        // the panel.
        if(m_vpPaper.getScrollEnable() ){
            super.onBackPressed();
        }else{
            onPanelHide();
        }
        
    }

}
