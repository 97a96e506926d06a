package com.rentezo.dm.dynamicgroup;

import lombok.Data;

/**
 * A chat group whose id is the name of its room; groupType "oncall" marks the on-call group.
 */
@Data
public class DynamicGroup {
    /**
     * This is the room's name, not a separate key.
     */
    private String id;
    private String name;
    private String groupType;
}
