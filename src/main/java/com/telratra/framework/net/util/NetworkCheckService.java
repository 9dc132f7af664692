/*
 * Android service that, once started, broadcasts a NetworkStatus about every second from a
 * background thread, and again on each system connectivity change. Status broadcasts and the stop
 * command share one action and are told apart by extras, with status under "data" and commands
 * under "cmd". onCreate registers both receivers and sets the loop flag, and onStartCommand then
 * starts the thread. A stop broadcast or onDestroy clears the flag so the loop ends.
 */
package com.telratra.framework.net.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.IBinder;

public class NetworkCheckService extends Service {
	/**
	 * Shared by status broadcasts and commands, so CommandReceiver also receives every status
	 * broadcast; those carry no cmd extra, read as -1 and are ignored.
	 */
	public static String NETWORK_CHECKED_ACTION = NetworkCheckService.class.getName() + ".NETWORK_CHECKED";
	public static String NETWORK_CHECKED_ACTION_DATA = "data";
	public static String NETWORK_CHECKED_ACTION_CMD = "cmd";
	

	/**
	 * Only the stop value is checked by CommandReceiver, and it must differ from the -1 default
	 * read there.
	 */
	private static int COMMAND_START_SERVICE = 17;
	private static int COMMAND_STOP_SERVICE = 18;
	
	private static String NETWORK_CHECKED_ACTION_CONNECTION_STATE = "connection_state";
	private static String NETWORK_CHECKED_ACTION_CONNECTION_NETWORK_TYPE = "network_type";
	private static String NETWORK_CHECKED_ACTION_CONNECTION_APN_TYPE = "apn_type";

	/**
	 * Created on the first onStartCommand and never cleared, so later start requests reuse the
	 * running thread instead of adding another.
	 */
	private CheckingThread mThread = null;
	private CommandReceiver mCommandReceiver;
	private ConnectivityChangeReceiver mConnectivityChangeReceiver;
	
	// 检测线程是否继续运行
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
		mCommandReceiver = new CommandReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NetworkCheckService.NETWORK_CHECKED_ACTION);
		this.registerReceiver(mCommandReceiver, filter);
		
		mConnectivityChangeReceiver = new ConnectivityChangeReceiver();
		IntentFilter ccr_filter = new IntentFilter();
		ccr_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(mConnectivityChangeReceiver, ccr_filter);
		flag = true;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Ends the checking loop after its current sleep; the receivers are removed so no
		// broadcast reaches a destroyed service.
		flag = false;
		this.unregisterReceiver(mCommandReceiver);
		this.unregisterReceiver(mConnectivityChangeReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		doCheckingJob();
		return super.onStartCommand(intent, flags, startId);
	}

	public static void actionStart(Context context){
		context.startService(new Intent(context, NetworkCheckService.class));
	}
	
	/**
	 * Stops by broadcast rather than stopService, so it only has an effect while the service is
	 * running and its CommandReceiver is registered.
	 */
	public static void actionStop(Context context){
		Intent intent = new Intent();
		intent.setAction(NETWORK_CHECKED_ACTION);
		intent.putExtra(NETWORK_CHECKED_ACTION_CMD, COMMAND_STOP_SERVICE);
		context.sendBroadcast(intent);
	}
	
	private void doCheckingJob(){
		if(null == mThread){
			mThread = new CheckingThread();
			mThread.start();
		}
	}

	private class CommandReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra(NETWORK_CHECKED_ACTION_CMD, -1);
			if(cmd == COMMAND_STOP_SERVICE){
				// Cleared before stopSelf so the thread stops even before onDestroy runs.
				NetworkCheckService.this.flag =  false;
				NetworkCheckService.this.stopSelf();
			}
		}
	}
	
	private class ConnectivityChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent new_intent = new Intent();
			new_intent.setAction(NETWORK_CHECKED_ACTION);
			new_intent.putExtra(NETWORK_CHECKED_ACTION_DATA, NetworkUtil.getNetworkStatus(getApplicationContext()));
			sendBroadcast(new_intent);
		}
	}
	
	private class CheckingThread extends Thread{
		@Override
		public void run() {
			while(flag){
				try {
					// Sleeps before each send, so the first status goes out about one second after
					// start; a stop during the sleep still lets one more broadcast through.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent new_intent = new Intent();
				new_intent.setAction(NETWORK_CHECKED_ACTION);
				new_intent.putExtra(NETWORK_CHECKED_ACTION_DATA, NetworkUtil.getNetworkStatus(getApplicationContext()));
				sendBroadcast(new_intent);
			}
		}
	}


}
