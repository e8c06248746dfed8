/*
 * Turns a response body into the declared Java type by reading it fully as text and parsing it
 * with fastjson, using the config and features supplied by the factory.
 */
package com.dallavan.baselib.network.converter;

import okhttp3.ResponseBody;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final Feature[] EMPTY_FEATURES = new Feature[0];

    private Type type;
    private ParserConfig parserConfig;
    private int parserFeature;
    private Feature[] features;

    JsonResponseBodyConverter(Type type, ParserConfig parserConfig, int parserFeature, Feature... features) {
        this.type = type;
        this.parserConfig = parserConfig;
        this.parserFeature = parserFeature;
        this.features = features;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        try {
            // The whole body is read into a string before parsing, so a large response is held in
            // memory at once. A null feature list is swapped for the shared empty array.
            return JSON.parseObject(value.string(), this.type, parserConfig, parserFeature, this.features != null ? this.features : EMPTY_FEATURES);
        } finally {
            // Closing in finally releases the connection even when reading or parsing throws.
            value.close();
        }
    }

}
