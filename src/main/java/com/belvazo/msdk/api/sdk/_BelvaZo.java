/*
 * Implements SQSdkInterface on top of the com.sy37sdk.core BelvaZo singleton. Building an instance
 * stores the context and creates a request manager, then initialises the SDK with a key from
 * MultiSDKUtils converted by ZipString. Login results return through SdkLoginListener to
 * sqLoginSuccess, which saves the user data and then either finishes or shows an activation-code
 * dialog. pay needs a stored token, asks the server for an order and continues in
 * SdkPayRequestCallback; lifecycle and context changes go to the SDK where it has a matching call.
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
import com.belvazo.msdk.utils.ZipString;
import com.sy37sdk.core.BelvaZo;

import java.util.HashMap;

public class _BelvaZo implements SQSdkInterface {
	private Context context;
	/**
	 * Package-visible so the callback classes can reach the SDK, as SdkPayRequestCallback does for
	 * pay.
	 */
	BelvaZo sq;
	/**
	 * Activation value from the last login bundle; a non-empty value means a code must be entered
	 * before login completes.
	 */
	private String beta;
	private MRequestManager requestManager = null;

	/**
	 * Same as the four-argument constructor with isDebug set to true.
	 */
	public _BelvaZo(Context context,InitBean init, SQResultListener listener){	
		this.initSQPlatform(context,init, true, listener);
	}

	public _BelvaZo(Context context,InitBean init, boolean isDebug, SQResultListener listener) {
		this.initSQPlatform(context,init , isDebug, listener);
	}

	private void initSQPlatform(Context context,InitBean init, boolean isDebug, final SQResultListener listener) {
		this.context = context;
		requestManager = new MRequestManager(this.context);
		sq = BelvaZo.getInstance();
		String key = ZipString.zipString2Json(MultiSDKUtils.getKey(this.context));
		BelvaZoCore.sendLog("初始化信息：id:" + init.getAppid());
		sq.init(this.context, key ,new SdkInitListener(this, listener));
	}
	
	/**
	 * Called by SdkLoginListener after SDK login. Saves userid, username and token through
	 * MultiSDKUtils, then builds a new bundle with only the token and the game id and partner from
	 * the app config. If beta is non-empty, that bundle goes to the activation-code dialog's
	 * SdkActivationCodeCallback instead of the listener. Otherwise any open activation dialog is
	 * hidden and the listener gets the bundle at once.
	 */
	final void sqLoginSuccess(SQResultListener listener, Bundle bundle){
		beta = bundle.getString("beta");
		Bundle extras = new Bundle();
		String userid = bundle.getString("userid");
		String username = bundle.getString("username");
		String token = bundle.getString("token");
		MultiSDKUtils.setUserid(context, userid);
		MultiSDKUtils.setUsername(context, username);
		MultiSDKUtils.setToken(context, token);
		SQAppConfig appConfig = BelvaZoCore.getInstance().getAppConfig();
		extras.putString("token", token);
		extras.putString("gid", appConfig.getGameid());
		extras.putString("pid", appConfig.getPartner());
		if (!TextUtils.isEmpty(beta)) {
			MultiSDKUtils.showActivationCodeDialog(context, beta, new SdkActivationCodeCallback(this, listener, extras));
		}else{
			MultiSDKUtils.hideActivationCodeDialog();
			listener.onSuccess(extras);
		}
	}

	@Override
	public void login(Context context, SQResultListener listener) {
		// With a null listener, login does nothing and the SDK is not called.
		if (listener != null) {
			sq.login(context, new SdkLoginListener(this, context, listener));
		}
	}
	
	@Override
	public void changeAccount(Context context, final SQResultListener listener) {
		sq.changeAccount(context, new SdkChangeAccountListener(this, listener));
	}

	@Override
	public void logout(Context context, final SQResultListener listener) {
		sq.logout(context, new SdkLogoutListener(this, listener));
	}


	@Override
	public void creatRole(Context context, String roleInfo) {

	}

	@Override
	public void pay(final Context context, String orderId,
			String productType, String channel, String serverId,
			String serverName, String extension, String roleId,
			String roleName, int roleLevel, float money, int ratio,
			final SQResultListener listener) {
		// An empty stored token means there is no valid login, so the request is refused with 201
		// before any network call.
		if ("".equals(MultiSDKUtils.getToken(context))) {
			listener.onFailture(201, "用户信息已过期，请重新登录");
			return;
		}
		// serverName goes into the server request but not into the callback, which calls sq.pay
		// without it.
		requestManager.payRequest(orderId, serverId, serverName, extension,
				roleId, roleName, roleLevel, money, ratio,
				new SdkPayRequestCallback(this, context, orderId, productType, channel, serverId, extension, roleId, roleName, roleLevel, money, ratio, listener), false);
		
	}

	@Override
	public void setSwitchAccountListener(final SQResultListener listener) {
		sq.setSwitchAccountListener(new SdkSwitchAccountListener(this, listener));
	}

	@Override
	public void onDestroy() {

	}
	@Override
	public void onPause() {

	}
	@Override
	public void onResume() {
		sq.onResume();
	}

	@Override
	public void submitRoleInfo(HashMap<String, String> userRoleInfo) {
		sq.submitRoleInfo(userRoleInfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onStop() {
		sq.onStop();
	}

	/**
	 * Updates all three holders of the context so that later calls through any of them use the new
	 * one; sq and requestManager are updated only when already created.
	 */
	@Override
	public void setContext(Context context) {
		this.context = context;
		if(sq!=null){
			sq.setContext(context);	
		}
		if(requestManager!=null){
			requestManager.setContext(context);
		}
	}
	

}
