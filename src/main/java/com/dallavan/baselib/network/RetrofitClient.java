/*
 * Owns one lazily created OkHttp/Retrofit setup and the signing of every outgoing request.
 * getInstance returns the holder's single instance, and getApiService must be called before
 * postForm or upload because it creates the Retrofit proxy they delegate to. Both send paths first
 * drop empty values and then run addCommonParams. That method stamps the request with timestamp,
 * user type, device id, token and sn, and computes a sign over all values in key order. The
 * caller's TreeMap is modified in place and returned. In debug builds, request bodies and business
 * parameters are logged.
 */
package com.dallavan.baselib.network;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import android.text.TextUtils;

import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.network.converter.JsonConverterFactory;
import com.dallavan.baselib.util.LogUtil;
import com.dallavan.baselib.util.Preferences;
import com.dallavan.baselib.util.Signer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

class RetrofitClient {

    /**
     * Read once, when this class initializes, from ApiConfig's own static value.
     */
    private static String BASE_URL = ApiConfig.baseUrl;
    private static Retrofit retrofit;
    /**
     * Field initializers run before the constructor body, so this flag is already set when the
     * constructor decides whether to add logging.
     */
    private boolean debug = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IAppService.class).isDebug();
    private ApiService apiService;

    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Failed connections are not retried silently. With 15-second connect, write and read
        // limits, a stalled request surfaces as a SocketTimeoutException, which HttpRequest
        // reports as a timeout.
        builder.retryOnConnectionFailure(false);
        // 15-second timeouts
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        // Keeps up to 8 idle connections, each for at most 15 seconds.
        builder.connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS));
        if (debug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        // The JSON converter factory is the only converter registered. Retrofit requires this base
        // URL to end in "/", which ApiConfig's "/api/" suffix supplies.
        retrofit = new Retrofit.Builder()
                .addConverterFactory(JsonConverterFactory.create())
                .client(builder.build())
                .baseUrl(BASE_URL)
                .build();
    }

    /**
     * The holder idiom defers building the client until the first call, and the JVM's class
     * initialization makes that build happen once.
     */
    static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the client itself rather than the proxy, so callers chain straight into postForm or
     * upload. The proxy is created on the first call only.
     */
    RetrofitClient getApiService() {
        if (apiService == null) {
            apiService = createService(ApiService.class);
        }
        return this;
    }

    private <T> T createService(Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    retrofit2.Call<String> postForm(String url, TreeMap<String, String> params) {
        return apiService.postForm(url, addCommonParams(removeEmptyParams(params)));
    }

    /**
     * The same params map is both cleaned and signed before the choice between multipart and form
     * is made.
     */
    public retrofit2.Call<String> upload(String url, String[] files, String fileLabel, TreeMap<String, String> params) {
        TreeMap<String, String> treeParams =  addCommonParams(removeEmptyParams(params));
        Map<String, RequestBody> parameters = new HashMap<>();
        if (files != null && files.length > 0) {
            for (String file : files) {
                if (!TextUtils.isEmpty(file)) {
                    File mFile = new File(file);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), mFile);
                    // Retrofit turns a PartMap key into the part's name in the Content-Disposition
                    // header. This key smuggles in a filename: for "/sdcard/a.jpg" the header
                    // becomes name="files"; filename="a.jpg". Because the map is a HashMap keyed
                    // this way, two paths with the same file name keep only the last one.
                    parameters.put(fileLabel + "\"; filename=\"" + mFile.getName(), requestBody);
                }
            }
            return apiService.postMultipart(url, parameters, treeParams);
        } else {
            return apiService.postForm(url, treeParams);
        }
    }

    /**
     * Add common params
     */
    private TreeMap<String, String> addCommonParams(TreeMap<String, String> parameters) {

        // Print params if debug
        if (debug) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n请求参数:\n");
            sb.append("============================================================================================================").append("\n");
            if (parameters != null && parameters.size() > 0) {
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Keys for the common parameters and the sign are left out, so the log shows
                    // only the business parameters.
                    if (!key.equals("utype") && !key.equals("device")
                            && !key.equals("token") && !key.equals("sn") && !key.equals("sign")
                            && !key.equals("timestamp")) {
                        sb.append(key).append(" : ").append(value).append("\n");
                    }
                }
            }
            sb.append("============================================================================================================").append("\n");
            LogUtil.log("RetrofitClient", sb.toString());
        }

        // Common params and the sign are added to every request, one without params too; a null
        // map is returned as null.
        if (parameters != null) {
            String timestamp = System.currentTimeMillis() + "";
            String utype = Preferences.getInstance().getString("utype");
            String device = Preferences.getInstance().getString("device_id");
            String token = UserStore.getToken();
            String sn = UserStore.getSn();

            parameters.put("timestamp", timestamp);
            parameters.put("utype", utype);
            parameters.put("device", device);
            parameters.put("token", token);
            parameters.put("sn", sn);

            StringBuilder sb = new StringBuilder();
            // Dropping an old sign matters when the same map is sent again: otherwise the previous
            // signature would be folded into the new signed string.
            if (parameters.containsKey("sign")) {
                parameters.remove("sign");
            }
            // TreeMap iterates in key order, so the signed string is the values concatenated by
            // sorted key. For {name:"x"} plus the common keys, the order is device, name, sn,
            // timestamp, token, utype, and key names themselves are not included.
            for (String s : parameters.keySet()) {
                sb.append(parameters.get(s));
            }
            parameters.put("sign", Signer.sign(sb.toString()));

            // The common params are sent URL-encoded, after signing the raw values
            try {
                // Encoding happens only after signing, so the sign covers the raw values while the
                // map carries the encoded ones. If encoding fails, the raw value is kept.
                utype = URLEncoder.encode(utype, "utf-8");
                device = URLEncoder.encode(device, "utf-8");
                token = URLEncoder.encode(token, "utf-8");
                sn = URLEncoder.encode(sn, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            parameters.put("utype", utype);
            parameters.put("device", device);
            parameters.put("token", token);
            parameters.put("sn", sn);
        }

        return parameters;
    }

    /**
     * Remove empty params
     */
    private TreeMap<String, String> removeEmptyParams(TreeMap<String, String> parameters) {
        // TextUtils.isEmpty treats both null and "" as empty. Removal goes through the iterator so
        // the map can shrink during the loop.
        if (parameters != null && parameters.size() > 0) {
            Iterator<Map.Entry<String,String>> iterator = parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    iterator.remove();
                }
            }
        }
        return parameters;
    }

    private static class SingletonHolder {
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }
}
