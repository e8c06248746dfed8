/*
 * Carries one bill group from the list to the to-pay total handler.
 */
package com.dallavan.pay.event;

import com.dallavan.pay.model.ParentToPayVo;

public class ParentToPayEvent {
    public ParentToPayVo parentVo;

    public ParentToPayEvent(ParentToPayVo parentToPayVo) {
        this.parentVo = parentToPayVo;
    }
}
