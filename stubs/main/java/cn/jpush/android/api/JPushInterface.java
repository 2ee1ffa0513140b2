// Stand-in: the JPush push client, whose Android SDK no registry here serves. It only logs.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPush-standin";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}
}
