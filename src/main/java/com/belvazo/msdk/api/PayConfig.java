package com.belvazo.msdk.api;

/**
 * Pay settings that the pre-order replies change.
 */
public class PayConfig {

	/**
	 * Static, so one value is shared by every adapter in the process.
	 */
	public static boolean ponEnabled = false;

	/** The web-pay address on the msdk server; BelvaZoCore.init sets it from the config. */
	public static String defaultPayUrl = "";
}
