/*
 * Event carrying the FamilyVo passed to its constructor in a public field.
 */
package com.dallavan.baselib.event;

import com.dallavan.baselib.model.FamilyVo;

/**
 * 切换了就诊人
 */
public class PatientChangedEvent {
    public FamilyVo family;

    public PatientChangedEvent(FamilyVo family) {
        this.family = family;
    }
}
