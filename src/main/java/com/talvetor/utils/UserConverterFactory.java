/*
 * A Retrofit converter factory that claims only String request bodies and sends them unchanged as
 * form-encoded UTF-8 text. For every other type it returns null, so Retrofit asks the next
 * registered factory.
 */
package com.talvetor.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * String 的请求体原样发出（表单 request=...），其他类型交给后面的 Gson
 */
public class UserConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only exactly String.class matches; a parameterized or subtype Type falls through to the
        // other factories.
        if (type != String.class) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                // No escaping is applied, so the string must already be in the form the server
                // expects; NetworkTest shows a space and "%41" arriving as written.
                return RequestBody.create(MEDIA_TYPE, value);
            }
        };
    }
}
