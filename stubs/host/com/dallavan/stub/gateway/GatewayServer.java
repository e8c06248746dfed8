// Stand-in of the aggregate pay gateway (for tests and the start runner): refuses every request, so channels and pay end unpaid.
package com.dallavan.stub.gateway;

import com.dallavan.stub.backend.BackendServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST {url} with the SDK's request XML answers an XML envelope with no success code and no signed data: the app
 * reads it as a refused request (channel list failed, pay failed). It cannot sign or encrypt, the keys being unknown.
 */
public final class GatewayServer {
    private static final Pattern FIELD = Pattern.compile("<(MerchantId|OrderId)>([^<]*)</");

    private final HttpServer server;

    private GatewayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GatewayServer start(int port) {
        try {
            return new GatewayServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("gateway stand-in could not start on port " + port, e);
        }
    }

    /** the address the app reads from the dallavan.gateway setting */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gatewayOnline/gateway/portal/frontReq";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String request = new String(BackendServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String merchant = "";
            boolean hasOrder = false;
            Matcher m = FIELD.matcher(request);
            while (m.find()) {
                if (m.group(1).equals("MerchantId")) {
                    merchant = m.group(2);
                } else {
                    hasOrder = !m.group(2).isEmpty();
                }
            }
            String reason = !"POST".equals(ex.getRequestMethod()) ? "请求方式错误"
                    : !hasOrder ? "缺少订单信息" : "商户" + merchant + "未开通支付";
            byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><Message>" + reason
                    + "</Message><Timestamp>" + System.currentTimeMillis() + "</Timestamp></Response>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } finally {
            ex.close();
        }
    }
}
