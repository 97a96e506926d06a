/*
 * Carries one skill slot, ribbContact, which is read and written through a plain getter and
 * setter.
 */
package com.rentezo.dm.input.alexa;

public class RibbSkillIntent {
    private SkillSlot ribbContact;

    public SkillSlot getRibbContact() {
        return ribbContact;
    }

    public void setRibbContact(SkillSlot ribbContact) {
        this.ribbContact = ribbContact;
    }
}
