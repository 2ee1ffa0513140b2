/*
 * Builds a vertical layout of code field, message line and button; the button sends the beta and
 * the typed code through a new MRequestManager. A reply with state 1 closes the dialog and calls
 * the callback, while any other reply, an unreadable body or a network error is shown in the
 * message line and the dialog stays open.
 */
package com.belvazo.msdk.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;

import org.json.JSONObject;

/**
 * Asks for an activation code and lets the login through only when the msdk server accepts it.
 */
public class SQActivationCodeDialog extends Dialog {

	public interface CheckActivationCodeCallback {
		void onActiveSucecess();
	}

	private final String beta;
	private final CheckActivationCodeCallback callback;
	private final EditText codeInput;
	private final TextView message;

	public SQActivationCodeDialog(Context context, String beta, CheckActivationCodeCallback callback) {
		super(context);
		this.beta = beta;
		this.callback = callback;
		setTitle("请输入激活码");
		// Not cancellable, so back cannot close it and skip the code; only an accepted code or
		// hideActivationCodeDialog removes it.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeInput = new EditText(context);
		codeInput.setSingleLine(true);
		message = new TextView(context);
		Button confirm = new Button(context);
		confirm.setText("激活");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCode();
			}
		});
		layout.addView(codeInput);
		layout.addView(message);
		layout.addView(confirm);
		setContentView(layout);
	}

	private void checkCode() {
		// A fresh manager per click takes the dialog's context; activationCodeRequest always asks
		// for the waiting dialog.
		new MRequestManager(getContext()).activationCodeRequest(beta, codeInput.getText().toString(),
				new MRequestCallBack() {
					@Override
					public void onRequestSuccess(String content) {
						try {
							JSONObject res = new JSONObject(content);
							if (res.getInt("state") == 1) {
								dismiss();
								callback.onActiveSucecess();
							} else {
								message.setText(res.optString("msg", "激活码无效"));
							}
						} catch (Exception e) {
							message.setText("激活码无效");
						}
					}

					@Override
					public void onRequestError(String errorMsg) {
						message.setText(errorMsg);
					}
				});
	}
}
