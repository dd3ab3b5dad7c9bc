/*
 * Login result that links the platform account userID to the channel account's uid, token and
 * name. The constructor sets those four fields and leaves tencentLoginType null until it is
 * assigned.
 */
package com.obratix.android.uo.model;

/**
 * 登录用户 userID为平台帐号 channel*为渠道帐号
 */
public class User {
	public String userID;
	public String channelUID;
	public String channelToken;
	public String channelUName;
	// 腾讯渠道的登录方式
	public String tencentLoginType;

	public User(String userID, String channelUID, String channelToken, String channelUName) {
		this.userID = userID;
		this.channelUID = channelUID;
		this.channelToken = channelToken;
		this.channelUName = channelUName;
	}
}
