/*
 * Drives the Mi channel's login, role, payment, exit and account jobs through
 * hkNativeActivity.ExecuteFunc, as the engine does, and checks the answers. Those answers come
 * back as engine calls or as Recorder results. setUp restarts MsdkServer and resets the static pay
 * and busy flags, so each test starts logged out and unpaid. Pay tests log in and submit ROLE
 * first, because a pay made before login is refused with 201.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ShadowhkNativeActivity.awaitCall;
import static standin.ShadowhkNativeActivity.calls;

import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ZennoVik.ZJClient.hkNativeActivity;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.views.SQActivationCodeDialog;
import com.sy37sdk.core.BelvaZo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import standin.MsdkServer;

/** The channel jobs on the config's channel (Mi), through hkNativeActivity as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	/**
	 * Eight pipe-separated fields; the breadcrumb test expects the second (Server One) and the
	 * fourth (Hero) to show up as "Server One>Hero".
	 */
	private static final String ROLE = "s1|Server One|r1|Hero|30|100|Guild|2";
	/**
	 * Twelve fields. The tenth, 650, reaches the core SDK as money=6.5, so the amount is divided
	 * by 100; a tenth field of 0 is refused.
	 */
	private static final String PAY = "order1|x|pw|key|ch|idc|s1|ext|1|650|10|g1001";

	private hkNativeActivity activity;

	@Before
	public void setUp() throws Exception {
		MsdkServer.start();
		MsdkServer.reset();
		MiCommplatform.setPaid(false);
		BelvaZo.setPaid(false);
		// A test that sets this busy flag would otherwise block every login in the tests after it.
		Platform.requestInProgress = false;
		activity = Robolectric.buildActivity(hkNativeActivity.class).setup().get();
		// Cleared after the launch, so calls made while starting do not count against tests that
		// expect none.
		calls.clear();
	}

	/**
	 * Sends one engine command and waits for the engine call starting with answer; the tests read
	 * a non-null result as that answer having arrived.
	 */
	private static String run(String func, String para, String answer) throws InterruptedException {
		hkNativeActivity.ExecuteFunc(func, para);
		return awaitCall(answer);
	}

	private void loginAndSubmitRole() throws InterruptedException {
		assertNotNull(run("StartLogin", "", "SDKLoginSucceed("));
		hkNativeActivity.ExecuteFunc("SubmitData", ROLE);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginChecksTheChannelTokenOnTheServer() throws Exception {
		String reply = run("StartLogin", "", "SDKLoginSucceed(");
		// Strips the prefix and the closing parenthesis, then splits on an escaped pipe, since
		// split takes a regex and a bare pipe would split between every character.
		String[] info = reply.substring("SDKLoginSucceed(".length(), reply.length() - 1).split("\\|");
		assertEquals(Arrays.asList("1001", MultiSDKUtils.getToken(activity), "1", "1001"), Arrays.asList(info));
		assertFalse(Platform.requestInProgress);
	}

	@Test
	public void tokenCheckRefusalAndBusyRequestsGiveNoLogin() throws Exception {
		// With the server down the token check cannot pass, so the engine gets SDKLoginFailed().
		MsdkServer.setDown(true);
		assertNotNull(run("StartLogin", "", "SDKLoginFailed()"));
		MsdkServer.setDown(false);

		Mi mi = new Mi(activity, new InitBean("id", "key", 1), new Recorder());
		Recorder refused = new Recorder();
		// A reply with state 0 is a refusal: the listener gets 203 and the stored token is
		// emptied.
		mi.loginSuccessCallBack("{\"state\":0,\"msg\":\"token无效\"}", refused);
		assertEquals(Arrays.asList(203), refused.failures);
		assertEquals("", MultiSDKUtils.getToken(activity));

		// While a request is in progress, login gives the listener no answer, even after the
		// looper runs.
		Platform.requestInProgress = true;
		Recorder busy = new Recorder();
		mi.login(activity, busy);
		idle();
		assertTrue(busy.successes.isEmpty() && busy.failures.isEmpty());
	}

	@Test
	public void roleDataNeedsAllEightFields() throws Exception {
		// Three fields are too few and must give no breadcrumb; the count of one proves that only
		// the full ROLE made one.
		hkNativeActivity.ExecuteFunc("SubmitData", "s1|Server One|r1");
		hkNativeActivity.ExecuteFunc("SubmitData", ROLE);
		idle();
		assertEquals(1, ShadowLog.getLogsForTag("TestinAgent-standin").stream()
				.filter(log -> log.msg.startsWith("breadcrumb SDK:")).count());
		assertTrue(ShadowLog.getLogsForTag("TestinAgent-standin").stream()
				.anyMatch(log -> log.msg.equals("breadcrumb SDK:Server One>Hero")));
	}

	@Test
	public void payGoesThroughTheChannelAfterThePreOrder() throws Exception {
		loginAndSubmitRole();
		// MiCommplatform answers -18003 while unpaid, which reaches the engine as SDKPayFailed();
		// once paid it answers 0 and the same order succeeds.
		assertNotNull(run("StartPay", PAY, "SDKPayFailed()"));
		MiCommplatform.setPaid(true);
		assertNotNull(run("StartPay", PAY, "SDKPaySucceed("));
	}

	@Test
	public void payFallsBackToTheCoreSdkWhenTheServerAsks() throws Exception {
		loginAndSubmitRole();
		// A server pay code of 1 sends the order to the core SDK instead of Mi; its log shows 650
		// arriving as 6.5.
		MsdkServer.setPayCode(1);
		BelvaZo.setPaid(true);
		assertNotNull(run("StartPay", PAY, "SDKPaySucceed("));
		assertTrue(ShadowLog.getLogsForTag("BelvaZo-standin").stream().anyMatch(log -> log.msg.startsWith("pay moid=") && log.msg.endsWith(" money=6.5")));
	}

	@Test
	public void payRefusalsGiveTheirCodes() throws Exception {
		Recorder beforeLogin = new Recorder();
		BelvaZoCore.getInstance().pay(activity, "o", "p", "c", "s1", "S", "e", "r1", "Hero", 1, 6f, 10, beforeLogin);
		assertEquals(Arrays.asList(201), beforeLogin.failures);

		loginAndSubmitRole();
		MsdkServer.setPayCode(-1);
		Recorder disabled = new Recorder();
		BelvaZoCore.getInstance().pay(activity, "o", "p", "c", "s1", "S", "e", "r1", "Hero", 1, 6f, 10, disabled);
		assertEquals(Arrays.asList(203), disabled.await().failures);

		Recorder noAmount = new Recorder();
		// A zero amount is refused with -1, and through the engine the same zero amount gives
		// SDKPayFailed().
		BelvaZoCore.getInstance().pay(activity, "o", "p", "c", "s1", "S", "e", "r1", "Hero", 1, 0f, 10, noAmount);
		assertEquals(Arrays.asList(-1), noAmount.await().failures);
		assertNotNull(run("StartPay", "order1|x|pw|key|ch|idc|s1|ext|1|0|10|g1", "SDKPayFailed()"));
	}

	@Test
	public void miPayCodesMapToSdkCodes() {
		Mi mi = new Mi(activity, new InitBean("id", "key", 1), new Recorder());
		Recorder recorder = new Recorder();
		for (int code : new int[] { -18004, -18006, -18003, -1, 0 }) {
			// Each message carries a Mi pay code in what and the recorder in obj. Idling delivers
			// them in order: -18004 gives 205, -18006, -18003 and -1 give 203, and 0 gives the one
			// success.
			mi.miPayHandler.sendMessage(Message.obtain(null, code, recorder));
		}
		idle();
		assertEquals(Arrays.asList(205, 203, 203, 203), recorder.failures);
		assertEquals(1, recorder.successes.size());
	}

	@Test
	public void exitLogsOutThenEndsTheGame() throws Exception {
		assertNotNull(run("ExitSDK", "", "SDKGameExit()"));
	}

	@Test
	public void loginOutReachesNothing() throws Exception {
		hkNativeActivity.ExecuteFunc("LoginOut", "");
		idle();
		assertTrue(calls.isEmpty());
	}

	@Test
	public void createRoleReachesTheChannel() {
		hkNativeActivity.ExecuteFunc("CREATEROLE", "r1|Hero");
		idle();
		assertTrue(ShadowLog.getLogsForTag("BelvaZoCore").stream().anyMatch(log -> log.msg.endsWith("r1|Hero")));
	}

	@Test
	public void changeAccountIsANewLogin() throws Exception {
		Mi mi = new Mi(activity, new InitBean("id", "key", 1), new Recorder());
		Recorder changed = new Recorder();
		mi.changeAccount(activity, changed);
		// gid 1001 is the first field a fresh login reports too, so a change of account answers
		// like a new login.
		assertEquals("1001", changed.await().successes.get(0).getString("gid"));
	}

	@Test
	public void activationCodeHoldsTheLoginBack() throws Exception {
		MsdkServer.setBeta("beta1");
		hkNativeActivity.ExecuteFunc("StartLogin", "");
		// A non-empty beta makes login ask for an activation code; this polls up to 500 rounds of
		// 10 ms, about five seconds, running the looper each round, because the dialog does not
		// appear at once.
		for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof SQActivationCodeDialog); i++) {
			idle();
			Thread.sleep(10);
		}
		SQActivationCodeDialog dialog = (SQActivationCodeDialog) ShadowDialog.getLatestDialog();
		// The form's children are the code field, the message line and the confirm button, in that
		// order.
		ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("ANY-CODE");
		form.getChildAt(2).performClick();
		TextView message = (TextView) form.getChildAt(1);
		for (int i = 0; i < 500 && message.getText().length() == 0; i++) {
			idle();
			Thread.sleep(10);
		}
		// A refused code leaves the dialog open with its message and sends no login answer to the
		// engine.
		assertEquals("激活码无效", message.getText().toString());
		assertTrue(dialog.isShowing());
		assertTrue(calls.isEmpty());
	}
}
