// Stand-in of the hospital backend (for tests and the start runner): registration fee and clinic fee billing, pay orders and results.
package com.dallavan.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PayApi {
    private PayApi() {
    }

    /** An opaque {encryptData, sign} pair, standing for what the pay gateway is handed. */
    static JSONObject opaque(JSONObject content) {
        String data = Base64.getEncoder().encodeToString(content.toJSONString().getBytes(StandardCharsets.UTF_8));
        return Api.obj("encryptData", data, "sign", Api.md5(data + "|stub-gateway"));
    }

    static JSONObject budget(JSONObject inv, JSONObject archiveCard, String ids, String head, String definiteTime) {
        double amount = inv.getDoubleValue("amount");
        JSONObject card = archiveCard.getJSONObject("card");
        return Api.obj("invoiceNumber", inv.getString("invoiceNumber"), "amount", amount, "identificationNumbers", ids,
                "settlementInstructions", head + Api.money(amount) + "元|统筹支付：0.00元|个人支付：" + Api.money(amount) + "元",
                "insuranceParameters", "", "insuranceType", Integer.parseInt(card.getString("nature")),
                "insuranceTypeDes", card.getString("natureDes"), "definiteTime", definiteTime);
    }

    static String feeTime(JSONObject f) {
        return Api.fmt(Api.ago(f.getIntValue("daysAgo"), f.getString("time")), "yyyy-MM-dd HH:mm");
    }

    /** The fee, which must be on a card the user has bound. */
    static JSONObject ownFee(Api.Req q, String id) {
        JSONObject f = q.st.fee(id);
        if (f == null) {
            throw Api.fail("费用记录不存在");
        }
        q.st.requireCard(q.user, f.getString("card"));
        return f;
    }

    static void register(Map<String, Api.Handler> r) {
        r.put("auth/takenumber/paymentBudget", q -> {
            AppointApi.hosp(q);
            JSONObject a = q.st.appointment(q.need("hisOrderNumber", "缺少预约单号"));
            if (a == null || !a.getString("uid").equals(q.uid())) {
                throw Api.fail("预约记录不存在");
            }
            int s = a.getIntValue("orderStatus");
            if (s == 2 || s == 3) {
                throw Api.fail(s == 2 ? "该预约已取消" : "该预约已超时，请重新预约");
            }
            if (s == 4 || s == 6) {
                throw Api.fail("该预约已支付");
            }
            JSONObject card = q.st.requireCard(q.user, q.need("patientMedicalCardNumber", "请选择就诊卡"));
            if (!card.getJSONObject("patient").getString("idcard").equalsIgnoreCase(a.getString("idcard"))) {
                throw Api.fail("就诊卡与就诊人不一致");
            }
            JSONObject inv = q.st.invoiceFor("appoint", a.getString("hisOrderNumber"), a.getDoubleValue("regFee"), q.uid(),
                    card.getJSONObject("card").getString("number"));
            return budget(inv, card, a.getString("hisOrderNumber"), "挂号费：",
                    s == 1 ? String.valueOf(AppointApi.remainingSeconds(q.st, a)) : "");
        });

        r.put("auth/diagnosispayment/listPayment", q -> {
            AppointApi.hosp(q);
            String num = q.need("patientMedicalCardNumber", "请选择就诊卡");
            JSONObject a = q.st.requireCard(q.user, num);
            JSONObject p = a.getJSONObject("patient");
            JSONObject c = a.getJSONObject("card");
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Object o : q.st.arr("fees")) {
                JSONObject f = (JSONObject) o;
                if (num.equals(f.getString("card")) && !q.st.feePaidBy.containsKey(f.getString("identificationNumber"))) {
                    JSONObject vo = Api.pick(f, "groupNumber", "doctorName", "departmentName", "projectType", "identificationNumber",
                            "medicalPrescription", "costCode");
                    vo.put("costdate", feeTime(f));
                    vo.put("totalCost", Store.feeTotal(f));
                    vo.put("isFlag", 0);
                    vo.put("recordStatus", 1);
                    vo.put("patientName", p.getString("patientName"));
                    vo.put("patientCode", p.getString("patientCode"));
                    vo.put("patientMedicalCardType", Integer.parseInt(c.getString("type")));
                    vo.put("patientMedicalCardNumber", num);
                    vo.put("patientNature", c.getString("nature"));
                    vo.put("patientNatureDes", c.getString("natureDes"));
                    out.add(vo);
                }
            }
            return out;
        });

        r.put("auth/diagnosispayment/paymentDetails", q -> {
            AppointApi.hosp(q);
            JSONObject f = ownFee(q, q.need("identificationNumber", "缺少费用编号"));
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (Object o : f.getJSONArray("items")) {
                JSONObject i = (JSONObject) o;
                JSONObject vo = Api.pick(i, "costName", "itemNumber", "price", "unit", "specifications", "plasters");
                vo.put("amount", Api.round2(i.getDoubleValue("itemNumber") * i.getDoubleValue("price")));
                items.add(vo);
            }
            return Api.obj("totalCost", Store.feeTotal(f), "doctorName", f.getString("doctorName"), "departmentName", f.getString("departmentName"),
                    "costname", f.getString("costname"), "costRemark", f.getString("execute") + "（" + f.getString("remark") + "）", "detailsItems", items);
        });

        r.put("auth/diagnosispayment/paymentBudget", q -> {
            AppointApi.hosp(q);
            String[] ids = q.need("identificationNumbers", "请选择缴费项目").split("\\^");
            Arrays.sort(ids);
            String card = null;
            double total = 0;
            for (String id : ids) {
                JSONObject f = ownFee(q, id);
                if (card != null && !card.equals(f.getString("card"))) {
                    throw Api.fail("请选择同一就诊卡的费用");
                }
                if (q.st.feePaidBy.containsKey(id)) {
                    throw Api.fail("费用已缴纳，请刷新后重试");
                }
                card = f.getString("card");
                total += Store.feeTotal(f);
            }
            String target = String.join("^", ids);
            for (JSONObject inv : q.st.invoices.values()) {
                if ("clinic".equals(inv.getString("kind")) && inv.getIntValue("status") == 0 && !inv.getString("target").equals(target)) {
                    for (String id : ids) {
                        if (Arrays.asList(inv.getString("target").split("\\^")).contains(id)) {
                            inv.put("status", 3);
                        }
                    }
                }
            }
            JSONObject inv = q.st.invoiceFor("clinic", target, Api.round2(total), q.uid(), card);
            return budget(inv, q.st.archiveCard(card), target, "费用合计：", "");
        });

        r.put("auth/diagnosispayment/listPaymented", q -> {
            AppointApi.hosp(q);
            String num = q.need("patientMedicalCardNumber", "请选择就诊卡");
            JSONObject p = q.st.requireCard(q.user, num).getJSONObject("patient");
            Map<String, JSONObject> heads = new LinkedHashMap<String, JSONObject>();
            for (Object o : q.st.arr("fees")) {
                JSONObject f = (JSONObject) o;
                String invNo = q.st.feePaidBy.get(f.getString("identificationNumber"));
                if (!num.equals(f.getString("card")) || invNo == null) {
                    continue;
                }
                JSONObject paid = f.getJSONObject("paid");
                JSONObject inv = q.st.invoices.get(invNo);
                JSONObject h = heads.get(invNo);
                if (h == null) {
                    long when = paid != null ? Api.ago(paid.getIntValue("daysAgo"), f.getString("time")) : inv.getLongValue("payTime");
                    h = Api.obj("invoiceNumber", invNo, "amount", 0.0, "costdate", Api.fmt(when, "yyyy-MM-dd"),
                            "currentDate", Api.fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                            "invoiceStatus", paid != null ? paid.getString("invoiceStatus") : "0",
                            "cashierClerk", paid != null ? paid.getString("cashierClerk") : "掌上医院自助缴费",
                            "patientName", p.getString("patientName"), "costCode", f.getString("costCode"), "costName", f.getString("costname"),
                            "remark", f.getString("remark"), "execute", f.getString("execute"), "recordStatus", 1, "executionStatus", "0",
                            "costList", new JSONArray(), "when", when);
                    heads.put(invNo, h);
                }
                h.put("amount", h.getDoubleValue("amount") + Store.feeTotal(f));
                h.getJSONArray("costList").add(Api.obj("invoiceNumber", invNo, "costName", f.getString("costname"), "costCode", f.getString("costCode"),
                        "execute", f.getString("execute"), "remark", f.getString("remark"), "amount", Api.money(Store.feeTotal(f)),
                        "executionStatus", paid != null ? paid.getString("executionStatus") : "0", "recordStatus", 1));
            }
            List<JSONObject> out = new ArrayList<JSONObject>(heads.values());
            out.sort((x, y) -> Long.compare(y.getLongValue("when"), x.getLongValue("when")));
            for (JSONObject h : out) {
                h.remove("when");
                h.put("amount", Api.money(h.getDoubleValue("amount")));
            }
            return out;
        });

        r.put("auth/hos/getPayChannelStr", q -> {
            AppointApi.hosp(q);
            return opaque(Api.obj("orgId", q.st.hospital.getIntValue("id"), "uid", q.uid(), "timestamp", System.currentTimeMillis(),
                    "request", "channels"));
        });

        r.put("auth/hos/getAggregatePayStr", q -> {
            AppointApi.hosp(q);
            JSONObject inv = q.st.invoices.get(q.need("invoiceNumber", "缺少发票号"));
            if (inv == null || !inv.getString("uid").equals(q.uid())) {
                throw Api.fail("订单不存在");
            }
            if (inv.getIntValue("status") != 0) {
                throw Api.fail(inv.getIntValue("status") == 1 ? "订单已支付" : "订单已关闭，请重新发起支付");
            }
            String payType = q.need("paytype", "请选择支付方式");
            if (!payType.equals("2") && !payType.equals("3")) {
                throw Api.fail("不支持的支付方式");
            }
            String bus = q.need("busType", "缺少业务类型");
            if (!bus.equals("appoint".equals(inv.getString("kind")) ? "1" : "4")) {
                throw Api.fail("业务类型与订单不一致");
            }
            if (q.has("body")) {
                JSONObject body;
                try {
                    body = JSON.parseObject(q.str("body"));
                } catch (RuntimeException e) {
                    throw Api.fail("参数格式错误：body");
                }
                if (body != null && body.containsKey("invoiceNumber") && !inv.getString("invoiceNumber").equals(body.getString("invoiceNumber"))) {
                    throw Api.fail("订单信息不一致");
                }
            }
            inv.put("payType", payType);
            if (inv.getDoubleValue("amount") == 0) {
                q.st.settle(inv, payType);
            }
            return opaque(Api.obj("invoiceNumber", inv.getString("invoiceNumber"), "amt", Api.money(inv.getDoubleValue("amount")),
                    "payType", payType, "subject", q.str("OrderSubject"), "detail", q.str("OrderDetail")));
        });

        r.put("auth/hos/queryPayResult", q -> {
            AppointApi.hosp(q);
            JSONObject inv = q.st.invoices.get(q.need("invoiceNumber", "缺少发票号"));
            if (inv == null || !inv.getString("uid").equals(q.uid())) {
                return Api.obj("payStatus", "-1", "orderNo", q.str("invoiceNumber"));
            }
            int s = inv.getIntValue("status");
            JSONObject o = Api.obj("payStatus", s == 1 ? "1" : s == 3 ? "3" : "0", "orderNo", inv.getString("invoiceNumber"),
                    "amt", Api.money(inv.getDoubleValue("amount")));
            if (s == 1) {
                o.put("tradeNo", inv.getString("tradeNo"));
                o.put("payTradeNo", "P" + inv.getString("tradeNo"));
                o.put("payTime", Api.fmt(inv.getLongValue("payTime"), "yyyy-MM-dd HH:mm:ss"));
                o.put("receipt_amount", Api.money(inv.getDoubleValue("amount")));
            }
            return o;
        });
    }
}
