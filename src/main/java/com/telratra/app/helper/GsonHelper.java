/*
 * Wraps one lazily built Gson instance for serializing and parsing, with a custom adapter so
 * integer fields also accept numbers written as JSON strings. Every public method first calls
 * checkCreateGson, which builds the instance once under a class lock. That builder registers
 * IntTypeAdapter for both int and Integer, so all calls share the same parsing rules.
 */
package com.telratra.app.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonHelper {

    private static Gson mGson;

    private static void checkCreateGson() {
        if (mGson == null) {
            synchronized (GsonHelper.class) {
                if (mGson == null) {
                    GsonBuilder gb = new GsonBuilder();
                    gb.registerTypeAdapter(int.class, new IntTypeAdapter());//int null默认处理为0
                    gb.registerTypeAdapter(Integer.class, new IntTypeAdapter());//Integer null默认处理为null
                    mGson = gb.create();
                }
            }
        }
    }

    public static String toJson(Object src) {
        checkCreateGson();
        String json = mGson.toJson(src);
        return json;
    }

    public static String toJson(Object src, Type typeOfSrc) {
        checkCreateGson();
        String json = mGson.toJson(src, typeOfSrc);
        return json;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        checkCreateGson();
        T obj = mGson.fromJson(json, classOfT);
        return obj;
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        checkCreateGson();
        T obj = mGson.fromJson(json, typeOfT);
        return obj;
    }

    @Deprecated
    public static String toString(Object src) {
        checkCreateGson();
        String json = mGson.toJson(src);
        return json;
    }

    /**
     * Unlike toJson, a null object gives an empty string instead of Gson's "null" literal.
     */
    public static String jsonString(Object object) {
        if (object == null)
            return "";
        checkCreateGson();
        return mGson.toJson(object);
    }

    /**
     * Writes any Number unchanged but reads every token through nextString. Both 5 and "5" parse
     * to 5, while 2.5 or a value beyond int range throws JsonSyntaxException.
     */
    public static class IntTypeAdapter extends TypeAdapter<Number> {
        @Override
        public void write(JsonWriter jsonWriter, Number number) throws IOException {
            //不管三七二十一先写入基本信息
            jsonWriter.value(number);
        }

        @Override
        public Number read(JsonReader jsonReader) throws IOException {
            try {
                // Both a JSON null and an empty string give null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    return null;
                }

                String stringValue = jsonReader.nextString();
                if("".equals(stringValue))
                    return null;
                return Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
                // Wrapping the parse failure as a JsonSyntaxException lets fromJson callers handle
                // a bad number like any other malformed JSON.
                throw new JsonSyntaxException(e);
            }
        }
    }
}
