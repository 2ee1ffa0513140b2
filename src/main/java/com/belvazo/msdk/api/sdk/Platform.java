/*
 * Subclasses supply initPlatform, run from the constructor, plus loginPlatform and payPlatform.
 * login and pay share a static gate that lets one request run at a time; pay also needs a saved
 * token and then asks the msdk server for a pre-order, continuing in PlatformPayRequestCallback.
 * loginSuccessCallBack turns the server's token-check reply into saved account data and the extras
 * the game receives.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the channel adapters: login and pay go through the channel SDK, the token check and the
 * pre-order through the msdk server, and the core SDK (sq) pays when the server asks for it.
 */
public abstract class Platform implements SQSdkInterface {

	/** Set while a login or pay request is on its way; the callbacks clear it. */
	static boolean requestInProgress = false;

	protected Context context;
	protected InitBean init;
	protected SQResultListener initListener;
	protected SQResultListener listener;
	protected MRequestManager requestManager = null;
	protected HashMap<String, String> userMap;
	/**
	 * Null until initSQPlatform runs; setContext skips it while null.
	 */
	_BelvaZo sq;

	public Platform(Context context, InitBean init, SQResultListener initListener) {
		this.context = context;
		this.init = init;
		this.initListener = initListener;
		// Called from the constructor, so a subclass's own field initializers have not run yet
		// when initPlatform does, while this class's fields are already set.
		initPlatform();
	}

	protected abstract void initPlatform();

	protected abstract void loginPlatform(SQResultListener loginListener);

	protected abstract void payPlatform(Context context, String orderId, String productType, String channel,
			String serverId, String serverName, String extension, String roleId, String roleName,
			int roleLevel, float money, int ratio, String moid, String data, SQResultListener payListener);

	/** Creates the core SDK adapter that pays when the pre-order asks for it. */
	void initSQPlatform() {
		// The core adapter is given an EmptyResultListener built on this platform instead of
		// initListener.
		sq = new _BelvaZo(context, init, new EmptyResultListener(this));
	}

	/**
	 * A second login or pay while one is pending is refused with a warning log and no listener
	 * call at all.
	 */
	private boolean startRequest() {
		if (requestInProgress) {
			BelvaZoCore.sendLog("上一个请求正在进行中", 1);
			return false;
		}
		requestInProgress = true;
		return true;
	}

	@Override
	public void login(Context context, SQResultListener loginListener) {
		if (startRequest()) {
			loginPlatform(loginListener);
		}
	}

	@Override
	public void pay(Context context, String orderId, String productType, String channel,
			String serverId, String serverName, String extension, String roleId, String roleName,
			int roleLevel, float money, int ratio, SQResultListener listener) {
		// The getter returns an empty string when no token was saved, so a pay before any login
		// fails with 201 without taking the gate.
		if ("".equals(MultiSDKUtils.getToken(context))) {
			listener.onFailture(201, "用户信息已过期，请重新登录");
			return;
		}
		if (startRequest()) {
			// The callback carries every pay argument so the channel payment can go on once the
			// pre-order reply arrives; no waiting dialog is shown.
			requestManager.payRequest(orderId, serverId, serverName, extension, roleId, roleName,
					roleLevel, money, ratio,
					new PlatformPayRequestCallback(this, context, orderId, productType, channel, serverId,
							serverName, extension, roleId, roleName, roleLevel, money, ratio, listener), false);
		}
	}

	/** Reads the msdk server's token-check reply and finishes the login as _BelvaZo does. */
	void loginSuccessCallBack(String content, SQResultListener listener) {
		try {
			JSONObject res = new JSONObject(content);
			// A state other than 1 fails with 203 and the server's msg; a missing state, data,
			// token or userid throws into the catch, which also reports 203.
			if (res.getInt("state") != 1) {
				listener.onFailture(203, res.optString("msg", "登录失败"));
				return;
			}
			JSONObject data = res.getJSONObject("data");
			String token = data.getString("token");
			MultiSDKUtils.setUserid(context, data.getString("userid"));
			MultiSDKUtils.setUsername(context, data.optString("username"));
			MultiSDKUtils.setToken(context, token);
			SQAppConfig appConfig = BelvaZoCore.getInstance().getAppConfig();
			Bundle extras = new Bundle();
			extras.putString("token", token);
			extras.putString("gid", appConfig.getGameid());
			extras.putString("pid", appConfig.getPartner());
			// A non-empty beta opens the activation code dialog with an ActivationSuccessCallback
			// holding the listener and extras, and no success is reported here; otherwise any
			// leftover activation dialog is closed and success is reported at once.
			String beta = data.optString("beta");
			if (!TextUtils.isEmpty(beta)) {
				MultiSDKUtils.showActivationCodeDialog(context, beta, new ActivationSuccessCallback(this, listener, extras));
			} else {
				MultiSDKUtils.hideActivationCodeDialog();
				listener.onSuccess(extras);
			}
		} catch (Exception e) {
			BelvaZoCore.sendLog("登录验证返回异常：" + e.getMessage(), 1);
			listener.onFailture(203, "登录失败");
		}
	}

	protected String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	@Override
	public void creatRole(Context context, String roleInfo) {
		BelvaZoCore.sendLog("创建角色：" + roleInfo);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void setContext(Context context) {
		this.context = context;
		if (sq != null) {
			sq.setContext(context);
		}
		if (requestManager != null) {
			requestManager.setContext(context);
		}
	}
}
