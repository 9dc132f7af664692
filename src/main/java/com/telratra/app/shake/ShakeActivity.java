/*
 * Runs a shake-to-scan screen: each accepted shake starts a short Bluetooth beacon scan, the
 * beacons found are posted to the server, and a non-empty server reply opens ShakeResultActivity
 * with the returned list. setViewStatus builds the Bluetooth helper, checks Bluetooth and location
 * permission, and creates the shake listener, which onResume starts and onPause and onStop stop.
 * The shake callback fills mLeDevices from the scan and sends HAND_ANIM_END to mhHandler, where
 * the shake guard is cleared and either the upload or a no-result message follows. A cancelled
 * system enable-Bluetooth prompt is stored in shared preferences, so later checks show only a
 * notice.
 */
package com.telratra.app.shake;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.base.interfaces.IChainCallback;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.shake.service.DevicesUploadService;
import com.telratra.app.utils.BluetoothHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = RouterString.ShakeActivity)
public class ShakeActivity extends CommonActivity {

    /**
     * Request code for the system enable-Bluetooth intent; onActivityResult matches it to resume
     * the permission step.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Shared-preferences key whose value is -1 once the user cancelled an activity result; 0 is
     * the default read in checkBluetooth.
     */
    private static final String BLUETOOTH_STATE = "bluetooth_state";
    private ImageView mIvShake;
    private LinearLayout mLlShakeResult;
    private ImageView mIvShakeLoadding;
    private TextView mTvShakeContent;
    private BluetoothHelper mBluetoothHelper;
    /**
     * Beacons from the latest scan; cleared on each accepted shake, filled by the scan callback,
     * then read by the handler and the upload task.
     */
    private ArrayList<iBeaconClass.iBeacon> mLeDevices = new ArrayList<>();
    private ShakeListener mShakeListener = null;
    // 防抖，扫描进行中时忽略新的摇动
    private boolean mIsShakeStarted = false;
    /**
     * Shake callback; the order is Bluetooth check first, then the busy guard, so a shake with
     * Bluetooth off shows the warning again without setting the guard.
     */
    ShakeListener.OnShakeListenerCallBack shakeListener = new ShakeListener.OnShakeListenerCallBack() {

        @Override
        public void onShake() {

            // checkBluetooth also opens a prompt dialog or toast on every false result, so each
            // shake with Bluetooth off shows it again.
            if (!checkBluetooth()) {//蓝牙未开启
                mLlShakeResult.setVisibility(View.VISIBLE);
                mIvShakeLoadding.setVisibility(View.GONE);
                mIvShakeLoadding.setImageResource(R.color.shake_bg);
                mTvShakeContent.setText(R.string.shake_open_search_nobluetooth);
                return;
            }

            if (mIsShakeStarted)
                return;
            mIsShakeStarted = true;
            mLeDevices.clear();
            if (!mBluetoothHelper.isScanning()) {
                mBluetoothHelper.startScan();
            }
            // The callback appends the scanned list and posts HAND_ANIM_END, so the upload
            // decision runs on the handler's thread rather than inside the scan callback.
            mBluetoothHelper.onceStartScan(1500L, list -> {
                mLeDevices.addAll(list);
                mhHandler.sendEmptyMessage(ShakeActivity.HAND_ANIM_END);
            });
            // The result panel switches to its loading state after the scan and animation have
            // been started.
            startShakeAnim();


            mLlShakeResult.setVisibility(View.VISIBLE);
            mIvShakeLoadding.setVisibility(View.VISIBLE);
            mIvShakeLoadding.setImageResource(R.drawable.shake_loadding);
            mTvShakeContent.setText(R.string.shake_open_search);


            NeedForSound.getInstance().playStartSound();
        }
    };
    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread building the activity.
     */
    private Handler mhHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case HAND_ANIM_END:
                    // The guard is cleared only here, so a new shake is accepted once this scan
                    // result has been handled.
                    mIsShakeStarted = false;
                    // An empty scan skips the network call and shows the no-result text directly.
                    if (mLeDevices.size() > 0) {// 摇一摇完成，开始调用接口上传数据
                        startDevicesUploadTask();
                    } else {
                        mIvShakeLoadding.setVisibility(View.GONE);
                        mIvShakeLoadding.setImageResource(R.color.shake_bg);
                        mTvShakeContent.setText(R.string.shake_open_search_noresult);
                    }
                    LogManager.getInstance().i("aaa", "mLeDevices.size():" + mLeDevices.size());
                    break;

            }
        }

        ;
    };
    private CreateDialog mOpenBluetoothDialog;
    private DevicesUploadService service;
    /**
     * Message codes; the handler acts only on HAND_ANIM_END.
     */
    public static final int HAND_ANIM_START = 101;
    public static final int HAND_ANIM_END = 102;

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.activity_shake);
        // One upload service instance per activity, reused by every upload.
        service = RetrofitUtil.createService(DevicesUploadService.class);
        mIvShake = (ImageView) findViewById(R.id.iv_shake);
        mLlShakeResult = (LinearLayout) findViewById(R.id.ll_shake_result);
        mIvShakeLoadding = (ImageView) findViewById(R.id.iv_shake_loadding);
        mTvShakeContent = (TextView) findViewById(R.id.tv_shake_content);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // 这个activity屏蔽自动锁屏
        ShakeActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before any shake is handled and before onDestroy, both of which use the helper.
        mBluetoothHelper = new BluetoothHelper(ShakeActivity.this);
        // Whether or not Bluetooth is on, initShake below still runs, so shaking keeps working and
        // can show the Bluetooth warning again.
        if (!checkBluetooth()) {//蓝牙未开启
            mLlShakeResult.setVisibility(View.VISIBLE);
            mIvShakeLoadding.setVisibility(View.GONE);
            mIvShakeLoadding.setImageResource(R.color.shake_bg);
            mTvShakeContent.setText(R.string.shake_open_search_nobluetooth);
        } else {
            handleBLPermissionResult();
        }
        // Safe to call twice, because initShake returns once a listener exists; the permission
        // callback may call it again.
        initShake();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null-checked because the listener exists only after initShake.
        if (mShakeListener != null) {
            mShakeListener.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    /**
     * Stops again after onPause; the listener is restarted only in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on setViewStatus having created the helper.
        mBluetoothHelper.destroy();
    }


    private void requestEnableBt() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent,
                REQUEST_ENABLE_BT);
    }

    /**
     * Returns true only when a Bluetooth adapter exists and is enabled; every other path shows a
     * dialog or a toast and returns false.
     */
    private boolean checkBluetooth() {
        final BluetoothManager btManager = (BluetoothManager) ShakeActivity.this.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter btAdapter = btManager.getAdapter();
        // A null adapter means the device has no Bluetooth, which gets only a toast.
        if (btAdapter != null) {
            if (btAdapter.isEnabled()) {//已开启蓝牙
                return true;
            } else {//提示打开
                // 用户曾拒绝开启蓝牙时，只提示不再请求开启
                if (SPUtil.instance().App().getInt(BLUETOOTH_STATE, 0) == -1) {
                    // After an earlier cancel, the dialog's button only shows a warning toast and
                    // offers no enable request.
                    new PromptDialog.Builder(this)
                            .positiveCallback(new PromptDialog.PositiveCallback() {
                                @Override
                                public void onCallback() {
                                    showWarnToast("为了方便您使用课程签到功能，请打开蓝牙服务。");
                                }
                            })
                            .positive("去设置")
                            .hideNegative()
                            .setCancelable(false)
                            .message("为方便您使用摇一摇课程签到功能，请打开蓝牙服务。")
                            .build().show();
                } else {
                    // Otherwise confirming opens a second dialog whose positive button launches
                    // the system enable prompt.
                    new PromptDialog.Builder(this)
                            .positiveCallback(new PromptDialog.PositiveCallback() {
                                @Override
                                public void onCallback() {
                                    // Any previous dialog is destroyed before the field is
                                    // replaced, so repeated prompts do not stack.
                                    if (mOpenBluetoothDialog != null) {
                                        mOpenBluetoothDialog.destoryDialog();
                                    }
                                    mOpenBluetoothDialog = new CreateDialog(mContext);
                                    mOpenBluetoothDialog.setMessage(getResources().getString(R.string.shake_open_bluetooth));
                                    mOpenBluetoothDialog.setPositiveText(getResources().getString(R.string.shake_open_button));
                                    mOpenBluetoothDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mOpenBluetoothDialog.destoryDialog();
                                            // The outcome comes back in onActivityResult with
                                            // REQUEST_ENABLE_BT.
                                            requestEnableBt();
                                        }
                                    });
                                    mOpenBluetoothDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mOpenBluetoothDialog.destoryDialog();
                                        }
                                    });
                                    mOpenBluetoothDialog.initDialog();
                                    mOpenBluetoothDialog.showDialog();

                                }
                            })
                            .positive("好的")
                            .hideNegative()
                            .setCancelable(false)
                            .message("为方便您使用摇一摇课程签到功能，请打开蓝牙服务。")
                            .build().show();
                }
            }
        } else {// 不支持蓝牙
            showWarnToast("当前设备不支持蓝牙功能！");
        }
        return false;
    }

    /**
     * Asks for the location permission group through the chain helper with a hint shown first;
     * onDone runs whether or not access was granted.
     */
    private void handleBLPermissionResult() {
        List<RequestPermissionBuilder> builders = new ArrayList<>();
        builders.add(new RequestPermissionBuilder()
                .permissions(PermissionGroup.LOCATION.permissions())
                .preHint("“易班”想访问您的地理位置，为了发现周边签到设备。"));

        RequestPermissionChain.request(this, builders, new IChainCallback() {
            @Override
            public void onDone() {
                // A grant leads to initShake, which does nothing if the listener already exists; a
                // denial shows a prompt built from the same permission group.
                if (hasPermission(PermissionGroup.LOCATION.permissions())) {
                    // 已授权位置权限
                    initShake();
                } else {
                    // 拒绝了位置权限
                    String prompt = buildPermissionPrompt(PermissionGroup.LOCATION.permissions());
                    showWarnToast(prompt);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode first, so RESULT_CANCELED is stored for any request code, not
        // only REQUEST_ENABLE_BT.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_ENABLE_BT:
                        // Clears the no-Bluetooth message before moving on to the location
                        // permission request.
                        mTvShakeContent.setText("");
                        handleBLPermissionResult();
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                // Once stored, checkBluetooth shows only the notice dialog instead of the enable
                // flow.
                SPUtil.putInt(SPUtil.instance().App(), BLUETOOTH_STATE, -1);
                break;
        }
    }

    /**
     * The first call loads the sounds and creates the listener with the shared callback; later
     * calls return at once.
     */
    private void initShake() {
        if (mShakeListener != null) {
            return;
        }
        NeedForSound.getInstance().addSound(ShakeActivity.this);
        mShakeListener = new ShakeListener(ShakeActivity.this);
        mShakeListener.setOnShakeListener(shakeListener);
    }


    /**
     * true plays the end sound and false plays the nothing-found sound.
     */
    private void showShakeResultView(boolean flag) {
        if (flag) {//调用接口结果大于0，播放获取到数据的声音


            NeedForSound.getInstance().playEndSound();
        } else {//什么也没有获取到，播放没有数据的声音
            NeedForSound.getInstance().playNothingSound();
        }
    }

    /**
     * Flattens the beacons into indexed form keys, e.g. two beacons give six entries,
     * list[0][minor], list[0][major], list[0][uuid], then the same three for list[1].
     */
    private void startDevicesUploadTask() {
        Map params = new HashMap<>();
        for (int i = 0; i < mLeDevices.size(); i++) {
            params.put("list[" + i + "][minor]", mLeDevices.get(i).minor);
            params.put("list[" + i + "][major]", mLeDevices.get(i).major);
            params.put("list[" + i + "][uuid]", mLeDevices.get(i).proximityUuid);
        }
        RetrofitUtil.request(this, service.devicesUpload(params), new CallBack<List<ShakeInfo>>() {

            @Override
            public void onResponse(List<ShakeInfo> response) {
                // A non-empty reply hides the panel and hands the list to ShakeResultActivity
                // under "shake_result"; the cast requires the runtime list to be Serializable.
                if (response != null && response.size() > 0) {
                    NeedForSound.getInstance().playEndSound();

                    mLlShakeResult.setVisibility(View.GONE);
                    Intent intent = new Intent(mContext, ShakeResultActivity.class);
                    intent.putExtra("shake_result", (Serializable) response);
                    startActivity(intent);
                } else {
                    // An empty or null reply keeps the panel and shows the no-result text.
                    mIvShakeLoadding.setVisibility(View.GONE);
                    mIvShakeLoadding.setImageResource(R.color.shake_bg);
                    mTvShakeContent.setText(R.string.shake_open_search_noresult);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure the server message is shown if present, otherwise the default
                // no-result text.
                mIvShakeLoadding.setVisibility(View.GONE);
                mIvShakeLoadding.setImageResource(R.color.shake_bg);
                if (TextUtils.isEmpty(msg)) {
                    mTvShakeContent.setText(R.string.shake_open_search_noresult);
                } else {
                    mTvShakeContent.setText(msg);
                }
            }
        });
    }

    private void startShakeAnim() {//震动手机 & 启动动画
        // The shake animation is given mhHandler, so it can post messages to the same handler.
        mIvShake.startAnimation(NeedForAnim.getInstance().getShakeAnim(ShakeActivity.this, mhHandler));
        // 加载动画
        mIvShakeLoadding.startAnimation(NeedForAnim.getInstance().getShakeLoaddingAnim());
    }
}
