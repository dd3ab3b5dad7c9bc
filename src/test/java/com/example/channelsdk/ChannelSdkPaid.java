package com.example.channelsdk;

import java.lang.reflect.Field;

/** Test code alone: sets whether the channel stand-in's pay answers paid from now on. */
public final class ChannelSdkPaid {
    private ChannelSdkPaid() {
    }

    public static void set(boolean paid) throws ReflectiveOperationException {
        Field answerPaid = ChannelSdk.class.getDeclaredField("answerPaid");
        answerPaid.setAccessible(true);
        answerPaid.setBoolean(null, paid);
    }
}
