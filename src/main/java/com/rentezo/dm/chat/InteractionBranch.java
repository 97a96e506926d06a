/*
 * Abstract interaction node that holds an ordered list of child nodes.
 */
package com.rentezo.dm.chat;

import lombok.Getter;
import lombok.Setter;

import java.util.LinkedList;
import java.util.List;

@Getter
@Setter
public abstract class InteractionBranch extends InteractionNode {
    /**
     * Starts as an empty list rather than null, though the setter can replace it.
     */
    private List<InteractionNode> children = new LinkedList<>();
}
