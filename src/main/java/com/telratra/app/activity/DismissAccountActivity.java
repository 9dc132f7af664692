/*
 * Closes the user's account through a three-step exchange with the unbind-mobile endpoint, each
 * step sent as a "step" form value. Tapping the code label opens an image-captcha dialog and
 * requests step 1, whose image is put into the dialog's builder. Confirming the dialog sends step
 * 2 with the encrypted password and the captcha; success starts a 40-second resend countdown and
 * enables the main button. The main button, after a confirmation dialog, sends step 3 with the
 * password and the SMS code; success removes the push alias, sends a server logout, clears the
 * local session and closes the page. The builder field is shared between the dialog and the step-1
 * callback and is cleared when the dialog is dismissed.
 */
package com.telratra.app.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.dialog.DismissAccountDialog;
import com.telratra.app.dialog.ServiceProcotolDialog;
import com.telratra.app.widget.ChangePhoneView;
import com.telratra.app.widget.popshare.Reg_validate_Dialog;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.helper.NetWorkHelper;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.support.HttpTaskCallBack;
import com.telratra.push.YibanPush;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注销账号
 */
public class DismissAccountActivity extends BaseButterKnifeActivity {
    @BindView(R.id.register_phone_password_layoutr)
    ChangePhoneView pwdView;

    @BindView(R.id.register_phone_number_layout)
    ChangePhoneView phoneView;

    @BindView(R.id.btn_logic)
    Button btnLogic;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * Starts false because the password field is masked when the view is first built.
     */
    private  boolean showPassword = false;

    /**
     * Non-null only while the captcha dialog is open; the dismiss listener sets it back to null.
     */
    private Reg_validate_Dialog.Builder builder;


    @Override
    protected String getTitleBarTitle() {
        return getString(R.string.setting_dismiss_account);
    }

    @Override
    public void initView() {
        super.initView();

        // The main button stays disabled and grey until step 2 succeeds, so step 3 cannot be sent
        // before an SMS code has been requested.
        initUnEnableBtnView();

        initPasswordView();

        initVeriCodeView();
    }

    private void initUnEnableBtnView(){
        btnLogic.setEnabled(false);
        btnLogic.setBackgroundColor(Color.GRAY);
    }

    private void initEnableBtnView(){
        btnLogic.setEnabled(true);
        btnLogic.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_new));
    }

    private void initVeriCodeView(){
        phoneView.tipImageView.setImageResource(R.drawable.phone);
        phoneView.codeStateText.setVisibility(View.VISIBLE);
        phoneView.codeStateText.setText("获取验证码");
        phoneView.editText.setHint("请输入手机验证码");
        // The dialog is built before the image request goes out, so the builder exists when the
        // step-1 response arrives.
        phoneView.codeStateText.setOnClickListener(view -> {
            showValidateImageDialog();
            requestImageCode();
        });
    }

    private void initPasswordView(){
        pwdView.tipImageView.setImageResource(R.drawable.locked);
        pwdView.editText.setHint("请输入密码");
        // Shrinks the password field's text to 10sp.
        pwdView.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        pwdView.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdView.showPsdButton.setVisibility(View.VISIBLE);
        pwdView.showPsdButton.setOnClickListener(view -> {
            // Each tap flips between plain and masked text and swaps the eye icon to match.
            showPassword = !showPassword;
            if (showPassword){
                pwdView.editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdView.showPsdButton.setBackground(getResources().getDrawable(R.drawable.password_visiable));
            }else {
                pwdView.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdView.showPsdButton.setBackground(getResources().getDrawable(R.drawable.password_invisiable));
            }
        });
    }

    @OnClick({R.id.btn_logic, R.id.tv_tip})
    public void onClick(View view){
        if (view.getId() == R.id.btn_logic){
            DismissAccountDialog.show(getSupportFragmentManager(), isOk -> {
                validateMobileCode();
            });

        }else if (view.getId() == R.id.tv_tip){
            ServiceProtocolHelper.go2YibanAgreement(this,
                    ServiceProcotolDialog.IMPORTANCE_TIP_URL,
                    getString(R.string.important_tip));
        }
    }

    /**
     * Base form body shared by all three steps: a single "step" pair.
     */
    private List<NameValuePair> getStepOne(String step){
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("step",step));
        return list;
    }

    /**
     * Step-2 body: step, then "captcha" from the image dialog and "passwd" already encrypted by
     * the caller.
     */
    private List<NameValuePair> getSteptwo(String step,String password,String captcha){
        List<NameValuePair> list = getStepOne(step);
        list.add(new BasicNameValuePair("captcha",captcha));
        list.add(new BasicNameValuePair("passwd",password));
        return list;
    }

    private void requestImageCode(){
        String requestUrl = APIActions.ApiApp_Unbind_Mobile();
        NetWorkHelper.unbindMobile(requestUrl, getStepOne("1"), new HttpTaskCallBack() {
            @Override
            public void doQuery() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(JSONArray resp) {

            }

            @Override
            public void onResult(JSONObject resp) {
                // An empty or missing "img" leaves the dialog unchanged.
                String img = resp.optString("img");
                if (TextUtils.isEmpty(img)){
                    return;
                }
                // Only the part after the first comma is kept, so "head,body" yields "body"; an
                // empty part is ignored.
                String[] split = img.split(",");
                String data = split[1];
                if (TextUtils.isEmpty(data))return;
                builder.setImage(data);
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                showWarnToast(errorDesc);
            }

            @Override
            public boolean onSuggestMsg(JsonResponse jsonResp) {
                return true;
            }
        });
    }

    private void validateImageCode(){

        // Despite its name, this variable holds the password typed into pwdView with every space
        // removed.
        String phoneNumber = pwdView.editText.getText().toString().replaceAll(" ", "");

        if (TextUtils.isEmpty(phoneNumber)) {
            showWarnToast("密码不能为空");
            return;
        }

        // The captcha text is read from the dialog's builder, so this runs only while the dialog's
        // builder is still set.
        String imageCode = builder.getContent();
        if (TextUtils.isEmpty(imageCode)) {
            showWarnToast("图形验证码不能为空");
            return;
        }

        // The password is encrypted before being sent; the plain text never goes into the form
        // body.
        String password = EncryptionHelper.encryptPassword(phoneNumber);
        NetWorkHelper.unbindMobile(APIActions.ApiApp_Unbind_Mobile(), getSteptwo("2", password, imageCode), new HttpTaskCallBack() {
            @Override
            public void doQuery() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(JSONArray resp) {

            }

            @Override
            public void onResult(JSONObject resp) {
                // On a true "status" the countdown starts and the main button is enabled; a false
                // status changes nothing on screen.
                if (resp.optBoolean("status")){
                    timer.start();
                    phoneView.codeStateText.setClickable(false);
                    phoneView.codeStateText.setClickable(true);
                    initEnableBtnView();
                }
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                showWarnToast(errorDesc);
            }

            @Override
            public boolean onSuggestMsg(JsonResponse jsonResp) {
                return true;
            }
        });
    }

    private void validateMobileCode(){

        String phoneNumber = pwdView.editText.getText().toString().replaceAll(" ", "");

        if (TextUtils.isEmpty(phoneNumber)) {
            showWarnToast("密码不能为空");
            return;
        }

       // Takes the SMS code from phoneView exactly as typed, without removing spaces.
       String imageCode = phoneView.editText.getText().toString();
        if (TextUtils.isEmpty(imageCode)) {
            showWarnToast("手机验证码不能为空");
            return;
        }

        // Step 3 sends the same encrypted password again, together with the SMS code as
        // "verify_code".
        String password = EncryptionHelper.encryptPassword(phoneNumber);
        NetWorkHelper.unbindMobile(APIActions.ApiApp_Unbind_Mobile(), getStepThree("3", password, imageCode), new HttpTaskCallBack() {
            @Override
            public void doQuery() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(JSONArray resp) {

            }

            @Override
            public void onResult(JSONObject resp) {
                // A missing or false "status" shows a failure toast and leaves the account and
                // session untouched.
                if (!resp.optBoolean("status")){
                    showWarnToast("注销失败");
                    return;
                }
                // Order on success: drop the push alias, send the server logout, clear the
                // local session, then close.
                YibanPush.unsetAlias();
                startLogoutTask();
                YibanApplication.getInstance().logout();
                finish();
            }

            @Override
            public void onError(int errorCode, String errorDesc) {

            }

            @Override
            public boolean onSuggestMsg(JsonResponse jsonResp) {
                return true;
            }
        });
    }

    /**
     * Builds the logout URL and sends it through NetWorkHelper; no result is awaited here.
     */
    private void startLogoutTask() {
        final String url = APIActions.ApiApp_Passport_Logout(this);
        NetWorkHelper.logout(url);
    }

    /**
     * Step-3 body: step, then "verify_code" and "passwd".
     */
    private List<NameValuePair> getStepThree(String step,String password ,String verifyCode){
        List<NameValuePair> list = getStepOne(step);
        list.add(new BasicNameValuePair("verify_code",verifyCode));
        list.add(new BasicNameValuePair("passwd",password));
        return list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dismiss_account;
    }

    /**
     * Runs for 40 seconds with a tick each second; it is started only by a successful step 2.
     */
    CountDownTimer timer = new CountDownTimer(40000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds, so 39500 ms left is shown as "39秒".
            phoneView.codeStateText.setText(String.format(Locale.CHINA, "%d秒",millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            phoneView.codeStateText.setText("重新发送");
        }
    };

    public void showValidateImageDialog(){
        // A new builder is made each time the dialog opens, replacing any earlier one.
        builder = new Reg_validate_Dialog.Builder(
                DismissAccountActivity.this);
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            //图形验证码
            validateImageCode();
        });
        // The refresh action asks for a new step-1 image, which the step-1 callback puts into this
        // same builder.
        builder.setRefreshAction(type -> {
            requestImageCode();
        });
        Reg_validate_Dialog dia = builder.create();
        dia.setCancelable(false);
        // Clearing the builder on dismiss marks that no captcha dialog is open.
        dia.setOnDismissListener(dialog -> builder = null);
        dia.show();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Cancelling stops further ticks from writing to the view after the page is torn down; the
        // null check allows a second call.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
