/*
 * Dispatches each engine request by msg.what to the matching static hkNativeActivity handler,
 * passing msg.obj along as a String for the requests that carry data.
 */
package com.ZennoVik.ZJClient;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread what the engine asks for through hkNativeActivity.ExecuteFunc.
 */
public class VisionHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// Unlisted codes are ignored; codes 7, 8, 12 and 13 cast msg.obj to String, so their
		// sender must put one there.
		switch (msg.what) {
		case 2:
			hkNativeActivity.HandlerSDKLogin();
			break;
		case 5:
			hkNativeActivity.HandlerSDKLogout();
			break;
		case 7:
			hkNativeActivity.HandlerSDKSumbitData((String) msg.obj);
			break;
		case 8:
			hkNativeActivity.HandlerSDKPay((String) msg.obj);
			break;
		case 11:
			hkNativeActivity.HandlerSKDExit();
			break;
		case 12:
			hkNativeActivity.HandlerCreateRole((String) msg.obj);
			break;
		case 13:
			hkNativeActivity.HandlerToUrl((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
