/*
 * Scans for Bluetooth LE beacons and reports the iBeacons whose UUID is in a filter list. The
 * adapter callback wraps each result in a CommonEvent and posts it. onEvent then parses the result
 * and keeps the latest beacon per uuid_major_minor key in ibeaconMap. Timers decide when results
 * are delivered. onceStartScan reports once and then stops the scan. continueStartScan reports
 * after its first delay and then every DEFAULT_INTERVAL ms. Both timers run on a main-looper
 * Handler. They only schedule delivery, so startScan must be called separately to collect beacons.
 */
package com.telratra.app.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telratra.app.eventbus.EventBusConstants;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.CommonEvent;
import com.telratra.app.shake.iBeaconClass;
import com.telratra.app.shake.iBeaconClass.iBeacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothHelper {

    /**
     * Stored in lowercase. The filter check in handlerScanResultParams is a case-sensitive
     * contains, so list entries must match the parsed UUID's case exactly.
     */
    private static final String DEFAULT_UUID_KEY = "fda50693-a4e2-4fb1-afcf-c6eb07647825".toLowerCase();
    public static final long DEFAULT_INTERVAL = 1000;

    private BluetoothAdapter mBluetoothAdapter;
    private boolean isScanning;

    private Context mContext;
    private Map<String, iBeacon> ibeaconMap = new HashMap<>();
    private List<String> defaultUUIDList = new ArrayList<>(Collections.singletonList(DEFAULT_UUID_KEY));

    private static final int DELAY_FINISH = 0x100;
    private static final int REPEAT_FINISH = 0x101;

    /**
     * Runs on the main looper, the same thread onEvent uses, so ibeaconMap and the callbacks are
     * only touched on one thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAY_FINISH:
                    // Results are delivered before stopScan because stopScan clears ibeaconMap.
                    callbackResult();
                    stopScan();
                    break;

                case REPEAT_FINISH:
                    callbackResult();
                    // Repeats use the fixed DEFAULT_INTERVAL, not the caller's interval. For
                    // example, continueStartScan(3000, cb) reports at 3 s, then at 4 s, 5 s and so
                    // on.
                    postDelayedTask(repeatRunnable, DEFAULT_INTERVAL);
                    break;
            }
        }
    };

    private DelayRunnable delayRunnable;
    private RepeatRunnable repeatRunnable;

    private ScanCallback scanCallback;

    /**
     * Lazy, one-time setup triggered by any public query or by startScan. The adapter can stay
     * null on devices without Bluetooth, which is what supportBluetooth reports. Event bus
     * registration happens only here, so a helper that is never initialized receives no scan
     * events.
     */
    private void initBluetoothAdapter() {
        if (null != mBluetoothAdapter)
            return;
        BluetoothManager mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // The same callback instance is passed to both startLeScan and stopLeScan, so stopping
        // matches the scan that was started.
        mInnerScanCallback = new InnerScanCallback();

        EventBusHelper.register(this);
    }


    public BluetoothHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean bluetoothAdapterIsEnabled() {
        initBluetoothAdapter();
        return supportBluetooth() && mBluetoothAdapter.isEnabled();
    }

    public boolean isScanning() {
        initBluetoothAdapter();
        return isScanning;
    }

    private void callbackResult() {
        if (scanCallback != null) {
            scanCallback.scanResult(map2List());
        }
    }

    /**
     * 添加UUID到默认列表里
     */
    public void addUUIDList(List<String> UUIDList) {
        // Adds to the current filter rather than replacing it, because removeDuplicate unions both
        // lists.
        defaultUUIDList = removeDuplicate(UUIDList);
    }

    /**
     * 获取本次连续扫描后的有效结果
     */
    public List<iBeacon> getResultList() {
        return map2List();
    }

    /**
     * 开始扫描bluetooth
     */
    public void startScan() {
        initBluetoothAdapter();
        // Scanning starts only if an adapter exists and is enabled. Otherwise the call does
        // nothing and isScanning stays unchanged.
        if (supportBluetooth() && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.startLeScan(mInnerScanCallback);
            isScanning = true;
        }
    }

    /**
     * 停止扫描bluetooth
     */
    public void stopScan() {
        // A helper that was never initialized has nothing to stop.
        if (null == mBluetoothAdapter)
            return;
        // The scan stop and the flag reset happen only while the adapter is enabled. The repeat
        // timer and the collected results are cleared in either case.
        if (supportBluetooth() && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.stopLeScan(mInnerScanCallback);
            isScanning = false;
        }
        // 同时停止连续回调
        closeContinueCallback();
        ibeaconMap.clear();
    }

    /**
     * 手机是否支持蓝牙功能
     */
    public boolean supportBluetooth() {
        initBluetoothAdapter();
        return null != mBluetoothAdapter;
    }

    /**
     * 销毁操作
     */
    public void destroy() {
        // After mHandler is set to null, postDelayedTask and closeContinueCallback do nothing.
        stopScan();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        EventBusHelper.unregister(this);
    }

    /**
     * 倒计时一定时间后停止扫描，回调扫描结果
     *
     * @param intervalLen 间隔
     * @param callback    扫描回调
     */
    public void onceStartScan(long intervalLen, ScanCallback callback) {
        onceStartScan(defaultUUIDList, intervalLen, callback);
    }

    /**
     * 倒计时一定时间后停止扫描，回调扫描结果
     *
     * @param UUIDList    UUIDList
     * @param intervalLen 间隔
     * @param callback    扫描回调
     */
    public void onceStartScan(List<String> UUIDList, long intervalLen, ScanCallback callback) {
        // Merges UUIDList into the filter. scanCallback is a single field, so this call and
        // continueStartScan replace each other's callback.
        defaultUUIDList = removeDuplicate(UUIDList);
        scanCallback = callback;
        if (delayRunnable == null) {
            delayRunnable = new DelayRunnable(mHandler);
        }
        // The pending runnable is removed and posted again, so calling this again restarts the
        // countdown from now.
        postDelayedTask(delayRunnable, intervalLen);
    }

    /**
     * 连续扫描，定时回调扫描结果
     *
     * @param intervalLen 间隔
     * @param callback    扫描回调
     */
    public void continueStartScan(long intervalLen, ScanCallback callback) {
        scanCallback = callback;
        if (repeatRunnable == null) {
            repeatRunnable = new RepeatRunnable(mHandler);
        }
        postDelayedTask(repeatRunnable, intervalLen);
    }

    private void postDelayedTask(BaseRunnable runnable, long intervalLen) {
        if (mHandler != null) {
            // Removing the runnable first keeps at most one copy of it pending.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, intervalLen);
        }
    }

    private List<String> removeDuplicate(List<String> list) {
        // Returns the union of the current filter and list, with duplicates dropped and no
        // particular order. A null list throws NullPointerException from addAll.
        Set<String> set = new HashSet<>(defaultUUIDList);
        set.addAll(list);
        return new ArrayList<>(set);
    }

    private List<iBeacon> map2List() {
        // Returns a new list, so the caller's copy stays intact after stopScan clears the map.
        return new ArrayList<>(ibeaconMap.values());
    }

    public void closeContinueCallback() {
        if (mHandler != null && repeatRunnable != null) {
            mHandler.removeCallbacks(repeatRunnable);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whichever thread the scan callback
     * used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.getId().equalsIgnoreCase(EventBusConstants.EVENT_ID_BT_SCAN)) {
            BluetoothDevice device = event.getData().getParcelable(EventBusConstants.EVENT_DATA_BT_DEVICE);
            int rssi = event.getData().getInt(EventBusConstants.EVENT_DATA_BT_RSSI);
            byte[] record = event.getData().getByteArray(EventBusConstants.EVENT_DATA_BT_RECORD);
            handlerScanResultParams(device, rssi, record);
        }
    }

    private InnerScanCallback mInnerScanCallback;

    /**
     * Static, so it holds no reference to the helper. Each scan result reaches the helper only
     * through the posted event.
     */
    private static class InnerScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            CommonEvent event = new CommonEvent();
            event.setId(EventBusConstants.EVENT_ID_BT_SCAN);
            event.setData(new Bundle());
            event.getData().putParcelable(EventBusConstants.EVENT_DATA_BT_DEVICE, device);
            event.getData().putInt(EventBusConstants.EVENT_DATA_BT_RSSI, rssi);
            event.getData().putByteArray(EventBusConstants.EVENT_DATA_BT_RECORD, scanRecord);
            EventBusHelper.postEvent(event);
        }
    }

    /**
     * 将扫描到结果解析并存储为iBeacon对象
     *
     * @param device     device
     * @param rssi       rssi
     * @param scanRecord scanRecord
     */
    private void handlerScanResultParams(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Records that do not parse as an iBeacon come back null and are ignored.
        iBeacon iBeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
        if (iBeacon == null) return;
        // 判断查到的UUID是否属于指定列表
        if (defaultUUIDList.contains(iBeacon.proximityUuid)) {
            // Each beacon keeps only its latest result. For example, uuid "u", major 1, minor 2
            // gives the key "u_1_2".
            String key = String.format(Locale.CHINESE, "%s_%d_%d", iBeacon.proximityUuid, iBeacon.major, iBeacon.minor);
            ibeaconMap.put(key, iBeacon);
        }
    }

    public interface ScanCallback {

        void scanResult(List<iBeacon> resultList);
    }

    /**
     * Each timer sends a message instead of acting directly, so all delivery logic runs in the
     * Handler's handleMessage. The Handler is captured when the runnable is created.
     */
    private abstract static class BaseRunnable implements Runnable {

        protected final Handler mHandler;

        public BaseRunnable(Handler handler) {
            mHandler = handler;
        }

        protected abstract int sendMessageType();

        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(sendMessageType());
            }
        }
    }

    private static final class DelayRunnable extends BaseRunnable {

        public DelayRunnable(Handler handler) {
            super(handler);
        }

        @Override
        protected int sendMessageType() {
            return DELAY_FINISH;
        }
    }

    private static final class RepeatRunnable extends BaseRunnable {

        public RepeatRunnable(Handler handler) {
            super(handler);
        }

        @Override
        protected int sendMessageType() {
            return REPEAT_FINISH;
        }
    }
}
