// Stand-in of the hospital backend (for tests and the start runner): inspection and check reports, service evaluation, health news.
package com.dallavan.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InfoApi {
    private InfoApi() {
    }

    static JSONObject news(Store st, String id) {
        for (Object o : st.arr("news")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Lab ("inspect") or imaging/ECG ("check") reports of a patient in a date range, newest first. */
    static List<JSONObject> reports(Api.Req q, String kind) {
        AppointApi.hosp(q);
        String idcard = q.need("patientIdentityCardNumber", "请先完善就诊人证件信息");
        q.st.requirePatient(q.user, idcard);
        long begin = q.has("beginDate") ? Api.parseTime(q.str("beginDate")) : 0;
        long end = q.has("endDate") ? Api.parseTime(q.str("endDate")) : Long.MAX_VALUE - Api.DAY;
        if (begin == Api.NO_TIME || end == Api.NO_TIME) {
            throw Api.fail("日期格式不正确");
        }
        if (begin > end) {
            throw Api.fail("开始日期不能晚于结束日期");
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : q.st.arr("reports")) {
            JSONObject rp = (JSONObject) o;
            long t = Api.ago(rp.getIntValue("daysAgo"), rp.getString("time"));
            if (!kind.equals(rp.getString("kind")) || !idcard.equalsIgnoreCase(rp.getString("idcard"))
                    || (q.has("source") && !q.str("source").equals(rp.getString("source"))) || t < begin || t >= end + Api.DAY) {
                continue;
            }
            boolean inspect = kind.equals("inspect");
            JSONObject vo = Api.pick(rp, "departmentName", "doctorName", "reporter", inspect ? "inspectName" : "checkName");
            vo.put("hospitalName", q.st.hospital.getString("title"));
            vo.put("examTime", Api.fmt(t, "yyyy-MM-dd HH:mm"));
            vo.put(inspect ? "inspectTime" : "checkTime", Api.fmt(t - 3600 * 1000, "yyyy-MM-dd HH:mm"));
            vo.put(inspect ? "inspectionItems" : "reportContents", inspect ? rp.getJSONArray("items") : rp.getJSONArray("contents"));
            vo.put("t", t);
            out.add(vo);
        }
        out.sort((x, y) -> Long.compare(y.getLongValue("t"), x.getLongValue("t")));
        for (JSONObject vo : out) {
            vo.remove("t");
        }
        return out;
    }

    /** Visits of a card that can be evaluated: the catalogue's, and the paid appointments already due. */
    static List<JSONObject> services(Api.Req q, String card) {
        JSONObject a = q.st.requireCard(q.user, card);
        String idcard = a.getJSONObject("patient").getString("idcard");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : q.st.arr("services")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("card").equals(card)) {
                out.add(Api.obj("serviceIdentifier", s.getString("serviceIdentifier"), "serviceContents", s.getString("serviceContents"),
                        "serviceTime", Api.fmt(Api.ago(s.getIntValue("daysAgo"), s.getString("time")), "yyyy-MM-dd HH:mm")));
            }
        }
        for (JSONObject ap : q.st.appointments) {
            int st = ap.getIntValue("orderStatus");
            if ((st == 4 || st == 6) && ap.getString("idcard").equalsIgnoreCase(idcard)
                    && Api.parseTime(ap.getString("scheduleDate") + " " + ap.getString("beginTime")) <= System.currentTimeMillis()) {
                out.add(Api.obj("serviceIdentifier", "AP" + ap.getString("hisOrderNumber"),
                        "serviceContents", ap.getString("departmentName") + " " + ap.getString("doctorName") + " 门诊就诊",
                        "serviceTime", ap.getString("scheduleDate") + " " + ap.getString("beginTime")));
            }
        }
        out.sort((x, y) -> y.getString("serviceTime").compareTo(x.getString("serviceTime")));
        return out;
    }

    static void register(Map<String, Api.Handler> r) {
        r.put("auth/inspectionreport/listInspectionReport", q -> reports(q, "inspect"));
        r.put("auth/physical/listPhysicalReport", q -> reports(q, "check"));

        r.put("auth/appraise/list", q -> {
            AppointApi.hosp(q);
            List<JSONObject> all = services(q, q.need("patientMedicalCardNumber", "请选择就诊卡"));
            for (JSONObject s : all) {
                JSONObject saved = q.st.appraisals.get(s.getString("serviceIdentifier"));
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (Object o : q.st.arr("appraiseItems")) {
                    JSONObject it = ((JSONObject) o).clone();
                    it.put("Fraction", saved == null ? null : saved.getJSONObject("fractions").getString(it.getString("Identifier")));
                    items.add(it);
                }
                s.put("appraiseContents", items);
                s.put("appraiseState", saved == null ? 0 : 1);
                s.put("appraiseTime", saved == null ? "" : Api.fmt(saved.getLongValue("time"), "yyyy-MM-dd HH:mm"));
                s.put("contents", saved == null ? "" : saved.getString("contents"));
            }
            return MeApi.page(all, Math.max(1, q.intv("page", 1)), Math.max(1, q.intv("length", 10)));
        });

        r.put("auth/appraise/save", q -> {
            AppointApi.hosp(q);
            String sid = q.need("serviceIdentifier", "缺少服务编号");
            boolean found = false;
            for (JSONObject s : services(q, q.need("patientMedicalCardNumber", "请选择就诊卡"))) {
                found |= s.getString("serviceIdentifier").equals(sid);
            }
            if (!found) {
                throw Api.fail("服务记录不存在");
            }
            if (q.st.appraisals.containsKey(sid)) {
                throw Api.fail("该服务已评价");
            }
            Map<String, String> scores = new LinkedHashMap<String, String>();
            for (String part : q.need("fraction", "请为各项服务评分").split("\\^")) {
                String[] kv = part.split("\\|");
                double v;
                try {
                    v = Double.parseDouble(kv.length == 2 ? kv[1] : "x");
                } catch (NumberFormatException e) {
                    throw Api.fail("评分格式不正确");
                }
                if (v < 1 || v > 5) {
                    throw Api.fail("评分须在1到5之间");
                }
                scores.put(kv[0], kv[1]);
            }
            JSONObject fr = new JSONObject(true);
            for (Object o : q.st.arr("appraiseItems")) {
                String id = ((JSONObject) o).getString("Identifier");
                if (!scores.containsKey(id)) {
                    throw Api.fail("请为各项服务评分");
                }
                fr.put(id, scores.remove(id));
            }
            if (!scores.isEmpty()) {
                throw Api.fail("评价项目不存在");
            }
            q.st.appraisals.put(sid, Api.obj("fractions", fr, "contents", q.str("contents"), "time", System.currentTimeMillis()));
            return Api.ok("评价成功", null, null);
        });

        r.put("auth/pop/health/news", q -> {
            String column = q.str("column");
            int page = Math.max(1, q.intv("pageNo", 1));
            int size = Math.max(1, q.intv("pageSize", 20));
            List<JSONObject> news = new ArrayList<JSONObject>();
            for (Object o : q.st.arr("news")) {
                JSONObject n = (JSONObject) o;
                if (column.isEmpty() || column.equals("-1") || column.equals(n.getString("columncode"))) {
                    JSONObject vo = Api.pick(n, "id", "title", "des", "columncode", "crowd", "createdby");
                    vo.put("imgurl", q.srv.baseUrl() + n.getString("imgurl"));
                    vo.put("createdon", Api.ago(n.getIntValue("daysAgo"), "09:00"));
                    vo.put("count", q.st.newsCount.get(n.getInteger("id")));
                    vo.put("isdeleted", 0);
                    news.add(vo);
                }
            }
            news.sort((x, y) -> Long.compare(y.getLongValue("createdon"), x.getLongValue("createdon")));
            return Api.obj("news", MeApi.page(news, page, size), "columns", q.st.arr("newsColumns"), "ownersub", "");
        });
    }
}
