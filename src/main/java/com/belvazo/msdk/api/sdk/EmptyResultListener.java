/*
 * No-op SQResultListener for callers that need a listener object but ignore the outcome; both the
 * success and the failure callback discard their arguments.
 */
package com.belvazo.msdk.api.sdk;

import android.os.Bundle;

import com.belvazo.msdk.api.SQResultListener;

/**
 * 空的 SQResultListener 对象。
 */
class EmptyResultListener implements SQResultListener {

	final Platform platform;

	EmptyResultListener(Platform platform) {
		this.platform = platform;
	}

	@Override
	public void onSuccess(Bundle bundle) {
		// do nothing
	}

	@Override
	public void onFailture(int errorCode, String msg) {
		// do nothing
	}

}
