/*
 * Plain holder of device values with matching getters and setters and no logic, so whatever fills
 * it decides every value; unset strings stay null and unset numbers 0.
 */
package com.telratra.app.web.bean;

/**
 * The device facts a page may ask for (getDeviceInfo), sent to it as JSON.
 */
public class DeviceInfoBean {
    private String appVersion;
    private String deviceModel;
    private String systemVersion;
    /**
     * Screen sizes and the status bar height are whole ints; only pixelRatio, below, is
     * fractional.
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private float pixelRatio;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public float getPixelRatio() {
        return pixelRatio;
    }

    public void setPixelRatio(float pixelRatio) {
        this.pixelRatio = pixelRatio;
    }
}
