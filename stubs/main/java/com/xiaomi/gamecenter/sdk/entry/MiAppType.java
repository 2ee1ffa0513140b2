// Stand-in: part of the Mi game center SDK, a sign-in and billing service that can't be had here.
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
	online
}
