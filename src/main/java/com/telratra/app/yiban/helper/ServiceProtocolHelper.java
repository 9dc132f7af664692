/*
 * Records in SpHelper whether the service agreement at the current version has been viewed, checks
 * that record and opens the agreement screen.
 */
package com.telratra.app.yiban.helper;

import android.content.ContextWrapper;
import android.content.Intent;

import com.telratra.app.activity.YibanAgreementActivity;

public class ServiceProtocolHelper {

  /**
   * Saved as the viewed version; changing this value makes an earlier saved record stop matching.
   */
  private static final String SERVICE_PROTOCOL_VERSION = "1.0";
  private static final String KEY_SERVICE_PROTOCOL = "user_protocol";

  /**
   * 判断用户是否点击查看服务协议
   *
   * @param phone 手机号
   * @return 是否同意协议
   */
  public static boolean hasClickUserProtocol (String phone) {
    // An unset key reads as an empty string, so this is false until saveUserPhone has run; the
    // phone number plays no part in the check.
    String version = SpHelper.getString(KEY_SERVICE_PROTOCOL);
    return SERVICE_PROTOCOL_VERSION.equals(version);
  }

  /**
   * 用户点击where查看服务协议
   *
   * @param phone 手机号
   */
  public static void saveUserPhone (String phone) {
    SpHelper.putString(KEY_SERVICE_PROTOCOL, SERVICE_PROTOCOL_VERSION);
  }

  /**
   * 跳转到服务协议界面
   * @param activity Activity
   * @param url 服务协议地址
   * @param title 服务协议标题
   */
  public static void go2YibanAgreement (ContextWrapper activity, String url, String title) {
    Intent intent = new Intent(activity, YibanAgreementActivity.class);
    // The agreement address and title reach YibanAgreementActivity as extras.
    intent.putExtra("protocol_url", url);
    intent.putExtra("protocol_title", title);
    activity.startActivity(intent);
  }
}
