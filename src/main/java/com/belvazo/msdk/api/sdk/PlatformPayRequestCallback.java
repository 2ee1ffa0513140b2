/*
 * Handles the server's pre-order reply for Platform payments and picks the payment route. A reply
 * with state 1 carries a JSON string under data, and its code is stored. Code -1 means payment is
 * off, 0 goes to the platform's own payPlatform, and any other code goes to the sq SDK, which is
 * initialised first if absent. The optional pon, psapi and pay fields update PayConfig and the
 * stored URLs before dispatch, and both routes wrap the caller's listener so that moid is added on
 * success.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.PayConfig;
import com.belvazo.msdk.api.SQResultListener;

import org.json.JSONObject;

class PlatformPayRequestCallback implements MRequestCallBack {

	final Platform platform;

	private final Context context;

	private final String orderId;

	private final String productType;

	private final String channel;

	private final String serverId;

	private final String serverName;

	private final String extension;

	private final String roleId;

	private final String roleName;

	private final int roleLevel;

	private final float money;

	private final int ratio;

	private final SQResultListener listener;

	PlatformPayRequestCallback(Platform platform, Context context, String orderId, String productType, String channel, String serverId,
			String serverName, String extension, String roleId, String roleName, int roleLevel,
			float money, int ratio, SQResultListener listener) {
		this.platform = platform;
		this.context = context;
		this.orderId = orderId;
		this.productType = productType;
		this.channel = channel;
		this.serverId = serverId;
		this.serverName = serverName;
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
		// The static busy flag is cleared on both outcomes, before the listener is called.
		Platform.requestInProgress = false;
		BelvaZoCore.sendLog(errorMsg);
		listener.onFailture(-1, errorMsg);
	}

	@Override
	public void onRequestSuccess(String content) {
		Platform.requestInProgress = false;
		JSONObject res;
		try {
			res = new JSONObject(content);

			// State 1 means success and state 0 means failure with a msg; any other state returns
			// without calling the listener.
			int state = res.getInt("state");
			if (state == 1) {
				String paramString = res.getString("data");
				// data is itself a JSON string, so it is parsed a second time; the raw string is
				// also passed to payPlatform as its data argument.
				JSONObject pa = new JSONObject(paramString);
				int code = pa.getInt("code");
				final String moid = pa.getString("moid");
				
				// The code is stored as text before it is checked, so -1 is saved too.
				MultiSDKUtils.setCodeOfPay(context, code + "");
				if (code != -1) {

					// pon can only switch ponEnabled on; a missing or different value leaves the
					// earlier setting in place.
					if(!pa.isNull("pon") && pa.getInt("pon") == 1)
						PayConfig.ponEnabled = true;
						
					// The query URL is stored only when psapi is present; without it the earlier
					// stored URL stays.
					String newPayQueryUrl = "";
					if (!pa.isNull("psapi")) {
						newPayQueryUrl = pa.getString("psapi");
						MultiSDKUtils.setPayQueryUrl(context, newPayQueryUrl);
					}
					if (code == 0) {
						platform.payPlatform(context, orderId,
								productType, channel, serverId, serverName, extension,
								roleId, roleName, roleLevel, money, ratio,
								moid, paramString,
								new PlatformPayResultListener(this, moid, listener));
					} else {
						BelvaZoCore.sendLog("come to 37pay");
						// With no pay field the default URL is stored, replacing any earlier one,
						// before sq.pay is called.
						String newPayUrl = PayConfig.defaultPayUrl;
						if (!pa.isNull("pay")) {
							newPayUrl = pa.getString("pay");
						}
						MultiSDKUtils.setNewPayUrl(context, newPayUrl);
						BelvaZoCore.sendLog("[_BelvaZo] code:" + code + " ,newPayUrl:" + newPayUrl);
						// 调用平台SQ支付
						if (platform.sq == null) {
							BelvaZoCore.sendLog("SQ未初始化!初始化之", 1);
							platform.initSQPlatform();
						}
						platform.sq.pay(context, orderId,
								productType, channel, serverId, serverName, extension,
								roleId, roleName, roleLevel, money, ratio, 
								new SdkPayResultListener(this, moid, listener));
					}
				} else {
					BelvaZoCore.sendLog("未开启支付功能!");
					listener.onFailture(203, "未开启支付功能!");
				}
			} else if (state == 0) {
				String failMsg = res.getString("msg");
				listener.onFailture(-1, failMsg);
			}
		} catch (Exception e) {
			// Any parse or dispatch exception, including a missing state, data, code or moid
			// field, ends in failure -1 with a generic retry message.
			e.printStackTrace();
			BelvaZoCore.sendLog("37支付发生异常："+e.getMessage());
			listener.onFailture(-1, "支付失败，请稍后重试");
		}
	}

}
