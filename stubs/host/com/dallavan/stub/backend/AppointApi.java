// Stand-in of the hospital backend (for tests and the start runner): departments, doctors, schedules, numbers, appointments, queue.
package com.dallavan.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppointApi {
    /** Numbers can be booked from today to today + DAYS - 1. */
    static final int DAYS = 7;

    private AppointApi() {
    }

    /** Fails when a hospital code/id param names another hospital. */
    static void hosp(Api.Req q) {
        String[] keys = {"hospitalCode", "orgId", "orgid"};
        for (String k : keys) {
            if (q.has(k) && !q.str(k).equals(q.st.hospital.getString("code")) && !q.str(k).equals(q.st.hospital.getString("id"))) {
                throw Api.fail("医院不存在");
            }
        }
    }

    static JSONObject leafVo(JSONObject c) {
        JSONObject o = Api.pick(c, "departmentCode", "departmentName", "departmentSummary", "deptAddress");
        o.put("isLeaf", 1);
        return o;
    }

    static JSONObject docVo(JSONObject d) {
        return Api.pick(d, "departmentCode", "doctorCode", "doctorName", "doctorResume", "doctorJob", "doctorLevel", "regFee", "doctorType");
    }

    /** The doctor's sessions on day offset: 0 none, 1 morning, 2 afternoon, 4 both. */
    static int sessions(JSONObject doc, int offset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Api.dayStart(offset));
        int monday0 = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return doc.getJSONArray("week").getIntValue(monday0);
    }

    static boolean works(int sessions, int half) {
        return sessions == 4 || sessions == half;
    }

    static int stopCode(JSONObject doc, int offset) {
        return doc.getJSONObject("stop").getIntValue(String.valueOf(offset));
    }

    static boolean stopped(JSONObject doc, int offset, int half) {
        int s = stopCode(doc, offset);
        return s == 3 || s == half;
    }

    static String slotId(JSONObject doc, int offset, int half, int idx) {
        return doc.getString("doctorCode") + "-" + Api.fmt(Api.dayStart(offset), "yyyyMMdd") + "-" + half + "-" + idx;
    }

    static boolean active(JSONObject a) {
        int s = a.getIntValue("orderStatus");
        return s == 1 || s == 4 || s == 5 || s == 6;
    }

    /** Numbers of the slot held by live appointments. */
    static Set<Integer> taken(Store st, String slot) {
        Set<Integer> t = new HashSet<Integer>();
        for (JSONObject a : st.appointments) {
            if (active(a) && a.getString("slotId").equals(slot)) {
                t.add(a.getIntValue("number"));
            }
        }
        return t;
    }

    /** Free numbers of a slot, lowest first; slot idx holds numbers idx*perSlot+1 .. (idx+1)*perSlot. */
    static List<Integer> free(Store st, JSONObject doc, String slot, int idx) {
        int per = doc.getIntValue("perSlot");
        Set<Integer> t = taken(st, slot);
        List<Integer> out = new ArrayList<Integer>();
        for (int n = idx * per + 1; n <= (idx + 1) * per; n++) {
            if (!t.contains(n)) {
                out.add(n);
            }
        }
        return out;
    }

    static JSONArray slots(Store st, int half) {
        return st.cat.getJSONObject("slots").getJSONArray(String.valueOf(half));
    }

    static int left(Store st, JSONObject doc, int offset, int half) {
        int n = 0;
        for (int i = 0; i < slots(st, half).size(); i++) {
            n += free(st, doc, slotId(doc, offset, half, i), i).size();
        }
        return n;
    }

    /** Day offset of a "yyyy-MM-dd" date inside the booking window, else an error. */
    static int offsetOf(String date) {
        long t = Api.parseTime(date);
        for (int i = 0; i < DAYS; i++) {
            if (t == Api.dayStart(i)) {
                return i;
            }
        }
        throw Api.fail("不在可预约日期范围内");
    }

    static JSONObject doctorIn(Api.Req q) {
        JSONObject doc = q.st.doctor(q.need("doctorCode", "请选择医生"));
        if (doc == null || (q.has("departmentCode") && !doc.getString("departmentCode").equals(q.str("departmentCode")))) {
            throw Api.fail("医生不存在");
        }
        return doc;
    }

    static void checkSession(JSONObject doc, int offset, int half) {
        if (half != 1 && half != 2) {
            throw Api.fail("就诊时段不正确");
        }
        if (!works(sessions(doc, offset), half)) {
            throw Api.fail("该医生此时段不出诊");
        }
        if (stopped(doc, offset, half)) {
            throw Api.fail("该时段已停诊");
        }
    }

    static long remainingSeconds(Store st, JSONObject a) {
        long window = st.cat.getLongValue("payWindowSeconds") * 1000;
        return Math.max(0, (window - (System.currentTimeMillis() - a.getLongValue("commitMs"))) / 1000);
    }

    static JSONObject appointVo(Store st, JSONObject a) {
        JSONObject o = Api.pick(a, "departmentCode", "departmentName", "doctorCode", "doctorName", "scheduleDate", "beginTime", "endTime",
                "hisOrderNumber", "outOrderNumber", "orderStatus", "appointmentType", "doctorLevel");
        o.put("commitTime", Api.fmt(a.getLongValue("commitMs"), "yyyy-MM-dd HH:mm:ss"));
        o.put("currentDate", Api.fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        o.put("hospitalName", st.hospital.getString("title"));
        o.put("definiteTime", a.getIntValue("orderStatus") == 1 ? String.valueOf(remainingSeconds(st, a)) : "");
        return o;
    }

    static void register(Map<String, Api.Handler> r) {
        r.put("auth/appointment/listDepartment", q -> {
            hosp(q);
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Object o : q.st.arr("departments")) {
                JSONObject d = (JSONObject) o;
                List<JSONObject> child = new ArrayList<JSONObject>();
                for (Object c : d.getJSONArray("child")) {
                    if (!q.has("query") || Api.contains(((JSONObject) c).getString("departmentName"), q.str("query"))) {
                        child.add(leafVo((JSONObject) c));
                    }
                }
                if (!child.isEmpty()) {
                    JSONObject vo = Api.pick(d, "departmentCode", "departmentName", "departmentSummary", "deptAddress");
                    vo.put("isLeaf", 0);
                    vo.put("child", child);
                    out.add(vo);
                }
            }
            return out;
        });

        r.put("auth/appointment/listDoctor", q -> {
            hosp(q);
            String dept = q.need("departmentCode", "请选择科室");
            if (q.st.dept(dept) == null) {
                throw Api.fail("科室不存在");
            }
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Object o : q.st.arr("doctors")) {
                JSONObject d = (JSONObject) o;
                if (d.getString("departmentCode").equals(dept) && (!q.has("query") || Api.contains(d.getString("doctorName"), q.str("query")))) {
                    out.add(docVo(d));
                }
            }
            return out;
        });

        r.put("auth/appointment/listSchedule", q -> {
            hosp(q);
            JSONObject doc = doctorIn(q);
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (int i = 0; i < DAYS; i++) {
                int ses = sessions(doc, i);
                if (ses == 0) {
                    continue;
                }
                int count = 0;
                int full = 0;
                for (int half = 1; half <= 2; half++) {
                    if (works(ses, half) && !stopped(doc, i, half)) {
                        int l = left(q.st, doc, i, half);
                        count += l;
                        full |= l == 0 ? half : 0;
                    }
                }
                out.add(Api.obj("scheduleDate", Api.fmt(Api.dayStart(i), "yyyy-MM-dd"), "timeFlag", ses, "scheduleCount", count,
                        "isStop", stopCode(doc, i), "isfully", full, "regFee", doc.getDoubleValue("regFee")));
            }
            return out;
        });

        r.put("auth/appointment/listNumber", q -> {
            hosp(q);
            JSONObject doc = doctorIn(q);
            int offset = offsetOf(q.need("schedulingDate", "请选择就诊日期"));
            int half = q.intv("timeFlag", 0);
            checkSession(doc, offset, half);
            List<JSONObject> out = new ArrayList<JSONObject>();
            JSONArray sl = slots(q.st, half);
            for (int i = 0; i < sl.size(); i++) {
                String id = slotId(doc, offset, half, i);
                List<Integer> free = free(q.st, doc, id, i);
                out.add(Api.obj("timeFlag", half, "beginTime", sl.getJSONArray(i).getString(0), "endTime", sl.getJSONArray(i).getString(1),
                        "regFee", doc.getDoubleValue("regFee"), "totalNumber", doc.getIntValue("perSlot"), "leftNumber", free.size(),
                        "serialNumber", id, "numberStatus", free.isEmpty() ? 0 : 1, "regFlag", offset == 0 ? 1 : 0,
                        "sourceNumber", free.isEmpty() ? 0 : free.get(0)));
            }
            return out;
        });

        r.put("auth/appointment/queryScheduleInfo", q -> {
            hosp(q);
            String kw = q.need("queryValue", "请输入搜索内容");
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Object o : q.st.arr("departments")) {
                for (Object c : ((JSONObject) o).getJSONArray("child")) {
                    JSONObject d = (JSONObject) c;
                    if (Api.contains(d.getString("departmentName"), kw)) {
                        out.add(Api.obj("queryType", 1, "departmentCode", d.getString("departmentCode"), "departmentName", d.getString("departmentName"),
                                "deptAdress", d.getString("deptAddress"), "code", d.getString("departmentCode"), "name", d.getString("departmentName"),
                                "resume", d.getString("departmentSummary")));
                    }
                }
            }
            for (Object o : q.st.arr("doctors")) {
                JSONObject d = (JSONObject) o;
                JSONObject dept = q.st.dept(d.getString("departmentCode"));
                if (Api.contains(d.getString("doctorName"), kw) || Api.contains(d.getString("doctorResume"), kw)) {
                    out.add(Api.obj("queryType", 2, "departmentCode", dept.getString("departmentCode"), "departmentName", dept.getString("departmentName"),
                            "deptAdress", dept.getString("deptAddress"), "code", d.getString("doctorCode"), "name", d.getString("doctorName"),
                            "doctorType", d.getIntValue("doctorType"), "resume", d.getString("doctorResume"), "doctorJob", d.getString("doctorJob"),
                            "doctorLevel", d.getString("doctorLevel"), "regFee", d.getDoubleValue("regFee")));
                }
            }
            return out;
        });

        r.put("auth/appointment/confirmAppointment", q -> {
            hosp(q);
            JSONObject doc = doctorIn(q);
            String slot = q.need("scheduleDetailId", "请选择号源");
            String[] parts = slot.split("-");
            int offset = offsetOf(q.need("scheduleDate", "请选择就诊日期"));
            int half = q.intv("timeFlag", 0);
            if (parts.length != 4 || !parts[0].equals(doc.getString("doctorCode"))
                    || !parts[1].equals(Api.fmt(Api.dayStart(offset), "yyyyMMdd")) || !parts[2].equals(String.valueOf(half))) {
                throw Api.fail("号源信息不一致，请重新选择");
            }
            checkSession(doc, offset, half);
            int idx = Integer.parseInt(parts[3]);
            JSONArray sl = slots(q.st, half);
            if (idx < 0 || idx >= sl.size()) {
                throw Api.fail("号源不存在");
            }
            String idcard = q.need("patientIdentityCardNumber", "请先完善就诊人证件信息");
            q.st.requirePatient(q.user, idcard);
            String name = q.need("patientName", "请选择就诊人");
            for (JSONObject a : q.st.appointments) {
                if (active(a) && a.getString("idcard").equalsIgnoreCase(idcard) && a.getString("slotId").startsWith(parts[0] + "-" + parts[1] + "-" + parts[2] + "-")) {
                    throw Api.fail("您已预约该医生同一时段的号源，请勿重复预约");
                }
            }
            List<Integer> free = free(q.st, doc, slot, idx);
            if (free.isEmpty()) {
                throw Api.fail("该时段号源已约满，请选择其他时段");
            }
            JSONObject dept = q.st.dept(doc.getString("departmentCode"));
            long now = System.currentTimeMillis();
            int seq = q.st.nextSeq();
            JSONObject a = Api.obj("hisOrderNumber", "H" + Api.fmt(now, "yyyyMMdd") + seq, "outOrderNumber", "W" + Api.fmt(now, "yyyyMMddHHmmss") + seq,
                    "uid", q.uid(), "patientName", name, "idcard", idcard, "cardtype", q.str("patientIdentityCardType"),
                    "mobile", q.str("patientMobile"), "departmentCode", dept.getString("departmentCode"),
                    "departmentName", dept.getString("departmentName"), "deptAddress", dept.getString("deptAddress"),
                    "doctorCode", doc.getString("doctorCode"), "doctorName", doc.getString("doctorName"), "doctorLevel", doc.getString("doctorLevel"),
                    "appointmentType", doc.getIntValue("doctorType"), "scheduleDate", Api.fmt(Api.dayStart(offset), "yyyy-MM-dd"),
                    "timeFlag", half, "beginTime", sl.getJSONArray(idx).getString(0), "endTime", sl.getJSONArray(idx).getString(1),
                    "slotId", slot, "number", free.get(0), "regFee", doc.getDoubleValue("regFee"), "commitMs", now,
                    "orderStatus", offset == 0 ? 1 : 5);
            q.st.appointments.add(a);
            q.st.addMessage(q.uid(), 2, name + "，您已成功预约" + a.getString("scheduleDate") + " " + a.getString("beginTime")
                    + a.getString("departmentName") + a.getString("doctorName") + "医生，就诊序号" + a.getIntValue("number") + "。"
                    + (offset == 0 ? "请在" + q.st.cat.getIntValue("payWindowSeconds") / 60 + "分钟内完成支付。" : ""));
            return Api.ok("预约成功", Api.obj("hisOrderNumber", a.getString("hisOrderNumber"), "outOrderNumber", a.getString("outOrderNumber"),
                    "serialNumber", String.valueOf(a.getIntValue("number")), "clinicLocation", dept.getString("deptAddress"),
                    "clinicDescription", "请于" + a.getString("scheduleDate") + " " + a.getString("beginTime") + "前到" + dept.getString("deptAddress") + "候诊",
                    "recordStatus", "1"), null);
        });

        r.put("auth/appointment/listAppointment", q -> {
            String idcard = q.need("patientIdentityCardNumber", "请先完善就诊人证件信息");
            q.st.requirePatient(q.user, idcard);
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (int i = q.st.appointments.size() - 1; i >= 0; i--) {
                JSONObject a = q.st.appointments.get(i);
                if (a.getString("uid").equals(q.uid()) && a.getString("idcard").equalsIgnoreCase(idcard)) {
                    out.add(appointVo(q.st, a));
                }
            }
            return out;
        });

        r.put("auth/appointment/cancleAppointment", q -> {
            hosp(q);
            JSONObject a = q.st.appointment(q.need("hisOrderNumber", "缺少预约单号"));
            if (a == null || !a.getString("uid").equals(q.uid())) {
                throw Api.fail("预约记录不存在");
            }
            if (q.has("patientIdentityCardNumber") && !q.str("patientIdentityCardNumber").equalsIgnoreCase(a.getString("idcard"))) {
                throw Api.fail("就诊人信息不一致");
            }
            int s = a.getIntValue("orderStatus");
            if (s == 2) {
                throw Api.fail("该预约已取消");
            }
            if (s == 3) {
                throw Api.fail("该预约已超时失效");
            }
            if (Api.parseTime(a.getString("scheduleDate")) < Api.dayStart(0)) {
                throw Api.fail("已过就诊日期，无法取消");
            }
            a.put("orderStatus", 2);
            a.put("cancelReason", q.str("cancelReason"));
            for (JSONObject inv : q.st.invoices.values()) {
                if (inv.getString("target").equals(a.getString("hisOrderNumber"))) {
                    if (inv.getIntValue("status") == 1) {
                        inv.put("refunded", true);
                    } else {
                        inv.put("status", 3);
                    }
                }
            }
            boolean paid = s == 4 || s == 6;
            q.st.addMessage(q.uid(), 2, a.getString("patientName") + "，您已取消" + a.getString("scheduleDate") + " " + a.getString("beginTime")
                    + a.getString("departmentName") + a.getString("doctorName") + "医生的预约" + (paid ? "，挂号费将原路退回。" : "。"));
            return Api.ok(paid ? "取消成功，已支付的挂号费将在1-7个工作日内原路退回" : "", null, null);
        });

        r.put("auth/appointment/thirdDeptInfo", q -> {
            hosp(q);
            String name = q.str("thirdPartyDept");
            String std = q.str("standardDepartmentCode");
            if (name.isEmpty() && std.isEmpty()) {
                throw Api.fail("缺少科室信息");
            }
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Object o : q.st.arr("departments")) {
                for (Object c : ((JSONObject) o).getJSONArray("child")) {
                    JSONObject d = (JSONObject) c;
                    boolean hit = !std.isEmpty() && std.equals(d.getString("standard"));
                    if (!name.isEmpty()) {
                        hit |= Api.contains(d.getString("departmentName"), name) || Api.contains(name, d.getString("departmentName"));
                        for (Object al : d.getJSONArray("alias")) {
                            hit |= Api.contains(name, (String) al) || Api.contains((String) al, name);
                        }
                    }
                    if (hit) {
                        out.add(Api.obj("departmentCode", d.getString("departmentCode"), "departmentName", d.getString("departmentName"),
                                "outpatientTpye", "1", "recordStatus", 1));
                    }
                }
            }
            return out;
        });

        r.put("auth/queuingUp/list", q -> {
            hosp(q);
            String card = q.str("patientMedicalCardNumber");
            String idcard = q.str("patientIdentityCardNumber");
            if (card.isEmpty() && idcard.isEmpty()) {
                throw Api.fail("请选择就诊卡");
            }
            if (!card.isEmpty()) {
                JSONObject a = q.st.requireCard(q.user, card);
                idcard = idcard.isEmpty() ? a.getJSONObject("patient").getString("idcard") : idcard;
            }
            q.st.requirePatient(q.user, idcard);
            long now = System.currentTimeMillis();
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Object o : q.st.arr("queue")) {
                JSONObject e = (JSONObject) o;
                if (e.getString("card").equals(card)) {
                    JSONObject vo = Api.pick(e, "departmentName", "departmentLocation", "doctorName", "serialNumber", "currentNumber", "frontNumber", "avgTime");
                    vo.put("expectTime", Api.fmt(now + (long) (e.getIntValue("frontNumber") * e.getDoubleValue("avgTime") * 60000), "HH:mm"));
                    out.add(vo);
                }
            }
            String today = Api.fmt(now, "yyyy-MM-dd");
            for (JSONObject a : q.st.appointments) {
                int s = a.getIntValue("orderStatus");
                if ((s == 4 || s == 6) && today.equals(a.getString("scheduleDate")) && a.getString("idcard").equalsIgnoreCase(idcard)) {
                    JSONObject doc = q.st.doctor(a.getString("doctorCode"));
                    int served = doc.getIntValue("served");
                    int front = Math.max(0, a.getIntValue("number") - served - 1);
                    out.add(Api.obj("departmentName", a.getString("departmentName"), "departmentLocation", a.getString("deptAddress"),
                            "doctorName", a.getString("doctorName"), "serialNumber", String.valueOf(a.getIntValue("number")),
                            "currentNumber", String.valueOf(served), "frontNumber", front, "avgTime", doc.getDoubleValue("avgTime"),
                            "expectTime", Api.fmt(now + (long) (front * doc.getDoubleValue("avgTime") * 60000), "HH:mm")));
                }
            }
            return out;
        });
    }
}
