/*
 * Returns a PaymentServiceImpl bound to the given merchant id and key.
 */
package com.pay.core;

public class PaymentFactory {

    public static PaymentService create(String merchantId, String merchantKey) {
        return new PaymentServiceImpl(merchantId, merchantKey);
    }

}
