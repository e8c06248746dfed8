/*
 * Opens the ARouter route at the given path with no extras and default navigation.
 */
package com.dallavan.baselib.util;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouterUtil {
    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }
}
