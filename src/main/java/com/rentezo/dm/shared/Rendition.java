package com.rentezo.dm.shared;

/**
 * Size in which a stored image is asked for.
 */
public enum Rendition {
    /**
     * Only size defined, so every request asks for the avatar icon.
     */
    AVATAR_ICON
}
