/*
 * Connects iBeacon scanning requested by page script to a BluetoothHelper. The JS-facing methods
 * check scan state, device support and the Bluetooth adapter, ask for the location permission
 * group, start scans, and reply either through bridge callbacks or by running script in the web
 * view. Every status reply is a code paired with a message from BTResultMap, keyed by the
 * WebConstants IBEACON_* codes. When the adapter is off, a PromptDialog asks the user to enable
 * it, and the positive button launches the system enable request through the IWebCallback.
 * destroy() nulls most held references, so it must be the last call on an instance.
 */
package com.telratra.app.web.helper;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.shake.iBeaconClass;
import com.telratra.app.utils.BluetoothHelper;
import com.telratra.app.web.bean.Js2MobileBean;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.onion.inter.CallBackFunction;
import com.telratra.onion.inter.CallBackFunctionExt;
import com.telratra.onion.view.X5WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.telratra.app.web.helper.WebConstants.*;

public class WebBlueToothHelper {

    private Context mContext;

    private CommonActivity mActivity;

    private X5WebView mWebView;

    private BluetoothHelper mBluetoothHelper;

    /**
     * The single enable-Bluetooth prompt held at a time. Each new prompt first dismisses one that
     * is still showing, and destroy() dismisses and clears it.
     */
    protected Dialog mBTEnableDialog;

    /**
     * Maps each IBEACON_* code, written as a decimal string, to the message text returned with it.
     * The constructor fills it and destroy() empties it.
     */
    private Map<String, String> BTResultMap = new HashMap<>();

    private Handler mHandler;

    private IWebCallback mCallback;

    /**
     * Page function that invokeIBeaconUpdateCallback calls for each continuous scan result.
     */
    private final String FUNC_IBEACON_UPDATE_CB = "window.yiban.iBeaconUpdateCallback";

    /**
     * All collaborators come from the callback, so it must be non-null and its context must be
     * usable to build the BluetoothHelper.
     */
    public WebBlueToothHelper(IWebCallback callback) {
        BTResultMap.put(String.valueOf(IBEACON_NORMAL), "\u6b63\u5e38");
        BTResultMap.put(String.valueOf(IBEACON_NOT_SUPPORT), "\u7cfb\u7edf\u6216\u8bbe\u5907\u4e0d\u652f\u6301");
        BTResultMap.put(String.valueOf(IBEACON_BLUETEETH_NOT_USE), "\u84dd\u7259\u670d\u52a1\u4e0d\u53ef\u7528");
        BTResultMap.put(String.valueOf(IBEACON_LOCATION_NOT_USE), "\u4f4d\u7f6e\u670d\u52a1\u4e0d\u53ef\u7528");
        BTResultMap.put(String.valueOf(IBEACON_SEARCHING), "\u5df2\u7ecf\u5f00\u59cb\u641c\u7d22");
        BTResultMap.put(String.valueOf(IBEACON_NOT_SEARCHING), "\u8fd8\u672a\u5f00\u59cb\u641c\u7d22");
        BTResultMap.put(String.valueOf(IBEACON_SYSTEM_ERROR), "\u7cfb\u7edf\u9519\u8bef");
        BTResultMap.put(String.valueOf(IBEACON_ARGUEMENT_ERROR), "\u53c2\u6570\u4e0d\u6b63\u786e");
        this.mCallback = callback;
        this.mContext = callback.context();
        this.mActivity = callback.activity();
        this.mWebView = callback.webView();
        this.mHandler = callback.handler();
        this.mBluetoothHelper = new BluetoothHelper(mContext);
    }

    /**
     * Builds the status object sent to the page. For example, IBEACON_SEARCHING gives code 11003
     * with its table text. A code that is not in the table, or any code after destroy() has
     * cleared it, gets a JSON null message.
     */
    public JsonObject getIBeaconInfo(int status) {
        JsonObject obj = new JsonObject();
        obj.addProperty(KEY_CODE, status);
        obj.addProperty(KEY_MESSAGE, BTResultMap.get(String.valueOf(status)));
        return obj;
    }


    private boolean isScanning() {
        return mBluetoothHelper.isScanning();
    }


    private boolean isSupport() {
        return mBluetoothHelper.supportBluetooth();
    }


    private boolean isAdapterEnabled() {
        return mBluetoothHelper.bluetoothAdapterIsEnabled();
    }


    public void startScan() {
        mBluetoothHelper.startScan();
    }


    public void stopScan() {
        mBluetoothHelper.stopScan();
    }


    private void stopMonitorUpdate() {
        mBluetoothHelper.closeContinueCallback();
    }


    /**
     * Ends the scan and the continuous update callback together, but only while a scan is running.
     * Exceptions from the helper are printed and swallowed, so the caller never sees them.
     */
    public void stop() {
        try {
            if (isScanning()) {
                stopScan();
                stopMonitorUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps only non-empty entries and lowercases them so matching does not depend on case. For
     * example, ["ABC-1", ""] gives ["abc-1"].
     */
    private List<String> getUuids(JSONArray uuidArray) {
        List<String> uuids = new ArrayList<>();
        for (int i = 0; i < uuidArray.length(); i++) {
            String uuid = uuidArray.optString(i);
            if (!TextUtils.isEmpty(uuid)) {
                uuids.add(uuid.toLowerCase());
            }
        }
        return uuids;
    }

    /**
     * Passes the cleaned UUID list to the helper as the scan filter.
     */
    private void setUuids(JSONArray uuidArray) {
        mBluetoothHelper.addUUIDList(getUuids(uuidArray));
    }


    // "timeout" is given in seconds; defaults to 2000 ms
    private long delayTime(JSONObject arg) {
        long delayTime = 2000L;
        try {
            // For example, {"timeout": 5} gives 5000 ms. A value that getLong cannot read throws
            // JSONException and leaves the 2000 ms default in place.
            if (arg.has("timeout")) {
                delayTime = arg.getLong("timeout");
                delayTime *= 1000;
            } else {
                // The key is absent on this branch, so optLong always returns its 2000 fallback.
                delayTime = arg.optLong("timeout", 2000L);
            }
        } catch (JSONException ignored) {
        }
        return delayTime;
    }

    /**
     * @param cb h5回调的句柄
     */
    public void startBleDiscovery(final CallBackFunction cb) {
        // Requests location permission and starts scanning only after it is granted. Success
        // replies with code 0, an exception while starting replies with IBEACON_SYSTEM_ERROR, and
        // a denial replies with IBEACON_LOCATION_NOT_USE. The cast needs a CallBackFunctionExt;
        // any other callback type throws ClassCastException before the permission request is made.
        final CallBackFunctionExt cbExt = (CallBackFunctionExt) cb;
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.LOCATION.permissions())
                .requestCallback(new IPermissionCallback() {
                    @Override
                    public void onCallback(String tip, int requestCode, PermissionResult result) {
                        if (result == PermissionResult.Grant) {
                            try {
                                startScan();
                                cbExt.onSucceed(WebUtil.toArray(getIBeaconInfo(IBEACON_NORMAL)));
                            } catch (Exception e) {
                                e.printStackTrace();
                                cbExt.onFailed(WebUtil.toArray(getIBeaconInfo(IBEACON_SYSTEM_ERROR)));
                            }
                        } else {
                            cbExt.onFailed(WebUtil.toArray(getIBeaconInfo(IBEACON_LOCATION_NOT_USE)));
                        }
                    }
                })
                .request(mActivity);
    }

    /**
     * Action-based counterpart of startIBeaconDiscoveryJS. Once permission is granted, it reads an
     * optional uuids array and timeout from the bean's params and makes sure a scan is running. It
     * then asks the helper for a one-shot result, which goes to the page as {action, value}
     * through the callback JSLocal names for this bean. A denial shows the permission tip as a
     * toast. Parse errors are only printed, so the page gets no reply in that case.
     */
    public void startIBeacon(final Js2MobileBean data) {
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.LOCATION.permissions())
                .requestCallback(new IPermissionCallback() {
                    @Override
                    public void onCallback(String tip, int requestCode, PermissionResult result) {
                        if (result == PermissionResult.Grant) {
                            try {
                                final String action = data.getAction();
                                String param = data.paramsToJson();
                                JSONObject jsonObject = new JSONObject(param);
                                JSONArray uuidArray = jsonObject.optJSONArray("uuids");
                                // A missing uuids array leaves this list empty instead of failing.
                                List<String> uuids = new ArrayList<>();
                                if (null != uuidArray) {
                                    uuids.addAll(getUuids(uuidArray));
                                }
                                // A scan is started only when none is running, so a repeat call
                                // reuses the scan already in progress.
                                if (!isScanning()) {
                                    startScan();
                                }
                                mBluetoothHelper.onceStartScan(uuids, delayTime(jsonObject), new BluetoothHelper.ScanCallback() {
                                    @Override
                                    public void scanResult(List<iBeaconClass.iBeacon> beaconList) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put(KEY_ACTION, action);
                                            jsonObject.put(KEY_VALUE, GsonHelper.jsonString(beaconList));
                                            WebUtil.invokeJSFunction(mWebView, JSLocal.callbackName(data), jsonObject.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mCallback.showWarnToast(tip);
                        }
                    }
                })
                .request(mActivity);
    }


    /**
     * Clears the callback, context, activity, handler and message table, dismisses any prompt, and
     * then destroys the helper. Later calls that reach mContext, mCallback or mActivity will throw
     * NullPointerException.
     */
    public void destroy() {
        this.mCallback = null;
        this.mContext = null;
        this.mActivity = null;
        this.mHandler = null;
        this.BTResultMap.clear();
        if (null != mBTEnableDialog) {
            if (mBTEnableDialog.isShowing()) mBTEnableDialog.dismiss();
            mBTEnableDialog = null;
        }
        mBluetoothHelper.destroy();
    }


    /**
     * The guard skips the call when the page has not defined the update function. The data is
     * inserted as raw script text, so it must already be a valid JS expression. For example, "[]"
     * calls the function with an empty array.
     */
    private void invokeIBeaconUpdateCallback(String data) {
        String format = "javascript:(function() {if(typeof %s != 'undefined' && %s instanceof Function){%s(%s)}})()";
        String script = String.format(format, FUNC_IBEACON_UPDATE_CB, FUNC_IBEACON_UPDATE_CB, FUNC_IBEACON_UPDATE_CB, data);
        mWebView.evaluateJavascript(script);
    }


    /**
     * Tells the page that Bluetooth stays off by sending {error, action} to its callback for this
     * bean. When the action is ACTION_IBEACON_OPEN, it also shows the error as a toast.
     * data.getAction() must not be null, because equals would then throw NullPointerException,
     * which the JSONException catch does not handle.
     */
    public void unEnableBlueTooth(Js2MobileBean data, String error) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ERROR, error);
            obj.put(KEY_ACTION, data.getAction());
            if (data.getAction().equals(ACTION_IBEACON_OPEN)) {
                mCallback.showWarnToast(error);
            }
            WebUtil.invokeJSFunction(mWebView, JSLocal.callbackName(data), obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in this order, and the first one that fails replies through onFailed and returns:
     * already scanning (11003), Bluetooth not supported (11000), then missing or empty uuids
     * (11006). If the adapter is on, it goes straight to startBleDiscovery; otherwise it shows the
     * enable prompt.
     */
    public void startIBeaconDiscoveryJS(final JSONArray params, final CallBackFunction cb) {
        final CallBackFunctionExt cbExt = (CallBackFunctionExt) cb;
        if (isScanning()) {
            cbExt.onFailed(WebUtil.toArray(getIBeaconInfo(IBEACON_SEARCHING)));
            return;
        }

        if (!isSupport()) {
            cbExt.onFailed(WebUtil.toArray(getIBeaconInfo(IBEACON_NOT_SUPPORT)));
            return;
        }
        //只取第一个参数
        if (params.length() > 0) {
            // An empty params array, a first element that is not an object, or an empty uuids
            // array is an argument error. For example, [{"uuids": []}] fails with 11006.
            JSONObject object = params.optJSONObject(0);
            JSONArray uuidArray = object == null ? null : object.optJSONArray("uuids");
            if (null == uuidArray || uuidArray.length() <= 0) {
                cbExt.onFailed(WebUtil.toArray(getIBeaconInfo(IBEACON_ARGUEMENT_ERROR)));
                return;
            } else {
                // The UUIDs are stored before the adapter check, so they are already set if the
                // scan starts only after Bluetooth is enabled.
                setUuids(uuidArray);
            }
        } else {
            cbExt.onFailed(WebUtil.toArray(getIBeaconInfo(IBEACON_ARGUEMENT_ERROR)));
            return;
        }
        if (isAdapterEnabled()) {
            startBleDiscovery(cbExt);
        } else {
            // Dismisses a prompt that is still showing so only one is on screen.
            if (null != mBTEnableDialog && mBTEnableDialog.isShowing()) mBTEnableDialog.dismiss();
            mBTEnableDialog = new PromptDialog.Builder(mContext)
                    .message(mContext.getResources().getString(R.string.shake_open_bluetooth))
                    .negative(mContext.getResources().getString(R.string.common_cancel))
                    .negativeCallback(new PromptDialog.NegativeCallback() {
                        @Override
                        public void onCallback() {
                            // Cancel answers the page with IBEACON_BLUETEETH_NOT_USE.
                            cbExt.onFailed(WebUtil.toArray(getIBeaconInfo(IBEACON_BLUETEETH_NOT_USE)));
                        }
                    })
                    .positive(mContext.getResources().getString(R.string.shake_open_button))
                    .positiveCallback(new PromptDialog.PositiveCallback() {
                        @Override
                        public void onCallback() {
                            // Stores cbExt in the shared callback map under
                            // FUNC_KEY_BT_START_DISCOVERY before launching the request with
                            // REQUEST_CODE_ENABLE_BT. This method sends no reply itself on this
                            // path.
                            mCallback.getCallBackFunctions().put(WebConstants.FUNC_KEY_BT_START_DISCOVERY, cbExt);
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            mCallback.startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BT);
                        }
                    }).build();
            mBTEnableDialog.show();
        }
    }


    /**
     * Stops only the scan and does not call closeContinueCallback, unlike stop(), which ends both.
     */
    public void stopIBeaconDiscoveryJS() {
        stopScan();
    }


    /**
     * Registers only while a scan is running; otherwise nothing happens and the page gets no
     * reply. Each result is serialized as a JSON array of beacons and passed to the page's update
     * function.
     */
    public void onIBeaconUpdateJS() {
        if (isScanning()) {
            mBluetoothHelper.continueStartScan(1000L, new BluetoothHelper.ScanCallback() {
                @Override
                public void scanResult(List<iBeaconClass.iBeacon> beaconList) {
                    // The TypeToken carries the full List element type to Gson, which type erasure
                    // would otherwise lose.
                    String json = GsonHelper.toJson(beaconList, new TypeToken<List<iBeaconClass.iBeacon>>() {
                    }.getType());
                    invokeIBeaconUpdateCallback(json);
                }
            });
        }
    }


    /**
     * Ends the continuous callbacks but leaves the scan itself running.
     */
    public void offIBeaconUpdateJS() {
        stopMonitorUpdate();
    }

    /**
     * Replies with the helper's current result list while scanning, and with IBEACON_NOT_SEARCHING
     * otherwise. params is not read.
     */
    public void getIBeaconsJS(JSONArray params, CallBackFunction cb){
        CallBackFunctionExt cbExt = (CallBackFunctionExt) cb;
        if (isScanning()) {
            cbExt.onSucceed(WebUtil.toArray(mBluetoothHelper.getResultList()));
        } else {
            cbExt.onFailed(WebUtil.toArray(getIBeaconInfo(IBEACON_NOT_SEARCHING)));
        }
    }

    /**
     * Returns without any reply when Bluetooth is unsupported. If the adapter is on, it calls
     * startIBeacon. Otherwise, cancelling the prompt reports through unEnableBlueTooth, and
     * accepting picks the request code by action: ACTION_IBEACON_OPEN uses 101,
     * ACTION_YIBAN_START_IBEACON uses 100, and any other action launches nothing.
     */
    public void iBeaconOpenJS(final Js2MobileBean data) {
        if (!isSupport()) {
            return;
        }
        if (isAdapterEnabled()) {
            startIBeacon(data);
        } else {
            if (null != mBTEnableDialog && mBTEnableDialog.isShowing()) mBTEnableDialog.dismiss();
            mBTEnableDialog = new PromptDialog.Builder(mContext)
                    .message(mContext.getResources().getString(R.string.shake_open_bluetooth))
                    .negative(mContext.getResources().getString(R.string.common_cancel))
                    .negativeCallback(new PromptDialog.NegativeCallback() {
                        @Override
                        public void onCallback() {
                            // Error text that is sent to the page, and also shown as a toast for
                            // ACTION_IBEACON_OPEN, when the user declines.
                            unEnableBlueTooth(data, "\u84dd\u7259\u529f\u80fd\u4e0d\u53ef\u7528");
                        }
                    })
                    .positive(mContext.getResources().getString(R.string.shake_open_button))
                    .positiveCallback(new PromptDialog.PositiveCallback() {
                        @Override
                        public void onCallback() {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            String action = data.getAction();
                            if (action.equals(ACTION_IBEACON_OPEN)) {
                                mCallback.startActivityForResult(enableBtIntent, REQUEST_CODE_LOCAL_SIGN_ENABLE_BT);
                            } else if (action.equals(ACTION_YIBAN_START_IBEACON)) {
                                mCallback.startActivityForResult(enableBtIntent, REQUEST_CODE_LOCAL_YB_ENABLE_BT);
                            }
                        }
                    }).build();
            mBTEnableDialog.show();
        }
    }

}
