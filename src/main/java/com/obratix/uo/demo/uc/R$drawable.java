package com.obratix.uo.demo.uc;

/**
 * IDs need not follow name order: 0x7f020041 sorts below 0x7f02010c and 0x7f02010e.
 */
public final class R$drawable {
    public static final int edit_dialog_bg=0x7f02010c;
    public static final int edit_dialog_input_username=0x7f02010d;
    public static final int ic_launcher=0x7f020041;
    public static final int newicon=0x7f02010e;
}
