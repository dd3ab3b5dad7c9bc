/*
 * Demo activity that walks GameSdkProxy through a whole session and logs each step to infoText.
 * onCreate starts SDK init, and a successful init shows the login button. A successful login swaps
 * in the game panel, whose buttons create a role, choose a server, level up, pay or log out,
 * reporting each to the SDK through setUserExtData or pay. The role and server fields carry state
 * between those buttons, and levelUp and charge refuse to run without them. Lifecycle events and
 * the back key are handed to the SDK, which decides how the game exits.
 */
package com.obratix.uo.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obratix.android.uo.Constants;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.uo.demo.uc.R;

import java.util.UUID;

public class GameActivity extends Activity implements UserListener{
	
	/**
	 * Holds the shared instance from onCreate; the SDK calls in the other methods rely on it being
	 * set.
	 */
	GameSdkProxy gameSdkProxy;
	
	private TextView infoText;
	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		
		infoText = findViewById(R.id.info);
		
		try {
			// The header is the app label plus "v" plus versionName, so label Demo and version 1.0
			// give "Demov1.0". If the lookup throws, startup goes on without the header.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			infoText.setText(getString(packageInfo.applicationInfo.labelRes) + "v" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		infoText.append("\n初始化中...");
		
		loginButton = findViewById(R.id.login);
		
		gameSdkProxy = GameSdkProxy.sharedInstance();
		
		// Registered before init so that login results from the SDK reach this activity.
		gameSdkProxy.setUserListener(this);
		
		// Only success leads to showLoginUI; a failed init shows a toast and a line of text, and
		// nothing here offers the login button.
		gameSdkProxy.init(this, new CallbackListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				infoText.append("\n初始化成功");
				showLoginUI();
			}
			
			@Override
			public void onFailed(ObraTixError error) {
				ToastUtil.showToast(GameActivity.this, "初始化失败：" + error.getErrorCode());
				infoText.append("\n初始化失败！");
			}
		});
		
		// The SDK's onCreate is forwarded after init has been started.
		gameSdkProxy.onCreate(this, savedInstanceState);
	}

	void showLoginUI() {
		loginButton.setVisibility(View.VISIBLE);
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				login();
				// The button stays disabled until onLoginSuccess or onLoginFailed enables it
				// again, so a second tap cannot start another login in the meantime.
				v.setEnabled(false);
				loginButton.setText("登录中...");
			}
		});
	}
	
	void login() {
		gameSdkProxy.login(GameActivity.this);
	}

	void logout() {
		gameSdkProxy.logout(this);
	}
	
	/**
	 * Runs on logout: hides the game panel and shows the login button again, with the text and
	 * enabled state left by the last login callback.
	 */
	private void exitGame() {
		infoText.append("\n账号登出！");
		findViewById(R.id.game).setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
	}
	

	////////////////////////////////// Activity生命周期触发相关事件 ////////////////////////////////
	
	@Override
	protected void onResume() {
		// Each lifecycle override below calls super first and then passes the same event to the
		// SDK.
		super.onResume();
		gameSdkProxy.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameSdkProxy.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		gameSdkProxy.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameSdkProxy.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameSdkProxy.onDestroy(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		gameSdkProxy.onSaveInstanceState(this, outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		gameSdkProxy.onActivityResult(this, requestCode, resultCode, data);
	}
	

	
	/////////////////////////  处理退出游戏事件 ///////////////////////////
	
	@Override
	public void onBackPressed() {
		// The SDK either runs its own exit and calls onExit, or calls onNo3rdExiterProvide, in
		// which case the activity asks for confirmation itself.
		gameSdkProxy.exit(this, new ExiterListener() {
		
			@Override
			public void onNo3rdExiterProvide() {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// The dialog listener has no onExit, so this resolves to the enclosing
							// ExiterListener's onExit, and confirming runs the same
							// destroy-and-finish path. The negative button only closes the dialog.
							onExit();
						}
					}
				};
				new AlertDialog.Builder(GameActivity.this)
				.setTitle("退出游戏")
				.setMessage("勇士，真的要离开吗？")
				.setPositiveButton("退出", listener)
				.setNegativeButton("取消", listener).show();
			}
			
			@Override
			public void onExit() {
				gameSdkProxy.destroy(GameActivity.this);
				finish();
			}
		});
		
	}
	
	
	/////////////////////////游戏逻辑见面///////////////////////////
	
	private UserExtData.Role role;//角色 (创建角色和升级的时候会用到 role)
	private UserExtData.Server server;//服务器区服  (切换区服的的时候 server)
	
	private void createRole() {
		
		// Always a fixed role at level 1, so a second tap replaces the role and resets its level.
		// server may still be null here and is sent as it is.
		role = new UserExtData.Role(120042342L, "哈哈哈哈", 1);

		infoText.append("\n角色：" + role.name);
		
		UserExtData data = new UserExtData(
				UserExtData.Type.CreateRole, 
				role,
				server,
				"vip0", 100);
		gameSdkProxy.setUserExtData(this, data);
	}
	
	private void chooseServer() {
		// Fixed server; role may still be null when this is sent.
		server = new UserExtData.Server("1002", "bili一区二服");
		infoText.append("\n区服：" + server.name);

		UserExtData data = new UserExtData(
				UserExtData.Type.EnterServer, 
				role,
				server,
				"vip0", 100);
		gameSdkProxy.setUserExtData(this, data);
	}
	
	private void levelUp() {
		if(role == null) {
			infoText.append("\n未选择角色");
		} else {
			// The shared Role object is raised in place, so level 1 becomes 2 and that same object
			// goes into the LevelUp data.
			role.level++;
			infoText.append("\n升级 lv" + role.level);
			UserExtData data = new UserExtData(
					UserExtData.Type.LevelUp, 
					role,
					server,
					"vip0", 100);
			gameSdkProxy.setUserExtData(this, data);
		}
	}
	
	private void charge() {
		// Charging needs a login plus both createRole and chooseServer, in either order.
		if(!gameSdkProxy.isLogin(this)) {
			ToastUtil.showToast(this, "你还没登录");
			return;
		}
		
		if(role == null || server == null) {
			ToastUtil.showToast(this, "你还没选择服务器和角色");
			return;
		}
	
		View view = getLayoutInflater().inflate(R.layout.mydialog, null);
		final EditText feeText = view.findViewById(R.id.edit_fee);
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					String feeString = feeText.getText().toString();
					// Empty input, and text that is not an int (including overflow such as
					// 3000000000), stops with a toast. Zero and negative numbers go on to
					// testCharge.
					if(TextUtils.isEmpty(feeString)) {
						ToastUtil.showToast(getApplicationContext(), "数字没输呢！");
						return;
					} else {
						int fee;
						try {
							fee = Integer.parseInt(feeString);
						} catch (NumberFormatException e) {
							ToastUtil.showToast(getApplicationContext(), "数字不对！");
							return;
						}
						testCharge(fee);
					}
				}
			}
		};
		
		new AlertDialog.Builder(this).setView(view).setTitle("充值测试").setPositiveButton("去付款", listener)
		.setNegativeButton("取消", listener).setCancelable(true).show();
	}
	
	void testCharge(int fee){
		String productName = "金币";
		//测试代码，这里为了保证订单ID的唯一性用了UUID生成，实际开发最好跟服务器对接，获取订单ID
		String cp_order_id = UUID.randomUUID().toString();
		// Joins server id, role id and order id with dashes, e.g. "1002-120042342-" followed by
		// the UUID.
		String extra = server.id+"-"+ role.id+ "-" + cp_order_id;
		String msg = "玩家xxx充值100金币";
		/*
		 * pay接口的money单位是元，rmb单位是分
		 * 假如支付的是一块钱，则在填写pay接口时传入十进制的1，而填写rmb的时候为100，即把元转换成分
		 */
		gameSdkProxy.pay(this, fee, productName, fee*100, cp_order_id, msg, extra, new CallbackListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				LogUtils.d("onSuccess");
				String out_trade_no = bundle.getString(Constants.TRADE_NO);
				infoText.append("\n充值成功：" + out_trade_no);
			}
			
			@Override
			public void onFailed(ObraTixError error) {
				LogUtils.d("onFailed" + "\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
				String text = "充值失败";
				// Falls back to the default text when the SDK gives no message.
				if(error.getErrorMessage() != null) {
					text = error.getErrorMessage();
				}
				ToastUtil.showToast(getApplicationContext(), text + "[" + error.getErrorCode() + "]");
				infoText.append("\n" + text);
			}
		});
	}

	/**
	 * Called on every login success, so the listener is attached again each time.
	 */
	void showGameUI() {
		loginButton.setVisibility(View.GONE);
		ViewGroup gameView = findViewById(R.id.game);
		gameView.setVisibility(View.VISIBLE);
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.createRole:
					createRole();
					break;
				case R.id.chooseServer:
					chooseServer();
					break;
				case R.id.levelUp:
					levelUp();
					break;
				case R.id.charge:
					charge();
					break;
				case R.id.logout:
					// 退出登陆
					logout();
					break;
				default:
					break;
				}
			}
		};
		// Only direct Button children of the game panel get the listener; buttons nested deeper
		// get none.
		for (int i = 0; i < gameView.getChildCount(); i++) {
			View v = gameView.getChildAt(i);
			if (v instanceof Button) {
				v.setOnClickListener(listener);
			}
		}
	}

	////////////////////////////////// 实现接口 UserListener 的回调 ////////////////////////////////
	
	@Override
	public void onLoginSuccess(User user) {
		// Re-enables the button that the login click disabled.
		loginButton.setEnabled(true);
		loginButton.setText("重新登录");
		ToastUtil.showToast(this, "登录成功：" + user.userID);
		
		infoText.append("\n欢迎您：" + user.userID + "-" + user.channelUID);
		showGameUI();
		
	}
	
	@Override
	public void onLoginFailed(ObraTixError error) {
		loginButton.setEnabled(true);
		loginButton.setText("重新登录");
		ToastUtil.showToast(this, error.getErrorMessage() + "-" + error.getErrorCode());
		infoText.append("\n登录游戏失败：" + error.getErrorCode() + "-" + error.getErrorMessage());
	}

	@Override
	public void onLogout() {
		ToastUtil.showToast(this,  "登出成功");
		exitGame();
	}


	/////////////////////////////////////防沉迷///////////////////////////////////////
	
	void antiAddiction(){
		gameSdkProxy.antiAddictionQuery(this, new CallbackListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				LogUtils.d("onSuccess");
				// A missing status key reads as 2. Any value outside 0 to 2 falls to default,
				// which shows the same adult text, so only 0 and 1 show anything else.
				int status = bundle.getInt(Constants.ANITADDICTION_STATUS, 2);
				switch (status) {
				case 0:
					//未填写资料
					infoText.append("\n未填写资料");
					break;
				case 1:
					//不足18岁
					infoText.append("\n该用户未成年");
					break;
				case 2:
					//已满18岁
					infoText.append("\n该用户已成年");
					break;
				default:
					//未明定义
					infoText.append("\n该用户已成年");
					break;
				}
			}
			
			@Override
			public void onFailed(ObraTixError error) {				
				infoText.append("\n防沉迷查询失败");
			}
		});
	}
	
	/**
	 * 实名认证
	 */
	void realNameReg(){
		// Only appends the outcome; the bundle from success is not read.
		gameSdkProxy.realNameRegister(GameActivity.this, new CallbackListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				infoText.append("\n实名认证成功");
			}
			
			@Override
			public void onFailed(ObraTixError error) {
				infoText.append("\n实名认证失败");
			}
		});
	}
}
