/*
 * One item of a voice script, pairing an ItemType (SAY or PAUSE) with its string data, built
 * either by the from factory or through the setters.
 */
package com.rentezo.dm.input.register;

public class VoiceInfo {

    private ItemType itemType;

    private String data;

    public static VoiceInfo from(ItemType itemType, String data) {
        VoiceInfo voiceInfo = new VoiceInfo();
        voiceInfo.itemType = itemType;
        voiceInfo.data = data;
        return voiceInfo;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public enum ItemType {SAY, PAUSE}
}
