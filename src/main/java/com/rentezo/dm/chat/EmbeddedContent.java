/*
 * MultipleChoice subtype with no additions, which InteractionNode maps to the JSON type
 * "embedded-content".
 */
package com.rentezo.dm.chat;

public class EmbeddedContent extends MultipleChoice {
}
