/*
 * Chat presence states. Registration sets nurses offline and other clinic users online.
 */
package com.rentezo.dm.input.register;

public enum  Presence {
    online, away, busy, offline
}
