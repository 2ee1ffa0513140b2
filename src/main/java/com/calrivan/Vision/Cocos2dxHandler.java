/*
 * Creates and shows a Cocos2dxEditBoxDialog for each HANDLER_SHOW_EDITBOX_DIALOG message, reading
 * title, content and maxLength from the EditBoxMessage in msg.obj, and keeps the latest one in
 * editBox.
 */
package com.calrivan.Vision;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Shows the edit box that VirtualKeyboardActivity asks for and keeps it in editBox.
 */
public class Cocos2dxHandler extends Handler {

	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;

	private final Activity activity;

	public Cocos2dxEditBoxDialog editBox;

	public Cocos2dxHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == HANDLER_SHOW_EDITBOX_DIALOG) {
			EditBoxMessage editBoxMessage = (EditBoxMessage) msg.obj;
			editBox = new Cocos2dxEditBoxDialog(activity, editBoxMessage.title, editBoxMessage.content,
					editBoxMessage.maxLength);
			editBox.show();
		}
	}

	/**
	 * The payload of the show message; it must sit in msg.obj, since handleMessage casts it.
	 */
	public static class EditBoxMessage {
		public final String title;
		public final String content;
		public final int inputMode;
		public final int inputFlag;
		public final int returnType;
		public final int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag,
				int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
