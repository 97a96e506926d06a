/*
 * Two message kinds, CHAT and GROUP; no other state or methods.
 */
package com.selvero.sdk.chat.data;

public enum MessageType {
    CHAT, GROUP;


}
