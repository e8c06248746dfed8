/*
 * Checks baselib's pure helpers (dates, ID cards, phone numbers, money formatting, preferences)
 * and the signing of HttpRequest bodies. The signing test starts a local HttpServer that decodes
 * each form body into a TreeMap, so the parameters can be iterated in key order. It then
 * recomputes the MD5 sign from the values and compares it with the sign that was sent.
 */
package com.dallavan.baselib;

import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.Preferences;
import com.dallavan.baselib.util.ValidateUtil;
import com.dallavan.stub.backend.BackendServer;
import com.dallavan.testing.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BaselibRulesTest extends AppTestBase {

    @Test
    public void datesParseFormatAndCompareWithToday() {
        // An empty string parses to null rather than throwing.
        assertNull(DateUtils.parse("yyyy-MM-dd", ""));
        assertEquals("2020-02-29", DateUtils.format(DateUtils.parse("yyyy-MM-dd", "2020-02-29"), "yyyy-MM-dd"));
        assertEquals("2020-03-01", DateUtils.convertFormat("2020-03-01 08:30:00", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        assertTrue(DateUtils.isBeforeToday("2000-01-01"));
        assertFalse(DateUtils.isBeforeToday(DateUtils.getToday()));
        // getBeginDate goes back one month and keeps the day of the month.
        assertEquals("2020-02-15", DateUtils.getBeginDate("2020-03-15"));
    }

    @Test
    public void idCardsAndPhonesAreValidated() {
        // checkIdCard returns "" for a valid number and a non-empty message otherwise. Changing
        // only the check digit (6 to 5), using month 13 or giving ten characters are each
        // rejected.
        assertEquals("", IdCardUtil.checkIdCard("430102198501012216"));
        assertEquals("", IdCardUtil.checkIdCard("430102197007073019"));
        assertFalse(IdCardUtil.checkIdCard("430102198501012215").isEmpty());
        assertFalse(IdCardUtil.checkIdCard("430102198513012215").isEmpty());
        assertFalse(IdCardUtil.checkIdCard("4301021985").isEmpty());
        assertEquals("1985-01-01", IdCardUtil.getBirthday("430102198501012216"));
        // Gender comes from the parity of the 17th character: '1' is odd and gives 男, '2' is even
        // and gives 女.
        assertEquals("男", IdCardUtil.getGender("430102198501012216"));
        assertEquals("女", IdCardUtil.getGender("430102201503052224"));
        // A phone number needs eleven digits and a leading 1. Ten digits, or a leading 2, fail.
        assertTrue(ValidateUtil.isPhone("13800000000"));
        assertFalse(ValidateUtil.isPhone("1380000000"));
        assertFalse(ValidateUtil.isPhone("23800000000"));
    }

    @Test
    public void moneyHasTwoDecimals() {
        assertEquals("12.50", FormatUtil.formatMoney(12.5));
        assertEquals("0.00", FormatUtil.formatMoney(0));
        // formatCount drops a zero fraction, so 2.0 becomes "2".
        assertEquals("2", FormatUtil.formatCount(2.0));
        // The '|' is replaced as plain text. As a regex it would match the empty string between
        // every character.
        assertEquals("a\r\nb", FormatUtil.replaceAll("a|b", "|", "\r\n"));
    }

    @Test
    public void anAbsentPreferenceReadsEmpty() {
        // A key that was never written reads as "" and false, not null.
        assertEquals("", Preferences.getInstance().getString("never_written"));
        assertFalse(Preferences.getInstance().getBoolean("never_written"));
    }

    /** the sign is the MD5 of the non-empty values joined in key order, common parameters included, also with no values */
    @Test
    public void requestsAreSignedOverTheirSortedValues() throws Exception {
        // The TreeMap keeps keys sorted, which is the order assertSigned joins the values in.
        Map<String, String> received = new TreeMap<>();
        // Port 0 lets the OS pick a free port, read back later through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    // A limit of 2 keeps any '=' inside a value. A pair without '=' is stored with
                    // "".
                    String[] kv = pair.split("=", 2);
                    received.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
                }
            }
            // A status-1 reply with null data lets the request finish, so the finish listener
            // fires.
            byte[] answer = "{\"status\":1,\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // Each request has its own done flag, so the second wait cannot pass on the first
            // request's flag.
            boolean[] done = {false, false};
            new HttpRequest().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/echo")
                    .addParam("b", "x").addParam("a", "1").addParam("empty", "")
                    .setFinishListener(() -> done[0] = true).execute();
            waitFor(() -> done[0]);
            // Parameters with empty values are left out of the body, and so out of the signed
            // string.
            assertFalse(received.containsKey("empty"));
            assertSigned(received);

            received.clear();
            // A request whose only parameter is empty still sends the common parameters, including
            // timestamp and sign.
            new HttpRequest().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/echo")
                    .addParam("empty", "").setFinishListener(() -> done[1] = true).execute();
            waitFor(() -> done[1]);
            assertSigned(received);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Joins every value except the sign's in key order, hashes the result and compares it with the
     * sent sign. For example {a=1, b=x, timestamp=T} signs "1xT".
     */
    private static void assertSigned(Map<String, String> received) throws Exception {
        assertTrue(received.containsKey("timestamp"));
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : received.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                joined.append(URLDecoder.decode(entry.getValue(), "UTF-8"));
            }
        }
        assertEquals(md5(joined.toString()), received.get("sign"));
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff before %02x gives two lowercase hex digits per byte, 32 characters
            // in all.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
