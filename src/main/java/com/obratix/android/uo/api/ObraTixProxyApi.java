/*
 * Talks to a remote SDK gateway over HTTP: it binds a channel login to a server user id, creates
 * payment orders, reports the chosen role and server, queries and spends a channel balance, and
 * verifies a session. Each request method starts from the shared fields of defaultQueryParams,
 * adds its own fields, and sends a form-encoded POST through HttpManager.executeForString with a
 * fixed User-Agent header. The response text goes to a private parser that reads a JSON object and
 * either writes results into the caller's User or OrderModel or returns an int. Some methods turn
 * failures into ObraTixProxyApiException; others log them and return -1 or false. verifySession
 * builds its own field list and appends a sign made from the values sorted by field name.
 */
package com.obratix.android.uo.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every member is static and the class keeps no state of its own; the shared inputs are read from
 * the BSGameInfo singleton on each call.
 */
public class ObraTixProxyApi {

	/**
	 * 获取用户的OpenId
	 * @throws 需要单独处理
	 */
	public static void doGetBSOpenId(Activity context, UserParam user) throws ObraTixProxyApiException{
		String url = "https://sdk-gateway.example/api/client/bind.session";
		
		// Optional fields are sent only when non-null. The nine kaopu fields are an exception:
		// they are all added together whenever kaopu_info is present, even if single values inside
		// it are null.
		List<BasicNameValuePair> params = defaultQueryParams();
		if (user.channelUID != null) {
			params.add(new BasicNameValuePair("channel_user_id", user.channelUID));
		}
		if (user.channelToken != null) {
			params.add(new BasicNameValuePair("channel_token", user.channelToken));
		}
		// 增加user_name
		if (user.channelUName != null) {
			params.add(new BasicNameValuePair("channel_username", user.channelUName));
		}
		
		// 增加QQ登陆类型
		if (BSGameInfo.getInstance().channelId.equals("33")) {
			params.add(new BasicNameValuePair("tencent_type", user.tencentLoginType));
		}
		
		if (user.ip != null) {
			params.add(new BasicNameValuePair("ip", user.ip));
		}
		if (user.machine_id != null) {
			params.add(new BasicNameValuePair("machineid", user.machine_id));
		}
		if (user.pps_sign != null) {
			params.add(new BasicNameValuePair("pps_sign", user.pps_sign));
		}
		if (user.pps_timestamp != null) {
			params.add(new BasicNameValuePair("pps_timestamp", user.pps_timestamp));
		}
		if (user.kugou_timestamp != null) {
			params.add(new BasicNameValuePair("kugou_timestamp", user.kugou_timestamp));
		}
		if (user.ouwan_timestamp != null) {
			params.add(new BasicNameValuePair("ouwan_timestamp", user.ouwan_timestamp));
		}
		if (user.kaopu_info != null) {
			UserParam.KaopuInfo info = user.kaopu_info;
			params.add(new BasicNameValuePair("kaopu_openid", info.openid));
			params.add(new BasicNameValuePair("kaopu_tag", info.tag));
			params.add(new BasicNameValuePair("kaopu_tagid", info.tagid));
			params.add(new BasicNameValuePair("kaopu_appid", info.appid));
			params.add(new BasicNameValuePair("kaopu_channelkey", info.channelKey));
			params.add(new BasicNameValuePair("kaopu_r", info.r));
			params.add(new BasicNameValuePair("kaopu_devicetype", info.devicetype));
			params.add(new BasicNameValuePair("kaopu_imei", info.imei));
			params.add(new BasicNameValuePair("kaopu_sign", info.sign));
		}
		// 客户端添加get openid的请求参数oppo_ssoid
		if (user.oppo_ssoid != null) {
			params.add(new BasicNameValuePair("oppo_ssoid", user.oppo_ssoid));
		}
		

		// The request is created only after the field list is complete, because the list is
		// encoded into the body just below.
		HttpPost httpRequest = new HttpPost(url);
		// 添加请求头，以区分UO与CP主动发起的请求(如消费查询等)
		httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
		LogUtils.d(httpRequest.getURI().toString());
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String rsp = HttpManager.executeForString(context, httpRequest);
			LogUtils.d(rsp);
			// parseOpenId writes the server user id back into the same user object, so the caller
			// reads the result from its argument. UserParam is passed where a User is expected, so
			// UserParam must be a subtype of User.
			parseOpenId(rsp, user);
		} catch (IOException e) {
			e.printStackTrace();
			// The cause's message is joined to the fixed text with no separator.
			throw new ObraTixProxyApiException("获取OpenId失败" + e.getMessage());
		} catch (HttpException e) {
			e.printStackTrace();
			throw new ObraTixProxyApiException("获取OpenId失败" + e.getMessage());
		} catch (ObraTixProxyApiException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 生成订单
	 * @param context
	 * @param order
	 * @throws ObraTixProxyApiException
	 */
	static public void doBuildOrder(Context context, OrderModel order) throws ObraTixProxyApiException{
		String url = "https://sdk-gateway.example/api/client/add.pay.order";
		
		// Unlike the optional fields of doGetBSOpenId, the six order fields are always added,
		// whether or not their values are null. amount is the text form of total_fee; for example,
		// 600 is sent as "600".
		List<BasicNameValuePair> params = defaultQueryParams();
		// 加入CP自己的字段
		params.add(new BasicNameValuePair("user_id", order.uid));
		params.add(new BasicNameValuePair("server_id", order.zoneId));
		params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
		params.add(new BasicNameValuePair("subject", order.subject));
		params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
		params.add(new BasicNameValuePair("remark", order.extension_info));
		
		if (order.product_id != null ) {
			params.add(new BasicNameValuePair("product_id", order.product_id));
		}

		HttpPost httpRequest = new HttpPost(url);
		// 添加请求头，以区分UO与CP主动发起的请求(如消费查询等)
		httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
		LogUtils.d(httpRequest.getURI().toString());
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String rsp = HttpManager.executeForString(context, httpRequest);
			LogUtils.d(rsp);
			// The response fields are copied into order, which means the caller's OrderModel is
			// filled in place.
			parseOrderRsp(rsp,order);
		} catch (IOException e) {
			e.printStackTrace();
			// Both network failures give the same fixed message, and the cause is not attached.
			throw new ObraTixProxyApiException("生成订单失败");
		} catch (HttpException e) {
			e.printStackTrace();
			throw new ObraTixProxyApiException("生成订单失败");
		} catch (ObraTixProxyApiException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Fire-and-forget report of the selected role and server. The response is only logged and
	 * never parsed, and failures never reach the caller. userData.roleInfo, userData.serverInfo
	 * and user must be non-null, because their fields are read directly.
	 */
	public static void doNotifyZone(Context context, UserExtData userData, User user) {
		String url = "https://sdk-gateway.example/api/client/notify.zone";
		
		List<BasicNameValuePair> params = defaultQueryParams();
		// 加入CP自己的字段
		params.add(new BasicNameValuePair("user_id", user.userID));
		// The role and server ids are stringified with String.valueOf. An id of 12 is sent as
		// "12".
		params.add(new BasicNameValuePair("role_id", String.valueOf(userData.roleInfo.id)));
		params.add(new BasicNameValuePair("role_name", userData.roleInfo.name));
		params.add(new BasicNameValuePair("server_id", String.valueOf(userData.serverInfo.id)));
		params.add(new BasicNameValuePair("server_name", userData.serverInfo.name));
		
		HttpPost httpRequest = new HttpPost(url);
		// 添加请求头，以区分UO与CP主动发起的请求(如消费查询等)
		httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
		
		LogUtils.d(httpRequest.getURI().toString());
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String rsp = HttpManager.executeForString(context, httpRequest);
			LogUtils.d(rsp);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.d("notifyZone失败");
		} catch (HttpException e) {
			e.printStackTrace();
			LogUtils.d("notifyZone失败");
		}
	}

	// 请求创建一笔腾讯的充值订单
	public static void doBuildTencentOrder(Context context, OrderModel order, String openid,
			String openKey, String payToken, String pf, String pfkey, String tencentLoginType) throws ObraTixProxyApiException{

		// Sends the same order fields as doBuildOrder plus six login-token fields. Its response
		// parser checks code before it touches the order.
		String url = "https://sdk-gateway.example/api/client/add.tencent.order";

		List<BasicNameValuePair> params = defaultQueryParams();

		// 加入CP自己的字段
		params.add(new BasicNameValuePair("user_id", order.uid));
		params.add(new BasicNameValuePair("server_id", order.zoneId));
		params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
		params.add(new BasicNameValuePair("subject", order.subject));
		params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
		params.add(new BasicNameValuePair("remark", order.extension_info));
		params.add(new BasicNameValuePair("openid", openid));
		params.add(new BasicNameValuePair("openkey", openKey));
		params.add(new BasicNameValuePair("pay_token", payToken));
		params.add(new BasicNameValuePair("pf", pf));
		params.add(new BasicNameValuePair("pfkey", pfkey));
		params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
		
		if (order.product_id != null ) {
			params.add(new BasicNameValuePair("product_id", order.product_id));
		}

		HttpPost httpRequest = new HttpPost(url);
		// 添加请求头，以区分UO与CP主动发起的请求(如消费查询等)
		httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
		LogUtils.d(httpRequest.getURI().toString());
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String rsp = HttpManager.executeForString(context, httpRequest);
			LogUtils.d(rsp);
			parseTencentOrderRsp(rsp,order);
		} catch (IOException e) {
			e.printStackTrace();
			// Here the cause is wrapped rather than replaced by a fixed message, so the caller can
			// inspect the original exception.
			throw new ObraTixProxyApiException(e);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new ObraTixProxyApiException(e);
		} catch (ObraTixProxyApiException e) {
			e.printStackTrace();
			throw e;
		}
	}	

	/**
	 * Returns the parsed balance, or -1 when the request, the transport or the parsing fails. No
	 * exception escapes this method.
	 */
	public static int requestBalance(Context c,String openid,String openKey,String payToken,String pf, String pfkey, String tencentLoginType) {
		String url = "https://sdk-gateway.example/api/client/tencent.balance.m";
				
		List<BasicNameValuePair> params = defaultQueryParams();

		// 加入CP自己的字段
		params.add(new BasicNameValuePair("openid", openid));
		params.add(new BasicNameValuePair("openkey", openKey));
		params.add(new BasicNameValuePair("pay_token", payToken));
		params.add(new BasicNameValuePair("pf", pf));
		params.add(new BasicNameValuePair("pfkey", pfkey));
		params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
		
		HttpPost httpRequest = new HttpPost(url);
		// 添加请求头，以区分UO与CP主动发起的请求(如消费查询等)
		httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
		LogUtils.d(httpRequest.getURI().toString());
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String rsp = HttpManager.executeForString(c, httpRequest);
			LogUtils.d(rsp);
			// parseBalance returns 0 when the response lacks a balance field, so a 0 here can mean
			// either a zero balance or a missing field.
			return parseBalance(rsp);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.d("requestBalance失败");
		} catch (HttpException e) {
			e.printStackTrace();
			LogUtils.d("requestBalance失败");
		} catch (ObraTixProxyApiException e) {
			LogUtils.d("requestBalance失败");
			e.printStackTrace();
		}

		// Reached only after one of the catch blocks, because the try block returns on success.
		return -1;
	}


	// 消费购买道具
	public static int consume(Context c,String openid,String openKey,String payToken,String pf, String pfkey, String amount, String tencentLoginType) throws ObraTixProxyApiException{
		// Returns the response's result field through parseConsume, and -1 when that field is
		// absent. Every failure, including a parser exception, is wrapped in a new
		// ObraTixProxyApiException, so a parser error arrives nested one level deep.
		String url = "https://sdk-gateway.example/api/client/tencent.pay.m";

		List<BasicNameValuePair> params = defaultQueryParams();
		
		// 加入CP自己的字段
		params.add(new BasicNameValuePair("openid", openid));
		params.add(new BasicNameValuePair("openkey", openKey));
		params.add(new BasicNameValuePair("pay_token", payToken));
		params.add(new BasicNameValuePair("pf", pf));
		params.add(new BasicNameValuePair("pfkey", pfkey));
		// The amount is passed through as the caller's string, with no conversion or check.
		params.add(new BasicNameValuePair("amt", amount));
		params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
		
		HttpPost httpRequest = new HttpPost(url);
		// 添加请求头，以区分UO与CP主动发起的请求(如消费查询等)
		httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
		LogUtils.d(httpRequest.getURI().toString());
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String rsp = HttpManager.executeForString(c, httpRequest);
			LogUtils.d(rsp);
			return parseConsume(rsp);
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			throw new ObraTixProxyApiException(e);
		} catch (HttpException e) {
			LogUtils.printExceptionStackTrace(e);
			throw new ObraTixProxyApiException(e);
		} catch (ObraTixProxyApiException e) {
			LogUtils.printExceptionStackTrace(e);
			throw new ObraTixProxyApiException(e);
		}
	}	
	
	// 消费购买道具
	public static int consume(Context c,String bs_order ,String openid,String openKey,String payToken,String pf, String pfkey, String amount, String tencentLoginType) throws ObraTixProxyApiException{
		// Same request as the other consume overload, except that order_no is added last to tie
		// the charge to an order number.
		String url = "https://sdk-gateway.example/api/client/tencent.pay.m";

		List<BasicNameValuePair> params = defaultQueryParams();
				
		// 加入CP自己的字段
		params.add(new BasicNameValuePair("openid", openid));
		params.add(new BasicNameValuePair("openkey", openKey));
		params.add(new BasicNameValuePair("pay_token", payToken));
		params.add(new BasicNameValuePair("pf", pf));
		params.add(new BasicNameValuePair("pfkey", pfkey));
		params.add(new BasicNameValuePair("amt", amount));
		params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
		params.add(new BasicNameValuePair("order_no", bs_order));
				
		HttpPost httpRequest = new HttpPost(url);
		// 添加请求头，以区分UO与CP主动发起的请求(如消费查询等)
		httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
		LogUtils.d(httpRequest.getURI().toString());
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String rsp = HttpManager.executeForString(c, httpRequest);
			LogUtils.d(rsp);
			return parseConsume(rsp);
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			throw new ObraTixProxyApiException(e);
		} catch (HttpException e) {
			LogUtils.printExceptionStackTrace(e);
			throw new ObraTixProxyApiException(e);
		} catch (ObraTixProxyApiException e) {
			LogUtils.printExceptionStackTrace(e);
			// The parser exception is wrapped again rather than rethrown, which matches the other
			// overload.
			throw new ObraTixProxyApiException(e);
		}

	}
	
	// 赠送Q币
	public static int present(Context c,String openid,String openKey,String payToken,String pf, String pfkey, String presentTimes, String tencentLoginType) {
		// Its response is read with parseBalance, so the return value is the response's balance
		// field. The method returns -1 on any failure and never throws.
		String url = "https://sdk-gateway.example/api/client/tencent.present.m";
		
		List<BasicNameValuePair> params = defaultQueryParams();

		// 加入CP自己的字段
		params.add(new BasicNameValuePair("openid", openid));
		params.add(new BasicNameValuePair("openkey", openKey));
		params.add(new BasicNameValuePair("pay_token", payToken));
		params.add(new BasicNameValuePair("pf", pf));
		params.add(new BasicNameValuePair("pfkey", pfkey));
		params.add(new BasicNameValuePair("presenttimes", presentTimes));
		params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
		
		HttpPost httpRequest = new HttpPost(url);
		// 添加请求头，以区分UO与CP主动发起的请求(如消费查询等)
		httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
		LogUtils.d(httpRequest.getURI().toString());
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String rsp = HttpManager.executeForString(c, httpRequest);
			LogUtils.d(rsp);
			return parseBalance(rsp);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.d("present失败");
		} catch (HttpException e) {
			e.printStackTrace();
			LogUtils.d("present失败");
		} catch (ObraTixProxyApiException e) {
			// Unlike the other two catch blocks, this path prints the stack trace but logs no
			// extra message.
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Checks a session with the server-side endpoint. It does not use defaultQueryParams, so cp_id
	 * and channel_id are not sent. It returns true only when the response is a JSON object whose
	 * code is 0 and whose session_status is true; every other outcome gives false.
	 */
	public static boolean verifySession(Context context, User user, String secret_key) {

		String url = "https://sdk-gateway.example/api/server/session.verify";
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
		params.add(new BasicNameValuePair("channel_token", user.channelToken));
		params.add(new BasicNameValuePair("user_id", user.userID));
		params.add(new BasicNameValuePair("timestamp", "" + System.currentTimeMillis()));

		// The sign must be computed before it is added, so that it covers only the four fields
		// above. buildRequestMysign sorts params in place. The body is therefore sent in name
		// order (app_id, channel_token, timestamp, user_id), followed by sign.
		String sign = buildRequestMysign(params, secret_key);
		params.add(new BasicNameValuePair("sign", sign));

		HttpPost httpRequest = new HttpPost(url);
		// 添加请求头，以区分UO与CP主动发起的请求(如消费查询等)
		httpRequest.addHeader("User-Agent", "Mozilla/5.0 CP-Game-Server");
		LogUtils.d(httpRequest.getURI().toString());

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String rsp = HttpManager.executeForString(context, httpRequest);
			LogUtils.d(rsp);
			if (TextUtils.isEmpty(rsp)) {
				return false;
			}
			Object oResponse;
			try {
				oResponse = new JSONTokener(rsp).nextValue();
				if (oResponse == null || !(oResponse instanceof JSONObject)) {
					return false;
				}
				JSONObject jObject = (JSONObject) oResponse;
				// A missing code defaults to 1, so a response without a code counts as a failure.
				int code = jObject.optInt("code", 1);
				if (code == 0) {
					return jObject.optBoolean("session_status", false);
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// After a JSON error the method falls through to the final return false.
				LogUtils.d("verifySession失败");
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.d("verifySession失败");
		} catch (HttpException e) {
			e.printStackTrace();
			LogUtils.d("verifySession失败");
		}

		return false;
	}

	// --------------------------------parser functions--------------------------------
	// get open id
	private static void parseOpenId(String rsp, User user) throws ObraTixProxyApiException {
		// A null or empty response becomes an exception before any JSON is read, so user is not
		// touched.
		if (TextUtils.isEmpty(rsp)) {
			throw new ObraTixProxyApiException("empty response");
		}

		Object oResponse;
		try {
			oResponse = new JSONTokener(rsp).nextValue();
			// nextValue can yield an array, a string or a number. Any of these is rejected here,
			// because the fields below exist only on an object.
			if (oResponse == null || !(oResponse instanceof JSONObject)) {
				throw new ObraTixProxyApiException("invalid json");
			}
			JSONObject jObject = (JSONObject) oResponse;
			int code = jObject.optInt("code", 1);
			// The code field decides success, and a missing code defaults to 1, which is an error.
			// On success userID is always overwritten. optString turns an absent user_id into "".
			if (code == 0) {
				String openId = jObject.optString("user_id");
				String channelUid = jObject.optString("channel_user_id");
				user.userID = openId;
				// channelUID is filled from the response only if the caller did not send one, so a
				// channel-supplied value is kept.
				if (user.channelUID == null) {
					user.channelUID = channelUid;
				}
			} else {
				String msg = jObject.optString("message", "invalid response");
				// The server's own code and message are kept, and "invalid response" is used when
				// no message is present.
				throw new ObraTixProxyApiException(code, msg);
			}
		} catch (JSONException e) {
			throw new ObraTixProxyApiException(e);
		}
	}

	// get order from bs server
	private static void parseOrderRsp(String rsp,OrderModel order) throws ObraTixProxyApiException {
		Object oResponse;
		if (TextUtils.isEmpty(rsp)) {
			throw new ObraTixProxyApiException("empty response");
		}

		try {
			oResponse = new JSONTokener(rsp).nextValue();
			if (oResponse == null || !(oResponse instanceof JSONObject)) {
				throw new ObraTixProxyApiException("invalid json");
			}
			JSONObject jObject = (JSONObject) oResponse;
			// 获取BS订单号,供CP发货使用
			order.bs_trade_no = jObject.optString("order_no");
			order.return_url = jObject.optString("return_url");
			order.notify_url = jObject.optString("notify_url");
			order.channel_product_id = jObject.optString("channel_product_id");
			order.channel_money = jObject.optString("channel_money");
			order.vivo_accesskey = jObject.optString("vivo_accessKey");
			order.vivo_trans_no = jObject.optString("vivo_orderNumber");
			order.jinli_submit_time=jObject.optString("jinli_submit_time");
			order.meizu_createTime=jObject.optString("meizu_create_time");
			order.meizu_sign=jObject.optString("meizu_sign");

			// Default 1 means a response without a code is treated as a failure.
			int code = jObject.optInt("code", 1);
			if (code != 0) {
				String msg = jObject.optString("message", "invalid response");
				throw new ObraTixProxyApiException(code, msg);
			}	
		} catch (JSONException e) {
			// JSON syntax errors are wrapped so that callers handle a single exception type.
			throw new ObraTixProxyApiException(e);
		}
	}

	// get order from bs server	
	private static void parseTencentOrderRsp(String rsp,OrderModel order) throws ObraTixProxyApiException {
		if (TextUtils.isEmpty(rsp)) {
			throw new ObraTixProxyApiException("empty response");
		}
		Object oResponse;
		try {
			oResponse = new JSONTokener(rsp).nextValue();
			if (oResponse == null || !(oResponse instanceof JSONObject)) {
				throw new ObraTixProxyApiException("invalid json");
			}
			JSONObject jObject = (JSONObject) oResponse;
			int code = jObject.optInt("code", 1);
			// Unlike parseOrderRsp, the order is changed only after code is 0, so a failed
			// response leaves it untouched.
			if (code == 0) {
				// 获取BS订单号,供CP发货使用
				order.bs_trade_no = jObject.optString("order_no");
				order.return_url = jObject.optString("return_url");
				order.notify_url  = jObject.optString("notify_url");
				order.channel_product_id = jObject.optString("channel_product_id");
				order.channel_money = jObject.optString("channel_money");		
				// A missing result defaults to -1, so tencent_success is true only for an explicit
				// 0.
				int result = jObject.optInt("result", -1);
				
				if (result == 0) {
					order.tencent_success = true;
				} else {
					order.tencent_success = false;
				}
			} else {
				String msg = jObject.optString("message", "invalid response");
				throw new ObraTixProxyApiException(code, msg);
			}
		} catch (JSONException e) {
			throw new ObraTixProxyApiException(e);
		}
	}

	private static int parseOrderRsp(String rsp) throws ObraTixProxyApiException {
		int order_no = 0;

		if (TextUtils.isEmpty(rsp)) {
			throw new ObraTixProxyApiException("empty response");
		}
		Object oResponse;
		try {
			oResponse = new JSONTokener(rsp).nextValue();
			if (oResponse == null || !(oResponse instanceof JSONObject)) {
				throw new ObraTixProxyApiException("invalid json");
			}
			JSONObject jObject = (JSONObject) oResponse;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order_no;
	}

	/**
	 * Returns the response's result field, or -1 when it is absent. Unlike the order parsers, it
	 * does not check code.
	 */
	private static int parseConsume(String rsp) throws ObraTixProxyApiException {
		int result = -1;
		if (TextUtils.isEmpty(rsp)) {
			throw new ObraTixProxyApiException("empty response");
		}
		Object oResponse;
		try {
			oResponse = new JSONTokener(rsp).nextValue();
			if (oResponse == null || !(oResponse instanceof JSONObject)) {
				throw new ObraTixProxyApiException("invalid json");
			}
			JSONObject jObject = (JSONObject) oResponse;
			result = jObject.optInt("result", -1);
		} catch (JSONException e) {
			// A JSON syntax error is swallowed here, and the method returns the initial -1.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * optInt without a default gives 0 when balance is absent. The initial -1 is returned only
	 * when the JSON cannot be read at all.
	 */
	private static int parseBalance(String rsp) throws ObraTixProxyApiException {
		int balance = -1;
		if (TextUtils.isEmpty(rsp)) {
			throw new ObraTixProxyApiException("empty response");
		}
		Object oResponse;
		try {
			oResponse = new JSONTokener(rsp).nextValue();
			if (oResponse == null || !(oResponse instanceof JSONObject)) {
				throw new ObraTixProxyApiException("invalid json");
			}
			JSONObject jObject = (JSONObject) oResponse;
			balance = jObject.optInt("balance");
				
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return balance;
	}

	/**
	 * Returns a new mutable list on each call, so every caller can append its own fields without
	 * affecting other requests.
	 */
	private static List<BasicNameValuePair> defaultQueryParams() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cp_id", BSGameInfo.getInstance().cpId));
		params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
		params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));
		// The timestamp is the current time in milliseconds, taken once per request.
		params.add(new BasicNameValuePair("timestamp", "" + System.currentTimeMillis()));
		
		// lengjing_channel_label is sent only when the singleton has a label, so requests carry
		// either four or five common fields.
		if(BSGameInfo.getInstance().LJChannelLabel != null){
			params.add(new BasicNameValuePair("lengjing_channel_label", BSGameInfo.getInstance().LJChannelLabel));
		}
		
		return params;
	}

	private static void appendUnSignedQueryMapToUri(Map<String, String> queryMap, Uri.Builder builder) {
		for (Map.Entry<String, String> entry : queryMap.entrySet()) {
			String key = entry.getKey();
			String val = entry.getValue();
			try {
				val = URLEncoder.encode(val, "utf8");
			} catch (UnsupportedEncodingException e) {
				// 编码失败时使用原值
			}
			builder.appendQueryParameter(key, val);
		}
	}

	/**
	 * 生成签名结果
	 * 
	 * @param sPara
	 *            要签名的数组
	 * @return 签名结果字符串
	 */
	public static String buildRequestMysign(List<BasicNameValuePair> sPara, String key) {
		// The key is not part of the joined string; it is passed separately to MD5.sign. The
		// caller's list is sorted in place as a side effect.
		String prestr = createLinkStringByValue(sPara);
		return MD5.sign(prestr, key);
	}

	/**
	 * Orders pairs by name only, by String.compareTo, so uppercase letters sort before lowercase.
	 * Collections.sort is stable, so pairs with equal names keep their insertion order.
	 */
	static class BasicNameValuePairComparator implements Comparator<BasicNameValuePair> {

		@Override
		public int compare(BasicNameValuePair arg0, BasicNameValuePair arg1) {
			return arg0.getName().compareTo(arg1.getName());
		}
	}

	/**
	 * Sorts params in place and then joins only the values, in name order, with no separators and
	 * no keys. For example, [("b","2"), ("a","1")] becomes "12". A null value is joined as the
	 * text "null".
	 */
	public static String createLinkStringByValue(List<BasicNameValuePair> params) {
		Collections.sort(params, new BasicNameValuePairComparator());

		String prestr = "";

		for (int i = 0; i < params.size(); i++) {
			BasicNameValuePair pair = params.get(i);
			String key = pair.getName();
			String value = pair.getValue();
			prestr = prestr + value;
			// Each key is logged, so the order used for the sign can be seen in the debug output.
			LogUtils.d(key);
		}

		return prestr;
	}
}
