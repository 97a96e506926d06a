/*
 * Abstract root of chat interaction nodes. Jackson maps between a "type" property and each
 * concrete node class.
 */
package com.rentezo.dm.chat;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Writing puts the registered name into "type", and reading picks the class from it. For example,
 * {"type":"slider"} becomes a Slider, while an unknown type value fails under Jackson's default
 * settings.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
                      // Each new node class needs its own entry here with a unique name to be read
                      // by name.
                      @Type(value = Paragraph.class, name = "paragraph"),
                      @Type(value = EmbeddedContent.class, name = "embedded-content"),
                      @Type(value = MultipleChoice.class, name = "multiple-choice"),
                      @Type(value = InputText.class, name = "input-text"),
                      @Type(value = MultipleText.class, name = "multiple-text"),
                      @Type(value = TextNode.class, name = "text"),
                      @Type(value = Slider.class, name = "slider"),
                      @Type(value = OnCall.class, name = "oncall")
              })
public abstract class InteractionNode {
}
