// Part of the host's start runner (not a test): logs a user in through the app's own login screen.
package com.dallavan.stub;

import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.stub.backend.BackendServer;

class LoginRunner {
    /** a user the stand-in doesn't know yet (it knows 13800000000 / 123456) is added there first */
    static void login(StartApp runner, BackendServer backend, String mobile, String password) throws Exception {
        try {
            backend.addUser(mobile, password, "测试用户", "");
        } catch (IllegalArgumentException alreadyRegistered) {
            // log in as the known user
        }
        ARouter.getInstance().build("/account/LoginActivity").navigation();
        runner.follow(runner.current().getApplication(), 300);
        ((EditText) runner.current().findViewById(com.dallavan.account.R.id.phone_edt)).setText(mobile);
        ((EditText) runner.current().findViewById(com.dallavan.account.R.id.pwd_edt)).setText(password);
        android.app.Activity login = runner.current();
        login.findViewById(com.dallavan.account.R.id.login_tv).performClick();
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            runner.follow(login.getApplication(), 200);
        }
    }
}
