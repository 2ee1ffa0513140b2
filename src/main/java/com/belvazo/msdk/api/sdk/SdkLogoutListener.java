/*
 * Relays the core SDK's logout result to the msdk listener unchanged, bridging the two
 * SQResultListener interfaces of the same name.
 */
package com.belvazo.msdk.api.sdk;

import android.os.Bundle;

import com.sy37sdk.core.SQResultListener;

/**
 * Passes the core SDK's logout result on unchanged.
 */
class SdkLogoutListener implements SQResultListener {

	final _BelvaZo sdk;

	/**
	 * The msdk-side listener; the interface implemented is the core SDK's.
	 */
	private final com.belvazo.msdk.api.SQResultListener listener;

	SdkLogoutListener(_BelvaZo sdk, com.belvazo.msdk.api.SQResultListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Bundle bundle) {
		listener.onSuccess(bundle);
	}

	@Override
	public void onFailture(int errorCode, String msg) {
		listener.onFailture(errorCode, msg);
	}

}
