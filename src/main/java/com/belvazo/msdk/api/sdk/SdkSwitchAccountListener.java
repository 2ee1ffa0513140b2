package com.belvazo.msdk.api.sdk;

import com.belvazo.msdk.api.SQResultListener;

/**
 * The account that the core SDK switched to finishes as a changed account does.
 */
class SdkSwitchAccountListener extends SdkChangeAccountListener {

	/**
	 * Nothing is overridden, so a switch is handled exactly as a changed account.
	 */
	SdkSwitchAccountListener(_BelvaZo sdk, SQResultListener listener) {
		super(sdk, listener);
	}

}
