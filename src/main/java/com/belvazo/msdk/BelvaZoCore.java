/*
 * Keeps one lazily created instance that the game calls for every channel action. init must run
 * first: it builds the SQAppConfig that the adapters and MRequestManager read back through
 * getAppConfig, sets the web-pay URL, saves the app key and creates the adapter by reflection.
 * Every later method forwards to that adapter, and login, logout, pay and creatRole first hand it
 * the activity through setContext.
 */
package com.belvazo.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.PayConfig;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * The game's entry to the channel SDKs: reads the msdk config, starts the channel adapter that it
 * names and hands every call on to that adapter.
 */
public class BelvaZoCore {

	private static final String TAG = "BelvaZoCore";
	private static final String CONFIG = "msdk_config.properties";

	private static BelvaZoCore instance;

	private SQAppConfig appConfig;
	/**
	 * Null until init succeeds; the forwarding methods dereference it, so they need a successful
	 * init first.
	 */
	private SQSdkInterface sdk;

	/**
	 * Synchronized so that two first calls on different threads cannot build two instances.
	 */
	public static synchronized BelvaZoCore getInstance() {
		if (instance == null) {
			instance = new BelvaZoCore();
		}
		return instance;
	}

	public void init(Activity activity, String appkey, SQResultListener listener) {
		try {
			Properties config = new Properties();
			// A missing asset, a bad landscape value or an unknown channel class all land in the
			// catch, which logs a warning and reports -1 to the listener.
			InputStream in = activity.getAssets().open(CONFIG);
			config.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			appConfig = new SQAppConfig(config.getProperty("gameid"), config.getProperty("partner"),
					config.getProperty("server"));
			// For a server value S the web-pay URL becomes S/webpay.
			PayConfig.defaultPayUrl = appConfig.getServer() + "/webpay";
			MultiSDKUtils.setKey(activity, appkey);
			// landscape defaults to 1 when absent, and a non-numeric value throws
			// NumberFormatException into the catch.
			InitBean initBean = new InitBean(config.getProperty("appid"), config.getProperty("appkey"),
					Integer.parseInt(config.getProperty("landscape", "1")));
			// The channel key names a class in com.belvazo.msdk.api.sdk, defaulting to Mi, which
			// needs a public (Context, InitBean, SQResultListener) constructor; the listener goes
			// to that constructor, so init success is reported by the adapter, not here.
			sdk = (SQSdkInterface) Class.forName("com.belvazo.msdk.api.sdk." + config.getProperty("channel", "Mi"))
					.getConstructor(Context.class, InitBean.class, SQResultListener.class)
					.newInstance(activity, initBean, listener);
		} catch (Exception e) {
			sendLog("初始化失败：" + e, 1);
			listener.onFailture(-1, "初始化失败");
		}
	}

	public SQAppConfig getAppConfig() {
		return appConfig;
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		sdk.setSwitchAccountListener(listener);
	}

	public void login(Activity activity, SQResultListener listener) {
		sdk.setContext(activity);
		sdk.login(activity, listener);
	}

	public void logout(Activity activity, SQResultListener listener) {
		sdk.setContext(activity);
		sdk.logout(activity, listener);
	}

	public void pay(Activity activity, String orderId, String productType, String channel,
			String serverId, String serverName, String extension, String roleId, String roleName,
			int roleLevel, float money, int ratio, SQResultListener listener) {
		sdk.setContext(activity);
		sdk.pay(activity, orderId, productType, channel, serverId, serverName, extension, roleId,
				roleName, roleLevel, money, ratio, listener);
	}

	public void creatRole(Activity activity, String roleInfo) {
		sdk.setContext(activity);
		sdk.creatRole(activity, roleInfo);
	}

	public void submitRoleInfo(HashMap<String, String> userRoleInfo) {
		sdk.submitRoleInfo(userRoleInfo);
	}

	public void onResume() {
		sdk.onResume();
	}

	public void onPause() {
		sdk.onPause();
	}

	public void onStop() {
		sdk.onStop();
	}

	public void onDestroy() {
		sdk.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdk.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		sdk.onNewIntent(intent);
	}

	public static void sendLog(String msg) {
		sendLog(msg, 0);
	}

	/** A level above 0 logs as a warning. */
	public static void sendLog(String msg, int level) {
		Log.println(level > 0 ? Log.WARN : Log.DEBUG, TAG, msg);
	}
}
