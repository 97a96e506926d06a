package com.rentezo.dm.chat;

/**
 * Serialized with type "text". No caller reads its fields, so none are declared.
 */
public class TextNode extends InteractionNode {
}
