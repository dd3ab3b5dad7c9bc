package com.obratix.uo.demo.uc;

/**
 * These are compile-time int constants, so they can serve as switch case labels.
 */
public final class R$layout {
    public static final int activity_game=0x7f030014;
    public static final int mydialog=0x7f030015;
}
