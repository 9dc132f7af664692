/*
 * Runs the login screen, which offers account-and-password login, a campus-card route and a Weibo
 * route, and then sends the user on to the home, register, bind or second-check screens. onClick
 * checks the typed input and starts a LoginTask. Its onResult stores the token and the server-sent
 * URLs in the app preferences, then opens the second-check screen or the bind screen, or saves the
 * login and calls toHomePage. Sub-screens are started with startActivityForResult, and
 * onActivityResult matches each request code to its case. That method writes the shared phone and
 * sinaCode fields, which later login and register requests read. Each network helper is created
 * once and reused through its start method.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.User;
import com.telratra.app.utils.EditTextInputWatcher;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.utils.ImageUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginNewActivity extends BaseWebSocketServiceActivity implements View.OnClickListener {
    private EditText mLoginAccountEt;
    private EditText mLoginPasswordEt;
    private LoginTask mLoginTask;
    private UserActionTask mUserActionTask;
    private SinaTask mSinaTask;
    private Dialog mMenuDialog;
    /**
     * Last account typed at login or returned by a sub-screen. The Weibo-register branch of
     * onClick and the 17186 bind case read it.
     */
    private String phone;
    /**
     * Code returned by the Weibo screen. Every LoginTask request sends it, and the register and
     * bind screens receive it, so it stays in effect after a Weibo attempt.
     */
    private String sinaCode;
    /**
     * Set only by result 4660 from the Weibo screen. While true, the no-account link opens
     * SetPasswordRegistActivity with phone and sinaCode instead of the plain register screen.
     */
    private boolean isSinaReg = false;

    /**
     * Background bitmap kept as a field so onDestroy can recycle it.
     */
    private Bitmap bmpBg;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_login_new);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container_login);
        // 登录界面背景处理
        bmpBg = ImageUtil.loadResourceBitmapLessMemory(this, R.drawable.login_new2_background);

        // The bitmap is wrapped directly, so the object used as the background is the same one
        // onDestroy recycles.
        BitmapDrawable bmpDraw = new BitmapDrawable(bmpBg);
        container.setBackgroundDrawable(bmpDraw);
        ImageView customer_service_iv = (ImageView) findViewById(R.id.customer_service_iv);
        mLoginAccountEt = (EditText) LoginNewActivity.this.findViewById(R.id.login_account_et);
        mLoginPasswordEt = (EditText) LoginNewActivity.this.findViewById(R.id.login_password_et);
        Button login_btn = (Button) findViewById(R.id.login_btn);
        TextView none_account_tv = (TextView) findViewById(R.id.none_account_tv);
        TextView forgot_password_tv = (TextView) findViewById(R.id.forgot_password_tv);
        RelativeLayout weibo_login_layout = (RelativeLayout) findViewById(R.id.weibo_login_layout);
        ImageView empty_account_iv = (ImageView) findViewById(R.id.empty_account_iv);
        ImageView empty_password_iv = (ImageView) findViewById(R.id.empty_password_iv);
        customer_service_iv.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        none_account_tv.setOnClickListener(this);
        forgot_password_tv.setOnClickListener(this);
        weibo_login_layout.setOnClickListener(this);
        empty_account_iv.setOnClickListener(this);
        empty_password_iv.setOnClickListener(this);
        mLoginAccountEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        mLoginPasswordEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        mLoginPasswordEt.addTextChangedListener(new EditTextInputWatcher(LoginNewActivity.this));

        RelativeLayout rlCampusCard = (RelativeLayout) findViewById(R.id.r_schoolcard_layout);
        rlCampusCard.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        // Prefills the account that toHomePage saved last time, so a returning user only types the
        // password. An empty stored value leaves the field untouched.
        SharedPreferences appPre = YibanApplication.getInstance().getAppPreferences();
        String account = appPre.getString("login_account", "");
        if (!TextUtils.isEmpty(account)) {
            mLoginAccountEt.setText(account);
        }
    }

    /**
     * Builds a new dialog on every tap. initDialogView must set the content before the window
     * width is changed and the dialog shown. On a 1080-pixel-wide screen, for example, the dialog
     * is 1040 pixels wide.
     */
    private void showMenuDialog() {
        mMenuDialog = new Dialog(getActivity(), R.style.MenuDialog);
        initDialogView();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽
        WindowManager.LayoutParams p = mMenuDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth() - 40; // 宽度为屏幕宽度减40
        mMenuDialog.getWindow().setAttributes(p);
        // A tap outside the dialog does not close it; the cancel row calls dismiss.
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
    }

    /**
     * Reuses the shared option-list layout, relabels its message row and hides the voice row,
     * which leaves only the service and cancel rows visible.
     */
    private void initDialogView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_revalida_opt_list, null);
        TextView msm_tv = (TextView) view.findViewById(R.id.dialog_msm_tv);
        msm_tv.setText("联系客服");
        LinearLayout dialog_voice_ll = (LinearLayout) view.findViewById(R.id.dialog_voice_ll);
        LinearLayout dialog_service_ll = (LinearLayout) view.findViewById(R.id.dialog_service_ll);
        LinearLayout dialog_cancel_ll = (LinearLayout) view.findViewById(R.id.dialog_cancel_ll);
        dialog_voice_ll.setVisibility(View.GONE);
        onDialogItemClickListener(dialog_voice_ll, dialog_service_ll, dialog_cancel_ll);
        mMenuDialog.setContentView(view);
    }

    private void onDialogItemClickListener(LinearLayout dialog_voice_ll, LinearLayout dialog_service_ll,
                                           LinearLayout dialog_cancel_ll) {
        // One listener serves all three rows and branches on the view id. The hidden voice row
        // falls through to default and does nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel_ll:// 取消
                        mMenuDialog.dismiss();
                        break;
                    case R.id.dialog_service_ll:// 客服
                        // 用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-00000000"));
                        startActivity(intent);
                        mMenuDialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };

        // 注册监听
        dialog_voice_ll.setOnClickListener(clickListener);
        dialog_service_ll.setOnClickListener(clickListener);
        dialog_cancel_ll.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_service_iv:
                showMenuDialog();
                break;
            case R.id.empty_account_iv:
                mLoginAccountEt.setText("");
                break;
            case R.id.empty_password_iv:
                mLoginPasswordEt.setText("");
                break;
            case R.id.login_btn:
                phone = mLoginAccountEt.getText().toString();
                String pass = mLoginPasswordEt.getText().toString();
                // Rejects an empty account, an empty password or a password shorter than six
                // characters before any request is made. A five-character password, for example,
                // shows the warning and starts no task.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass) || pass.length() < 6) {
                    showWarnToast("帐号或密码出错啦");
                    return;
                }
                // A new attempt cancels any login request still in flight (see LoginTask.doQuery),
                // so only the latest answer is handled.
                startLoginTask();
                break;
            case R.id.r_schoolcard_layout:
                Intent intent = new Intent(LoginNewActivity.this, AuthActivity.class);
                // The auth screen gets the school list URL built from the configured server
                // domain. Its RESULT_OK on request 292 goes straight to toHomePage.
                String url = "https://" + GlobalSetting.getInstance().getServerDomain()
                        + "/api/passport/schooluislist";
                intent.putExtra("intent_extra_school_card_url", url);
                startActivityForResult(intent, 292);
                break;
            case R.id.forgot_password_tv:
                break;
            case R.id.none_account_tv:
                // Both register screens report back on request 1092, where result 819 goes home
                // and result 1365 fills in the new account.
                if (!isSinaReg) {
                    Intent nIntent = new Intent(this, AccountRegistActivity.class);
                    startActivityForResult(nIntent, 1092);
                } else {
                    Intent sIntent = new Intent(this, SetPasswordRegistActivity.class);
                    sIntent.putExtra("intent_extra_register_phone", phone);
                    sIntent.putExtra("intent_extra_sina_code", sinaCode);
                    startActivityForResult(sIntent, 1092);
                }
                break;
            case R.id.weibo_login_layout:
                startSinaTask();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the typed account and the auto-login flag, then picks the next screen from the user
     * preferences. An empty user_nick sends the user to RegWriteInfoActivity with the account and
     * password; otherwise HomeActivity opens. finish() runs on every path, so this screen is
     * closed behind whichever one opens.
     */
    private void toHomePage() {
        String phone = mLoginAccountEt.getText().toString();
        YibanApplication application = (YibanApplication) YibanApplication.getContext();
        SharedPreferences pre = application.getUserPreferences();
        SharedPreferences appPre = YibanApplication.getInstance().getAppPreferences();
        if (phone != null) {
            appPre.edit().putString("login_account", phone).commit();
        }
        appPre.edit().putBoolean("auto_login", true).commit();
        // When there is no user-preferences object, the nickname check is skipped and HomeActivity
        // opens.
        if (pre != null) {
            String nick = pre.getString("user_nick", "");
            if (TextUtils.isEmpty(nick)) {
                Intent regIntent = new Intent(this, RegWriteInfoActivity.class);
                regIntent.putExtra("intent_extra_register_phone", mLoginAccountEt.getText()
                        .toString().trim());
                regIntent.putExtra("intent_extra_register_password", mLoginPasswordEt.getText()
                        .toString());
                startActivity(regIntent);
            } else {
                Intent i = new Intent(this, HomeActivity.class);
                startActivity(i);
            }
        } else {
            Intent i = new Intent(this, HomeActivity.class);
            startActivity(i);
        }
        finish();
    }

    /**
     * Shows a returned account and clears the password, so the user has to log in again.
     * Concatenating with an empty string turns a null account into the text "null".
     */
    private void setLoginUi(String account) {
        mLoginAccountEt.setText("" + account);
        mLoginPasswordEt.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case matches a request code passed to startActivityForResult in this class. Extras
        // are read only for the result codes each case tests, and other result codes are ignored.
        switch (requestCode) {
            // 从登录绑定页返回
            case 291:
                // Result from the bind screen. The bound account is shown in the field before
                // toHomePage saves it as the login account.
                if (resultCode == RESULT_OK) {
                    phone = data.getStringExtra("intent_extra_register_account");
                    setLoginUi(phone);
                    toHomePage();
                }
                break;

            // 校园卡返回处理
            case 292:
                if (resultCode == RESULT_OK) {
                    toHomePage();
                }
                break;

            // 新浪微博授权返回
            case 546:
                // RESULT_OK goes home. 17185 shows the bound phone and keeps sinaCode for the next
                // login. 4660 stores the register flag, phone and code for the no-account link.
                // 17186 opens the bind screen, whose result comes back on request 291.
                if (resultCode == RESULT_OK) {
                    toHomePage();
                } else if (resultCode == 17185) {
                    phone = data.getStringExtra("intent_extra_bind_phone");
                    sinaCode = data.getStringExtra("intent_extra_sina_code");
                    setLoginUi(phone);
                } else if (resultCode == 4660) {
                    isSinaReg = data.getBooleanExtra("intent_extra_sina_reg", false);
                    phone = data.getStringExtra("intent_extra_bind_phone");
                    sinaCode = data.getStringExtra("intent_extra_sina_code");
                } else if (resultCode == 17186) {
                    phone = data.getStringExtra("intent_extra_bind_phone");
                    sinaCode = data.getStringExtra("intent_extra_sina_code");
                    String account = data.getStringExtra("intent_extra_account");
                    Intent i = new Intent(LoginNewActivity.this, LoginBindActivity.class);
                    i.putExtra("intent_extra_bind_old_phone", phone);
                    i.putExtra("intent_extra_bind_collegeverify",
                            User.getCurrentUser().isCollegeVerify());
                    i.putExtra("intent_extra_sina_code", sinaCode);
                    i.putExtra("intent_extra_account", account);
                    startActivityForResult(i, 291);
                }
                break;

            case 819:
                // On RESULT_OK for request 819, the returned account is only shown; no login
                // starts.
                if (resultCode == RESULT_OK) {
                    phone = data.getStringExtra("intent_extra_register_account");
                    setLoginUi(phone);
                }
                break;

            // 注册页返回
            case 1092:
                // From either register screen: 819 goes straight home, and 1365 shows the
                // registered account so the user can log in with it.
                if (resultCode == 819) {
                    toHomePage();
                } else if (resultCode == 1365) {
                    phone = data.getStringExtra("intent_extra_register_account");
                    setLoginUi(phone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the login request and also handles its answer. startLoginTask reuses one instance for
     * every attempt.
     */
    class LoginTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancelling the previous request keeps a slow earlier answer from being handled after
            // a newer attempt.
            if (mTask != null) {
                mTask.cancel();
            }
            // The account is trimmed but the password is sent as typed, so leading or trailing
            // spaces in a password count.
            String phone = LoginNewActivity.this.mLoginAccountEt.getText().toString().trim();
            String pass = LoginNewActivity.this.mLoginPasswordEt.getText().toString();
            GlobalSetting setting = GlobalSetting.getInstance();
            // The request also carries app and device details from GlobalSetting, the network type
            // and the current sinaCode. A login made after a Weibo result therefore includes that
            // code.
            String url = APIActions.ApiApp_PassportLogin2(phone, pass, String.valueOf(2), String.valueOf(1),
                    String.valueOf(setting.getAppVersion()),
                    NetworkUtil.getAPNType(LoginNewActivity.this.getApplicationContext()),
                    setting.getIMEI(), YibanApplication.getSig(), "", setting.getDevice(),
                    String.valueOf(setting.getSdkVersion()), LoginNewActivity.this.sinaCode);
            mTask = new HttpGetTask(LoginNewActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonRes) {
            super.onSuggestMsg(jsonRes);
            Log.d(LoginNewActivity.this.TAG, "" + jsonRes);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            try {
                // The token and three server URLs are stored on every answer, including the
                // second-check branch. optString returns an empty string for a missing key, so an
                // absent URL is stored as empty.
                JsonResponse.storeToken(LoginNewActivity.this.getActivity(), jsonObj.optString("token"));

                // 优质语音地址
                String good_voice_url = jsonObj.optString("voice_app_url");
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putString("k_good_voice_url", good_voice_url).commit();
                // web登录Access地址
                String web_login_access = jsonObj.optString("web_accesstoken_login_url");
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putString("k_web_login_access", web_login_access).commit();

                // 校园导入状态地址
                String school_import_url = jsonObj.optString("universities_import_time_url");
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putString("k_school_import_time", school_import_url).commit();

                // optBoolean returns false for an absent key. Without doubleCheck the normal path
                // runs, and without updateAction no contact sync starts.
                boolean isSecond = jsonObj.optBoolean("doubleCheck");
                // 后台控制判断
                boolean loginAction = jsonObj.optBoolean("updateAction");
                // The second-check screen gets the phone from the response's user object and the
                // typed password. This screen is not finished on this path.
                if (isSecond) {
                    // 二次确认
                    Intent intent = new Intent(LoginNewActivity.this.getActivity(), MessageCheckVersion2Activity.class);
                    intent.putExtra("intent_extra_account", jsonObj.optJSONObject("user").getString("phone"));
                    intent.putExtra("intent_extra_pass", mLoginPasswordEt.getText().toString());
                    startActivity(intent);
                } else {
                    User user = User.getUserFromJsonObj(jsonObj.optJSONObject("user"));
                    // The current user is set before the phone check, so the bind path also has a
                    // current user.
                    setCurrentUser(user);
                    String mobile = user.getPhone();
                    YibanApplication.getInstance().getAppPreferences().edit()
                            .putString("thirdauth_token", jsonObj.optString("thirdauth_token")).commit();
                    // An account with no phone goes to LoginBindActivity. Its RESULT_OK on request
                    // 291 finishes the login through toHomePage.
                    if (TextUtils.isEmpty(mobile)) {
                        Intent bandIntent = new Intent(LoginNewActivity.this, LoginBindActivity.class);
                        bandIntent.putExtra("intent_extra_bind_old_phone", mLoginAccountEt.getText()
                                .toString().trim());
                        bandIntent.putExtra("intent_extra_bind_collegeverify",
                                user.isCollegeVerify());
                        bandIntent.putExtra("intent_extra_sina_code", sinaCode);
                        startActivityForResult(bandIntent, 291);
                    } else {
                        YibanApplication
                                .getInstance()
                                .getAppPreferences()
                                .edit()
                                .putBoolean("auto_login", true)
                                .putString("user_phone", user.getPhone()).commit();
                        // 新登陆需要释放数据库 并重新初始化App数据
                        ChatDatabaseManager.release();
                        YibanApplication.getInstance().initData();
                        // 调用worker去和服务器交互同通讯录
                        if (loginAction) {
                            // toHomePage does not wait for the contact sync; the sync finishes on
                            // its own.
                            startUserActionTask();
                        }
                        toHomePage();
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            LogManager.getInstance().d("dev", "msg=" + msg);
            // Every error shows the same account-or-password warning, whatever the error code.
            showWarnToast("帐号或密码出错啦");
        }
    }

    /**
     * Fetches the Weibo authorisation URL and opens SinaActivity with it. isRunning ignores
     * repeated taps until the request answers or fails.
     */
    class SinaTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private boolean isRunning = false;

        @Override
        public void doQuery() {
            super.doQuery();
            if (isRunning)
                return;
            String url = APIActions.ApiApp_SinaAuth();
            mTask = new HttpGetTask(LoginNewActivity.this.getActivity(), url, this);
            mTask.execute();
            isRunning = true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // The flag is cleared before the next screen opens, so the user can retry after coming
            // back. A missing url key passes an empty string.
            isRunning = false;
            String weiboURL = jsonObj.optString("url");
            Intent sinaIntent = new Intent(LoginNewActivity.this, SinaActivity.class);
            sinaIntent.putExtra("url", weiboURL);
            // The answer comes back on request 546, which onActivityResult splits by result code.
            startActivityForResult(sinaIntent, 546);

        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            isRunning = false;
        }
    }

    /**
     * After a login whose response set updateAction, fetches contact changes for this device's
     * IMEI and applies them to the chat database.
     */
    class UserActionTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_UserAction(GlobalSetting.getInstance().getIMEI());
            mTask = new HttpGetTask(LoginNewActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if (jsonObj == null) {
                return;
            }
            LogManager.getInstance().d(LoginNewActivity.this.TAG, jsonObj.toString());
            JSONArray array = jsonObj.optJSONArray("list");
            final List<Contact> list = new ArrayList<Contact>();
            // A missing list ends the loop at once, so the thread has nothing to write.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                Contact cont = Contact.getChangeContectFromJsonObj(obj);
                list.add(cont);
            }
            // Database writes run on a separate thread. The list is fully built beforehand on the
            // calling thread and then only read inside the thread.
            new Thread() {

                @Override
                public void run() {
                    ChatDatabaseManager manager = ChatDatabaseManager.getInstance(LoginNewActivity.this.getActivity());
                    for (Contact cont : list) {
                        // ADD writes the contact, DEL removes its row, and any other action is
                        // skipped.
                        switch (cont.getAction()) {
                            case ADD:
                                manager.writeOneContact(cont);
                                break;
                            case DEL:
                                manager.removeContactRow(cont);
                                break;
                        }
                    }

                }
            }.start();
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
        }
    }

    private void startLoginTask() {
        // Each helper is created on first use and then reused, so the helper's own state, such as
        // a running request, carries over between taps.
        if (mLoginTask == null) {
            mLoginTask = new LoginTask();
        }
        mLoginTask.doQuery();
    }

    private void startUserActionTask() {
        if (mUserActionTask == null) {
            mUserActionTask = new UserActionTask();
        }
        mUserActionTask.doQuery();
    }

    private void startSinaTask() {
        if (mSinaTask == null) {
            mSinaTask = new SinaTask();
        }
        mSinaTask.doQuery();
    }

    @Override
    protected void onDestroy() {
        // Frees the background bitmap loaded in initView before the activity is torn down.
        if (!bmpBg.isRecycled())
            bmpBg.recycle();

        super.onDestroy();

    }
}
