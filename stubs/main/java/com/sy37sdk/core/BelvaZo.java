// Stand-in: the core SDK (com.sy37sdk.core), a sign-in and billing service that can't be had here.
// It answers with a stand-in account and, unless a test's own call says otherwise, an unpaid purchase.
package com.sy37sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class BelvaZo {

	private static final String TAG = "BelvaZo-standin";
	private static BelvaZo instance;
	private static boolean paid = false;
	private static String beta = "";
	private static String noticeUrl = "";

	private SQResultListener switchAccountListener;

	public static synchronized BelvaZo getInstance() {
		if (instance == null) {
			instance = new BelvaZo();
		}
		return instance;
	}

	/** For tests only: whether the next purchases are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests only: the beta and notice url that the next logins answer. */
	public static void setLoginReply(String loginBeta, String loginNoticeUrl) {
		beta = loginBeta;
		noticeUrl = loginNoticeUrl;
	}

	/** For tests only: the player switches account in the SDK's own view. */
	public static void switchAccount() {
		getInstance().switchAccountListener.onSuccess(account());
	}

	private static Bundle account() {
		Bundle bundle = new Bundle();
		bundle.putString("userid", "sq10001");
		bundle.putString("username", "player10001");
		bundle.putString("token", UUID.randomUUID().toString());
		bundle.putString("nurl", noticeUrl);
		bundle.putString("beta", beta);
		return bundle;
	}

	public void init(Context context, String key, SQResultListener listener) {
		Log.i(TAG, "init key=" + key);
		listener.onSuccess(new Bundle());
	}

	public void login(Context context, SQResultListener listener) {
		listener.onSuccess(account());
	}

	public void changeAccount(Context context, SQResultListener listener) {
		listener.onSuccess(account());
	}

	public void logout(Context context, SQResultListener listener) {
		listener.onSuccess(new Bundle());
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		switchAccountListener = listener;
	}

	public void pay(Context context, String orderId, String productType, String channel, String serverId,
			String extension, String roleId, String roleName, int roleLevel, float money, int ratio,
			String moid, SQResultListener listener) {
		Log.i(TAG, "pay moid=" + moid + " money=" + money);
		if (paid) {
			listener.onSuccess(new Bundle());
		} else {
			listener.onFailture(203, "支付未完成");
		}
	}

	public void submitRoleInfo(HashMap<String, String> userRoleInfo) {
		Log.i(TAG, "submitRoleInfo " + userRoleInfo);
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void setContext(Context context) {
	}
}
