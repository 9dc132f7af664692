/*
 * Static JSON helpers sharing one default Gson instance: parse text into a class or a generic
 * Type, or serialise an object.
 */
package com.telratra.app.yiban.helper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonHelper {
  private static Gson mGson = new Gson();//可根据需求格式化
  public static <T> T fromJson(String json, Class<T> classOfT) {
    return mGson.fromJson(json,classOfT);
  }

  public static <T> T fromJson(String json, Type typeOfT) {
    return mGson.fromJson(json, typeOfT);
  }

  public static String jsonString (Object obj) {
    // A null object gives an empty string, not the "null" text Gson would write.
    if (obj == null) {
      return "";
    }
    return mGson.toJson(obj);
  }
}
