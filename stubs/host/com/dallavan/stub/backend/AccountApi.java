// Stand-in of the hospital backend (for tests and the start runner): app version, SMS codes, register, login, password recovery.
package com.dallavan.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class AccountApi {
    private AccountApi() {
    }

    static String mobile(Api.Req q, String key) {
        String m = q.need(key, "请输入手机号");
        if (!m.matches("1\\d{10}")) {
            throw Api.fail("手机号格式不正确");
        }
        return m;
    }

    static String password(Api.Req q, String key) {
        String p = q.need(key, "请输入密码");
        if (p.length() < 6 || p.length() > 20) {
            throw Api.fail("密码长度应为6-20位");
        }
        return p;
    }

    /** The registered (not cancelled) user of the mobile, or an error. */
    static JSONObject registered(Store st, String mobile) {
        JSONObject u = st.userByMobile(mobile);
        if (u == null) {
            throw Api.fail("该手机号未注册");
        }
        return u;
    }

    static void register(Map<String, Api.Handler> r) {
        r.put("version", q -> {
            JSONObject app = q.st.cat.getJSONObject("app");
            if (!q.need("appcode", "缺少应用编码").equals(app.getString("appcode"))) {
                throw Api.fail("未知的应用");
            }
            return Api.obj("appversion", q.st.versionCode, "type", q.st.versionType, "des", q.st.versionDes,
                    "appurl", q.srv.baseUrl() + "/download/app-" + q.st.versionCode + ".apk");
        });

        r.put("util/phonecode", q -> {
            String m = mobile(q, "mobile");
            q.st.sendSms(m);
            return Api.ok("验证码已发送", null, null);
        });

        r.put("register", q -> {
            String m = mobile(q, "mobile");
            String pwd = password(q, "password");
            if (q.st.userByMobile(m) != null) {
                throw Api.fail("该手机号已注册，请直接登录");
            }
            if (!q.st.smsOk(m, q.need("code", "请输入验证码"))) {
                throw Api.fail("验证码错误");
            }
            q.st.sms.remove(m);
            JSONObject u = q.st.newUser(m, pwd);
            JSONObject vo = q.st.loginVo(u, q.st.openSession(u));
            return Api.ok("注册成功", vo, vo);
        });

        r.put("login", q -> {
            JSONObject u = q.st.userByMobile(q.need("username", "请输入用户名"));
            if (u == null || !u.getString("password").equals(q.need("password", "请输入密码"))) {
                throw Api.fail("用户名或密码错误");
            }
            JSONObject vo = q.st.loginVo(u, q.st.openSession(u));
            return Api.ok("登录成功", vo, vo);
        });

        // Without sendType: checks that the mobile is registered and sends it the code that step 2
        // asks for (password recovery, step 1).
        // With sendType: sends an SMS code to the mobile (change of mobile, account cancellation).
        r.put("findpsw/mobileisexists", q -> {
            String m = mobile(q, "mobile");
            if (q.has("sendType")) {
                q.st.sendSms(m);
                return Api.ok("验证码已发送", null, null);
            }
            registered(q.st, m);
            q.st.resetStage.remove(m);
            q.st.sendSms(m);
            return Api.ok("手机号已注册", null, null);
        });

        r.put("findpsw/verifycode", q -> {
            String m = mobile(q, "mobile");
            JSONObject u = registered(q.st, m);
            if (!q.st.smsOk(m, q.need("code", "请输入验证码"))) {
                throw Api.fail("验证码错误");
            }
            q.st.sms.remove(m);
            boolean hasCard = !u.getString("idcard").isEmpty();
            q.st.resetStage.put(m, hasCard ? 1 : 2);
            return Api.obj("hascard", hasCard);
        });

        r.put("findpsw/checkcard", q -> {
            String m = mobile(q, "mobile");
            JSONObject u = registered(q.st, m);
            if (q.st.resetStage.get(m) == null) {
                throw Api.fail("请先验证手机号");
            }
            if (!u.getString("idcard").equalsIgnoreCase(q.need("idcard", "请输入证件号码"))) {
                throw Api.fail("证件号码与注册信息不一致");
            }
            q.st.resetStage.put(m, 2);
            return Api.ok("验证通过", null, null);
        });

        r.put("findpsw/modifypwd", q -> {
            String m = mobile(q, "mobile");
            JSONObject u = registered(q.st, m);
            Integer stage = q.st.resetStage.get(m);
            if (stage == null || stage < 2) {
                throw Api.fail("请先完成身份验证");
            }
            u.put("password", password(q, "password"));
            q.st.resetStage.remove(m);
            q.st.closeSessions(u.getString("id"));
            return Api.ok("密码设置成功", null, null);
        });
    }
}
