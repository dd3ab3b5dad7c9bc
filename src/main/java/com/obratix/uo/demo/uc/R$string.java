package com.obratix.uo.demo.uc;

/**
 * These hold string IDs, not the text. Read the text through the app resources at runtime.
 */
public final class R$string {
    public static final int app_name=0x7f070058;
    public static final int appid=0x7f07009f;
    public static final int biligame_channel_appid=0x7f0700a2;
    public static final int biligame_channel_appkey=0x7f0700a3;
    public static final int biligame_channel_cpid=0x7f0700a1;
    public static final int channelid=0x7f0700a0;
    public static final int cpid=0x7f07009e;
}
