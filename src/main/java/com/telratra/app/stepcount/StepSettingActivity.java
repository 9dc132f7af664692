/*
 * Shows two switches for step counting: one starts or stops the step service, and the other is
 * stored under the "user_is_show" key. setViewStatus wires both switches to one listener and sends
 * a first request with no fields. The reply to that request sets both switches, the description
 * text and the local values from the server's state. Each later toggle acts on the device at once,
 * then posts through the single reused StepSettingTask, which cancels any request still running. A
 * ServiceConnection and a Handler also form a message loop with the service that conn connects to,
 * in which a reply with what 1 sends the next request after a short delay.
 */
package com.telratra.app.stepcount;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.BaseActivity;
import com.telratra.app.common.APIActions;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.app.stepcount.util.StepFileUtil;
import com.telratra.app.stepcount.util.StepUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Settings screen for step counting with two switches. On open it loads the saved state from the
 * server, and each later toggle posts the changed field along with any field set before it.
 */
public class StepSettingActivity extends BaseActivity implements Handler.Callback{
    private CustomTitleBar mTitleBar;
    private TextView mTvOpenText;
    private NewSwitch mNsOpenStep;
    private NewSwitch mNsShow;
    private StepSettingTask mStepSettingTask;
    /**
     * Runs handleMessage on this activity and is used only to delay the next request to the
     * service by TIME_INTERVAL.
     */
    private Handler mDelayHandler;
    /**
     * Set only once the service connects; handleMessage case 2 sends through it.
     */
    private Messenger messenger;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_stepsetting);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);
        mTvOpenText = (TextView) findViewById(R.id.tv_open_text);
        mNsOpenStep = (NewSwitch) findViewById(R.id.ns_open_step);
        mNsShow = (NewSwitch) findViewById(R.id.ns_show);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                onBackPressed();
            }
        });
        mTitleBar.setBackBtnIcon(R.drawable.action_back);
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(R.color.step_titlebar_bg);
        mTitleBar.getM_CenterTitle().setText("运动设置");

        mDelayHandler = new Handler(this);
        // Both switches share one listener, which tells them apart by view id.
        mNsOpenStep.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNsShow.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // With isFirst true and both values null, no fields are posted, so the reply is read as
        // the saved state rather than as confirming a change.
        startStepSettingTask(true,null,null);
    }

    /**
     * One task object is reused for every request. A value left null keeps the one from an
     * earlier call, so a change whose request was cancelled is sent again with the next one.
     */
    private void startStepSettingTask(boolean isFirst,String openStep,String showStep)  {
        if (mStepSettingTask == null) {
            mStepSettingTask = new StepSettingTask();
        }
        mStepSettingTask.setFirst(isFirst);
        if (openStep != null) {
            mStepSettingTask.setOpenStep(openStep);
        }
        if (showStep != null) {
            mStepSettingTask.setShowStep(showStep);
        }
        mStepSettingTask.doQuery();
    }

    /**
     * Each toggle changes the device before the server answers. If the post fails, the switch and
     * the service stay as the user set them, and onError only shows a toast.
     */
    NewSwitch.OnCheckedChangeListener mOnCheckedChangeListener=new NewSwitch.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(View view, boolean isChecked){
            switch (view.getId()){
                case R.id.ns_open_step:
                    if(isChecked) {
                        startService();
                        // The description names the action the switch would do next, so turning
                        // step counting on shows the close text.
                        mTvOpenText.setText(R.string.step_close_describe);
                        startStepSettingTask(false,"1",null);
                    }else {
                        stopService();
                        mTvOpenText.setText(R.string.step_open_describe);
                        startStepSettingTask(false,"0",null);
                    }
                    break;
                case R.id.ns_show:
                    if(isChecked) {
                        // The choice is stored locally as "1" or "0" under user_is_show, the same
                        // key the first reply writes.
                        StepFileUtil.writeValue("user_is_show", 1 + "");
                        startStepSettingTask(false,null,"1");
                    }else{
                        StepFileUtil.writeValue("user_is_show", 0 + "");
                        startStepSettingTask(false,null,"0");
                    }
                    break;
            }
        }
    };

    private void startService() {
        // user_is_step is set to "1" before StepUtil.startStep is called.
        StepFileUtil.writeValue("user_is_step", 1 + "");
        StepUtil.startStep(StepSettingActivity.this);
    }

    private void stopService() {
        StepUtil.stopStep(StepSettingActivity.this, true);
    }

    /**
     * Holds request state between calls: the two field values persist across requests, and isFirst
     * decides how the reply is read.
     */
    private class StepSettingTask extends BaseRequestCallBack {
        private HttpPostTask mTask;
        private String openStep;
        private String showStep;
        private boolean isFirst;

        public String getOpenStep() {
            return openStep;
        }

        public void setOpenStep(String openStep) {
            this.openStep = openStep;
        }

        public String getShowStep() {
            return showStep;
        }

        public void setShowStep(String showStep) {
            this.showStep = showStep;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // Cancelling the previous post means only the latest request reports back. Because
            // values persist, the new request's fields still include the cancelled change.
            if (mTask != null) {
                mTask.cancel();
            }
            // A field is added only when it has been set, so the first request from setViewStatus
            // has an empty body. Example: turning the step switch on sends saveDataStatus=1, and
            // then turning the show switch off sends saveDataStatus=1 with showLadderStatus=0.
            List<NameValuePair> list = new ArrayList<>();
            if(openStep!=null){
                list.add(new BasicNameValuePair("saveDataStatus", openStep));
            }
            if(showStep!=null){
                list.add(new BasicNameValuePair("showLadderStatus", showStep));
            }
            mTask = new HttpPostTask(getActivity(), APIActions.ApiApp_StepSetting(openStep,showStep), this, list);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().i("aaa","jsonObj:"+jsonObj);
            // Only the loading request restores state. optString gives an empty string for a
            // missing key, so anything but "1" counts as off and stops the service.
            if(isFirst) {
                if ("1".equals(jsonObj.optString("saveDataStatus"))) {
                    startService();
                    mNsOpenStep.setChecked(true);
                    mTvOpenText.setText(R.string.step_close_describe);
                } else {
                    stopService();
                    mNsOpenStep.setChecked(false);
                    mTvOpenText.setText(R.string.step_open_describe);
                }
                if ("1".equals(jsonObj.optString("showLadderStatus"))) {
                    StepFileUtil.writeValue("user_is_show", 1 + "");
                    mNsShow.setChecked(true);
                } else {
                    StepFileUtil.writeValue("user_is_show", 0 + "");
                    mNsShow.setChecked(false);
                }
            }else{
                // Any later request that succeeds only confirms with a toast.
                showToast("设置成功！");
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            showToast("" + msg);
        }
    }
    /**
     * Delay in milliseconds before handleMessage sends the next request to the service.
     */
    private long TIME_INTERVAL=50l;

    /**
     * Replies from the service arrive on this thread's Handler and go to handleMessage.
     */
    private Messenger mGetReplyMessenger = new Messenger(new Handler(this));
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                messenger = new Messenger(service);
                // The first request, with what 0, carries replyTo so the service can answer this
                // activity.
                Message msg = Message.obtain(null, 0);
                msg.replyTo = mGetReplyMessenger;
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws if conn was never bound, and the catch absorbs that.
            unbindService(conn);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A reply with what 1 waits TIME_INTERVAL before case 2 runs. While the service keeps
            // replying with 1, the activity asks again about every 50 ms.
            case 1:
                mDelayHandler.sendEmptyMessageDelayed(2, TIME_INTERVAL);
                break;
            case 2:
                try {
                    Message msgl = Message.obtain(null, 0);
                    msgl.replyTo = mGetReplyMessenger;
                    messenger.send(msgl);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
