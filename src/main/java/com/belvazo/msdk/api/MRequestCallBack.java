package com.belvazo.msdk.api;

/**
 * Answer of a request to the msdk server, delivered on the main thread.
 */
public interface MRequestCallBack {

	/**
	 * content is the whole reply body; errorMsg describes a network or HTTP failure.
	 */
	void onRequestSuccess(String content);

	void onRequestError(String errorMsg);
}
