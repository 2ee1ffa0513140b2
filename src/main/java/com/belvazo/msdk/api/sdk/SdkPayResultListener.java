/*
 * Adds the server order id moid to a successful payment bundle in place and forwards it, and
 * forwards failures unchanged. PlatformPayRequestCallback attaches it when a payment goes to the
 * sq SDK.
 */
package com.belvazo.msdk.api.sdk;

import android.os.Bundle;

import com.belvazo.msdk.api.SQResultListener;

class SdkPayResultListener implements SQResultListener {

	final PlatformPayRequestCallback callback;

	private final String moid;

	private final SQResultListener listener;

	SdkPayResultListener(PlatformPayRequestCallback callback, String moid,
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
