// Stand-in: part of the Mi game center SDK, a sign-in and billing service that can't be had here.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {

	private String appId;
	private String appKey;
	private MiAppType appType;
	private ScreenOrientation orientation;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppType(MiAppType appType) {
		this.appType = appType;
	}

	public void setOrientation(ScreenOrientation orientation) {
		this.orientation = orientation;
	}
}
