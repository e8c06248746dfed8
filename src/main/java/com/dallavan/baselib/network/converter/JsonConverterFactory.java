/*
 * Plugs fastjson into Retrofit as the body converter. Its response converter parses into whatever
 * type the endpoint declares, using the global parser config and default parser features. Its
 * request converter serializes to JSON bytes. Because neither factory method returns null, every
 * body type that reaches this factory is handled by fastjson.
 */
package com.dallavan.baselib.network.converter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    private ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    private int parserFeature = JSON.DEFAULT_PARSER_FEATURE;
    private Feature[] parserFeatures;

    /**
     * Left null, along with serializerFeatures, which makes the request converter use fastjson's
     * plain toJSONBytes overload.
     */
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    private JsonConverterFactory() { }

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A new converter is built for each requested type, sharing the factory's config.
        // parserFeatures is null here and is replaced by an empty array inside the converter.
        return new JsonResponseBodyConverter<>(type, parserConfig, parserFeature, parserFeatures);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The declared type and annotations are ignored, because serialization depends only on the
        // value's runtime object.
        return new JsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

}
