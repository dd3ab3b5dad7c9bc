/*
 * Holds one payment order as plain public fields, with no behaviour beyond construction. Its three
 * constructors fill overlapping sets of the common order fields. No constructor sets the
 * channel-specific fields at the end, so callers assign them directly after construction.
 */
package com.obratix.android.uo.model;

public class OrderModel {
	// 用户的id
	public String uid;
	// 用户名称
	public String username;
	// 用户角色
	public String role;
	// 游戏帐号所在区,编码
	public String zoneId;
	// 订单支付的金额,单位为分
	public int total_fee;
	// 通过支付金额所换算出来的游戏币
	public int game_money;
	// 玩家游戏的商品ID
	public String product_id;
	public String cp_out_trade_no;
	// 商品名称
	public String subject;
	// 运营商的透传参数
	public String extension_info;
	
	/**
	 * Only the third constructor sets productName; notify_url, return_url and bs_trade_no start
	 * null.
	 */
	public String productName;//商品名称
	public String notify_url;//回调地址
	public String return_url;//支付后页面回调地址
	public String bs_trade_no;//订单号
	
	public boolean tencent_success;

	/**
	 * Takes nine arguments; product_id and productName stay null.
	 */
	public OrderModel(String uid, String username, String role,
			String zoneId, int total_fee, int game_money,
			String cp_out_trade_no, String subject, String extension_info) {
		this.uid = uid;
		this.username = username;
		this.role = role;
		this.zoneId = zoneId;
		this.total_fee = total_fee;
		this.game_money = game_money;
		this.cp_out_trade_no = cp_out_trade_no;
		this.subject = subject;
		this.extension_info = extension_info;
	}
	
	/**
	 * Takes ten arguments, with product_id fifth, before the two ints. The third constructor also
	 * takes ten, so Java picks between the two by the argument type in each position.
	 */
	public OrderModel(String uid, String username, String role, String zoneId,
			String product_id, int total_fee, int game_money,
			String cp_out_trade_no, String subject, String extension_info) {
		super();
		this.product_id = product_id;
		this.uid = uid;
		this.username = username;
		this.role = role;
		this.zoneId = zoneId;
		this.total_fee = total_fee;
		this.game_money = game_money;
		this.cp_out_trade_no = cp_out_trade_no;
		this.subject = subject;
		this.extension_info = extension_info;
	}
	/**
	 * Sets productName but leaves product_id null.
	 */
	public OrderModel(String uid, String username, String role,
			String zoneId, int total_fee, int game_money,
			String cp_out_trade_no, String productName, String subject, String extension_info) {
		this.uid = uid;
		this.username = username;
		this.role = role;
		this.zoneId = zoneId;
		this.total_fee = total_fee;
		this.game_money = game_money;
		this.cp_out_trade_no = cp_out_trade_no;
		this.productName = productName;
		this.subject = subject;
		this.extension_info = extension_info;
	}
	
	//vivo参数
	public String vivo_trans_no;//交易流水号
	public String vivo_accesskey;//交易消息摘要的密钥
	//uc参数
	public String channel_money;//支付金额
	public String channel_product_id;//支付产品ID
	public String jinli_submit_time;//订单提交时间
	//魅族参数
	public String meizu_sign;//支付签名
	public String meizu_createTime;//支付创建时间
}
