package com.belvazo.msdk.api.sdk;

import android.os.Bundle;

import com.sy37sdk.core.SQResultListener;

/**
 * Finishes the core SDK's new account through sqLoginSuccess; a failure is passed on.
 */
class SdkChangeAccountListener implements SQResultListener {

	final _BelvaZo sdk;

	private final com.belvazo.msdk.api.SQResultListener listener;

	SdkChangeAccountListener(_BelvaZo sdk, com.belvazo.msdk.api.SQResultListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Bundle bundle) {
		// The raw bundle does not reach the listener here: sqLoginSuccess decides what it
		// receives.
		sdk.sqLoginSuccess(listener, bundle);
	}

	@Override
	public void onFailture(int errorCode, String msg) {
		// Failures keep the core SDK's code and message.
		listener.onFailture(errorCode, msg);
	}

}
