/*
 * Non-cancelable notice dialog with a title, content text and a single button that calls
 * ClickBackListener and then closes.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdevex.juyan.R;

public class ReigistDialog extends Dialog {
	public ReigistDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
	}

	ClickBackListener back;
	String title, content;
	TextView tv_title, tv_content, tv_go;

	/**
	 * Call this before the first show, because init copies the texts into the views only during
	 * onCreate.
	 */
	public void setTitleContent(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public void setClickListener(ClickBackListener back) {
		this.back = back;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast_dialog);
		init();
	}

	void init() {
		// The back key and outside taps do not close it; only the button does.
		setCancelable(false);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_go = (TextView) findViewById(R.id.tv_go);
		tv_title.setText(title);
		tv_content.setText(content);
		tv_go.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (back != null) {
					back.back();
				}
				dismiss();
			}
		});
		// Dialog is 40 pixels narrower than the screen.
		getWindow().getAttributes().width = getWindow().getWindowManager()
				.getDefaultDisplay().getWidth() - 40;
	}

	public interface ClickBackListener {
		public void back();
	}
}
