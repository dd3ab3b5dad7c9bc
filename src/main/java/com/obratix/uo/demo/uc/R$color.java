package com.obratix.uo.demo.uc;

/**
 * Each value must equal the ID in the packaged resource table, or lookups reach the wrong
 * resource.
 */
public final class R$color {
    public static final int transparent=0x7f050025;
}
