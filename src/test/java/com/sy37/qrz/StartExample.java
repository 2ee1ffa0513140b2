package com.sy37.qrz;

import static standin.ShadowhkNativeActivity.awaitCall;
import static standin.ShadowhkNativeActivity.calls;

import com.ZennoVik.ZJClient.hkNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.MsdkServer;

/**
 * The start: launches hkNativeActivity as the launcher does, plays the engine's part for one
 * command (StartLogin) and prints the log and every call that reached the engine.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Sends the Android log to stdout so the run shows it beside the calls.
		ShadowLog.stream = System.out;
		MsdkServer.start();
		ActivityController<hkNativeActivity> controller = Robolectric.buildActivity(hkNativeActivity.class).setup();
		System.out.println("== engine: ExecuteFunc(\"StartLogin\", \"\")");
		hkNativeActivity.ExecuteFunc("StartLogin", "");
		// The prefix matches both SDKLoginSucceed and SDKLoginFailed, so either answer ends the
		// wait.
		awaitCall("SDKLogin");
		// The activity is ended before printing so calls made on stop and destroy are listed too.
		controller.pause().stop().destroy();
		System.out.println("== calls that reached the engine:");
		for (String call : calls) {
			System.out.println("   " + call);
		}
	}
}
