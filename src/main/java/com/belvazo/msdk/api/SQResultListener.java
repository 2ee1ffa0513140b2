package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * Result of an msdk call (init, login, pay, logout) as the game receives it.
 */
public interface SQResultListener {

	void onSuccess(Bundle bundle);

	/**
	 * Codes set in this SDK include -1 for a failed init or request, 201 when no token is saved
	 * and 203 for a rejected login.
	 */
	void onFailture(int code, String msg);
}
