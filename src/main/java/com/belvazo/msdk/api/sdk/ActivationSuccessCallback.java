/*
 * Callback given to the activation-code dialog: when the dialog reports a successful activation,
 * it hands the bundle captured at construction to the waiting result listener.
 */
package com.belvazo.msdk.api.sdk;

import android.os.Bundle;

import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.views.SQActivationCodeDialog;

class ActivationSuccessCallback implements SQActivationCodeDialog.CheckActivationCodeCallback {

	final Platform platform;

	private final SQResultListener listener;

	private final Bundle bundle;

	ActivationSuccessCallback(Platform platform, SQResultListener listener, Bundle bundle) {
		this.platform = platform;
		this.listener = listener;
		this.bundle = bundle;
	}

	@Override
	public void onActiveSucecess() {
		listener.onSuccess(bundle);

	}

}
