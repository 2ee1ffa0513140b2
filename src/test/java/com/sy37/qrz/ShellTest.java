/*
 * Launches hkNativeActivity under Robolectric as the launcher would and checks what it does at
 * start, through its lifecycle and for the engine's commands. Most checks read the calls that
 * reach the engine and the logs. setUp gives the shadow Wi-Fi a MAC address, so every AppSs call
 * carries it without colons. Tests that set the static storage path restore it in a finally block,
 * because later launches read the same statics.
 */
package com.sy37.qrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ShadowhkNativeActivity.awaitCall;
import static standin.ShadowhkNativeActivity.calls;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ZennoVik.ZJClient.ZJVideoPlayer;
import com.ZennoVik.ZJClient.hkNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.Permission;
import java.util.stream.Collectors;

import standin.MsdkServer;

/** The game shell's jobs, through hkNativeActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	/**
	 * The one application that every launched activity and every broadcast here share.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		MsdkServer.start();
		MsdkServer.reset();
		// Cleared before launching, so the calls the launch itself makes are kept; the first test
		// expects AppSs(6, ...) as the very first call.
		calls.clear();
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("a1:b2:c3:d4:e5:f6");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startCopiesUpdatedLibrariesAndInitsTheSdks() throws Exception {
		File data = app.getDir("data", Context.MODE_PRIVATE);
		// A stored version of 1 equals the manifest version code, so the launch takes the updated
		// libraries from data/sofile.
		Files.writeString(new File(data, "ApkVersion.txt").toPath(), "1");
		new File(data, "sofile").mkdirs();
		Files.writeString(new File(data, "sofile/libupdate.so").toPath(), "engine");
		File download = new File(Environment.getExternalStorageDirectory(), "ZJClient");
		new File(download, "sofile").mkdirs();
		// A library that sits only under the download directory must not be copied; the test
		// checks that it stays out of lib.
		Files.writeString(new File(download, "sofile/libshared.so").toPath(), "shared");
		hkNativeActivity.mDirectionaryPath = download.getPath() + "/"; // recreated after the download path was set

		ActivityController<hkNativeActivity> controller;
		try {
			controller = Robolectric.buildActivity(hkNativeActivity.class).setup();
		} finally {
			// Reset even when setup throws, so later tests launch with an empty download path.
			hkNativeActivity.mDirectionaryPath = "";
		}

		assertEquals("engine", Files.readString(new File(app.getDir("lib", Context.MODE_PRIVATE), "libupdate.so").toPath()));
		assertFalse(new File(app.getDir("lib", Context.MODE_PRIVATE), "libshared.so").exists());
		// The update folder is removed once its libraries are copied.
		assertFalse(new File(data, "sofile").exists());
		assertEquals("AppSs(6, a1b2c3d4e5f6)", calls.get(0));
		assertTrue(ShadowLog.getLogsForTag("TestinAgent-standin").toString().contains("init channel=37_1"));
		controller.pause().stop().destroy();
		// After destroy no receiver is left for the push action, so the activity unregisters what
		// it registered.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(hkNativeActivity.MESSAGE_RECEIVED_ACTION)).isEmpty());
	}

	@Test
	public void startOnANewVersionDropsUpdatedLibrariesAndData() throws Exception {
		File data = app.getDir("data", Context.MODE_PRIVATE);
		// A stored version of 0 differs from the manifest's 1. The old engine library is dropped,
		// the engine is told to remove the data files, and the new version is written back.
		Files.writeString(new File(data, "ApkVersion.txt").toPath(), "0");
		new File(data, "sofile").mkdirs();
		Files.writeString(new File(data, "sofile/libZJClient.so").toPath(), "old engine");

		Robolectric.buildActivity(hkNativeActivity.class).setup();

		assertFalse(new File(app.getDir("lib", Context.MODE_PRIVATE), "libZJClient.so").exists());
		assertTrue(calls.contains("Removedatafiles(" + data.getPath() + ")"));
		assertEquals("1", Files.readString(new File(data, "ApkVersion.txt").toPath()));
	}

	private hkNativeActivity launch() {
		return Robolectric.buildActivity(hkNativeActivity.class).setup().get();
	}

	@Test
	public void lifecycleReachesTheSdkAndMovesTheScreenLight() {
		ActivityController<hkNativeActivity> controller = Robolectric.buildActivity(hkNativeActivity.class).setup();
		controller.pause();
		controller.resume();
		controller.newIntent(new Intent(Intent.ACTION_MAIN));
		idle();
		// The whole list must match, so setup, pause, resume and the new intent together yield
		// exactly these three light calls in this order.
		assertEquals("[NotifyScreenLight(1), NotifyScreenLight(3), NotifyScreenLight(1)]",
				calls.stream().filter(call -> call.startsWith("NotifyScreenLight")).collect(Collectors.toList()).toString());
		controller.pause().stop().destroy();
	}

	@Test
	public void connectivityBroadcastReachesTheEngine() throws Exception {
		// Stopped and started again before the broadcast; the count of one checks that the restart
		// leaves a single connectivity receiver.
		Robolectric.buildActivity(hkNativeActivity.class).setup().pause().stop().start().resume();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertNotNull(awaitCall("ChangeNetwork(true, "));
		assertEquals(1, calls.stream().filter(call -> call.startsWith("ChangeNetwork")).count());
	}

	@Test
	public void toUrlOpensTheAddress() {
		launch();
		hkNativeActivity.ExecuteFunc("TOURL", "http://game.test/news");
		idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://game.test/news", intent.getDataString());
	}

	@Test
	public void macAddressHasNoColonsAndUnknownNamesAnswerEmpty() {
		launch();
		// The MAC set in setUp comes back with its five colons removed; a name that ExecuteFunc
		// does not know answers an empty string rather than null.
		assertEquals("a1b2c3d4e5f6", hkNativeActivity.ExecuteFunc("GetMacAddress", ""));
		assertEquals("", hkNativeActivity.ExecuteFunc("NoSuchFunc", ""));
	}

	@Test
	public void apkNoticeOpensTheBrowserAndExits() {
		hkNativeActivity activity = launch();
		// An empty address shows no dialog.
		activity.openApkWeb("");
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.openApkWeb("http://game.test/new.apk");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.apk_notice_title), shadowOf(dialog).getTitle().toString());
		// With checkActivities(true), startActivity fails for an intent that no activity handles,
		// so the view intent needs a resolver.
		ResolveInfo otherBrowser = new ResolveInfo(); // the device has no stock browser
		otherBrowser.activityInfo = new ActivityInfo();
		otherBrowser.activityInfo.packageName = "org.other.browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://game.test/new.apk")), otherBrowser);
		shadowOf(app).checkActivities(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("http://game.test/new.apk", intent.getDataString());
		// Confirming both opens the address and ends the game through SDKGameExit().
		assertTrue(calls.contains("SDKGameExit()"));
	}

	@Test
	public void installApkOpensThePackageArchive() throws Exception {
		launch();
		File apk = new File(app.getCacheDir(), "update.apk");
		Files.writeString(apk.toPath(), "apk");
		hkNativeActivity.installAPK(apk.getPath());
		// The archive is made readable by all, rw-r--r--, so a package installer outside the app
		// can read it.
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(apk.getPath(), intent.getData().getPath());
	}

	@Test
	public void restartSetsAnAlarmForTheLauncherAndExits() {
		ActivityController<hkNativeActivity> controller = Robolectric.buildActivity(hkNativeActivity.class).setup();
		hkNativeActivity.setNeedRestart();
		// Lets every permission check pass but turns System.exit into a SecurityException, so the
		// destroy path that exits cannot end the test JVM.
		SecurityManager exitBlocker = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(exitBlocker);
		try {
			controller.pause().stop().destroy();
		} finally {
			// Removed in finally so later tests run without the blocker.
			System.setSecurityManager(null);
		}
		// Before exiting, the engine gets AppSs(13, ...), and the alarm set for the restart must
		// start hkNativeActivity again.
		assertTrue(calls.contains("AppSs(13, a1b2c3d4e5f6)"));
		assertTrue(ShadowLog.getLogsForTag(hkNativeActivity.TAG).toString().contains("Was not able to restart application"));
		Intent restart = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("com.ZennoVik.ZJClient.hkNativeActivity", restart.getComponent().getClassName());
	}

	@Test
	public void screenLightStatesSetTheWindowBrightness() {
		// A system brightness of 200 on the 0 to 255 scale shows in the window as 200/255, about
		// 0.784.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		hkNativeActivity activity = launch();
		idle();
		assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		// State 2 dims the window to 38/255, about 0.149, and sends NotifyScreenLight(2); state 1
		// goes back to the system value.
		activity.setScreenLightState(2);
		idle();
		assertEquals(38 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		activity.setScreenLightState(1);
		idle();
		assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(calls.contains("NotifyScreenLight(2)"));
	}

	@Test
	public void storagePathIsMadeOnlyWithHalfAGigabyteFree() {
		hkNativeActivity activity = launch();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sdcard = Environment.getExternalStorageDirectory();
		File gameDir = new File(sdcard, "ZJClient");
		try {
			// Robolectric's StatFs uses 4096-byte blocks, so 100000 free blocks are 409,600,000
			// bytes. That is under half a gigabyte counted either way, so no path is made and the
			// folder is not created.
			ShadowStatFs.registerStats(sdcard, 1000000, 100000, 100000); // 0.38 GB free
			activity.calculateSDCardPath();
			assertEquals("", activity.GetSDCardPath());
			assertFalse(gameDir.exists());

			// 160000 blocks are 655,360,000 bytes, above half a gigabyte, so the path ends in
			// ZJClient/ and the folder exists.
			ShadowStatFs.registerStats(sdcard, 1000000, 160000, 160000); // 0.61 GB free
			activity.calculateSDCardPath();
			assertEquals(sdcard + "/ZJClient/", activity.GetSDCardPath());
			assertTrue(gameDir.isDirectory());
		} finally {
			// These statics outlive the activity, so they are reset for the tests that launch
			// after this one.
			hkNativeActivity.mDirectionaryPath = "";
			hkNativeActivity.mCreatedDirectionaryPath = false;
		}
	}

	@Test
	public void versionCodeComesFromTheManifest() {
		assertEquals(1, launch().GetVersionCode());
	}

	@Test
	public void videoPlaysAndTellsTheEngineAtItsEnd() {
		launch().playZJVideo();
		// Playing sends AppSs(7, ...) and starts ZJVideoPlayer. Robolectric only records the
		// started intent, so the test launches the player from it by hand.
		assertEquals("AppSs(7, a1b2c3d4e5f6)", calls.get(calls.size() - 1));
		Intent intent = shadowOf(app).getNextStartedActivity();
		ZJVideoPlayer player = Robolectric.buildActivity(ZJVideoPlayer.class, intent).setup().get();
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// Firing the completion listener directly stands for the video's end: the engine gets
		// FinishVideoPlay() and the player finishes.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(calls.contains("FinishVideoPlay()"));
		assertTrue(player.isFinishing());
	}

	@Test
	public void pushMessageReachesTheReceiver() {
		launch();
		Intent message = new Intent(hkNativeActivity.MESSAGE_RECEIVED_ACTION)
				.putExtra(hkNativeActivity.KEY_MESSAGE, "hello").putExtra(hkNativeActivity.KEY_EXTRAS, "{}");
		// Exactly one receiver matches the push action, so a message goes to a single handler, and
		// the broadcast must then be delivered without error.
		assertEquals(1, shadowOf(app).getReceiversForIntent(message).size());
		app.sendBroadcast(message);
		idle();
	}

	@Test
	public void crashReportGetsTheUserAndBreadcrumbs() {
		launch().testinBreadcrumb("entered city");
		hkNativeActivity.setTestinUser("player7");
		String log = ShadowLog.getLogsForTag("TestinAgent-standin").toString();
		assertTrue(log.contains("breadcrumb entered city"));
		assertTrue(log.contains("user player7"));
	}

	@Test
	public void engineHelpersReachTheirTargets() {
		launch();
		hkNativeActivity.AppSsByMac(9);
		hkNativeActivity.MyStartActivity();
		hkNativeActivity.HandlerSDKCreateFloatButton();
		hkNativeActivity.HandlerSDKInit();
		// The last call is AppSs(9, ...), so the three helpers after it add no engine call. The
		// init log count of two is the launch's init plus one more from the helpers.
		assertEquals("AppSs(9, a1b2c3d4e5f6)", calls.get(calls.size() - 1));
		assertEquals(2, ShadowLog.getLogsForTag("TestinAgent-standin").stream()
				.filter(log -> log.msg.equals("init channel=37_1")).count());
	}
}
