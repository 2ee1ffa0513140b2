package com.belvazo.msdk.api;

/**
 * The channel's own app id, app key and orientation, from the msdk config.
 */
public class InitBean {

	private final String appid;
	private final String appkey;
	private final int landScape;

	/**
	 * landScape holds the config's landscape value, 1 when that key is absent.
	 */
	public InitBean(String appid, String appkey, int landScape) {
		this.appid = appid;
		this.appkey = appkey;
		this.landScape = landScape;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public int getLandScape() {
		return landScape;
	}
}
