/*
 * Extends User with extra login values: timestamps, signatures, a machine id, an IP and a nested
 * group of token and device strings. Both constructors pass only the four User identity values up,
 * and every added field starts null.
 */
package com.obratix.android.uo.model;

public class UserParam extends User {
	public String kugou_timestamp;
	public String pps_timestamp;
	public String pps_sign;
	public String ouwan_timestamp;
	/**
	 * A null user throws NullPointerException before super runs.
	 */
	public UserParam(User user) {
		super(user.userID, user.channelUID, user.channelToken, user.channelUName);
	}
	
	public String machine_id;
	
	public UserParam(String uid, String cuid, String ctoken, String cuname) {
		super(uid, cuid, ctoken, cuname);
	}
	
	public static class KaopuInfo{
		public String token;
		public String devicetype;
		public String imei;
		public String appid;
		public String r;
		public String sign;
		public String channelKey;
		public String tag;
		public String openid;
		public String tagid;
	}
	
	public KaopuInfo kaopu_info;

	public String oppo_ssoid;
	
	public String ip;
	
}
