package com.obratix.uo.demo.uc;

/**
 * Pass these where a theme or dialog style resource ID is expected.
 */
public final class R$style {
    public static final int AppBaseTheme=0x7f080000;
    public static final int AppTheme=0x7f080001;
    public static final int edit_AlertDialog_style=0x7f080020;
}
