/*
 * Turns an SDK login result into the app-level result. On success it first shows a notice dialog
 * for the URL under nurl. It then lets _BelvaZo.sqLoginSuccess save the user data and finish the
 * login, which may go through an activation-code step; failures pass straight through.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.api.MultiSDKUtils;
import com.sy37sdk.core.SQResultListener;

class SdkLoginListener implements SQResultListener {

	final _BelvaZo sdk;

	private final Context context;

	private final com.belvazo.msdk.api.SQResultListener listener;

	SdkLoginListener(_BelvaZo sdk, Context context, com.belvazo.msdk.api.SQResultListener listener) {
		this.sdk = sdk;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Bundle bundle) {
		String noticeUrl = bundle.getString("nurl");
		MultiSDKUtils.showNoticeDialog(context ,"" ,noticeUrl);
		sdk.sqLoginSuccess(listener, bundle);
	}

	@Override
	public void onFailture(int errorCode, String msg) {
		listener.onFailture(errorCode, msg);		
	}

}
