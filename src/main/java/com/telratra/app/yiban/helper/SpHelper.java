/*
 * Static key-value storage: getters read the shared SharedPreferences, and every put, remove and
 * clear goes through one Editor made with it and applies at once. Missing keys read as an empty
 * string, 0, 0L or false, so a stored default can't be told apart from an absent key.
 * ServiceProtocolHelper keeps its agreement version here.
 */
package com.telratra.app.yiban.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.telratra.app.application.YibanApplication;

/**
 * Every value lives in the one private preferences file "com.telratra.app", built lazily on first
 * use.
 */
public class SpHelper {
  private static SpHelper spHelper;
  private SharedPreferences sharedPreferences;
  private SharedPreferences.Editor mEditor;

  private SpHelper () {
    sharedPreferences = YibanApplication.getInstance()
            .getSharedPreferences("com.telratra.app",
                    Context.MODE_PRIVATE);
    mEditor = sharedPreferences.edit();
    // Applying the fresh editor writes nothing; the same editor is then reused for every later
    // change.
    mEditor.apply();
  }

  private static SpHelper getInstance () {
    // Checks again inside the class lock before creating the instance.
    if (spHelper == null) {
      synchronized (SpHelper.class) {
        if (spHelper == null) {
          spHelper = new SpHelper();
        }
      }
    }
    return spHelper;
  }

  public static void putString (String key, String obj) {
    // apply updates the in-memory values at once and writes to disk in the background, returning
    // no success result.
    getInstance().mEditor.putString(key, obj).apply();
  }

  public static String getString (String key) {
    return getInstance().sharedPreferences.getString(key, "");
  }

  public static void putInt (String key, int obj) {
    getInstance().mEditor.putInt(key, obj).apply();
  }

  /**
   * 存储Long类型
   * @param key key
   * @param obj value
   */
  public static void putLong(String key, long obj){
    getInstance().mEditor.putLong(key,obj).apply();
  }

  /**
   * 获取Long类型
   * @param key 关键字
   * @return 数值
   */
  public static long getLong(String key){
    return  getInstance().sharedPreferences.getLong(key,0L);
  }

  public static int getInt (String key) {
    return getInstance().sharedPreferences.getInt(key, 0);
  }

  public static void putBoolean (String key, boolean obj) {
    getInstance().mEditor.putBoolean(key, obj).apply();
  }

  public static boolean getBoolean (String key) {
    return getInstance().sharedPreferences.getBoolean(key, false);
  }

  public static void remove (String key) {
    getInstance().mEditor.remove(key).apply();
  }

  public static void clear(){
    // Removes every key in this file, including the agreement version that ServiceProtocolHelper
    // checks.
    getInstance().mEditor.clear().apply();
  }
}
