/*
 * Supplies ARouter's JSON serialization service at the route pathPreFix plus "json"; each method
 * hands its input straight to GsonHelper, and the class keeps no state.
 */
package com.telratra.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.telratra.app.helper.GsonHelper;

import java.lang.reflect.Type;

/**
 * Json serialization service backed by GsonHelper
 */
@Route(path = RouterString.pathPreFix + "json")
public class JsonServiceImpl implements SerializationService {

    @Override
    public void init(Context context) {

    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return GsonHelper.fromJson(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return GsonHelper.toJson(instance);
    }

    /**
     * Takes a reflective Type, so a generic target such as a typed list keeps its type argument.
     */
    @Override
    public <T> T parseObject(String input, Type clazz) {
        return GsonHelper.fromJson(input, clazz);
    }
}
