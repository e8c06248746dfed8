// Stand-in of the hospital backend (for tests and the start runner): the catalogue and all in-memory state.
package com.dallavan.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final SecureRandom RND = new SecureRandom();

    final JSONObject cat;
    final JSONObject hospital;
    private int seq = 1000;

    final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    /** token -> {uid, sn} */
    final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    /** mobile -> last SMS code */
    final Map<String, String> sms = new HashMap<String, String>();
    /** mobile -> 1 once findpsw/verifycode passed, 2 once findpsw/checkcard passed */
    final Map<String, Integer> resetStage = new HashMap<String, Integer>();
    /** uids that proved the old mobile or identity and may set a new mobile */
    final Set<String> mobileChangeOk = new HashSet<String>();
    final List<JSONObject> family = new ArrayList<JSONObject>();
    final List<JSONObject> accompany = new ArrayList<JSONObject>();
    final List<JSONObject> cards = new ArrayList<JSONObject>();
    final List<JSONObject> patients = new ArrayList<JSONObject>();
    final List<JSONObject> appointments = new ArrayList<JSONObject>();
    final Map<String, JSONObject> invoices = new LinkedHashMap<String, JSONObject>();
    /** identificationNumber of a fee -> invoice that paid it */
    final Map<String, String> feePaidBy = new HashMap<String, String>();
    final Set<String> paidMarks = new HashSet<String>();
    /** serviceIdentifier -> {fractions:{id:score}, contents, time} */
    final Map<String, JSONObject> appraisals = new HashMap<String, JSONObject>();
    final List<JSONObject> records = new ArrayList<JSONObject>();
    final Map<String, JSONObject> targets = new HashMap<String, JSONObject>();
    final List<JSONObject> messages = new ArrayList<JSONObject>();
    final Set<String> readMsgs = new HashSet<String>();
    final Map<Integer, Integer> newsCount = new HashMap<Integer, Integer>();
    final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    int versionCode;
    int versionType;
    String versionDes;
    String lastInvoice;

    Store(JSONObject cat) {
        this.cat = cat;
        this.hospital = cat.getJSONObject("hospital");
        JSONObject app = cat.getJSONObject("app");
        versionCode = app.getIntValue("versionCode");
        versionType = app.getIntValue("type");
        versionDes = app.getString("des");
        for (Object o : cat.getJSONArray("patients")) {
            patients.add((JSONObject) o);
        }
        for (Object o : cat.getJSONArray("messages")) {
            JSONObject m = ((JSONObject) o).clone();
            m.put("createdate", Api.ago(m.getIntValue("daysAgo"), "08:00"));
            messages.add(m);
        }
        for (Object o : cat.getJSONArray("fees")) {
            JSONObject paid = ((JSONObject) o).getJSONObject("paid");
            if (paid != null) {
                feePaidBy.put(((JSONObject) o).getString("identificationNumber"), paid.getString("invoiceNumber"));
            }
        }
        for (Object o : cat.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            newsCount.put(n.getInteger("id"), n.getIntValue("count"));
        }
    }

    synchronized int nextSeq() {
        return ++seq;
    }

    /** Makes and keeps a random 6-digit code for the mobile (printed, for runs by hand). */
    void sendSms(String mobile) {
        String code = String.format("%06d", RND.nextInt(1000000));
        sms.put(mobile, code);
        System.out.println("[backend-stub] SMS code for " + mobile + ": " + code);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    JSONArray arr(String key) {
        JSONArray a = cat.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    // ---------------------------------------------------------------- users and sessions

    JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (!u.getBooleanValue("cancelled") && mobile.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject newUser(String mobile, String password) {
        JSONObject u = new JSONObject(true);
        u.put("id", String.valueOf(nextSeq()));
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("realname", "");
        u.put("idcard", "");
        u.put("cardtype", "");
        u.put("sexcode", 0);
        u.put("birthdate", 0L);
        u.put("header", "");
        u.put("createdate", System.currentTimeMillis());
        users.put(u.getString("id"), u);
        return u;
    }

    String openSession(JSONObject user) {
        String token = hex(16);
        sessions.put(token, Api.obj("uid", user.getString("id"), "sn", hex(8)));
        return token;
    }

    void closeSessions(String uid) {
        Iterator<JSONObject> it = sessions.values().iterator();
        while (it.hasNext()) {
            if (uid.equals(it.next().getString("uid"))) {
                it.remove();
            }
        }
    }

    /** LoginUserVo of the user for the given session token. */
    JSONObject loginVo(JSONObject u, String token) {
        JSONObject o = Api.pick(u, "id", "mobile", "realname", "idcard", "cardtype", "sexcode", "header");
        o.put("username", u.getString("mobile"));
        o.put("token", token);
        o.put("sn", sessions.get(token).getString("sn"));
        o.put("ecardcode", "");
        JSONObject pat = patientByIdcard(u.getString("idcard"));
        o.put("patientcode", pat == null ? "" : pat.getString("patientCode"));
        o.put("nationality", "中国");
        o.put("addressstr", "");
        o.put("title", hospital.getString("title"));
        o.put("orgid", hospital.getIntValue("id"));
        o.put("longitude", hospital.getDoubleValue("longitude"));
        o.put("latitude", hospital.getDoubleValue("latitude"));
        if (u.getLongValue("birthdate") != 0) {
            o.put("birthdate", u.getLongValue("birthdate"));
        }
        return o;
    }

    /** Consumes nothing; answers whether code is the last one sent to the mobile. */
    boolean smsOk(String mobile, String code) {
        String c = sms.get(mobile);
        return c != null && c.equals(code);
    }

    // ---------------------------------------------------------------- patients, family, cards

    JSONObject patientByIdcard(String idcard) {
        if (idcard == null || idcard.isEmpty()) {
            return null;
        }
        for (JSONObject p : patients) {
            if (idcard.equalsIgnoreCase(p.getString("idcard"))) {
                return p;
            }
        }
        return null;
    }

    /** {patient, card} of a medical card in the hospital archive, or null. */
    JSONObject archiveCard(String cardnum) {
        for (JSONObject p : patients) {
            for (Object c : p.getJSONArray("cards")) {
                if (((JSONObject) c).getString("number").equals(cardnum)) {
                    return Api.obj("patient", p, "card", c);
                }
            }
        }
        return null;
    }

    List<JSONObject> ofUser(List<JSONObject> list, String uid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : list) {
            if (uid.equals(o.getString("uid"))) {
                out.add(o);
            }
        }
        return out;
    }

    JSONObject byId(List<JSONObject> list, String uid, String id) {
        for (JSONObject o : list) {
            if (uid.equals(o.getString("uid")) && id.equals(o.getString("id"))) {
                return o;
            }
        }
        return null;
    }

    /** The patient a fid stands for: the user himself for "" / absent, else his family member. */
    JSONObject person(JSONObject user, String fid) {
        if (fid == null || fid.isEmpty() || fid.equals(user.getString("id"))) {
            return Api.obj("name", user.getString("realname"), "idcard", user.getString("idcard"),
                    "cardtype", user.getString("cardtype"), "fid", "");
        }
        JSONObject f = byId(family, user.getString("id"), fid);
        if (f == null) {
            throw Api.fail("就诊人不存在");
        }
        return Api.obj("name", f.getString("name"), "idcard", f.getString("idcard"), "cardtype", f.getString("cardtype"), "fid", fid);
    }

    /** Fails unless the identity number is the user's own or one of his family members'. */
    void requirePatient(JSONObject user, String idcard) {
        if (idcard == null || idcard.isEmpty()) {
            throw Api.fail("请先完善就诊人证件信息");
        }
        if (idcard.equalsIgnoreCase(user.getString("idcard"))) {
            return;
        }
        for (JSONObject f : ofUser(family, user.getString("id"))) {
            if (idcard.equalsIgnoreCase(f.getString("idcard"))) {
                return;
            }
        }
        throw Api.fail("该就诊人不是您本人或您的家庭成员");
    }

    /** The archive entry of a card the user has bound; fails otherwise. */
    JSONObject requireCard(JSONObject user, String cardnum) {
        for (JSONObject c : ofUser(cards, user.getString("id"))) {
            if (c.getString("cardnum").equals(cardnum)) {
                JSONObject a = archiveCard(cardnum);
                if (a != null) {
                    return a;
                }
            }
        }
        throw Api.fail("该就诊卡未绑定，请先绑定就诊卡");
    }

    // ---------------------------------------------------------------- departments and doctors

    JSONObject dept(String code) {
        for (Object o : arr("departments")) {
            for (Object c : ((JSONObject) o).getJSONArray("child")) {
                if (((JSONObject) c).getString("departmentCode").equals(code)) {
                    return (JSONObject) c;
                }
            }
        }
        return null;
    }

    JSONObject doctor(String code) {
        for (Object o : arr("doctors")) {
            if (((JSONObject) o).getString("doctorCode").equals(code)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- messages

    void addMessage(String uid, int kinds, String content) {
        JSONObject m = Api.obj("mrid", nextSeq(), "uid", uid, "kinds", kinds, "msgtype", 2, "content", content,
                "createdate", System.currentTimeMillis());
        messages.add(m);
    }

    /** Broadcast messages and the user's own, newest first. */
    List<JSONObject> messagesOf(JSONObject user) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject m = messages.get(i);
            String to = m.getString("uid");
            if ((to == null && m.getLongValue("createdate") >= user.getLongValue("createdate") - 30 * Api.DAY)
                    || user.getString("id").equals(to)) {
                out.add(m);
            }
        }
        java.util.Collections.sort(out, (a, b) -> Long.compare(b.getLongValue("createdate"), a.getLongValue("createdate")));
        return out;
    }

    // ---------------------------------------------------------------- billing

    /** An open invoice for the same target is reused; otherwise a new one is made. */
    JSONObject invoiceFor(String kind, String target, double amount, String uid, String card) {
        for (JSONObject inv : invoices.values()) {
            if (inv.getString("target").equals(target) && inv.getIntValue("status") == 0) {
                inv.put("amount", amount);
                lastInvoice = inv.getString("invoiceNumber");
                return inv;
            }
        }
        String no = "INV" + Api.fmt(System.currentTimeMillis(), "yyyyMMdd") + nextSeq();
        JSONObject inv = Api.obj("invoiceNumber", no, "kind", kind, "target", target, "amount", amount, "uid", uid,
                "card", card, "status", 0, "createdate", System.currentTimeMillis());
        invoices.put(no, inv);
        lastInvoice = no;
        if (paidMarks.contains(no)) {
            settle(inv, "");
        }
        return inv;
    }

    /** Marks the invoice paid and applies it to what it pays for (appointment or fees). */
    void settle(JSONObject inv, String payType) {
        if (inv.getIntValue("status") == 1) {
            return;
        }
        inv.put("status", 1);
        inv.put("payTime", System.currentTimeMillis());
        inv.put("tradeNo", "T" + inv.getString("invoiceNumber").substring(3));
        if (!inv.containsKey("payType")) {
            inv.put("payType", payType);
        }
        if ("appoint".equals(inv.getString("kind"))) {
            JSONObject a = appointment(inv.getString("target"));
            if (a != null && (a.getIntValue("orderStatus") == 1 || a.getIntValue("orderStatus") == 5)) {
                a.put("orderStatus", a.getIntValue("orderStatus") == 1 ? 4 : 6);
                addMessage(a.getString("uid"), 2, "您预约的" + a.getString("departmentName") + a.getString("doctorName") + "医生（"
                        + a.getString("scheduleDate") + " " + a.getString("beginTime") + "）挂号费已支付成功。");
            }
        } else {
            for (String id : inv.getString("target").split("\\^")) {
                feePaidBy.put(id, inv.getString("invoiceNumber"));
            }
            addMessage(inv.getString("uid"), 2, "您已成功缴纳门诊费用" + Api.money(inv.getDoubleValue("amount")) + "元，发票号"
                    + inv.getString("invoiceNumber") + "。");
        }
    }

    JSONObject appointment(String hisOrderNumber) {
        for (JSONObject a : appointments) {
            if (a.getString("hisOrderNumber").equals(hisOrderNumber)) {
                return a;
            }
        }
        return null;
    }

    /** Today's unpaid numbers past the pay window time out (status 3), and their number returns to the pool. */
    void tick() {
        long now = System.currentTimeMillis();
        long window = cat.getLongValue("payWindowSeconds") * 1000;
        for (JSONObject a : appointments) {
            if (a.getIntValue("orderStatus") == 1 && now - a.getLongValue("commitMs") > window) {
                a.put("orderStatus", 3);
                for (JSONObject inv : invoices.values()) {
                    if (inv.getString("target").equals(a.getString("hisOrderNumber")) && inv.getIntValue("status") == 0) {
                        inv.put("status", 3);
                    }
                }
            }
        }
    }

    JSONObject fee(String identificationNumber) {
        for (Object o : arr("fees")) {
            if (((JSONObject) o).getString("identificationNumber").equals(identificationNumber)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static double feeTotal(JSONObject fee) {
        double t = 0;
        for (Object o : fee.getJSONArray("items")) {
            JSONObject i = (JSONObject) o;
            t += i.getDoubleValue("itemNumber") * i.getDoubleValue("price");
        }
        return Api.round2(t);
    }
}
