/*
 * Parses the server reply to the pre-order request from _BelvaZo.pay. The data field is a nested
 * JSON string holding moid and code; the code is stored, and -1 stops with failure 203. For any
 * other code, the optional pon, psapi and pay fields update PayConfig and the stored URLs, then
 * sq.pay runs with a listener that adds moid to the success bundle.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.widget.Toast;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.PayConfig;
import com.belvazo.msdk.api.SQResultListener;

import org.json.JSONObject;

/**
 * Handles the server's pre-order reply on the _BelvaZo path, where payment always goes through the
 * 37 SDK.
 */
class SdkPayRequestCallback implements MRequestCallBack {

	final _BelvaZo sdk;

	private final Context context;

	private final String orderId;

	private final String productType;

	private final String channel;

	private final String serverId;

	private final String extension;

	private final String roleId;

	private final String roleName;

	private final int roleLevel;

	private final float money;

	private final int ratio;

	private final SQResultListener listener;

	SdkPayRequestCallback(_BelvaZo sdk, Context context, String orderId, String productType, String channel, String serverId,
			String extension, String roleId, String roleName, int roleLevel,
			float money, int ratio, SQResultListener listener) {
		this.sdk = sdk;
		this.context = context;
		this.orderId = orderId;
		this.productType = productType;
		this.channel = channel;
		this.serverId = serverId;
		this.extension = extension;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.money = money;
		this.ratio = ratio;
		this.listener = listener;
	}

	@Override
	public void onRequestError(String errorMsg) {
		// Request errors are shown as a short toast as well as being reported to the listener as
		// -1.
		Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		listener.onFailture(-1, errorMsg);

	}

	@Override
	public void onRequestSuccess(String content) {
		JSONObject res;
		try {
			res = new JSONObject(content);

			int state = res.getInt("state");
			// Only states 1 and 0 reach the listener; any other state returns without a callback.
			if (state == 1) {
				String paramString = res.getString("data");
				JSONObject pa = new JSONObject(paramString);
				final String moid = pa.getString("moid");// 游戏订单号
				int code = pa.getInt("code");// 支付状态吗
				// The code is saved before the -1 check, so a disabled result is saved too.
				MultiSDKUtils.setCodeOfPay(context, code + "");

				if (code != -1) {
					if(!pa.isNull("pon") && pa.getInt("pon") == 1)
						PayConfig.ponEnabled = true;
					
					String newPayQueryUrl = "";
					if (!pa.isNull("psapi")) {
						newPayQueryUrl = pa.getString("psapi");
						MultiSDKUtils.setPayQueryUrl(context, newPayQueryUrl);
					}

					// With no pay field the default URL is stored, replacing any earlier stored
					// URL.
					String newPayUrl = PayConfig.defaultPayUrl;
					if (!pa.isNull("pay")) {
						newPayUrl = pa.getString("pay");
					}
					BelvaZoCore.sendLog("[_BelvaZo] code:" + code + " ,newPayUrl:" + newPayUrl);
					MultiSDKUtils.setNewPayUrl(context, newPayUrl);
					// The SDK gets the server moid alongside the client orderId; serverName is not
					// part of this call.
					sdk.sq.pay(context, orderId, productType, channel, serverId, extension,
							roleId, roleName, roleLevel, money, ratio, moid,
							new BelvaZoPayResultListener(this, moid, listener));
				} else {
					listener.onFailture(203, "未开启支付功能!");
					BelvaZoCore.sendLog("未开启支付功能!");
				}
			} else if (state == 0) {
				String failMsg = res.getString("msg");
				listener.onFailture(-1, failMsg);
			}
		} catch (Exception e) {
			BelvaZoCore.sendLog("37支付发生异常："+e.getMessage());
			listener.onFailture(-1, "支付失败，请稍后重试");
		}
	}

}
