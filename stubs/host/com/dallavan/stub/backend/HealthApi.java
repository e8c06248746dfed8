// Stand-in of the hospital backend (for tests and the start runner): health monitor records and targets, hospital detail, in-hospital navigation.
package com.dallavan.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class HealthApi {
    private HealthApi() {
    }

    static int monitorType(Api.Req q) {
        int t = q.intv("monitortype", 0);
        if (t < 1 || t > 4) {
            throw Api.fail("监测类型不正确");
        }
        return t;
    }

    static JSONObject target(Api.Req q) {
        JSONObject t = q.st.targets.get(q.uid());
        if (t == null) {
            t = q.st.cat.getJSONObject("defaultTarget").clone();
            t.put("id", 0);
            t.put("uid", Integer.parseInt(q.uid()));
        }
        return t;
    }

    /** The user's records of a type, oldest first by measuring time. */
    static List<JSONObject> records(Api.Req q, int type) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : q.st.records) {
            if (m.getString("uid").equals(q.uid()) && m.getIntValue("monitortype") == type) {
                JSONObject vo = m.clone();
                vo.put("uid", Integer.parseInt(q.uid()));
                out.add(vo);
            }
        }
        out.sort((x, y) -> Long.compare(x.getLongValue("adddate"), y.getLongValue("adddate")));
        return out;
    }

    static List<JSONObject> since(List<JSONObject> recs, int days) {
        long from = Api.dayStart(1 - days);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : recs) {
            if (m.getLongValue("adddate") >= from) {
                out.add(m);
            }
        }
        return out;
    }

    static int year(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c.get(Calendar.YEAR);
    }

    static int month(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c.get(Calendar.MONTH) + 1;
    }

    static JSONObject navVo(Store st, JSONObject n) {
        JSONObject o = Api.pick(n, "id", "title", "introduction", "mapLocation");
        o.put("orgId", st.hospital.getIntValue("id"));
        return o;
    }

    static void register(Map<String, Api.Handler> r) {
        r.put("auth/healthmonitor/curve", q -> {
            List<JSONObject> recs = records(q, monitorType(q));
            JSONObject last = recs.isEmpty() ? null : recs.get(recs.size() - 1);
            return Api.obj("mytarget", target(q), "last", last, "day_1", since(recs, 1), "day_7", since(recs, 7),
                    "day_14", since(recs, 14), "day_30", since(recs, 30), "day_365", since(recs, 365));
        });

        r.put("auth/healthmonitor/listByYear", q -> {
            List<JSONObject> recs = records(q, monitorType(q));
            TreeSet<Integer> years = new TreeSet<Integer>();
            for (JSONObject m : recs) {
                years.add(year(m.getLongValue("adddate")));
            }
            if (years.isEmpty()) {
                years.add(year(System.currentTimeMillis()));
            }
            int y = q.has("year") ? q.intv("year", 0) : years.last();
            TreeMap<Integer, Integer> months = new TreeMap<Integer, Integer>();
            for (JSONObject m : recs) {
                if (year(m.getLongValue("adddate")) == y) {
                    months.merge(month(m.getLongValue("adddate")), 1, Integer::sum);
                }
            }
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Map.Entry<Integer, Integer> e : months.descendingMap().entrySet()) {
                list.add(Api.obj("month", e.getKey(), "total", e.getValue(), "monthday", String.format("%d-%02d", y, e.getKey())));
            }
            return Api.obj("target", target(q), "year", new ArrayList<Integer>(years), "yearlist", list);
        });

        r.put("auth/healthmonitor/listByYearAndMonth", q -> {
            int type = monitorType(q);
            int y = q.intv("year", 0);
            int mo = q.intv("month", 0);
            if (y <= 0 || mo < 1 || mo > 12) {
                throw Api.fail("请选择年月");
            }
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject m : records(q, type)) {
                if (year(m.getLongValue("adddate")) == y && month(m.getLongValue("adddate")) == mo) {
                    out.add(0, m);
                }
            }
            return out;
        });

        r.put("auth/healthmonitor/add", q -> {
            int type = monitorType(q);
            long when = Api.parseTime(q.need("adddate", "请选择测量时间"));
            if (when == Api.NO_TIME) {
                throw Api.fail("测量时间格式不正确");
            }
            if (when > System.currentTimeMillis() + 60000) {
                throw Api.fail("测量时间不能晚于当前时间");
            }
            JSONObject in;
            try {
                in = JSON.parseObject(q.need("jsondata", "请输入测量数据"));
            } catch (RuntimeException e) {
                throw Api.fail("测量数据格式不正确");
            }
            JSONObject d = Api.obj("bpm", in.getIntValue("bpm"), "dbp", in.getIntValue("dbp"), "sbp", in.getIntValue("sbp"),
                    "step", in.getIntValue("step"), "sugar", in.getDoubleValue("sugar"), "sugartype", in.getIntValue("sugartype"),
                    "weight", in.getDoubleValue("weight"));
            if (type == 1 && (d.getIntValue("sbp") <= 0 || d.getIntValue("dbp") <= 0 || d.getIntValue("sbp") <= d.getIntValue("dbp"))) {
                throw Api.fail("请输入正确的血压值（收缩压应大于舒张压）");
            }
            if ((type == 2 && d.getDoubleValue("sugar") <= 0) || (type == 3 && d.getDoubleValue("weight") <= 0)
                    || (type == 4 && d.getIntValue("step") < 0)) {
                throw Api.fail("请输入正确的测量值");
            }
            q.st.records.add(Api.obj("id", q.st.nextSeq(), "uid", q.uid(), "monitortype", type, "jsondata", d.toJSONString(),
                    "createdate", System.currentTimeMillis(), "adddate", when));
            return Api.ok("保存成功", null, null);
        });

        r.put("auth/healthmonitor/targetSave", q -> {
            // a user has one goal: every save updates it, whatever id the app read with it
            JSONObject t = target(q);
            String[] ints = {"sbp", "dbp", "minsdp", "mindbp", "midsugar", "maxsugar", "height", "weight", "step"};
            for (String k : ints) {
                int v = q.intv(k, t.getIntValue(k));
                if (v < 0) {
                    throw Api.fail("目标值不能为负数");
                }
                t.put(k, v);
            }
            t.put("minsbp", t.getIntValue("minsdp"));
            t.put("minsugar", q.dbl("minsugar", t.getDoubleValue("minsugar")));
            if (t.getIntValue("sbp") <= t.getIntValue("dbp") || t.getIntValue("minsdp") <= t.getIntValue("mindbp")) {
                throw Api.fail("收缩压应大于舒张压");
            }
            long now = System.currentTimeMillis();
            if (t.getIntValue("id") == 0) {
                t.put("id", q.st.nextSeq());
                t.put("createdate", now);
            }
            t.put("updatedate", now);
            q.st.targets.put(q.uid(), t);
            return Api.ok("保存成功", t, null);
        });

        r.put("auth/hos/detail", q -> {
            JSONObject h = q.st.hospital;
            for (String k : new String[]{"id", "hosId", "hospitalId", "hospitalCode", "code", "orgId", "orgid"}) {
                if (q.has(k) && !q.str(k).equals(h.getString("id")) && !q.str(k).equals(h.getString("code"))) {
                    throw Api.fail("医院不存在");
                }
            }
            JSONObject o = Api.pick(h, "id", "code", "title", "traffic", "telephone", "introduce", "latitude", "longitude");
            o.put("picurl", q.srv.baseUrl() + h.getString("picurl"));
            return o;
        });

        r.put("auth/navigation/getLayout", q -> {
            AppointApi.hosp(q);
            String parent = q.has("parentId") ? q.str("parentId") : "0";
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Object o : q.st.arr("buildings")) {
                JSONObject b = (JSONObject) o;
                if (parent.equals("0")) {
                    out.add(navVo(q.st, b));
                } else if (b.getString("id").equals(parent)) {
                    for (Object f : b.getJSONArray("floors")) {
                        out.add(navVo(q.st, (JSONObject) f));
                    }
                }
            }
            return Api.ok("成功", out, parent.equals("0") ? q.st.hospital.getString("map") : null);
        });

        r.put("auth/navigation/retrieve", q -> {
            AppointApi.hosp(q);
            String kw = q.need("title", "请输入搜索内容");
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Object o : q.st.arr("buildings")) {
                JSONObject b = (JSONObject) o;
                List<JSONObject> nodes = new ArrayList<JSONObject>();
                nodes.add(b);
                for (Object f : b.getJSONArray("floors")) {
                    nodes.add((JSONObject) f);
                }
                for (JSONObject n : nodes) {
                    if (Api.contains(n.getString("title"), kw) || Api.contains(n.getString("introduction"), kw)) {
                        out.add(navVo(q.st, n));
                    }
                }
            }
            return out;
        });
    }
}
