package com.belvazo.msdk.api.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.belvazo.msdk.api.SQResultListener;

import java.util.ArrayList;
import java.util.List;

/** Keeps the results that an SDK call answers, for the tests. */
class Recorder implements SQResultListener {

	final List<Bundle> successes = new ArrayList<Bundle>();
	final List<Integer> failures = new ArrayList<Integer>();

	@Override
	public void onSuccess(Bundle bundle) {
		successes.add(bundle);
	}

	@Override
	public void onFailture(int code, String msg) {
		failures.add(code);
	}

	/** Runs the main looper until an answer has come. */
	Recorder await() throws InterruptedException {
		for (int i = 0; i < 500 && successes.isEmpty() && failures.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return this;
	}
}
