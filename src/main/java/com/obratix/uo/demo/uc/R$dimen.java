package com.obratix.uo.demo.uc;

/**
 * The ID layout is 0xPPTTEEEE: 0x7f is the package, 0x06 the type, and the low half the entry.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin=0x7f060000;
    public static final int activity_vertical_margin=0x7f060001;
}
