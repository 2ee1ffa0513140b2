/*
 * Starts a native game inside a NativeActivity and connects it to the platform and its SDKs.
 * Before onCreate hands over to NativeActivity, it compares the APK version code with the one
 * stored in the private data directory. It then moves any staged .so files into the private lib
 * directory and loads the three native libraries from there or from the APK. Static entry points
 * (ExecuteFunc, the Handler* trampolines, installAPK, setScreenLightState) reach the latest
 * instance through the static mNativeActivity or mHandler. SDK listeners report login, pay and
 * logout results back through native methods. Screen brightness follows a small state machine
 * driven by lifecycle callbacks and native requests, and a connectivity receiver forwards network
 * changes to native code.
 */
package com.ZennoVik.ZJClient;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.sy37.qrz.R;
import com.testin.agent.TestinAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class hkNativeActivity extends NativeActivity {

 public static final String TAG = "hkNativeActivity";

    // the most recently created instance and its message handler are shared statically
    public hkNativeActivity() {
        mNativeActivity = this;
        mHandler = new VisionHandler();
    }

  /**
   * Reports code 7 together with the cached MAC string to native code before the player activity
   * starts, so the native libraries must already be loaded.
   */
  public void playZJVideo() {
     Intent intent = new Intent();
     intent.setClass(hkNativeActivity.this, ZJVideoPlayer.class);

     AppSs(7, mMacAddress);
     startActivity(intent);
    }

    /**
     * Set only through setNeedRestart and cleared at the end of soUpdate during onCreate.
     * onDestroy reads it to decide whether to schedule a relaunch, so a request survives only
     * until the activity is destroyed or created again.
     */
    private static boolean needrestart = false;

    public static void setNeedRestart() {
        needrestart = true;
    }
    public void restartApp() {


        doRestart(getBaseContext());

    }

    /**
     * Schedules the package's launch intent through AlarmManager 100 ms ahead and then ends the
     * process. The pending alarm is held by the system, so the app starts again after the process
     * is gone. A null context, PackageManager or launch intent only logs an error, and so does any
     * exception, and in those cases the process keeps running.
     */
    public static void doRestart(Context context) {
        try {
            if (context != null) {
 
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
       
                    Intent mStartActivity = pm.getLaunchIntentForPackage(
                    context.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 223344;
                        PendingIntent mPendingIntent = PendingIntent
                                .getActivity(context, mPendingIntentId, mStartActivity,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) context
                                .getSystemService(Context.ALARM_SERVICE);
                        // RTC is a wall-clock alarm without the wakeup flag, so if the device is
                        // asleep the relaunch is delivered when it next wakes.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                        mPendingIntent);
                        // Ends the process at once; callers only reach their next statement when
                        // one of the failure branches below was taken.
                        System.exit(0);
                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }
    }

    /**
     * Uses the staging folder sofile inside the private data directory. When checkVersionCode
     * found the stored version equal to the APK's, each staged file is copied into the private lib
     * directory under the same name. Every staged file is deleted either way, and so is the
     * folder, so a staged set is used at most once and never survives a version change.
     */
    private void copySoFromData() {
        Log.i(TAG, "============copySoFromData=================================");
        String destDirPath = "";
        File dataDir = getDir("data", MODE_PRIVATE);
        Log.i(TAG, "============data dir=:" + dataDir.getPath() + "=================================");

        File sourceFileSo = new File(dataDir, "/sofile/");

        if (sourceFileSo.exists() && sourceFileSo.isDirectory()) {
            File fileDest = getDir("lib", MODE_PRIVATE);
            Log.i(TAG, "============lib dir=:" + fileDest.getPath() + "=================================");

            destDirPath = fileDest.getPath() + "/";

            // listFiles returns null on an I/O error; both null and empty go to the branch that
            // only removes the folder.
            File[] children = sourceFileSo.listFiles();
            if (children != null && children.length != 0) {
                for (File child : children) {
                    // Depends on checkVersionCode having run first; soUpdate keeps that order.
                    if (checkAPKVersionSame) {
                        try {
                            InputStream in = new FileInputStream(child);
                            FileOutputStream out = new FileOutputStream(destDirPath + child.getName());
                            int len;
                            byte[] buf = new byte[1024];
                            // Copies in 1024-byte chunks until read returns -1. Exceptions are
                            // only printed, and the loop still goes on to delete the source file.
                            while ((len = in.read(buf)) > -1) {
                                out.write(buf, 0, len);
                            }
                            out.flush();
                            out.close();
                            in.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    Log.i(TAG, "============so child dir=:" + child.getAbsolutePath() + "=================================");
                    child.delete();
                }
                sourceFileSo.delete();
            } else {
                // File.delete removes a directory only when it is empty, which the deletions above
                // are meant to ensure for plain files.
                sourceFileSo.delete();
            }
        }
    }


    /**
     * Loads fmodex, fmodevent and ZJClient in that order, indexing the two parallel arrays by the
     * same i. If the version is unchanged, a copy in the private lib directory (for example one
     * placed there by copySoFromData) wins over the APK's library, loaded by absolute path with
     * System.load. If the version changed, any such copy is deleted and the APK's packaged library
     * is loaded by name.
     */
    private void load() {
        File libDirFile = getDir("lib", MODE_PRIVATE);
        Log.i(TAG, "===========load1=============================" + libDirFile.getName() + "  " + libDirFile.getPath());
        String libraryFiles[] = {"libfmodex.so", "libfmodevent.so", "libZJClient.so"};
        String libraryNames[] = {"fmodex", "fmodevent", "ZJClient"};
        for (int i = 0; i < libraryFiles.length; i++) {
            File sourceFile = new File(libDirFile, libraryFiles[i]);

            if (checkAPKVersionSame) {
                // Only Exception subclasses are swallowed here; a failed link is reported as
                // UnsatisfiedLinkError, an Error, so it propagates out of onCreate.
                try {
                    if (sourceFile.exists()) {
                        Log.i(TAG, "===========loadS1: " + sourceFile.getAbsolutePath() + "============================");
                        System.load(sourceFile.getAbsolutePath());
                    } else {
                        Log.i(TAG, "===========loadS2" + "============================");
                        System.loadLibrary(libraryNames[i]);
                    }
                } catch (Exception e) {
                }
            } else {
                if (sourceFile.exists()) sourceFile.delete();
                Log.i(TAG, "===========loadS3============================");
                System.loadLibrary(libraryNames[i]);
            }
            Log.i(TAG, "===========load2============================" + sourceFile.getName() + " " + sourceFile.getPath());
        }
    }

    /**
     * Defaults to true and is overwritten by checkVersionCode; it stays true when the version file
     * exists but is empty, or when reading it throws an IOException.
     */
    private boolean checkAPKVersionSame = true;
    private int apkVersionCode = 0;

    /**
     * Reads the first line of ApkVersion.txt in the private data directory and compares it with
     * the package versionCode. For example, a stored "12" with an installed 13 gives false, and a
     * matching 13 gives true. A missing file also gives false. A non-numeric line throws
     * NumberFormatException, which neither catch clause covers.
     */
    private void checkVersionCode() {
        apkVersionCode = GetVersionCode();

        File dataFile = getDir("data", MODE_PRIVATE);

        File versionFile = new File(dataFile, "ApkVersion.txt"); //version text path
        if (versionFile.exists()) {
            int oldCode = 0;
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(versionFile);
                BufferedReader br = new BufferedReader(fileReader);
                String tempCodeStr = br.readLine();
                if (tempCodeStr != null) {
                    oldCode = Integer.parseInt(tempCodeStr);
                    checkAPKVersionSame = (apkVersionCode == oldCode);
                }

                br.close();
                fileReader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            checkAPKVersionSame = false;
        }

        Log.i(TAG, "=========checkVersionCode:" + apkVersionCode + "==========================");
    }

    /**
     * Runs only when the version differed. It first has the native Removedatafiles clear the data
     * directory, then writes the current code, so the next start with the same APK counts as
     * unchanged. As a native method, Removedatafiles needs the libraries that load() has already
     * loaded.
     */
    private void saveVersionCode() {
        File dataFile = getDir("data", MODE_PRIVATE);
        String dataPath = dataFile.getPath();

        if (!checkAPKVersionSame) {
            Log.i(TAG, "=========saveVersionCode==========================");
            Removedatafiles(dataPath);

            File versionFile = new File(dataFile, "ApkVersion.txt");//version text path
            try {
                if (!versionFile.exists()) {
                    versionFile.createNewFile();
                }
                // FileWriter truncates, so the file holds exactly one line with the new code.
                BufferedWriter writer = new BufferedWriter(new FileWriter(versionFile));
                writer.write(String.valueOf(apkVersionCode));
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters. The version check sets the flag that both the copy and the load read. The
     * copy must come before the load so freshly staged libraries are the ones loaded. Saving comes
     * last because it calls a native method.
     */
    private void soUpdate() {
        checkVersionCode();
        copySoFromData();
        load();
        saveVersionCode();
        needrestart = false;
    }


     @Override
     public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the version check and library loading are finished before
        // NativeActivity starts its native code.
        soUpdate();
        Log.d(TAG, "onCreate");
        
        super.onCreate(savedInstanceState);
        // Cached in a static so ExecuteFunc("GetMacAddress") and AppSsByMac can use it without a
        // WifiManager call.
        mMacAddress = GetMacAddress();
        // First native report after startup, sending code 6 with the MAC string.
        AppSs(6, mMacAddress);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        // Besides SDK setup, this registers mMessageReceiver, which onDestroy unregisters.
        SDKInit();
        
        // Records the system brightness used as the baseline whenever the screen is woken.
        initialScreenLight();
    }


    @Override
    public void onResume() {
        Log.d(TAG, "=======================onResume======================");
        // Static flag that is true only between onResume and onPause of the latest instance.
        isForeground = true;
        super.onResume();
        BelvaZoCore.getInstance().onResume();
        
        // When resuming from a pause that began while awake, the state machine skips the
        // brightness message and only notifies native code.
        changeScreenLightState(eScreenLightState.eSLS_Wake);
    }

    @Override
    public void onStart() { 
        Log.d(TAG, "=======================onStar======================");
        super.onStart();
        // Registration happens once per instance because SetNetWork returns early when the
        // receiver already exists; onDestroy unregisters it.
        SetNetWork();
    }


     @Override
    public void onPause() {
     Log.d(TAG, "=======================onPause======================");
        isForeground = false;
        super.onPause();
        BelvaZoCore.getInstance().onPause();
        
        // Stores the current state in stateBeforePause so the next wake can tell whether
        // brightness needs restoring.
        changeScreenLightState(eScreenLightState.eSLS_Pause);
        
     }


     @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
           BelvaZoCore.getInstance().onStop();
        
     }

    @Override
    public void onDestroy() {
        Log.d(TAG, "=======================onDestroy======================");
        // Resets the static flag so a later instance does not see a folder creation reported by
        // this one.
        mCreatedDirectionaryPath = false;
        unregisterReceiver(mMessageReceiver);
        SDKDestroyFloatButton();
        
        // Code 13 is reported before the restart attempt. doRestart ends the process when
        // scheduling succeeds, so code 14 and the rest of onDestroy run only if the restart could
        // not be scheduled.
        if (needrestart) {
            AppSs(13, mMacAddress);
            restartApp();
            AppSs(14, mMacAddress);
        }
        super.onDestroy();
        BelvaZoCore.getInstance().onDestroy();
        
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
        }
     }

    
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }


     @Override
     protected void onNewIntent(final Intent intent) {
            super.onNewIntent(intent);
            BelvaZoCore.getInstance().onNewIntent(intent);
      }

    /**
     * Receives whether any active network is connected (cn) and whether the Wi-Fi network is
     * connected (wn), in that order, from NetworkReceiver.
     */
    static public native void ChangeNetwork(boolean cn, boolean wn);

    public static hkNativeActivity mNativeActivity;

    /**
     * Message codes for the instance field handler, which is separate from the static mHandler
     * used by ExecuteFunc.
     */
    private static final int HANDLE_MSG_WAKE = 0;
    private static final int HANDLE_MSG_SLEEP = 1;
    private static final int HANDLE_MSG_APKWEBUP = 2;

    /**
     * eSLS_Max is the initial "no state yet" value; passing it to changeScreenLightState only
     * reaches the error branch.
     */
    enum eScreenLightState {
        eSLS_Wake,
        eSLS_Sleep,
        eSLS_Pause,
        eSLS_Max
    }
    
    /**
     * Starting at eSLS_Max ensures the first real state differs and is always applied.
     */
    private eScreenLightState screenState = eScreenLightState.eSLS_Max;
    private eScreenLightState stateBeforePause = eScreenLightState.eSLS_Max;
    /**
     * Stays 0 when the setting cannot be read; sleepScreen(0) then sets brightness to 0.0.
     */
    private int screenBaseLight = 0;
    
	private void initialScreenLight(){
    	try{
			screenBaseLight = android.provider.Settings.System.getInt(
					getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
    	}catch(Settings.SettingNotFoundException e){
			e.printStackTrace();
    	}
    } 
	
    /**
     * Converts a 0–255 brightness value into the window's 0.0–1.0 override, with 0 meaning "use
     * the saved system brightness". For example, a baseline of 255 gives 1.0, and the sleep value
     * 38 gives 38/255 ≈ 0.149.
     */
    private void sleepScreen(int value) {
        Log.w(TAG, "===========sleepScreen:1============================");
        if (value == 0) {
        	value = screenBaseLight; 
        }
        Log.w(TAG, "======================Base screen value:" + screenBaseLight + "=============================");
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        Log.w(TAG, "===========sleepScreen:3============================" );
		lp.screenBrightness = (float)value / 255.0f;
		getWindow().setAttributes(lp);
        Log.w(TAG, "===========sleepScreen:4============================" );
    }


    /**
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * it is bound to that thread's Looper. The window changes and the dialog therefore run on that
     * thread, even when the request came from elsewhere.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_MSG_WAKE) {
                sleepScreen(0);
            } else if (msg.what == HANDLE_MSG_SLEEP) {
                sleepScreen(38); //15%
            } else if (msg.what == HANDLE_MSG_APKWEBUP) {
                // The dialog cannot be cancelled, so its single button is the only way out. That
                // button opens the stored address and then asks native code to end the game.
                AlertDialog.Builder builder = new AlertDialog.Builder(hkNativeActivity.this);
                builder.setTitle(R.string.apk_notice_title).setMessage(R.string.apk_notice_context);
                builder.setPositiveButton(R.string.apk_notice_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // apkWebStr is read when the button is clicked, so a later openApkWeb call
                        // before the click changes the address that opens.
                        openWebUrl(apkWebStr);

                        SDKGameExit();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    };
    /**
     * Ignores repeated requests for the current state. Wake, Sleep, Pause and Max notify native
     * code with 1, 2, 3 and 4. Trace: Wake then Pause stores Wake in stateBeforePause, and the
     * following Wake sends no brightness message. Sleep then Pause then Wake stores Sleep, so the
     * Wake message restores the baseline brightness.
     */
    public void changeScreenLightState(eScreenLightState state) {
        if (screenState != state) {
            eScreenLightState prestate = screenState;
            screenState = state;
        
            Log.w(TAG, "======================Current screen light state:" + screenState.toString() + "=============================");
        
	        switch (state) {
	        case eSLS_Wake:
	        	if (!(stateBeforePause == eScreenLightState.eSLS_Wake && prestate == eScreenLightState.eSLS_Pause)){
		            Message msg = new Message();
		            msg.what = HANDLE_MSG_WAKE;
		            handler.sendMessage(msg);
	        	}
	            NotifyScreenLight(1);
	            break;
	        case eSLS_Sleep:
	            NotifyScreenLight(2);
	            Message msg = new Message();
	            msg.what = HANDLE_MSG_SLEEP;
	            handler.sendMessage(msg);
	            break;
	        case eSLS_Pause:
	        	stateBeforePause  = prestate;
	            NotifyScreenLight(3);
	            break;
	        case eSLS_Max:
	        default:
	            NotifyScreenLight(4);
	            // Unless Java assertions are enabled, this branch only notifies native code with
	            // 4.
	            assert (false) : "wrong screen light state value!";
	            break;
	        }
        }

    }

    /**
     * Maps the integer codes 1, 2 and 3 to Wake, Sleep and Pause. Any other value changes nothing
     * unless assertions are enabled.
     */
    public void setScreenLightState(int state) {
        Log.w(TAG, "======================Current screen light state:" + state + "=============================");
        switch (state) {
        case 1:
            changeScreenLightState(eScreenLightState.eSLS_Wake);
            break;
        case 2:
            changeScreenLightState(eScreenLightState.eSLS_Sleep);
            break;
        case 3:
            changeScreenLightState(eScreenLightState.eSLS_Pause);
            break;
        default:
            assert (false) : "wrong screen light state value!";
            break;
        }
    }
    
	/**
	 * Empty until onCreate runs, and also empty when Wi-Fi reports no address or fewer than six
	 * parts.
	 */
	public static String mMacAddress = "";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_RECEIVED_ACTION = "com.sy37.qrz.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;
	/**
	 * For the custom action only, builds "message : <text>" followed by an "extras : <text>" line
	 * when extras is not empty, and hands the result to setCustomMsg.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + message + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCustomMsg(showMsg.toString());
			}
		}
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only affects ordering among receivers of ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

    static public native void CloseSoftKeyboard();

    static public native void SDKLoginSucceed(String strSdkInfo);

    static public native void SDKLoginFailed();

    static public native void SDKPaySucceed(String strSdkInfo);

    static public native void SDKPayFailed();

    static public native void SDKGameExit();

    static public native void Removedatafiles(String path);

    static public native void FinishVideoPlay();

    static public native void NotifyScreenLight(int state);

    /**
     * True only when calculateSDCardPath created the download folder itself; onDestroy resets it.
     */
    static public boolean mCreatedDirectionaryPath = false;
    static public String mDirectionaryPath = "";

    /**
     * Makes the file world-readable so the system package installer can open it. A non-zero chmod
     * exit, an IOException or an interruption returns without starting anything. Otherwise it
     * opens a VIEW intent with the package archive MIME type through the static instance, which
     * must therefore already exist.
     */
    static public void installAPK(String path) {
        try {//让安装程序可读
            Process procChmodSdcard = Runtime.getRuntime().exec("chmod 644 " + path);
            if (procChmodSdcard.waitFor() != 0) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }

        File file =  new File(path);
        Intent i = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the installer start in its own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        hkNativeActivity.mNativeActivity.startActivity(i);
    }

    private final String mStrTestinAppkey = "YOUR_TESTIN_APP_KEY";
    private final String mStrTestinChannel = "37WAN";

    static public void setTestinUser(String userid) {
        TestinAgent.setUserInfo(userid);
    }
   

    public static void MyStartActivity() {
        Log.d(TAG, "==================================MyStartActivity======================== ");
    }

    static public boolean isForeground = false;

    /**
     * Joins the first six colon-separated parts of the Wi-Fi MAC string; for example,
     * "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Fewer than six parts give an empty string, and
     * any parts after the sixth are dropped.
     */
    public String GetMacAddress() {
        WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        String strMac = wm.getConnectionInfo().getMacAddress();
        if (strMac == null || strMac == "") {
            return "";
        }


        Log.d(TAG, "GetMacAddress strMac = " + strMac);
        //Here I change the format
        Vector<String> vecPer = new Vector<String>();
        StringTokenizer token = new StringTokenizer(strMac, ":");
        while (token.hasMoreElements()) {
            vecPer.add(token.nextToken());
        }
        if (vecPer.size() < 6) {
            return "";
        }
        String mac = vecPer.get(0) + vecPer.get(1) + vecPer.get(2) + vecPer.get(3) + vecPer.get(4) + vecPer.get(5);
        return mac;
    }
     
    /**
     * Reads the Wi-Fi connection and the active network's connection on every connectivity
     * broadcast. A missing active network counts as unavailable.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wifi = wifiInfo.isConnected();
            NetworkInfo active = connectMgr.getActiveNetworkInfo();
            boolean available = false;
            if (active != null) {
                available = active.isConnected();
            }
            ChangeNetwork(available, wifi);
        }
    }
    private NetworkReceiver netWorkReceiver = null;
    /**
     * Registers on the base context, and the null check keeps it to one receiver per instance.
     * onDestroy unregisters it through the activity.
     */
    private void SetNetWork() {
        if (netWorkReceiver != null) return;
        Context context = getBaseContext();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        netWorkReceiver = new NetworkReceiver();
        context.registerReceiver(netWorkReceiver, filter);
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi.
     */
    private static boolean IsWifi() {
        ConnectivityManager connectMgr = (ConnectivityManager)
        hkNativeActivity.mNativeActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectMgr.getActiveNetworkInfo();

        if (null != active) {
            if (ConnectivityManager.TYPE_WIFI == active.getType()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Dispatches by exact, case-sensitive name. Only "GetMacAddress" returns data; every other
     * known name posts a message to the shared mHandler and returns an empty string at once.
     * SubmitData, StartPay, CREATEROLE and TOURL forward strPara as the message object. An unknown
     * name is only logged, and the method still returns an empty string.
     */
    public static String ExecuteFunc(String strName, String strPara) {
        Log.d(TAG, "ExecuteFunc Begin");
        String strRet = "";
        //Here I Transform the hard code strings into hard code Integers
        if (strName.equals("StartLogin")) {
            Log.d(TAG, "ExecuteFunc StartLogin");
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        } else if (strName.equals("SubmitData")) {
            Log.d(TAG, "ExecuteFunc SubmitData");
            Message msg = new Message();
            msg.what = 7;
            msg.obj = strPara;
            mHandler.sendMessage(msg);
        } else if (strName.equals("LoginOut")) {
            Log.d(TAG, "ExecuteFunc LoginOut");
            Message msg = new Message();
            msg.what = 5;
            mHandler.sendMessage(msg);
        } else if (strName.equals("StartPay")) {
            Log.d(TAG, "ExecuteFunc StartPay");
            Message msg = new Message();
            msg.what = 8;
            msg.obj = strPara;
            mHandler.sendMessage(msg);
        } else if (strName.equals("ExitSDK")) {
            Log.d(TAG, "ExecuteFunc ExitSDK");
            Message msg = new Message();
            msg.what = 11;
            mHandler.sendMessage(msg);
        } else if (strName.equals("GetMacAddress")) {
            strRet = mMacAddress;
            Log.d(TAG, "ExecuteFunc GetMacAddress mac = " + strRet);
        } else if (strName.equals("CREATEROLE")) {
            Message msg = new Message();
            msg.what = 12;
            msg.obj = strPara;
            mHandler.sendMessage(msg);
        } else if (strName.equals("TOURL")){
            Message msg = new Message();
            msg.what = 13;
            msg.obj = strPara;
            mHandler.sendMessage(msg);
        } else {
            Log.e(TAG, "ExecuteFunc No such func " + strName);
        }

        return strRet;
    }

    static public void AppSsByMac(int ssCode) {
        AppSs(ssCode, mMacAddress);
    }

    public static native void AppSs(int nCmd, String strAndroidCode);


        /**
         * Initialises the SDK with the instance's APPKEY and listeners. The account-switch
         * callback uses the same listener as login, so a switched account also reaches native code
         * through SDKLoginSucceed or SDKLoginFailed. The crash-report channel is "37_" followed by
         * the partner value from the SDK's app config. The method then registers the custom
         * message receiver.
         */
        private void SDKInit() {
            Log.e(TAG, "SDK---init");

            BelvaZoCore.getInstance().init(mNativeActivity, APPKEY, sdkInitListener);
            /**为了区分账号，减少因账号问题对用户游戏体验造成的影响，请实现此方法*/
            BelvaZoCore.getInstance().setSwitchAccountListener(sdkLoginListener);// 切换帐号

            String testinChannel = "37_" + BelvaZoCore.getInstance().getAppConfig().getPartner();
            TestinAgent.init(mNativeActivity, mStrTestinAppkey, testinChannel);
            TestinAgent.setLocalDebug(true);
            registerMessageReceiver();  //注册自定义消息
        }

        private void SDKLogin() {

            BelvaZoCore.getInstance().login(mNativeActivity, sdkLoginListener);
             
        }

        private void SDKLogout() {


        }

        ////数据统计

        // 格式: serverId|serverName|roleId|roleName|roleLevel|balance|partyName|vipLevel
        private void SDKSubmitData(String sdkData) {
            // Expects exactly eight "|"-separated fields; anything else returns without
            // submitting. StringTokenizer skips empty fields, so "1||r9|hero|10|0|G|2" yields
            // seven tokens and is dropped. Given "1|S1|r9|hero|10|0|G|2", it submits the map and
            // leaves the breadcrumb "SDK:S1>hero".
            if (sdkData == null)
                return;
            Vector<String> vecSDK = new Vector<String>();
            StringTokenizer token = new StringTokenizer(sdkData, "|");
            while (token.hasMoreElements()) {
                vecSDK.add(token.nextToken());
            }

            if (vecSDK.size() != 8) {
                return;
            }
            String serverId = vecSDK.get(0);
            String serverName = vecSDK.get(1);
            String roleId = vecSDK.get(2);
            String roleName = vecSDK.get(3);
            String roleLevel = vecSDK.get(4);
            String balance = vecSDK.get(5);
            String roleUnion = vecSDK.get(6);
            String vipLevel = vecSDK.get(7);

            HashMap<String, String> roleInfoMap = new HashMap<String, String>();
            roleInfoMap.put("serverId", serverId);
            roleInfoMap.put("serverName", serverName);
            roleInfoMap.put("roleId", roleId);
            roleInfoMap.put("roleName", roleName);
            roleInfoMap.put("roleLevel", roleLevel);
            roleInfoMap.put("balance", balance);
            // The seventh field is sent under the key partyName.
            roleInfoMap.put("partyName", roleUnion);
            roleInfoMap.put("vipLevel", vipLevel);
            BelvaZoCore.getInstance().submitRoleInfo(roleInfoMap);
            testinBreadcrumb("SDK:" + serverName + ">" + roleName);
        }

        // testin测试用1
        public void testinBreadcrumb(String msg){
            TestinAgent.leaveBreadcrumb(msg);
        }

        // 12 个以 "|" 分隔的字段, 第 2 个字段不使用
        public void SDKPay(String sdkPay) {

            if (sdkPay == null) {
                return;
            }
            Vector<String> vecSDKPay = new Vector<String>();
            StringTokenizer token = new StringTokenizer(sdkPay, "|");
            while (token.hasMoreElements()) {
                vecSDKPay.add(token.nextToken());
            }
            // Exactly twelve tokens are required, and an empty field collapses because
            // StringTokenizer skips empty tokens, so the count drops and nothing is paid.
            if (vecSDKPay.size() != 12) {
                return;
            }

            String SdkAccount = vecSDKPay.get(0);
            String password = vecSDKPay.get(2);
            String client_key = vecSDKPay.get(3);
            String channelId = vecSDKPay.get(4);
            String idc = vecSDKPay.get(5);
            String sid = vecSDKPay.get(6);
            String sdkExt = vecSDKPay.get(7);
            String strGoodCount = vecSDKPay.get(8);
            String strGoodPrice = vecSDKPay.get(9);  //商品价格
            String strGoodRatio = vecSDKPay.get(10);//兑换比率
            String strGoodID = vecSDKPay.get(11);  //商品ID

            Log.v("strGoodID======", strGoodID);
            // Drops the ID's first character before matching, so "X1001" selects the first of the
            // three fixed names. Tokens are never empty, so substring(1) cannot fail here.
            Log.v("strGoodIDnew======", strGoodID.substring(1));

            String strGoldName = null;

            if (strGoodID.substring(1).equals("1001")) {
                strGoldName = "月卡";   //商品名称
            } else if (strGoodID.substring(1).equals("1002")) {
                strGoldName = "成长基金";   //商品名称
            } else {
                strGoldName = "元宝充值";   //商品名称
            }
            Log.v("strGoldName7=========", strGoldName);
            // Count, price and ratio must be plain integers; a non-numeric value throws
            // NumberFormatException out of this method.
            int iGoodCount = Integer.parseInt(strGoodCount);
            // The price arrives in hundredths and is converted by float division; "600" becomes
            // 6.0 and "199" becomes 1.99.
            float fGoodPrice = (float) Integer.parseInt(strGoodPrice) / 100;
            int iGoodRatio = Integer.parseInt(strGoodRatio);
            // 支付
            BelvaZoCore.getInstance().pay(
                mNativeActivity,
                SdkAccount,
                strGoldName,
                password,
                client_key,
                channelId,
                strGoodID,
                sid,
                sdkExt,
                iGoodCount,
                fGoodPrice,
                iGoodRatio,
                sdkPayListener);
        }

        public void CreateRole(String sdkCreateRole) {
            // Forwards the raw string to the SDK without parsing it.
            BelvaZoCore.getInstance().creatRole(mNativeActivity, sdkCreateRole);
        }

        private void SDKCreateFloatButton() {

        }

        private void SDKDestroyFloatButton() {

        }

        private void SDKExit() {
            // A successful logout ends the game through sdkLoginOutListener; a failure does
            // nothing.
            BelvaZoCore.getInstance().logout(mNativeActivity, sdkLoginOutListener);
        }

        /**
         * If no activity handles the address, ActivityNotFoundException propagates to the caller.
         */
        public void toURL(String url){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }

        private void initPush() {
            //初始化 JPush
            JPushInterface.init(getApplicationContext());
        }

        private void setCustomMsg(String msg){
        }



        /**
         * Only logs the result; native code is not told whether initialisation succeeded.
         */
        private SQResultListener sdkInitListener = new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.e(TAG, "SDK---success");
            }

            @Override
            public void onFailture(int retCode, String retMsg) {
                Log.e(TAG, "SDK---failed--- code = " + retCode + " msg = " + retMsg);
            }

        };

        private SQResultListener sdkLoginListener = new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                Log.e(TAG, "SDK--success");
                // Both uid and userName come from "gid". The native string is gid|token|pid|gid;
                // for example, gid "1001", token "t" and pid "7" give "1001|t|7|1001". A missing
                // key appears as the text "null".
                String uid = bundle.getString("gid");
                String userName = bundle.getString("gid");

                String SdkInfo = uid + "|" + bundle.getString("token") + "|" + bundle.getString("pid") + "|" + userName;
                SDKLoginSucceed(SdkInfo);
            }

            @Override
            public void onFailture(int retCode, String retMsg) {
                Log.e(TAG, "SDK---failded-- code = " + retCode + " msg = " + retMsg);
                SDKLoginFailed();
            }

        };


        /**
         * 支付回调接口
         */
        private SQResultListener sdkPayListener = new SQResultListener() {
            // Native code receives an empty string on success, and the result bundle is ignored.
            public void onSuccess(Bundle bundle) {
                String SdkInfo = "";
                SDKPaySucceed(SdkInfo);
            }

            @Override
            public void onFailture(int retCode, String retMsg) {
                SDKPayFailed();
            }

        };

        /**
         * logout回调
         */
        private SQResultListener sdkLoginOutListener = new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                SDKGameExit();
            }

            @Override
            public void onFailture(int retCode, String retMsg) {

            }

        };
	
    /**
     * Falls back to 1 when the package lookup fails, which checkVersionCode then compares like any
     * other code.
     */
    public int GetVersionCode() {
        int mVersionCode = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "cannot get package info.");
        }
        return mVersionCode;
    }

    private String apkWebStr = "";

    /**
     * An empty address is ignored. Otherwise the address is stored and the dialog is posted to the
     * UI handler.
     */
    public void openApkWeb(String url) {
        if (url.isEmpty()) {
            return;
        }

        apkWebStr = url;

        Message msg = new Message();
        msg.what = HANDLE_MSG_APKWEBUP;
        handler.sendMessage(msg);
    }

    /**
     * First targets the stock browser activity by explicit component. If that activity is missing,
     * it clears the component and lets the system choose a handler. A second failure propagates.
     */
    private void openWebUrl(String openStr) {

        Log.w(TAG, "====================openWebUrl1===" + openStr + "======================");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openStr));

        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            startActivity(intent);
        }
    }

    /**
     * Works only when external storage is mounted. Sizes are computed in GB; for example,
     * 2,000,000 blocks of 4096 bytes give 7.6. The app-named folder is created only if it is
     * missing and at least 0.5 GB is free, while an existing folder is used whatever the free
     * space. When storage is not mounted or space is short, mDirectionaryPath keeps its previous
     * value.
     */
    public void calculateSDCardPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            float totalSize = (float) blockCount * blockSize / 1024.0f / 1024.0f;
            totalSize = totalSize / 1024.0f;
            DecimalFormat df = new DecimalFormat("#0.0");
            String totalTxt = df.format(totalSize);

            long availableBlocks = sf.getAvailableBlocks();
            // Each division by the long 1024l is done in float, so the free size keeps its
            // fraction, for example 0.45 GB.
            float availableSize = (float) blockSize * availableBlocks / 1024l / 1024l / 1024l;
            String availableTxt = df.format(availableSize);

            System.out.println("===========TotalGBSize:" + totalTxt + "GB=================================");
            System.out.println("===========AvailableGBSize:" + availableTxt + "GB=================================");

            String txtPath = sdcardDir.toString() + "/" + getAppName() + "/";

            File dateFileDirectionary = new File(txtPath);
            // Low space only blocks creating a new folder.
            if (!dateFileDirectionary.exists() && availableSize < 0.5) {
                System.out.println("============sd card memory less 0.5GB=============");
                return;
            }

            if (!dateFileDirectionary.exists()) {
                mCreatedDirectionaryPath = true;
                dateFileDirectionary.mkdirs();
                Log.d(TAG, "==================================dateFileDirectionary.exists()======================== ");
            }

            mDirectionaryPath = txtPath;
            System.out.println("=============download path:" + mDirectionaryPath + "==============");
        }
    }

    /**
     * Returns an empty string until calculateSDCardPath has set a path.
     */
    public String GetSDCardPath() {
        if (mDirectionaryPath.equals("")) {
            return "";
        }

        return mDirectionaryPath;
    }

    /**
     * Returns null when the package lookup fails, which would make calculateSDCardPath build a
     * folder named "null".
     */
    public String getAppName() {
        String appName = null;
        try {
            PackageManager packageManager = getPackageManager();
            appName = packageManager.getPackageInfo(getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }
    private final String APPKEY = "YOUR_BELVAZO_APP_KEY";

    /**
     * Assigned in the constructor, so ExecuteFunc posts to the handler of the most recently
     * constructed instance.
     */
    public static VisionHandler mHandler = null;

    /**
     * These static trampolines forward to the latest instance and throw NullPointerException if no
     * activity has been constructed yet.
     */
    static public void HandlerSDKInit(){
        mNativeActivity.SDKInit();
    }

    /**
     * 启动游戏的入口函数（如登陆，登陆出）
     */
    static public void HandlerSDKLogin(){
        mNativeActivity.SDKLogin();
    }
    static public void HandlerSDKLogout(){
        mNativeActivity.SDKLogout();
    }
    static public void HandlerSDKSumbitData(String sdkData){
        mNativeActivity.SDKSubmitData(sdkData);
    }
    static public void HandlerSDKCreateFloatButton(){
        mNativeActivity.SDKCreateFloatButton();
    }
    static public void HandlerSDKPay(String sdkPay){
        mNativeActivity.SDKPay(sdkPay);
    }
    static public void HandlerSKDExit(){
        mNativeActivity.SDKExit();
    }
    static public void HandlerCreateRole(String sdkTmpData){ mNativeActivity.CreateRole(sdkTmpData);
    }
    static public void HandlerToUrl(String url){mNativeActivity.toURL(url);
    }
}
