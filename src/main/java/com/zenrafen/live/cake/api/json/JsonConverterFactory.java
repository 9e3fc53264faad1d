package com.zenrafen.live.cake.api.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns a reply body into an org.json JSONObject. Other result types are left to other
 * converters.
 */
public class JsonConverterFactory extends Converter.Factory {

    public static Converter.Factory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != JSONObject.class) {
            return null;
        }
        return new Converter<ResponseBody, JSONObject>() {
            @Override
            public JSONObject convert(ResponseBody body) throws IOException {
                try {
                    return new JSONObject(body.string());
                } catch (JSONException e) {
                    throw new IOException(e);
                } finally {
                    body.close();
                }
            }
        };
    }
}
