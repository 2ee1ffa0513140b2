// Stand-in: the Mi game center SDK, a sign-in and billing service that can't be had here.
// Login answers a stand-in account once Init has run; a purchase fails unless a test's own call
// sets it paid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {

	private static final MiCommplatform instance = new MiCommplatform();
	private static boolean paid = false;

	private MiAppInfo appInfo;

	public static void Init(Context context, MiAppInfo appInfo) {
		instance.appInfo = appInfo;
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	/** For tests only: whether the next purchases are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (appInfo == null) {
			listener.finishLoginProcess(-102, null);
			return;
		}
		listener.finishLoginProcess(0, new MiAccountInfo(20001L, UUID.randomUUID().toString()));
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		listener.finishPayProcess(paid ? 0 : -18003);
	}
}
