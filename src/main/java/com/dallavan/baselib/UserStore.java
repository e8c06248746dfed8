/*
 * Keeps the session (login flag, token, sn, mobile and the login user) under fixed keys in the
 * Preferences store. getHospital and getSelfFamily derive their records from the stored user on
 * each call, so they reflect whatever setLoginUser last stored. clearSession resets the flag,
 * user, token and sn but leaves mobile. getStorageDir resolves a directory under external storage
 * once and keeps it in a static field.
 */
package com.dallavan.baselib;

import android.os.Environment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.util.Preferences;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.model.HospVo;
import com.dallavan.baselib.model.LoginUserVo;

import java.io.File;

public final class UserStore {
    private static String dirPath;

    public static void setLoginUser(LoginUserVo user) {
        Preferences.getInstance().put("loginUserVo", user);
    }

    public static LoginUserVo getLoginUser() {
        return Preferences.getInstance().getObject("loginUserVo", LoginUserVo.class);
    }

    public static void setToken(String token) {
        Preferences.getInstance().put("token", token);
    }

    public static String getToken() {
        return Preferences.getInstance().getString("token");
    }

    public static void setSn(String sn) {
        Preferences.getInstance().put("sn", sn);
    }

    public static String getSn() {
        return Preferences.getInstance().getString("sn");
    }

    public static void setLogin(boolean isLogin) {
        Preferences.getInstance().put("isLogin", isLogin);
    }

    public static boolean isLogin() {
        return Preferences.getInstance().getBoolean("isLogin");
    }

    public static void setMobile(String mobile) {
        Preferences.getInstance().put("mobile", mobile);
    }

    public static String getMobile() {
        return Preferences.getInstance().getString("mobile");
    }

    public static HospVo getHospital() {
        LoginUserVo loginUser = getLoginUser();
        HospVo hospVo = new HospVo();
        if(loginUser == null) {
            // Not logged in: fall back to the default hospital provided by the app service
            hospVo.title = "示范诊所";
            hospVo.code = ARouter.getInstance().navigation(IAppService.class).getHospCode();
            // Integer.valueOf throws NumberFormatException unless the service's code is a decimal
            // integer; e.g. "1001" gives id 1001.
            hospVo.id = Integer.valueOf(ARouter.getInstance().navigation(IAppService.class).getHospCode());
        } else {
            // For a stored user, code is just the org id as text, e.g. orgid 57 gives code "57"
            // and id 57.
            hospVo.title = loginUser.title;
            hospVo.code = String.valueOf(loginUser.orgid);
            hospVo.id = loginUser.orgid;
        }

        return hospVo;
    }

    /**
     * Requires a stored login user, because every field is read through getLoginUser and a null
     * user would throw NullPointerException. The record has an empty id and relation "0", which
     * marks the user themselves.
     */
    public static FamilyVo getSelfFamily() {
        FamilyVo selfFamily = new FamilyVo();
        selfFamily.sexcode = String.valueOf(getLoginUser().sexcode);
        selfFamily.cardtype = getLoginUser().cardtype;
        selfFamily.id = "";
        selfFamily.idcard = getLoginUser().idcard;
        selfFamily.mobile = getLoginUser().mobile;
        selfFamily.name = getLoginUser().realname;
        selfFamily.relation = "0";
        selfFamily.relationtitle = "本人";
        return selfFamily;
    }

    public static void clearSession() {
        setLogin(false);
        setLoginUser(null);
        setToken("");
        setSn("");
    }

    public static String getStorageDir() {
        // dirPath is set only once the directory exists or mkdirs succeeds, so a failed creation
        // leaves it null and the next call tries again. The returned path ends with a slash.
        if(dirPath == null) {
            File sdDir = Environment.getExternalStorageDirectory();
            if(sdDir != null) {
                StringBuilder pathbuilder = new StringBuilder();
                pathbuilder.append(sdDir.getPath());
                pathbuilder.append("/vendor/clinic_pub/");
                File dir = new File(pathbuilder.toString());
                if(!dir.exists()) {
                    if(dir.mkdirs()) {
                        dirPath = pathbuilder.toString();
                    }
                } else {
                    dirPath = pathbuilder.toString();
                }
            }
        }

        return dirPath;
    }
}
