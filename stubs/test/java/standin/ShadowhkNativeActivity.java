// Stand-in: the native game engine (libZJClient.so with libfmodex and libfmodevent), which can't be
// had here. Each native call that reaches it is recorded with its arguments and logged.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.ZennoVik.ZJClient.hkNativeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(hkNativeActivity.class)
public class ShadowhkNativeActivity extends ShadowNativeActivity {

	/** Every call that reached the engine, in order, as "Name(arguments)". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void record(String call) {
		Log.i("Engine", call);
		calls.add(call);
	}

	/** Runs the main looper until a call starting with prefix reaches the engine; returns it or null. */
	public static String awaitCall(String prefix) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (calls) {
				for (String call : calls) {
					if (call.startsWith(prefix)) {
						return call;
					}
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	@Implementation
	protected static void AppSs(int nCmd, String strAndroidCode) {
		record("AppSs(" + nCmd + ", " + strAndroidCode + ")");
	}

	@Implementation
	protected static void ChangeNetwork(boolean cn, boolean wn) {
		record("ChangeNetwork(" + cn + ", " + wn + ")");
	}

	@Implementation
	protected static void CloseSoftKeyboard() {
		record("CloseSoftKeyboard()");
	}

	@Implementation
	protected static void SDKLoginSucceed(String strSdkInfo) {
		record("SDKLoginSucceed(" + strSdkInfo + ")");
	}

	@Implementation
	protected static void SDKLoginFailed() {
		record("SDKLoginFailed()");
	}

	@Implementation
	protected static void SDKPaySucceed(String strSdkInfo) {
		record("SDKPaySucceed(" + strSdkInfo + ")");
	}

	@Implementation
	protected static void SDKPayFailed() {
		record("SDKPayFailed()");
	}

	@Implementation
	protected static void SDKGameExit() {
		record("SDKGameExit()");
	}

	@Implementation
	protected static void Removedatafiles(String path) {
		record("Removedatafiles(" + path + ")");
	}

	@Implementation
	protected static void FinishVideoPlay() {
		record("FinishVideoPlay()");
	}

	@Implementation
	protected static void NotifyScreenLight(int state) {
		record("NotifyScreenLight(" + state + ")");
	}
}
