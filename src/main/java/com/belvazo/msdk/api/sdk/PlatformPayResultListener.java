/*
 * Wraps a payment listener so that a successful result also carries the server order id. onSuccess
 * writes moid into the incoming bundle in place and forwards that same bundle; failures pass
 * through unchanged.
 */
package com.belvazo.msdk.api.sdk;

import android.os.Bundle;

import com.belvazo.msdk.api.SQResultListener;

class PlatformPayResultListener implements SQResultListener {

	final PlatformPayRequestCallback callback;

	private final String moid;

	private final SQResultListener listener;

	PlatformPayResultListener(PlatformPayRequestCallback callback, String moid,
			SQResultListener listener) {
		this.callback = callback;
		this.moid = moid;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Bundle bundle) {
		bundle.putString("moid", moid);

		listener.onSuccess(bundle);
	}

	@Override
	public void onFailture(int errorCode, String msg) {
		listener.onFailture(errorCode, msg);
	}

}
