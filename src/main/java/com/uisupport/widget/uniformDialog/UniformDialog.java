/*
 * Builds a dialog without a window title from the uniform_dialog layout. Both buttons are routed
 * through the dialog's single onClick.
 */
package com.uisupport.widget.uniformDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bi.qu.my.R;

/**
 * The app's dialog: a title, a content and the OK and cancel buttons, each of which calls the
 * listener and then dismisses the dialog.
 */
public class UniformDialog extends Dialog implements View.OnClickListener {
	public interface UniformDialogClickListener {
		void oKClick(View v);

		void cancelClick(View v);
	}

	private UniformDialogClickListener	listener;

	public UniformDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, or Android throws at this call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uniform_dialog);
		findViewById(R.id.uniform_dialog_ok).setOnClickListener(this);
		findViewById(R.id.uniform_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.uniform_dialog_title)).setText(title);
	}

	public void setContent(String content) {
		((TextView) findViewById(R.id.uniform_dialog_content)).setText(content);
	}

	public void setClickListener(UniformDialogClickListener clickListener) {
		listener = clickListener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Any clicked view other than the OK button is treated as cancel.
			if (v.getId() == R.id.uniform_dialog_ok) {
				listener.oKClick(v);
			} else {
				listener.cancelClick(v);
			}
		}
		// dismiss runs even when no listener is set, so either button closes the dialog.
		dismiss();
	}
}
