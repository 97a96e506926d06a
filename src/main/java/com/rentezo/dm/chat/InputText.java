package com.rentezo.dm.chat;

/**
 * Serialized with type "input-text". No caller reads its fields, so none are declared.
 */
public class InputText extends InteractionNode {
}
