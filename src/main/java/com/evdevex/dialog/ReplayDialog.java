/*
 * Full-width reply box anchored to the bottom that opens with the soft keyboard and passes the
 * typed text to an OnReplayListener. Sending with an empty field shows a toast and keeps the
 * dialog open; otherwise the dialog closes first, then the listener receives the text.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evdevex.juyan.R;

/**
 * 回复
 */
public class ReplayDialog extends Dialog {
	EditText edit;
	private OnReplayListener listener;

	public ReplayDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
	}

	public void setListener(OnReplayListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.replay_dialog, null);
		edit = (EditText) view.findViewById(R.id.replay_dialog_edit);
		view.findViewById(R.id.replay_dialog_send).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected; text made only of spaces passes.
				if (edit.getText().toString().equals("")) {
					Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
				} else {
					dismiss();
					listener.OnReplay(edit.getText().toString());
				}
			}
		});
		// Asks for the soft keyboard to show when the window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.alpha = 1.0f; // 透明度
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public void setContentHint(String text) {
		// edit exists only after onCreate, so a hint set before the first show is dropped.
		if (edit != null) {
			edit.setHint(text);
		}
	}

	public interface OnReplayListener {
		void OnReplay(String content);
	}
}
