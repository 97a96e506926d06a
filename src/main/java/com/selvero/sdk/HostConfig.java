package com.selvero.sdk;

/**
 * The answer of KHHandler.getHostInfo. No caller reads a member of it, so it holds none; the
 * mapper skips the fields of the reply.
 */
public class HostConfig {
}
