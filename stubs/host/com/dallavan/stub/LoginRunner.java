// Part of the host's start runner (not a test): logs a user in through the app's own login screen.
package com.dallavan.stub;

import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.stub.backend.BackendServer;

class LoginRunner {
    /** the backend stand-in starts empty, so the user is added there first */
    static void login(StartApp runner, BackendServer backend, String mobile, String password) throws Exception {
        backend.addUser(mobile, password, "测试用户", "110101199003077777");
        ARouter.getInstance().build("/account/LoginActivity").navigation();
        runner.follow(runner.current().getApplication(), 300);
        ((EditText) runner.current().findViewById(com.dallavan.account.R.id.phone_edt)).setText(mobile);
        ((EditText) runner.current().findViewById(com.dallavan.account.R.id.pwd_edt)).setText(password);
        runner.current().findViewById(com.dallavan.account.R.id.login_tv).performClick();
    }
}
