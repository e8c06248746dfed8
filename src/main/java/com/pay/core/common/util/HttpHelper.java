/*
 * Sends one blocking POST with an XML body and returns the whole response as UTF-8 text; any
 * network or HTTP error reaches the caller as an exception.
 */
package com.pay.core.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网关 HTTP 请求（阻塞，在子线程调用）
 */
public final class HttpHelper {

    private HttpHelper() {
    }

    /** POST body to url and return the answer as utf-8 text */
    public static String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Waits at most 15 s to connect and 30 s between reads before throwing a timeout.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("utf-8"));
            out.close();

            // For an error status getInputStream throws, so a failed request never returns a body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            // The response is decoded as UTF-8 whatever charset the server declares.
            return buffer.toString("utf-8");
        } finally {
            // Runs in finally, so the connection is released on both success and failure.
            conn.disconnect();
        }
    }

}
