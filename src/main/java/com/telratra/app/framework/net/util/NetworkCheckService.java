/*
 * Runs as a started service that broadcasts the result of NetworkUtil.getNetworkStatus under
 * NETWORK_CHECKED_ACTION, once a second from a background thread and again on every system
 * connectivity change. The same action also carries commands: the service listens for it and stops
 * itself when the cmd extra equals COMMAND_STOP_SERVICE. The flag field, set in onCreate and
 * cleared on stop or destroy, is what ends the polling loop.
 */
package com.telratra.app.framework.net.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * @desc 实时的网络状态监测Service
 * 
 */
public class NetworkCheckService extends Service {

	public static String NETWORK_CHECKED_ACTION = NetworkCheckService.class.getName() + ".NETWORK_CHECKED";

	public static String NETWORK_CHECKED_ACTION_DATA = "data";

	public static String NETWORK_CHECKED_ACTION_CMD = "cmd";

	private static String NETWORK_CHECKED_ACTION_CONNECTION_STATE = "connection_state";

	private static String NETWORK_CHECKED_ACTION_CONNECTION_NETWORK_TYPE = "network_type";

	private static String NETWORK_CHECKED_ACTION_CONNECTION_APN_TYPE = "apn_type";

	/**
	 * Value that actionStop puts in the cmd extra and that CommandReceiver matches.
	 */
	private static int COMMAND_STOP_SERVICE = 18;

	private static int COMMAND_START_SERVICE = 17;

	private CommandReceiver mCommandReceiver;

	private ConnectivityChangeReceiver mConnectivityChangeReceiver;

	private Thread mThread = null;

	/**
	 * Shared between the main thread, which sets and clears it, and CheckingThread, which loops
	 * while it is true.
	 */
	private boolean flag;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		// 接收到命令广播
		mCommandReceiver = new CommandReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NETWORK_CHECKED_ACTION);
		registerReceiver(mCommandReceiver, filter);

		// 系统的网络状态变化广播
		mConnectivityChangeReceiver = new ConnectivityChangeReceiver();
		IntentFilter filterChange = new IntentFilter();
		filterChange.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mConnectivityChangeReceiver, filterChange);

		flag = true;

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cleared before unregistering so the polling thread leaves its loop after at most one
		// more broadcast.
		flag = false;
		unregisterReceiver(mCommandReceiver);
		unregisterReceiver(mConnectivityChangeReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start command, including repeated actionStart calls; doCheckingJob ensures
		// only one thread is created per service instance.
		doCheckingJob();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 启动service
	 * 
	 * @param ctx
	 */
	public static void actionStart(Context ctx) {
		Intent intent = new Intent(ctx, NetworkCheckService.class);
		ctx.startService(intent);
	}

	/**
	 * 提醒service结束
	 * 
	 * @param ctx
	 */
	public static void actionStop(Context ctx) {
		// Stops through a broadcast rather than stopService: CommandReceiver sees cmd 18, clears
		// flag and calls stopSelf. If the service is not running, the broadcast has no effect on
		// it.
		Intent intent = new Intent();
		intent.setAction(NETWORK_CHECKED_ACTION);
		intent.putExtra(NETWORK_CHECKED_ACTION_CMD, COMMAND_STOP_SERVICE);
		ctx.sendBroadcast(intent);
	}

	/**
	 * 检测线程尚未创建时才启动
	 */
	private void doCheckingJob() {
		if (mThread == null) {
			mThread = new CheckingThread();
			mThread.start();
		}
	}

	/**
	 * 每隔1s发送网络状态的线程
	 * 
	 */
	private class CheckingThread extends Thread {

		@Override
		public void run() {
			while (flag) {
				try {
					// The sleep comes first, so the first status goes out about one second after
					// the thread starts; an interrupt is printed and the loop simply continues.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				intent.setAction(NETWORK_CHECKED_ACTION);

				intent.putExtra(NETWORK_CHECKED_ACTION_DATA, NetworkUtil.getNetworkStatus(getApplicationContext()));

				sendBroadcast(intent);

			}
		}

	}

	/**
	 * 命令广播的接收
	 */
	private class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Status broadcasts share this action but carry no cmd extra, so they read as -1 and
			// are ignored.
			int cmd = intent.getIntExtra(NETWORK_CHECKED_ACTION_CMD, -1);

			if (cmd == COMMAND_STOP_SERVICE) {
				flag = false;
				stopSelf();
			}
		}
	}

	/**
	 * 当网络变化时触发的监听
	 */
	private class ConnectivityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent();
			i.setAction(NETWORK_CHECKED_ACTION);

			i.putExtra(NETWORK_CHECKED_ACTION_DATA, NetworkUtil.getNetworkStatus(getApplicationContext()));

			sendBroadcast(i);
		}

	}
}
