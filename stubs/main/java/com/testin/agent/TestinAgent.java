// Stand-in: the Testin crash-report client, which no registry here serves. It logs what it is given.
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {

	private static final String TAG = "TestinAgent-standin";

	public static void init(Context context, String appKey, String channel) {
		Log.i(TAG, "init channel=" + channel);
	}

	public static void setLocalDebug(boolean debug) {
		Log.i(TAG, "setLocalDebug " + debug);
	}

	public static void setUserInfo(String userInfo) {
		Log.i(TAG, "user " + userInfo);
	}

	public static void leaveBreadcrumb(String breadcrumb) {
		Log.i(TAG, "breadcrumb " + breadcrumb);
	}
}
