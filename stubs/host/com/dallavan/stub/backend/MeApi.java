// Stand-in of the hospital backend (for tests and the start runner): "me" — messages, avatar, profile, family, cards, accompany, dictionaries, account.
package com.dallavan.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MeApi {
    static final String DICT = "auth/sys/dictionary/querySysDictionaryByCId/";

    private MeApi() {
    }

    static JSONArray dictionary(Store st, String cid) {
        JSONArray a = st.cat.getJSONObject("dictionary").getJSONArray(cid);
        return a == null ? new JSONArray() : a;
    }

    static JSONObject familyVo(JSONObject f) {
        JSONObject o = Api.pick(f, "id", "name", "relation", "relationtitle", "sexcode", "birthdate", "idcard", "cardtype", "mobile");
        o.put("age", Api.age(f.getLongValue("birthdate")));
        if (f.containsKey("address")) {
            o.put("address", f.getString("address"));
        }
        return o;
    }

    static JSONObject cardVo(JSONObject c) {
        return Api.pick(c, "id", "cardnum", "cardtype", "belong", "belongname");
    }

    /** Reads and checks the person fields shared by family members and accompanying persons. */
    static JSONObject personFields(Api.Req q, JSONObject into) {
        into.put("name", q.need("name", "请输入姓名"));
        String rel = q.need("relation", "请选择关系");
        String title = null;
        for (Object d : dictionary(q.st, "RELATION_TYPE")) {
            if (((JSONObject) d).getString("iid").equals(rel)) {
                title = ((JSONObject) d).getString("title");
            }
        }
        if (title == null) {
            throw Api.fail("关系类型不存在");
        }
        into.put("relation", rel);
        into.put("relationtitle", title);
        String sex = q.need("sexcode", "请选择性别");
        if (!sex.equals("1") && !sex.equals("2")) {
            throw Api.fail("性别不正确");
        }
        into.put("sexcode", sex);
        into.put("cardtype", q.has("cardtype") ? q.str("cardtype") : "1");
        into.put("idcard", idcard(q, into.getString("cardtype"), "idcard"));
        long birth = Api.parseTime(q.str("birthdate"));
        if (q.has("birthdate") && birth == Api.NO_TIME) {
            throw Api.fail("出生日期格式不正确");
        }
        into.put("birthdate", birth == Api.NO_TIME ? 0 : birth);
        if (q.has("mobile") && !q.str("mobile").matches("1\\d{10}")) {
            throw Api.fail("手机号格式不正确");
        }
        into.put("mobile", q.str("mobile"));
        return into;
    }

    static String idcard(Api.Req q, String cardtype, String key) {
        String id = q.need(key, "请输入证件号码");
        if ("1".equals(cardtype) && !id.matches("\\d{17}[\\dXx]")) {
            throw Api.fail("身份证号码格式不正确");
        }
        return id;
    }

    /** Checks a medical card against the archive and the patient it is bound for. */
    static JSONObject checkCard(Api.Req q, JSONObject person, String cardnum, String cardtype) {
        if (q.has("belong") && !q.str("belong").equals(q.st.hospital.getString("id"))) {
            throw Api.fail("医院不存在");
        }
        JSONObject a = q.st.archiveCard(cardnum);
        if (a == null) {
            throw Api.fail("未查询到该就诊卡信息");
        }
        if (!a.getJSONObject("patient").getString("idcard").equalsIgnoreCase(person.getString("idcard"))) {
            throw Api.fail("就诊卡与就诊人身份信息不符");
        }
        if (!a.getJSONObject("card").getString("type").equals(cardtype)) {
            throw Api.fail("就诊卡类型不正确");
        }
        return a;
    }

    static void register(Map<String, Api.Handler> r) {
        r.put("auth/msg/list", q -> {
            sameUser(q, "id");
            Map<Integer, JSONObject> byKind = new LinkedHashMap<Integer, JSONObject>();
            JSONObject names = q.st.cat.getJSONObject("msgKinds");
            for (JSONObject m : q.st.messagesOf(q.user)) {
                int k = m.getIntValue("kinds");
                JSONObject vo = byKind.get(k);
                if (vo == null) {
                    vo = Api.obj("kinds", k, "name", names.getString(String.valueOf(k)), "content", m.getString("content"),
                            "date", m.getLongValue("createdate"), "count", 0);
                    byKind.put(k, vo);
                }
                if (!q.st.readMsgs.contains(q.uid() + ":" + m.getIntValue("mrid"))) {
                    vo.put("count", vo.getIntValue("count") + 1);
                }
            }
            return new ArrayList<JSONObject>(byKind.values());
        });

        r.put("auth/msg/detail", q -> {
            sameUser(q, "id");
            int kinds = q.intv("kinds", 0);
            int page = Math.max(1, q.intv("start", 1));
            int len = Math.max(1, q.intv("length", 10));
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (JSONObject m : q.st.messagesOf(q.user)) {
                if (m.getIntValue("kinds") == kinds) {
                    String key = q.uid() + ":" + m.getIntValue("mrid");
                    all.add(Api.obj("mrid", m.getIntValue("mrid"), "kinds", kinds, "msgtype", m.getIntValue("msgtype"),
                            "content", m.getString("content"), "createdate", m.getLongValue("createdate"), "uid", q.uid(),
                            "status", q.st.readMsgs.contains(key) ? 1 : 0));
                    q.st.readMsgs.add(key);
                }
            }
            return page(all, page, len);
        });

        r.put("upload/header", q -> {
            if (q.files.isEmpty()) {
                throw Api.fail("请选择要上传的图片");
            }
            Map.Entry<String, byte[]> f = q.files.entrySet().iterator().next();
            if (f.getValue().length == 0) {
                throw Api.fail("图片内容为空");
            }
            String name = f.getKey();
            String key = q.uid() + "-" + q.st.nextSeq() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            q.st.avatars.put(key, f.getValue());
            String url = q.srv.baseUrl() + "/static/header/" + key;
            q.user.put("header", url);
            return Api.ok("上传成功", url, null);
        });

        r.put("auth/ainfo/logout", q -> {
            q.st.sessions.remove(q.token);
            return Api.ok("已退出登录", null, null);
        });

        r.put("auth/ainfo/detail", q -> {
            JSONObject u = q.user;
            JSONObject h = q.st.hospital;
            JSONObject o = Api.pick(u, "realname", "sexcode", "cardtype", "idcard", "birthdate", "mobile");
            o.put("uid", Integer.parseInt(u.getString("id")));
            o.put("title", h.getString("title"));
            o.put("orgid", h.getIntValue("id"));
            o.put("latitude", h.getDoubleValue("latitude"));
            o.put("longitude", h.getDoubleValue("longitude"));
            o.put("address", "");
            o.put("addressstr", "");
            o.put("detailadr", "");
            List<JSONObject> cards = new ArrayList<JSONObject>();
            for (JSONObject c : q.st.ofUser(q.st.cards, q.uid())) {
                if (c.getString("fid").isEmpty()) {
                    cards.add(cardVo(c));
                }
            }
            o.put("cards", cards);
            return o;
        });

        r.put("auth/ainfo/modify", q -> {
            String name = q.need("realname", "请输入姓名");
            String type = q.has("cardtype") ? q.str("cardtype") : "1";
            String id = idcard(q, type, "idcard");
            for (JSONObject other : q.st.users.values()) {
                if (other != q.user && !other.getBooleanValue("cancelled") && id.equalsIgnoreCase(other.getString("idcard"))) {
                    throw Api.fail("该证件号码已被其他账号使用");
                }
            }
            for (JSONObject f : q.st.ofUser(q.st.family, q.uid())) {
                if (id.equalsIgnoreCase(f.getString("idcard"))) {
                    throw Api.fail("该证件号码已是您的家庭成员");
                }
            }
            long birth = Api.parseTime(q.str("birthdate"));
            if (q.has("birthdate") && birth == Api.NO_TIME) {
                throw Api.fail("出生日期格式不正确");
            }
            q.user.put("realname", name);
            q.user.put("cardtype", type);
            q.user.put("idcard", id);
            q.user.put("sexcode", q.intv("sexcode", q.user.getIntValue("sexcode")));
            if (birth != Api.NO_TIME) {
                q.user.put("birthdate", birth);
            }
            return Api.ok("保存成功", null, null);
        });

        r.put("auth/ainfo/modifypassword", q -> {
            if (!q.user.getString("password").equals(q.need("oldpwd", "请输入原密码"))) {
                throw Api.fail("原密码错误");
            }
            String np = AccountApi.password(q, "newpwd");
            if (np.equals(q.str("oldpwd"))) {
                throw Api.fail("新密码不能与原密码相同");
            }
            q.user.put("password", np);
            return Api.ok("修改成功", null, null);
        });

        r.put("auth/ainfo/verify/mobile", q -> {
            if (!AccountApi.mobile(q, "mobile").equals(q.user.getString("mobile"))) {
                throw Api.fail("手机号与当前账号不一致");
            }
            if (!q.st.smsOk(q.str("mobile"), q.need("code", "请输入验证码"))) {
                throw Api.fail("验证码错误");
            }
            q.st.sms.remove(q.str("mobile"));
            q.st.mobileChangeOk.add(q.uid());
            return Api.ok("验证通过", null, null);
        });

        r.put("auth/ainfo/verify/identity", q -> {
            if (!AccountApi.mobile(q, "mobile").equals(q.user.getString("mobile"))) {
                throw Api.fail("手机号与当前账号不一致");
            }
            String id = q.need("identityNo", "请输入证件号码");
            if (q.user.getString("idcard").isEmpty() || !id.equalsIgnoreCase(q.user.getString("idcard"))) {
                throw Api.fail("证件号码与账号信息不一致");
            }
            q.st.mobileChangeOk.add(q.uid());
            return Api.ok("验证通过", null, null);
        });

        r.put("auth/ainfo/modify/mobile", q -> {
            if (!q.st.mobileChangeOk.contains(q.uid())) {
                throw Api.fail("请先验证原手机号或证件号码");
            }
            String m = AccountApi.mobile(q, "mobile");
            if (m.equals(q.user.getString("mobile"))) {
                throw Api.fail("新手机号不能与原手机号相同");
            }
            if (q.st.userByMobile(m) != null) {
                throw Api.fail("该手机号已被注册");
            }
            if (!q.st.smsOk(m, q.need("code", "请输入验证码"))) {
                throw Api.fail("验证码错误");
            }
            q.st.sms.remove(m);
            q.user.put("mobile", m);
            q.st.mobileChangeOk.remove(q.uid());
            q.st.closeSessions(q.uid());
            return Api.ok("手机号更改成功，请重新登录", null, null);
        });

        r.put("auth/ainfo/cancellationAccount", q -> {
            String reason = q.need("reasonsForCancellation", "请选择注销原因");
            if (!q.st.smsOk(q.user.getString("mobile"), q.need("phoneCode", "请输入验证码"))) {
                throw Api.fail("验证码错误");
            }
            q.st.sms.remove(q.user.getString("mobile"));
            q.user.put("cancelled", true);
            q.user.put("cancelReason", reason);
            q.st.closeSessions(q.uid());
            return Api.ok("注销成功", null, null);
        });

        r.put(DICT, q -> dictionary(q.st, q.url.substring(DICT.length())));

        r.put("auth/appointment/getProfessionCode", q -> {
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Object d : dictionary(q.st, "PROFESSION")) {
                out.add(Api.pick((JSONObject) d, "title", "idx"));
            }
            return out;
        });

        // ---- family members
        r.put("auth/ainfo/contact/list", q -> {
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject f : q.st.ofUser(q.st.family, q.uid())) {
                out.add(familyVo(f));
            }
            return out;
        });
        Api.Handler saveFamily = q -> {
            boolean add = q.url.endsWith("add");
            JSONObject f = add ? new JSONObject(true) : q.st.byId(q.st.family, q.uid(), q.need("cid", "缺少成员编号"));
            if (f == null) {
                throw Api.fail("家庭成员不存在");
            }
            JSONObject n = personFields(q, new JSONObject(true));
            if (n.getString("idcard").equalsIgnoreCase(q.user.getString("idcard"))) {
                throw Api.fail("不能添加本人为家庭成员");
            }
            for (JSONObject o : q.st.ofUser(q.st.family, q.uid())) {
                if (o != f && o.getString("idcard").equalsIgnoreCase(n.getString("idcard"))) {
                    throw Api.fail("该家庭成员已存在");
                }
                if (o != f && "夫妻".equals(n.getString("relationtitle")) && "夫妻".equals(o.getString("relationtitle"))) {
                    throw Api.fail("配偶只能添加一位");
                }
            }
            f.putAll(n);
            if (add) {
                f.put("id", String.valueOf(q.st.nextSeq()));
                f.put("uid", q.uid());
                q.st.family.add(f);
            }
            return Api.ok("保存成功", familyVo(f), null);
        };
        r.put("auth/ainfo/contact/add", saveFamily);
        r.put("auth/ainfo/contact/update", saveFamily);
        r.put("auth/ainfo/contact/del", q -> {
            JSONObject f = q.st.byId(q.st.family, q.uid(), q.need("cid", "缺少成员编号"));
            if (f == null) {
                throw Api.fail("家庭成员不存在");
            }
            q.st.family.remove(f);
            for (Iterator<JSONObject> it = q.st.cards.iterator(); it.hasNext(); ) {
                JSONObject c = it.next();
                if (c.getString("uid").equals(q.uid()) && c.getString("fid").equals(f.getString("id"))) {
                    it.remove();
                }
            }
            return Api.ok("删除成功", null, null);
        });

        // ---- accompanying persons (at most 5)
        r.put("auth/ainfo/accompany/list", q -> {
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject f : q.st.ofUser(q.st.accompany, q.uid())) {
                out.add(familyVo(f));
            }
            return out;
        });
        r.put("auth/ainfo/accompany/add", q -> {
            List<JSONObject> mine = q.st.ofUser(q.st.accompany, q.uid());
            if (mine.size() >= 5) {
                throw Api.fail("陪护人名额已满");
            }
            JSONObject a = personFields(q, new JSONObject(true));
            for (JSONObject o : mine) {
                if (o.getString("idcard").equalsIgnoreCase(a.getString("idcard"))) {
                    throw Api.fail("该陪护人已存在");
                }
            }
            a.put("address", q.str("address"));
            a.put("id", String.valueOf(q.st.nextSeq()));
            a.put("uid", q.uid());
            q.st.accompany.add(a);
            return Api.ok("保存成功", familyVo(a), null);
        });
        r.put("auth/ainfo/accompany/del", q -> {
            JSONObject a = q.st.byId(q.st.accompany, q.uid(), q.need("cid", "缺少陪护人编号"));
            if (a == null) {
                throw Api.fail("陪护人不存在");
            }
            q.st.accompany.remove(a);
            return Api.ok("删除成功", null, null);
        });

        // ---- medical cards
        r.put("auth/register/getPatientCardList", q -> {
            AppointApi.hosp(q);
            String id = q.need("patientIdentityCardNumber", "请先完善就诊人证件信息");
            q.st.requirePatient(q.user, id);
            List<JSONObject> out = new ArrayList<JSONObject>();
            JSONObject p = q.st.patientByIdcard(id);
            if (p != null) {
                JSONObject o = Api.pick(p, "patientName", "patientCode", "patientSex", "patientBirthday", "patientMobile", "hospitalNumber", "patientType");
                o.put("patientAge", Api.age(Api.parseTime(p.getString("patientBirthday"))));
                o.put("recordStatus", 1);
                List<JSONObject> cl = new ArrayList<JSONObject>();
                for (Object c : p.getJSONArray("cards")) {
                    JSONObject cj = (JSONObject) c;
                    cl.add(Api.obj("patientMedicalCardType", cj.getString("type"), "patientMedicalCardNumber", cj.getString("number"),
                            "patientNature", cj.getString("nature"), "patientNatureDes", cj.getString("natureDes"), "recordStatus", 1));
                }
                o.put("cardList", cl);
                out.add(o);
            }
            return out;
        });
        r.put("auth/ainfo/card/list", q -> {
            String fid = q.str("fid").equals(q.uid()) ? "" : q.str("fid");
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject c : q.st.ofUser(q.st.cards, q.uid())) {
                if (c.getString("fid").equals(fid)) {
                    out.add(cardVo(c));
                }
            }
            return out;
        });
        r.put("auth/ainfo/card/add", q -> {
            JSONObject person = q.st.person(q.user, q.str("fid"));
            String num = q.need("cardnum", "请选择就诊卡");
            checkCard(q, person, num, q.need("cardtype", "请选择就诊卡"));
            for (JSONObject c : q.st.ofUser(q.st.cards, q.uid())) {
                if (c.getString("cardnum").equals(num)) {
                    throw Api.fail("该就诊卡已绑定");
                }
            }
            JSONObject c = Api.obj("id", q.st.nextSeq(), "uid", q.uid(), "fid", person.getString("fid"), "cardtype", q.str("cardtype"),
                    "cardnum", num, "belong", q.st.hospital.getIntValue("id"), "belongname", q.st.hospital.getString("title"));
            q.st.cards.add(c);
            return Api.ok("保存成功", cardVo(c), null);
        });
        r.put("auth/ainfo/card/update", q -> {
            JSONObject c = q.st.byId(q.st.cards, q.uid(), q.need("cid", "缺少就诊卡编号"));
            if (c == null) {
                throw Api.fail("就诊卡不存在");
            }
            String num = q.need("cardnum", "请选择就诊卡");
            checkCard(q, q.st.person(q.user, c.getString("fid")), num, q.need("cardtype", "请选择就诊卡"));
            for (JSONObject o : q.st.ofUser(q.st.cards, q.uid())) {
                if (o != c && o.getString("cardnum").equals(num)) {
                    throw Api.fail("该就诊卡已绑定");
                }
            }
            c.put("cardnum", num);
            c.put("cardtype", q.str("cardtype"));
            return Api.ok("保存成功", cardVo(c), null);
        });
        r.put("auth/ainfo/card/del", q -> {
            JSONObject c = q.st.byId(q.st.cards, q.uid(), q.need("cid", "缺少就诊卡编号"));
            if (c == null) {
                throw Api.fail("就诊卡不存在");
            }
            q.st.cards.remove(c);
            return Api.ok("删除成功", null, null);
        });

        r.put("auth/checkAppoint/index", q -> {
            String card = q.need("icCard", "请选择就诊卡");
            q.st.requireCard(q.user, card);
            return Api.ok("成功", q.srv.baseUrl() + "/view/checkAppoint?icCard=" + card, null);
        });
    }

    /** Fails when the user id param (key) names someone other than the session user. */
    static void sameUser(Api.Req q, String key) {
        if (q.has(key) && !q.str(key).equals(q.uid())) {
            throw Api.fail("用户信息不一致");
        }
    }

    static <T> List<T> page(List<T> all, int page, int len) {
        int from = (page - 1) * len;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + len)));
    }

    /** The exam-booking page for a card: the patient and the exam and lab fees on the card. */
    static String checkAppointPage(Store st, String card) {
        JSONObject a = card == null ? null : st.archiveCard(card);
        if (a == null) {
            return "<p>未查询到就诊卡信息</p>";
        }
        StringBuilder sb = new StringBuilder("<h3>检查预约</h3><p>就诊人：" + a.getJSONObject("patient").getString("patientName")
                + "　就诊卡：" + card + "</p><ul>");
        int n = 0;
        for (Object o : st.arr("fees")) {
            JSONObject f = (JSONObject) o;
            String type = f.getString("projectType");
            if (card.equals(f.getString("card")) && ("检查".equals(type) || "检验".equals(type))) {
                sb.append("<li>").append(f.getJSONArray("items").getJSONObject(0).getString("costName")).append("　").append(f.getString("execute"))
                        .append("　").append(st.feePaidBy.containsKey(f.getString("identificationNumber")) ? "已缴费，可预约" : "未缴费").append("</li>");
                n++;
            }
        }
        return sb.append("</ul>").append(n == 0 ? "<p>暂无需要预约的检查项目</p>" : "").toString();
    }
}
