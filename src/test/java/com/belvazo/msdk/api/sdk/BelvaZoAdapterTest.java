/*
 * Robolectric tests that build hkNativeActivity, then construct _BelvaZo directly with a recording
 * listener, steering MsdkServer and the BelvaZo core class through their login reply, paid flag,
 * down flag and account switch. setUp resets all of these, requires exactly one init success and
 * clears the recorded engine calls, so each test sees only its own.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ShadowhkNativeActivity.awaitCall;
import static standin.ShadowhkNativeActivity.calls;

import android.os.Bundle;
import android.webkit.WebView;

import com.ZennoVik.ZJClient.hkNativeActivity;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.views.SQActivationCodeDialog;
import com.sy37sdk.core.BelvaZo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.MsdkServer;

/** The core-SDK channel (_BelvaZo), started as BelvaZoCore starts a channel, after the game's start. */
@RunWith(RobolectricTestRunner.class)
public class BelvaZoAdapterTest {

	private hkNativeActivity activity;
	private _BelvaZo sdk;

	@Before
	public void setUp() throws Exception {
		MsdkServer.start();
		MsdkServer.reset();
		BelvaZo.setPaid(false);
		BelvaZo.setLoginReply("", "");
		activity = Robolectric.buildActivity(hkNativeActivity.class).setup().get();
		Recorder init = new Recorder();
		sdk = new _BelvaZo(activity, new InitBean("id", "key", 1), init);
		assertEquals(1, init.successes.size());
		calls.clear();
	}

	@Test
	public void loginShowsTheNoticeAndSavesTheAccount() {
		BelvaZo.setLoginReply("", "http://notice.test/");
		Recorder login = new Recorder();
		sdk.login(activity, login);
		// Read without await, so this login must have answered before login returns; the extras
		// must carry gid 1001, pid 1 and the token just saved.
		Bundle extras = login.successes.get(0);
		assertEquals(Arrays.asList("1001", "1", MultiSDKUtils.getToken(activity)),
				Arrays.asList(extras.getString("gid"), extras.getString("pid"), extras.getString("token")));
		// The notice URL from the login reply must be loaded in the WebView of the latest alert
		// dialog.
		WebView notice = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("http://notice.test/", shadowOf(notice).getLastLoadedUrl());
		assertTrue(ShadowLog.getLogsForTag("BelvaZo-standin").stream()
				.anyMatch(log -> log.msg.equals("init key=YOUR_BELVAZO_APP_KEY")));
	}

	@Test
	public void payNeedsALoginThenPaysThroughTheCoreSdk() throws Exception {
		Recorder beforeLogin = new Recorder();
		sdk.pay(activity, "o", "p", "c", "s1", "S", "e", "r1", "Hero", 1, 6f, 10, beforeLogin);
		// No token is saved before login, so pay fails with 201 at once.
		assertEquals(Arrays.asList(201), beforeLogin.failures);

		sdk.login(activity, new Recorder());
		MsdkServer.setDown(true);
		Recorder serverDown = new Recorder();
		sdk.pay(activity, "o", "p", "c", "s1", "S", "e", "r1", "Hero", 1, 6f, 10, serverDown);
		// With the server down the pre-order fails and the pay ends with -1; the result comes
		// through the main looper, hence await.
		assertEquals(Arrays.asList(-1), serverDown.await().failures);
		MsdkServer.setDown(false);

		Recorder unpaid = new Recorder();
		sdk.pay(activity, "o", "p", "c", "s1", "S", "e", "r1", "Hero", 1, 6f, 10, unpaid);
		// The core SDK is not set to pay yet, so this payment ends with 203.
		assertEquals(Arrays.asList(203), unpaid.await().failures);

		BelvaZo.setPaid(true);
		Recorder paid = new Recorder();
		sdk.pay(activity, "o", "p", "c", "s1", "S", "e", "r1", "Hero", 1, 6f, 10, paid);
		// Once the core SDK pays, the success carries the server order id under moid.
		assertNotNull(paid.await().successes.get(0).getString("moid"));
	}

	@Test
	public void switchedAccountReachesTheEngineAsALogin() throws Exception {
		// The activity's sdkLoginListener is read by reflection so the switched account travels
		// the engine's own login path.
		Field loginListener = hkNativeActivity.class.getDeclaredField("sdkLoginListener");
		loginListener.setAccessible(true);
		sdk.setSwitchAccountListener((SQResultListener) loginListener.get(activity));
		BelvaZo.switchAccount();
		// The engine must receive SDKLoginSucceed with the saved token among its |-separated
		// fields.
		assertTrue(awaitCall("SDKLoginSucceed(1001|" + MultiSDKUtils.getToken(activity) + "|1|1001)") != null);
	}

	@Test
	public void changeAccountAndLogoutAnswer() {
		Recorder changed = new Recorder();
		sdk.changeAccount(activity, changed);
		// Both change and logout are read without await, so they must answer before returning.
		assertEquals("1001", changed.successes.get(0).getString("gid"));
		Recorder loggedOut = new Recorder();
		sdk.logout(activity, loggedOut);
		assertEquals(1, loggedOut.successes.size());
	}

	@Test
	public void activationCodeHoldsTheCoreSdkLoginBack() {
		BelvaZo.setLoginReply("beta1", "");
		Recorder login = new Recorder();
		sdk.login(activity, login);
		// A beta in the login reply opens the activation code dialog and holds the success back,
		// so nothing is recorded.
		assertTrue(ShadowDialog.getLatestDialog() instanceof SQActivationCodeDialog);
		assertTrue(login.successes.isEmpty());
	}
}
