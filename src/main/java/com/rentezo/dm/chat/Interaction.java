package com.rentezo.dm.chat;

import lombok.Data;

/**
 * An answer to an interaction, posted to the callback it came with.
 */
@Data
public class Interaction {
    /**
     * Where the answer is posted.
     */
    private Callback callback;
}
