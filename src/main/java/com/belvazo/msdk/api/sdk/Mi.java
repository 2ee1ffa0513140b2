/*
 * Adapts the Platform flow to the MiCommplatform game-center SDK. initPlatform starts SDK init on
 * the UI thread, and loginPlatform stores the caller's listener in the shared listener field
 * before starting an SDK login. The login result is posted to miLoginHandler, which on code 0
 * verifies the session with the server through loginToService. payPlatform builds a MiBuyInfo from
 * the server order id and the role data last passed to submitRoleInfo. The SDK's pay result is
 * posted to miPayHandler along with the caller's listener, and both handlers map SDK codes to 205
 * for a cancel or 203 for other failures.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.HashMap;

public class Mi extends Platform {

	/**
	 * Uid of the last successful Mi login; miLoginHandler sets it and loginToService sends it as
	 * puid.
	 */
	private String miUid;
	/**
	 * Extra info for the current purchase; payPlatform recreates it on every call and miBundle
	 * fills it.
	 */
	private Bundle mBundle;

	/* 小米登录响应回调函数 */
	private Handler miLoginHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// msg.what carries the SDK login code and msg.obj the MiAccountInfo. Code 0 goes on to
			// server verification, and every other code ends the login on the shared listener: -12
			// as a cancel (205), the rest as 203.
			switch (msg.what) {
			case 0:
				// The uid is written to the field before loginToService runs, because
				// loginToService reads the field.
				MiAccountInfo accountInfo = (MiAccountInfo) msg.obj;
				miUid = String.valueOf(accountInfo.getUid());
				String ptoken = accountInfo.getSessionId();
				loginToService(miUid, ptoken);
				break;
			case -18006:
				listener.onFailture(203, "登录正在进行中");
				BelvaZoCore.sendLog("登录回调监听：登录正在进行中，返回203");
				break;
			case -12:
				listener.onFailture(205, "取消登录");
				BelvaZoCore.sendLog("登录回调监听：取消登录，返回205");
				break;
			case -102:
				listener.onFailture(203, "登录失败");
				BelvaZoCore.sendLog("登录回调监听：小米内部登录失败，返回code:-102");
				break;
			default:
				listener.onFailture(203, "登录失败");
				BelvaZoCore.sendLog("登录回调监听：小米内部登录失败，返回203");
			}
		}
	};

	/**
	 * msg.what holds the SDK pay code and msg.obj the listener of that purchase, so each purchase
	 * answers its own listener rather than the shared login one.
	 */
	Handler miPayHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			SQResultListener payListener = (SQResultListener)msg.obj;
			// The shared busy flag is cleared for every result code, before the listener is told.
			requestInProgress = false;
			BelvaZoCore.sendLog("MI 支付返回code:" + msg.what);
			switch (msg.what) {
			case 0:
				// When payPlatform is reached from PlatformPayRequestCallback, this listener is a
				// PlatformPayResultListener, which adds moid to this fresh bundle.
				payListener.onSuccess(new Bundle());
				break;
			// Only -18004 counts as a user cancel (205); -18006, -18003 and any unknown code are
			// reported as failure 203.
			case -18004:
				payListener.onFailture(205, "用户取消了购买");
				break;
			case -18006:
				payListener.onFailture(203, "当前有交易正在进行中");
				break;
			case -18003:
				payListener.onFailture(203, "购买失败，请稍后重试");
				break;
			default:
				payListener.onFailture(203, "购买失败，请稍后重试");
			}
		}
	};

	public Mi(Context context, InitBean init, SQResultListener initListener) {	
		super(context,init,initListener);
		BelvaZoCore.sendLog("初始化完成");
	}
	
	/**
	 * initListener hears success as soon as the init runnable is queued, without waiting for it to
	 * run; a null initListener is only reported on stderr.
	 */
	@Override
	protected void initPlatform() {
		init();
		if (initListener != null) {
			initListener.onSuccess(new Bundle());
		} else {
			System.err.println("SQ initListener is NULL!");
		}
	}
		
	/**
	 * context must be an Activity for the UI-thread post. Exceptions from SDK init are only
	 * printed, so no listener hears about them.
	 */
	private void init() {
		
		((Activity)context).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try {
				requestManager = new MRequestManager(context);
				BelvaZoCore.sendLog("初始化信息：id:" + init.getAppid());
				MiAppInfo appInfo = new MiAppInfo();
				appInfo.setAppId(init.getAppid());
				appInfo.setAppKey(init.getAppkey());
				appInfo.setAppType(MiAppType.online);
				// A landScape value of 0 selects portrait; any other value selects landscape.
				appInfo.setOrientation(init.getLandScape() == 0 ? ScreenOrientation.vertical : ScreenOrientation.horizontal);
				MiCommplatform.Init(context, appInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The listener goes into the shared field that miLoginHandler and loginToService report to. If
	 * a second login starts before the first finishes, the first result goes to the second
	 * listener. The SDK callback clears requestInProgress and passes its code and account through
	 * a Message, so handling runs on the Looper of the thread that built this Mi.
	 */
	@Override
	protected void loginPlatform(SQResultListener loginListener) {
		listener = loginListener;
		MiCommplatform.getInstance().miLogin((Activity) context,
				new OnLoginProcessListener() {
					public void finishLoginProcess(int code,
							MiAccountInfo miAccountInfo) {
						requestInProgress = false;
						BelvaZoCore.sendLog("调用登录接口:小米登录完成，开始处理逻辑");
						Message msg = new Message();
						msg.what = code;
						msg.obj = miAccountInfo;
						miLoginHandler.sendMessage(msg);
					}

				});
	}
	
	@Override
	public void login(Context context,SQResultListener loginListener) {
		super.login(context, loginListener);
	}
	
	/**
	 * Sends a JSON object holding the puid key, filled from the miUid field, together with the
	 * session id for token verification. On success loginSuccessCallBack turns the reply into the
	 * login result for the shared listener; on error that listener gets 203 with the error
	 * message. Both paths clear requestInProgress.
	 */
	private void loginToService(String puid, String ptoken) {
		HashMap<String, String> loginMap = new HashMap<String, String>();
		loginMap.put("puid", miUid);
		String pdata = mapToJson(loginMap);
		MRequestManager mRequestManager = new MRequestManager(context);
		mRequestManager.verifyTokenRequest(pdata, ptoken,
				new MRequestCallBack() {

					@Override
					public void onRequestSuccess(String content) {
						requestInProgress = false;
						loginSuccessCallBack(content, listener);
					}

					@Override
					public void onRequestError(String errorMsg) {
						requestInProgress = false;
						listener.onFailture(203, errorMsg);
					}
				}, true);
	}

	/**
	 * From the arguments only moid and money are used: moid is both the CP order id and the user
	 * info, and money is cut to an int, so 6.9 becomes 6. Role and server data come from userMap,
	 * the map last given to submitRoleInfo, not from the role arguments.
	 */
	@Override
	protected void payPlatform(Context context, String orderId,String productType, String channel, String serverId, String serverName,
			String extension, String roleId, String roleName, int roleLevel,
			float money, int ratio, String moid, String data,
			SQResultListener payListener) {
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(moid);
		miBuyInfo.setCpUserInfo(moid);
		miBuyInfo.setAmount((int) money);
		mBundle = new Bundle();
		// Keys are renamed for the SDK: vipLevel is stored as vip and roleLevel as lv, and
		// miBundle skips missing or empty values.
		miBundle("balance", userMap.get("balance"));
		miBundle("vip", userMap.get("vipLevel"));
		miBundle("lv", userMap.get("roleLevel"));
		miBundle("partyName", userMap.get("partyName"));
		miBundle("roleName", userMap.get("roleName"));
		miBundle("roleId", userMap.get("roleId"));
		miBundle("serverName", userMap.get("serverName"));
		if(mBundle!=null)
			miBuyInfo.setExtraInfo(mBundle);
		
		MiCommplatform.getInstance().miUniPay((Activity)context,
				miBuyInfo, new OnPayProcessListener() {

					@Override
					public void finishPayProcess(int code) {
						// The listener travels in msg.obj so that miPayHandler answers this
						// particular purchase.
						Message msg = new Message();
						msg.what = code;
						msg.obj = payListener;
						miPayHandler.sendMessage(msg);
					}
				});
	}

	@Override
	public void logout(Context context,SQResultListener logoutListener) {
		// Logout reports success at once, without any call into the SDK.
		logoutListener.onSuccess(new Bundle());
		OnLoginProcessListener listener = new OnLoginProcessListener() {
			
			@Override
			public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
				switch (code) {
				case 0:
					break;
				default:
					break;

				}
			}
		};
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}


	
	@Override
	public void changeAccount(Context context, SQResultListener accountListener) {
		// Switching account is a fresh login that reports to the new listener.
		login(context, accountListener);
	}

	@Override
	public void setSwitchAccountListener(SQResultListener listener) {
	}
	
	@Override
	public void submitRoleInfo(HashMap<String, String> userRoleInfo) {
		// The map is kept by reference and read by the next payPlatform call.
		this.userMap = userRoleInfo;
	}
	
	/**
	 * Writes into mBundle, so it only makes sense inside payPlatform after mBundle is recreated;
	 * null or empty values are printed to stdout instead of stored.
	 */
	private void miBundle(String key,String value){
		if(value!=null&&!value.equals("")){
			mBundle.putString(key, value);
		}else{
			System.out.println("传入的key:"+key+"传入的value:"+value);
		}
	}
}
