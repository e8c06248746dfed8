/*
 * Wraps one TargetVo in a public field that is set at construction and can be reassigned.
 */
package com.dallavan.health_tool.event;

import com.dallavan.health_tool.model.TargetVo;

public class TargetHolder {
    public TargetVo target;

    public TargetHolder(TargetVo target) {
        this.target = target;
    }
}
