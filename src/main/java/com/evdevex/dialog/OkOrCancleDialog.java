/*
 * Centered confirm dialog with a title and a content line. setTitleOrContent stores the text and
 * writes it to the views, which only exist once onCreate has run on the first show; onCreate
 * writes the stored text again, so the order of the two calls does not matter. A click on either
 * button closes the dialog and then reports to ClickBack whether it was the OK button.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdevex.juyan.R;

/**
 * 确定/取消 对话框：标题、内容两行文字，点确定回调 true，点取消回调 false，随后关闭。
 */
public class OkOrCancleDialog extends Dialog implements View.OnClickListener {
	private TextView tv_title, tv_content;
	private String title, content;
	private ClickBack back;

	public OkOrCancleDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ok_cancle);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		// Shows text stored by a setTitleOrContent call made before the dialog was first shown.
		showText();
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Four fifths of the screen width, e.g. 1080 px gives 864 px.
		lp.width = dm.widthPixels * 4 / 5;
		window.setAttributes(lp);
	}

	/**
	 * 可在 show() 之前调用
	 */
	public void setTitleOrContent(String title, String content) {
		this.title = title;
		this.content = content;
		// Before the first show the views are still null, so this call only stores the text.
		showText();
	}

	private void showText() {
		if (tv_title != null) {
			tv_title.setText(title);
			// A null title hides the title view entirely rather than leaving an empty line.
			tv_title.setVisibility(title == null ? View.GONE : View.VISIBLE);
		}
		if (tv_content != null) {
			tv_content.setText(content);
		}
	}

	public void setClickListener(ClickBack back) {
		this.back = back;
	}

	@Override
	public void onClick(View v) {
		// Any click other than on btn_ok, i.e. btn_cancle, reports false.
		boolean isClickOk = v.getId() == R.id.btn_ok;
		dismiss();
		if (back != null) {
			back.back(isClickOk);
		}
	}

	public interface ClickBack {
		void back(boolean isClickOk);
	}
}
