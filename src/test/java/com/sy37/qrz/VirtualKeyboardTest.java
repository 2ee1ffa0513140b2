/*
 * Opens VirtualKeyboardActivity with a starting text, as the engine does, and drives its edit box
 * the way a player would. Each test checks which engine call a way out makes and that the box and
 * the activity close. setUp runs the looper before reading the latest dialog, so the box is
 * showing by then.
 */
package com.sy37.qrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ShadowhkNativeActivity.calls;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calrivan.Vision.Cocos2dxEditBoxDialog;
import com.calrivan.Vision.VirtualKeyboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The engine's text input, through VirtualKeyboardActivity as the engine starts it. */
@RunWith(RobolectricTestRunner.class)
public class VirtualKeyboardTest {

	private ActivityController<VirtualKeyboardActivity> controller;
	private Cocos2dxEditBoxDialog box;
	private EditText input;

	@Before
	public void setUp() {
		calls.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualKeyboardActivity.class)
				.putExtra("EDIT_TEXT_VALUE", "old name");
		controller = Robolectric.buildActivity(VirtualKeyboardActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		box = (Cocos2dxEditBoxDialog) ShadowDialog.getLatestDialog();
		input = (EditText) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void doneHandsTheTextToTheEngine() {
		View window = controller.get().getWindow().getDecorView(); // its type can't change once added
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
		assertTrue(box.isShowing());
		assertEquals("old name", input.getText().toString());
		input.setText("new name");
		// Done hands only the new text to the engine, then closes the box and finishes the
		// activity.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("[setNativeText(new name)]", calls.toString());
		assertFalse(box.isShowing());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void homeKeyEndsTheBoxAndTheKeyboard() {
		// A close-system-dialogs broadcast with reason homekey counts as the home key: the engine
		// is told CloseSoftKeyboard() and nothing else.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(box.isShowing());
		assertEquals("[CloseSoftKeyboard()]", calls.toString());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void pauseEndsTheBoxAndExitActivityFinishes() {
		controller.pause();
		assertFalse(box.isShowing());
		// ExitActivity is static; after another activity is built, it must leave the one held in
		// mNativeActivity finishing.
		Robolectric.buildActivity(VirtualKeyboardActivity.class).setup();
		VirtualKeyboardActivity.ExitActivity();
		assertTrue(VirtualKeyboardActivity.mNativeActivity.isFinishing());
	}
}
