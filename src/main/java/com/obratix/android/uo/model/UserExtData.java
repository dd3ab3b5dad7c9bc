package com.obratix.android.uo.model;

import android.text.TextUtils;

/**
 * 玩家拓展信息 角色和区服
 */
public class UserExtData {

	public enum Type {
		CreateRole, EnterServer, LevelUp
	}

	public static class Role {
		public long id;
		public String name;
		public int level;

		public Role(long id, String name, int level) {
			this.id = id;
			this.name = name;
			this.level = level;
		}
	}

	public static class Server {
		public String id;
		public String name;

		public Server(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public Type type;
	public Role roleInfo;
	public Server serverInfo;
	public String vipLevel;
	public int balance;

	public UserExtData(Type type, Role roleInfo, Server serverInfo, String vipLevel, int balance) {
		this.type = type;
		this.roleInfo = roleInfo;
		this.serverInfo = serverInfo;
		this.vipLevel = vipLevel;
		this.balance = balance;
	}

	/**
	 * Both a role with a name and a server with an id are needed before the zone is reported.
	 */
	public boolean isComplete() {
		return roleInfo != null && serverInfo != null
				&& !TextUtils.isEmpty(roleInfo.name) && !TextUtils.isEmpty(serverInfo.id);
	}
}
