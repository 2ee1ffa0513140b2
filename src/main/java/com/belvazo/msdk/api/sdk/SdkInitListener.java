/*
 * Adapts an init callback from the com.sy37sdk.core listener type to the app's own
 * SQResultListener type, passing success bundles and failure codes through unchanged.
 */
package com.belvazo.msdk.api.sdk;

import android.os.Bundle;

import com.sy37sdk.core.SQResultListener;

class SdkInitListener implements SQResultListener {

	final _BelvaZo sdk;

	private final com.belvazo.msdk.api.SQResultListener listener;

	SdkInitListener(_BelvaZo sdk, com.belvazo.msdk.api.SQResultListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public void onFailture(int errorCode, String msg) {
		listener.onFailture(errorCode, msg);

	}

	@Override
	public void onSuccess(Bundle bundle) {
		listener.onSuccess(bundle);

	}

}
