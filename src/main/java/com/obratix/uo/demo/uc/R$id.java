package com.obratix.uo.demo.uc;

/**
 * View IDs for view lookups. Each is unique within this type, from 0x7f0a0072 to 0x7f0a007a.
 */
public final class R$id {
    public static final int charge=0x7f0a0077;
    public static final int chooseServer=0x7f0a0074;
    public static final int createRole=0x7f0a0075;
    public static final int edit_fee=0x7f0a007a;
    public static final int game=0x7f0a0073;
    public static final int info=0x7f0a0079;
    public static final int levelUp=0x7f0a0076;
    public static final int login=0x7f0a0072;
    public static final int logout=0x7f0a0078;
}
