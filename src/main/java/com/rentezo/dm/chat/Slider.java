package com.rentezo.dm.chat;

/**
 * Serialized with type "slider". No caller reads its fields, so none are declared.
 */
public class Slider extends InteractionNode {
}
