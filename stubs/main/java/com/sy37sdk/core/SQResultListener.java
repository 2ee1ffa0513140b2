// Stand-in: part of the core SDK (com.sy37sdk.core), a sign-in and billing service that can't be had here.
package com.sy37sdk.core;

import android.os.Bundle;

public interface SQResultListener {

	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
