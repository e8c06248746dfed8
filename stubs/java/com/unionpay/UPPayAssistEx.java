// Stand-in for the UnionPay control (not the real SDK): startPay does nothing, so no payment result ever comes back.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    private UPPayAssistEx() {
    }

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
    }
}
