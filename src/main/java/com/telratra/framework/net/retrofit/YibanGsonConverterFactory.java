/*
 * Retrofit asks this factory for a converter for each declared type. Responses get a
 * YibanGsonResponseBodyConverter built on the Gson adapter for that type. Request bodies are
 * written as UTF-8 JSON through the same Gson. The one Gson instance made in create serves every
 * converter.
 */
package com.telratra.framework.net.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Gson 转换工厂：响应交给 YibanGsonResponseBodyConverter（先判业务码），请求体按 JSON 写出。
 */
public final class YibanGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    private YibanGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static YibanGsonConverterFactory create() {
        return new YibanGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up when Retrofit asks for the converter, so each call reuses it
        // instead of resolving the type again.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new YibanGsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The cast lets the adapter take any Object; Retrofit passes only values of the declared
        // parameter type here.
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                Buffer buffer = new Buffer();
                // The writer encodes UTF-8 into the okio Buffer, which matches the charset named
                // in MEDIA_TYPE.
                Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
                com.google.gson.stream.JsonWriter jsonWriter = gson.newJsonWriter(writer);
                adapter.write(jsonWriter, value);
                // Closing the JsonWriter flushes the underlying writer into the buffer; reading
                // the bytes before that could give an empty or partial body.
                jsonWriter.close();
                return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
            }
        };
    }
}
