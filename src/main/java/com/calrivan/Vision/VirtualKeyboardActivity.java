/*
 * Hosts a text-entry window that a caller opens with an intent. When the intent has extras, it
 * reads "EDIT_TEXT_VALUE" and posts a show-edit-box message to its Cocos2dxHandler. Once attached,
 * the window is centred and made 80 pixels narrower than the display. Pause, stop, and the Home or
 * recent-apps broadcast each finish the handler's edit box if one exists; stop and the broadcast
 * also close the soft keyboard. The static mNativeActivity lets the static ExitActivity finish the
 * most recently created instance.
 */
package com.calrivan.Vision;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ZennoVik.ZJClient.hkNativeActivity;

public class VirtualKeyboardActivity extends Activity {

	private Cocos2dxHandler mCocosHandler;
	/**
	 * Null until the first onCreate; each later onCreate overwrites it.
	 */
	public static VirtualKeyboardActivity mNativeActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNativeActivity = this;
		mCocosHandler = new Cocos2dxHandler(this);
		Bundle tBundle = this.getIntent().getExtras();
		if(tBundle != null)
		{
			// Bundle.getString gives null when the key is absent, so the dialog then starts with
			// null text.
			String initTxt = tBundle.getString("EDIT_TEXT_VALUE");
			showEditTextDialog("", initTxt, 0x6, 0x4,1,-1);
		}
		
		//监听home键和多任务键
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS); 
		// Registered once per instance here and unregistered in onDestroy.
		registerReceiver(homeReceiver, filter); //注册
		
	}
	
	@Override 
    public void onAttachedToWindow() { 
            super.onAttachedToWindow(); 
            Log.w("GUI","onAttachedToWindow 11");  
            WindowManager wm = this.getWindowManager(); 

            // For example, a 1080-pixel-wide display gives a window 1000 pixels wide.
            int width = wm.getDefaultDisplay().getWidth(); 

            Window window = this.getWindow(); 
            View root = window.getDecorView();

            WindowManager.LayoutParams wl = (WindowManager.LayoutParams) root.getLayoutParams(); 

            wl.gravity = Gravity.CENTER; 
            wl.width = width-80; 
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT; 

            // Pushes the edited parameters to the window manager so the new size and gravity take
            // effect.
            wm.updateViewLayout(root, wl); 
            Log.w("GUI","onAttachedToWindow 22");  
    }
	
	native public static void setNativeText(String value);
	
	public void showEditTextDialog(String title, String message,
            int inputMode, int inputFlag, int returnType, int maxLength) {
		//通过Handler显示输入框对话框
		Message msg = new Message();
		// The dialog is built on the handler's thread, not here.
		msg.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		msg.obj = new Cocos2dxHandler.EditBoxMessage(title, message, inputMode, inputFlag, returnType, maxLength);
		// sendMessage only queues the message, so the dialog appears after this method returns.
		mCocosHandler.sendMessage(msg);
	}
	
	@Override
    public void onStart() {
		Log.d("GUI", "==============onStar===============");
        super.onStart();
    }
	@Override
    public void onPause() {
		Log.d("GUI", "==============onPause============");
        super.onPause();
        //强制结束输入框
        if(mCocosHandler.editBox != null)
		{
			// The edit box may not exist yet, because the show message is handled asynchronously.
			mCocosHandler.editBox.FinishSelf();
		}
    }
    @Override
    public void onStop() {
    	Log.d("GUI", "===============onStop==============");
        super.onStop();
        //强制结束输入框并关闭软键盘
		if(mCocosHandler.editBox != null)
		{
			mCocosHandler.editBox.FinishSelf();
		}
		// Unlike onPause, stopping also closes the soft keyboard.
		hkNativeActivity.CloseSoftKeyboard();
    }

    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() { 
        private final String SYS_KEY = "reason"; 
        private final String SYS_HOME_KEY = "homekey"; 
        private final String SYS_RECENT_APPS = "recentapps"; 

		@Override 
        public void onReceive(Context context, Intent intent) { 
            String action = intent.getAction(); 
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { 
                String reason = intent.getStringExtra(SYS_KEY); 
                // The reason extra can be null for other close-dialog broadcasts, so it is checked
                // before comparing. Only "homekey" and "recentapps" trigger cleanup.
                if (reason != null && (reason.equals(SYS_HOME_KEY) || reason.equals(SYS_RECENT_APPS))) { 
                    Log.d("BroadcastReceiver", "==============" + reason + "===============");
                    if(mCocosHandler.editBox != null)
            		{
            			mCocosHandler.editBox.FinishSelf();
            		}
                    hkNativeActivity.CloseSoftKeyboard();
                
                } 
            } 
        } 
	};
	
	public static void ExitActivity()
	{
		// Requires onCreate to have run at least once, since mNativeActivity is set only there.
		mNativeActivity.finish();
	}
	
	@Override
    protected void onDestroy() { 
            super.onDestroy(); 
            //卸载现在广播接收者 
            if(homeReceiver != null){ 
                    unregisterReceiver(homeReceiver); 
            } 
    } 
}
