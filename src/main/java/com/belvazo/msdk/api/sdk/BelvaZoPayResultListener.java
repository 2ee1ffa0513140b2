package com.belvazo.msdk.api.sdk;

import android.os.Bundle;

import com.sy37sdk.core.SQResultListener;

/**
 * Adds the server order id under "moid" to a successful core SDK payment; failures pass through.
 */
class BelvaZoPayResultListener implements SQResultListener {

	final SdkPayRequestCallback callback;

	private final String moid;

	private final com.belvazo.msdk.api.SQResultListener listener;

	BelvaZoPayResultListener(SdkPayRequestCallback callback, String moid,
			com.belvazo.msdk.api.SQResultListener listener) {
		this.callback = callback;
		this.moid = moid;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Bundle bundle) {
		// The core SDK's bundle is changed in place and then handed on, so moid sits beside its
		// own keys.
		bundle.putString("moid", moid);
		listener.onSuccess(bundle);
	}

	@Override
	public void onFailture(int errorCode, String msg) {
		// The core SDK's code and message pass through unchanged.
		listener.onFailture(errorCode, msg);
	}

}
