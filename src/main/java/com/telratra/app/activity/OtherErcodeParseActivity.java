/*
 * Shows or forwards one result string passed in the launch intent. After the extra is read into
 * result, setViewStatus sends any text that starts with "http" to DispatcherHelper as a BaseBean
 * and shows all other text in the text view. An empty or missing result leaves the screen blank.
 * Back simply finishes.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.bean.BaseBean;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.arouter.ARouterHelper;

@Route(path = RouterString.OtherErcodeParseActivity)
public class OtherErcodeParseActivity extends CommonActivity {

    String result = null;

    private TextView tv_other_result;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        ARouterHelper.inject(this);
        // Reads the same key the injector uses, so result holds that extra whether or not
        // injection ran.
        result = intent.getStringExtra("intent_extra_other_parse_result");

    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_other_result);
        tv_other_result= (TextView) findViewById(R.id.tv_other_result);
    }

    @Override
    public void setViewStatus() {
        if(!TextUtils.isEmpty(result)){

            if (result.toLowerCase().startsWith("http")){
                DispatcherHelper.pushInDispatcher(this,new BaseBean(result));
            }else{
                tv_other_result.setText(result);
            }
        }

    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }


    private void onBackButtonPressed() {
        finish();
    }
}
