package com.belvazo.msdk.api;

/**
 * The game id, the partner and the msdk server's address, from the msdk config.
 */
public class SQAppConfig {

	private final String gameid;
	private final String partner;
	private final String server;

	/**
	 * Values come from the config as they are and are null for a missing key; a request then sends
	 * them as empty.
	 */
	public SQAppConfig(String gameid, String partner, String server) {
		this.gameid = gameid;
		this.partner = partner;
		this.server = server;
	}

	public String getGameid() {
		return gameid;
	}

	public String getPartner() {
		return partner;
	}

	public String getServer() {
		return server;
	}
}
