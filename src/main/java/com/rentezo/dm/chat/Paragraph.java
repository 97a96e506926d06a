package com.rentezo.dm.chat;

/**
 * Serialized with type "paragraph". No caller reads its fields, so none are declared.
 */
public class Paragraph extends InteractionNode {
}
