package com.rentezo.dm.chat;

/**
 * Serialized with type "multiple-text". No caller reads its fields, so none are declared.
 */
public class MultipleText extends InteractionNode {
}
