/*
 * Keeps string values in the private SharedPreferences file msdk, where getters return an empty
 * string for anything never saved, so Platform.pay treats an empty token as no login. It also
 * shows a notice page in a WebView dialog and keeps at most one activation code dialog, held in a
 * static field.
 */
package com.belvazo.msdk.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import com.belvazo.msdk.views.SQActivationCodeDialog;

/**
 * What the SDK keeps between calls (in its SharedPreferences) and the dialogs it shows.
 */
public class MultiSDKUtils {

	/**
	 * The dialog now shown, or null; static, so every caller shares it until
	 * hideActivationCodeDialog clears it.
	 */
	private static SQActivationCodeDialog activationCodeDialog;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("msdk", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String name, String value) {
		// apply writes to disk in the background, but a read through prefs right after already
		// sees the new value in memory.
		prefs(context).edit().putString(name, value).apply();
	}

	public static void setKey(Context context, String key) {
		put(context, "key", key);
	}

	public static String getKey(Context context) {
		return prefs(context).getString("key", "");
	}

	public static void setUserid(Context context, String userid) {
		put(context, "userid", userid);
	}

	public static String getUserid(Context context) {
		return prefs(context).getString("userid", "");
	}

	public static void setUsername(Context context, String username) {
		put(context, "username", username);
	}

	public static void setToken(Context context, String token) {
		put(context, "token", token);
	}

	public static String getToken(Context context) {
		return prefs(context).getString("token", "");
	}

	public static void setCodeOfPay(Context context, String code) {
		put(context, "codeOfPay", code);
	}

	public static void setPayQueryUrl(Context context, String url) {
		put(context, "payQueryUrl", url);
	}

	public static void setNewPayUrl(Context context, String url) {
		put(context, "newPayUrl", url);
	}

	/** Shows the page at url in a dialog; an empty url shows nothing. */
	public static void showNoticeDialog(Context context, String title, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		WebView webView = new WebView(context);
		webView.loadUrl(url);
		// The OK button has no listener and only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setView(webView)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showActivationCodeDialog(Context context, String beta,
			SQActivationCodeDialog.CheckActivationCodeCallback callback) {
		// Any earlier dialog is dismissed first, so a second login with a beta never stacks two
		// dialogs.
		hideActivationCodeDialog();
		activationCodeDialog = new SQActivationCodeDialog(context, beta, callback);
		activationCodeDialog.show();
	}

	public static void hideActivationCodeDialog() {
		if (activationCodeDialog != null) {
			activationCodeDialog.dismiss();
			activationCodeDialog = null;
		}
	}
}
