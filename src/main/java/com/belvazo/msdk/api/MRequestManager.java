/*
 * Builds form requests for the token check, the pre-order and the activation code, all sent
 * through request, which adds the game id and partner from BelvaZoCore's config and the user id
 * and token saved by MultiSDKUtils. The context decides where the saved user and token are read
 * and whether a waiting dialog can appear, so the adapters refresh it through setContext.
 */
package com.belvazo.msdk.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.msdk.BelvaZoCore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the msdk server. Each one posts its form in the background, with the game id, the
 * partner and the saved user and token, and hands the reply's body to the callback on the main
 * thread.
 */
public class MRequestManager {

	private Context context;

	public MRequestManager(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void verifyTokenRequest(String pdata, String ptoken, MRequestCallBack callBack, boolean showDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pdata", pdata);
		params.put("ptoken", ptoken);
		request("verifyToken", params, callBack, showDialog);
	}

	public void payRequest(String orderId, String serverId, String serverName, String extension,
			String roleId, String roleName, int roleLevel, float money, int ratio,
			MRequestCallBack callBack, boolean showDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("serverId", serverId);
		params.put("serverName", serverName);
		params.put("extension", extension);
		params.put("roleId", roleId);
		params.put("roleName", roleName);
		params.put("roleLevel", String.valueOf(roleLevel));
		params.put("money", String.valueOf(money));
		params.put("ratio", String.valueOf(ratio));
		request("pay", params, callBack, showDialog);
	}

	/** Asks whether the activation code is accepted for the beta that the login reply named. */
	public void activationCodeRequest(String beta, String code, MRequestCallBack callBack) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beta", beta);
		params.put("code", code);
		// Always asks for the waiting dialog, which appears only when the context is an Activity.
		request("activate", params, callBack, true);
	}

	private void request(String api, final HashMap<String, String> params,
			final MRequestCallBack callBack, boolean showDialog) {
		// BelvaZoCore.init must have built the config first; the common fields overwrite any
		// caller key of the same name.
		SQAppConfig config = BelvaZoCore.getInstance().getAppConfig();
		params.put("gid", config.getGameid());
		params.put("pid", config.getPartner());
		params.put("uid", MultiSDKUtils.getUserid(context));
		params.put("token", MultiSDKUtils.getToken(context));
		final String url = config.getServer() + "/" + api;
		// A ProgressDialog needs an Activity window, so with any other context no dialog is shown
		// even when one is asked for.
		final ProgressDialog waiting = showDialog && context instanceof Activity
				? ProgressDialog.show(context, null, "请稍候...") : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = null;
				String error = null;
				try {
					// Only IOException is caught; it covers connection failures, timeouts and the
					// non-200 replies that post turns into IOException.
					content = post(url, params);
				} catch (IOException e) {
					error = "网络请求失败：" + e.getMessage();
				}
				final String body = content;
				final String failure = error;
				// The results are copied into finals and posted to the main looper, so dismissing
				// the dialog and the callback both run on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (waiting != null) {
							waiting.dismiss();
						}
						if (failure == null) {
							callBack.onRequestSuccess(body);
						} else {
							callBack.onRequestError(failure);
						}
					}
				});
			}
		}).start();
	}

	private static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		// Joins key=value pairs with &, URL-encoding each value in UTF-8 and sending null as
		// empty; e.g. pdata "a b" becomes pdata=a+b. Keys are not encoded and the pair order
		// follows the HashMap.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			String value = param.getValue() == null ? "" : param.getValue();
			form.append(param.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Ten-second limits on connecting and on each read keep the background thread from
			// waiting forever.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 only at end of stream; the whole body is buffered, then decoded as
			// UTF-8.
			while ((len = in.read(buf)) > -1) {
				body.write(buf, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
