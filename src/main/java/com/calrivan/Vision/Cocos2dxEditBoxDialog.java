/*
 * Shows the engine's text prompt as a dialog with one EditText holding the starting text, capped
 * when maxLength is positive, and keeps the soft keyboard up. Done passes the text to
 * VirtualKeyboardActivity.setNativeText, then FinishSelf hides the keyboard, dismisses the dialog
 * and finishes the owning activity.
 */
package com.calrivan.Vision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The edit box: one line of text, which Done hands to the engine before the box and its activity
 * close.
 */
public class Cocos2dxEditBoxDialog extends Dialog {

	private final Activity activity;
	private final EditText input;

	public Cocos2dxEditBoxDialog(Activity activity, String title, String content, int maxLength) {
		super(activity);
		this.activity = activity;
		setTitle(title);
		input = new EditText(activity);
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Zero or a negative maxLength leaves the input unlimited; with 8, typing stops at eight
		// characters.
		if (maxLength > 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		input.setText(content);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other actions return false so the system handles them as usual.
				if (actionId != EditorInfo.IME_ACTION_DONE) {
					return false;
				}
				VirtualKeyboardActivity.setNativeText(input.getText().toString());
				FinishSelf();
				return true;
			}
		});
		setContentView(input);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/** Ends the box: hides the keyboard, closes the box and its activity. */
	public void FinishSelf() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		dismiss();
		activity.finish();
	}
}
