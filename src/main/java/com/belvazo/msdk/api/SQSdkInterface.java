/*
 * Declares what a channel adapter must answer; BelvaZoCore forwards all of these except
 * changeAccount, and results come back through the SQResultListener passed in.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * What every channel adapter offers to BelvaZoCore.
 */
public interface SQSdkInterface {

	void login(Context context, SQResultListener listener);

	void changeAccount(Context context, SQResultListener listener);

	void logout(Context context, SQResultListener listener);

	void creatRole(Context context, String roleInfo);

	void pay(Context context, String orderId, String productType, String channel, String serverId,
			String serverName, String extension, String roleId, String roleName, int roleLevel,
			float money, int ratio, SQResultListener listener);

	void setSwitchAccountListener(SQResultListener listener);

	void submitRoleInfo(HashMap<String, String> userRoleInfo);

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	/**
	 * Called by BelvaZoCore before login, logout, pay and creatRole, so the adapter works with the
	 * current activity.
	 */
	void setContext(Context context);
}
