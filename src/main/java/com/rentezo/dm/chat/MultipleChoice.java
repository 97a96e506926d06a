package com.rentezo.dm.chat;

/**
 * Serialized with type "multiple-choice". No caller reads its fields, so none are declared.
 */
public class MultipleChoice extends InteractionNode {
}
