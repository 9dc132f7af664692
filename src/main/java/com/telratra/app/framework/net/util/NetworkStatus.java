/*
 * Carries a network snapshot: a connected flag plus network and APN type strings. It is
 * Serializable, so it can travel as an intent extra.
 */
package com.telratra.app.framework.net.util;

import java.io.Serializable;

/**
 *	@desc 网络状态实体
 */
public class NetworkStatus implements Serializable{

	private static final long serialVersionUID = -2315920146359285434L;

	private boolean connect;
	
	private String netType;
	
	private String apnType;

	public boolean isConnect() {
		return connect;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getApnType() {
		return apnType;
	}

	public void setApnType(String apnType) {
		this.apnType = apnType;
	}

	@Override
	public String toString() {
		// An unset instance prints NetworkStatus [connect=false, netType=null, apnType=null].
		return "NetworkStatus [connect=" + connect + ", netType=" + netType + ", apnType=" + apnType + "]";
	}

	
	
}
