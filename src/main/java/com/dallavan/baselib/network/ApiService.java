/*
 * Declares Retrofit endpoints that POST to a per-call URL and return the raw body as text.
 */
package com.dallavan.baselib.network;

import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

interface ApiService {
    @POST
    @FormUrlEncoded
    retrofit2.Call<String> postForm(@Url String url, @FieldMap Map<String, String> parameters);

    /**
     * File parts travel in the multipart body, while the plain parameters go in the query string.
     */
    @Multipart
    @POST
    retrofit2.Call<String> postMultipart(@Url String url, @PartMap Map<String, RequestBody> parameters, @QueryMap Map<String, String> parameter);

}
