/*
 * Bottom sheet of text options built in a fixed order: builder() inflates the layout and creates
 * the dialog, setTitle and addSheetItem then configure it, and show() turns the stored items into
 * rows and shows it. setTitle and show need builder() first, because the views and the dialog only
 * exist after it. Each row closes the dialog and then calls its own listener with the row's
 * 1-based position. The cancel text only closes the dialog.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdevex.juyan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表：new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()。
 * 选项从 1 开始编号；点任一选项先关闭再回调，点“取消”只关闭。
 */
public class ActionSheetDialog {
	/**
	 * Beyond this many items the scroll area gets a fixed height and the rest scroll.
	 */
	private static final int MAX_VISIBLE_ITEMS = 7;
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private ScrollView sLayout_content;
	/**
	 * Filled by addSheetItem and read only when show() builds the rows.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
	private DisplayMetrics dm;

	public ActionSheetDialog(Context context) {
		this.context = context;
		dm = context.getResources().getDisplayMetrics();
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		// A minimum width of the full screen keeps the sheet from shrinking to its content.
		view.setMinimumWidth(dm.widthPixels);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Bottom-left gravity with a zero offset and match-parent width pins the sheet to the
		// bottom edge across the whole screen.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	/**
	 * @param listener 回调的 which 从 1 开始，即第几个添加的选项
	 */
	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(text, color, listener));
		return this;
	}

	private void setSheetItems() {
		// Removing old rows first lets show() be called again without the rows being added twice.
		lLayout_content.removeAllViews();
		int size = sheetItemList.size();
		int itemHeight = dp(45);
		// With 10 items and 45dp rows, the scroll area is fixed at 7 × 45 = 315dp and the last
		// three items scroll into view.
		if (size > MAX_VISIBLE_ITEMS) {
			ViewGroup.LayoutParams params = sLayout_content.getLayoutParams();
			params.height = itemHeight * MAX_VISIBLE_ITEMS;
			sLayout_content.setLayoutParams(params);
		}
		// The loop runs from 1 so the index each row captures is the 1-based position passed to
		// the listener.
		for (int i = 1; i <= size; i++) {
			final int index = i;
			final SheetItem item = sheetItemList.get(i - 1);
			// A one-pixel divider goes before every row except the first, so dividers sit only
			// between rows.
			if (i > 1) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				lLayout_content.addView(line, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			// An item added without a color is drawn in Blue.
			SheetItemColor color = item.color == null ? SheetItemColor.Blue : item.color;
			textView.setTextColor(Color.parseColor(color.getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is closed before the listener runs, so a listener that opens
					// another dialog does not open it beneath this sheet.
					dialog.dismiss();
					if (item.itemClickListener != null) {
						item.itemClickListener.onClick(index);
					}
				}
			});
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	public void show() {
		// Rows are built here rather than in addSheetItem, so items added after builder() and
		// before show() all appear.
		setSheetItems();
		dialog.show();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
