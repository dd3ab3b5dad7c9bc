/*
 * Holds the game's and channel's identifiers as one shared instance, filled by load from the
 * application's manifest meta-data. Callers get the instance, call load with a Context, then read
 * the public fields. GameSdkProxy.init does this before it passes the channel values to the
 * channel SDK.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 游戏及渠道的配置 从AndroidManifest的meta-data读取 键名见Constants
 */
public class BSGameInfo {
    private static BSGameInfo instance;

    public String appId;
    public String cpId;
    public String channelId;
    // 没有对应的meta-data键 保持为null
    public String LJChannelLabel;

    public String channelAppId;
    public String channelAppKey;
    public String channelCpId;

    /**
     * Creates the single instance on first use; synchronized so two threads calling at once cannot
     * each create one.
     */
    public static synchronized BSGameInfo getInstance() {
        if (instance == null) {
            instance = new BSGameInfo();
        }
        return instance;
    }

    /**
     * A key missing from the manifest leaves its field null.
     */
    public void load(Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // An app that cannot find its own application info is treated as a broken state, not
            // as a checked error for callers to handle.
            throw new IllegalStateException(e);
        }
        appId = meta.getString(Constants.META_KEY_APPID);
        cpId = meta.getString(Constants.META_KEY_CPID);
        channelId = meta.getString(Constants.META_KEY_CHANNELID);
        channelAppId = meta.getString(Constants.META_KEY_CHANNEL_APPID);
        channelAppKey = meta.getString(Constants.META_KEY_CHANNEL_APPKEY);
        channelCpId = meta.getString(Constants.META_KEY_CHANNEL_CPID);
    }
}
