/*
 * Bridges a Unity game to GameSdkProxy. Unity calls these methods, each SDK action runs on
 * UnityPlayer.currentActivity, and results go back as comma-separated text through
 * ObraTixCallBack.callbackMsg. init must run first, because it stores the shared proxy in the
 * static field the SDK calls read, and it registers this object for login callbacks. notifyZone,
 * createRole and lvlUp rebuild and keep the latest role and server, and the last logged-in User is
 * kept to spot an account switch.
 */
package com.obratix.unity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.obratix.android.uo.Constants;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.unity3d.player.UnityPlayer;

public class ObraTixCenter implements UserListener {

	/**
	 * Static so the static logout can reach it; null until init runs.
	 */
	public static GameSdkProxy gameSdkProxy;
	public static String temp = "temp_sdfsdfsdf";
	private static boolean debug = true;
	private SharedPreferences preferences;
	public static final int OK = 1;
	private UserExtData.Server server;
	private UserExtData.Role role;
	
	/**
	 * 初始化 SDK
	 */
	public void init(){
		gameSdkProxy = GameSdkProxy.sharedInstance();
		gameSdkProxy.setUserListener(this);
		// Both init callbacks are empty, so Unity gets no message about the init result.
		gameSdkProxy.init(UnityPlayer.currentActivity, new CallbackListener() {
			@Override
			public void onSuccess(Bundle bundle) {

			}

			@Override
			public void onFailed(ObraTixError error) {

			}
		});
	}
	
    public void exit(){
    	gameSdkProxy.exit(UnityPlayer.currentActivity, new ExiterListener() {

			// When the SDK calls onNo3rdExiterProvide, nothing happens and the activity stays
			// open.
			@Override
			public void onNo3rdExiterProvide() {

			}

			@Override
			public void onExit() {
				// The SDK is released before the activity it was given is finished.
				gameSdkProxy.destroy(UnityPlayer.currentActivity);
				UnityPlayer.currentActivity.finish();

			}

		});
	}
	
	public void login(){
    	gameSdkProxy.login(UnityPlayer.currentActivity);
	}
	
	public static void checkLogin(){
		
	}
	
	public static void logout(){
		// The activity is finished right after the logout request, without waiting for onLogout,
		// which is empty.
		gameSdkProxy.logout(UnityPlayer.currentActivity);

        UnityPlayer.currentActivity.finish();
	}
	
	public static void getUserInfo(){
		
	}
	
	public static void register(){
		
	}
	/**
	 * Builds the role from its arguments each time, so a new level or name is picked up, and keeps
	 * it as the latest role. Long.parseLong throws NumberFormatException if roleId is not a whole
	 * number.
	 */
	private UserExtData.Role getRole(String roleId, String roleName, int roleLv){
		role = new UserExtData.Role(Long.parseLong(roleId), roleName, roleLv);
		return role;
	}

	/**
	 * Same as getRole: the server is built from its arguments each time.
	 */
	private UserExtData.Server getServer(String serverId, String serverName){
		server = new UserExtData.Server(serverId, serverName);
		return server;
	}
	private void levelUp(String roleId, String roleName, int roleLv, String serverId, String serverName) {
		// Nothing is sent until notifyZone or createRole has created a role.
		if(role != null){
			UserExtData data = new UserExtData(
					UserExtData.Type.LevelUp, 
					getRole(roleId, roleName, roleLv),
					getServer(serverId, serverName),
					"vip0", 100);
			gameSdkProxy.setUserExtData(UnityPlayer.currentActivity, data);
		}		
	}
	
	private String server_id;
	public void lvlUp(String roleId , String roleName , String roleLv , String serverId, String serverName) {
		// roleLv is parsed first, so "12" becomes level 12. A non-number throws
		// NumberFormatException even when levelUp would send nothing.
		levelUp(roleId, roleName, Integer.parseInt(roleLv), serverId, serverName);
	}
	
	private String app_id;
	private String app_key;
	private User currentUser;
	private String merchant_id;

	/**
	 * Enters a server with the role at level 1. Like createRole, it sets the role field that
	 * levelUp checks. Its arguments come server first, unlike lvlUp.
	 */
	public void notifyZone(String serverid , String servername , String roleid , String rolename){
		UserExtData data = new UserExtData(
				UserExtData.Type.EnterServer,
				getRole(roleid, rolename, 1),
				getServer(serverid, servername),
				"vip0", 100);
		gameSdkProxy.setUserExtData(UnityPlayer.currentActivity, data);
	}
	public void createRole(String serverid , String servername , String roleid , String rolename){
		UserExtData data = new UserExtData(
				UserExtData.Type.CreateRole,
				getRole(roleid, rolename, 1),
				getServer(serverid, servername),
				"vip0", 100);
		gameSdkProxy.setUserExtData(UnityPlayer.currentActivity, data);
	}
	public void pay(int uid, String username, String role, String serverId,
					 int total_fee,int game_money,
					 String out_trade_no,String subject,String body, String
					extension_info){
		// total_fee is sent as the first amount and total_fee * 100 as the second, so 6 gives 600.
		// subject fills both the name slot and the description slot.
		gameSdkProxy.pay(UnityPlayer.currentActivity, total_fee, subject, total_fee * 100, out_trade_no, subject, extension_info, new CallbackListener() {

			@Override
			public void onSuccess(Bundle bundle) {
				// Reports "Pay,10010,<trade no>,<bs trade no>"; a key missing from the bundle
				// appears as the text null.
				String out_trade_no = bundle.getString(Constants.TRADE_NO);
				String bs_trade_no = bundle.getString(Constants.BS_TRADE_NO);
				ObraTixCallBack.callbackMsg("Pay,10010," + out_trade_no + "," + bs_trade_no);
			}

			@Override
			public void onFailed(ObraTixError error) {
				// A failure uses code 200 followed by the SDK's error message.
				ObraTixCallBack.callbackMsg("Pay,200," + error.getErrorMessage());
			}
		});
	}

	@Override
	public void onLoginSuccess(User user) {
		// If another userID logs in (account switch), the SDK is torn down and the activity
		// finished, and no Login message is sent.
		if (currentUser !=  null && !currentUser.userID.equals(user.userID)) {
			gameSdkProxy.destroy(UnityPlayer.currentActivity);
			UnityPlayer.currentActivity.finish();
			return;
		}
		// Kept only when no switch was detected, so the first login sets it and later logins by
		// the same userID refresh it.
		currentUser = user;
		String access_token = user.channelToken;
		String access_uid = user.userID;
		int access_channel_id = gameSdkProxy.channelid();
		// Builds "Login,10010,token,userID,channelId"; token abc, user 42 and channel 3 give
		// "Login,10010,abc,42,3".
		StringBuffer sb = new StringBuffer();
		sb.append("Login").append(",");
		sb.append("10010").append(",");
		sb.append(access_token).append(",");
		sb.append(access_uid).append(",").append(access_channel_id);
		ObraTixCallBack.callbackMsg(sb.toString());
	}

	@Override
	public void onLoginFailed(ObraTixError error) {
		// The failure message carries only code 200, with none of the error's details.
		ObraTixCallBack.callbackMsg("Login,200");
	}

	@Override
	public void onLogout() {

	}


}
