package com.belvazo.msdk.api.sdk;

import android.os.Bundle;

import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.views.SQActivationCodeDialog;

/**
 * Releases the held core SDK login result to the listener once the activation code is accepted.
 */
class SdkActivationCodeCallback implements SQActivationCodeDialog.CheckActivationCodeCallback {

	final _BelvaZo sdk;

	private final SQResultListener listener;

	private final Bundle bundle;

	SdkActivationCodeCallback(_BelvaZo sdk, SQResultListener listener, Bundle bundle) {
		this.sdk = sdk;
		this.listener = listener;
		this.bundle = bundle;
	}

	/**
	 * Runs only after the server accepted the code; the listener then gets the bundle held back
	 * from the core SDK login.
	 */
	@Override
	public void onActiveSucecess() {
		listener.onSuccess(bundle);
	}

}
