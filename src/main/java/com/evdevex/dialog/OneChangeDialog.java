/*
 * Bottom-sheet picker with one wheel over a list of AreaObj that returns the picked name and id to
 * a CityWheelBack. It reuses the three-wheel layout and hides the second and third wheels. init
 * must run before initOne, because initOne fills the wheel that init looks up. The selection
 * starts at the first item, the wheel listener keeps it in ids1 and name1, and the OK button
 * reports it.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.evdevex.dialog.time.CityWheelAdapter;
import com.evdevex.dialog.time.OnWheelChangedListener;
import com.evdevex.dialog.time.WheelView;
import com.evdevex.entity.AreaObj;
import com.evdevex.juyan.R;
import com.evdevex.until._Toast;

import java.util.ArrayList;
import java.util.List;

public class OneChangeDialog extends Dialog {
	WheelView wv_first;
	CityWheelBack back;
	String ids1, name1;
	private List<AreaObj> list_one;
	private List<String> oneDatas;

	public OneChangeDialog(Context context, List<AreaObj> list) {
		super(context, R.style.ActionSheetDialogStyle);
		list_one = list;
	}

	public void setChangListenBack(CityWheelBack listen) {
		back = listen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_three_wheel);
		init();
		initOne();
	}

	private void initOne() {
		// Null or empty input shows a toast and closes the dialog instead of leaving an empty
		// wheel.
		if (list_one == null || list_one.size() == 0) {
			_Toast.show("获取数据失败");
			dismiss();
			return;
		}
		oneDatas = new ArrayList<String>();
		for (int i = 0; i < list_one.size(); i++) {
			oneDatas.add(list_one.get(i).getName());
		}
		if (oneDatas == null || oneDatas.size() == 0) {
			_Toast.show("获取数据失败1");
			return;
		}
		wv_first.setAdapter(new CityWheelAdapter(oneDatas));
		wv_first.setCyclic(false);
		wv_first.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel index, and it matches list_one because oneDatas was built
				// in the same order.
				ids1 = list_one.get(newValue).getId();
				name1 = list_one.get(newValue).getName();
			}
		});
		// Preselects index 0 so that pressing OK before any scroll reports the first item rather
		// than null.
		ids1 = list_one.get(0).getId();
		name1 = list_one.get(0).getName();
	}

	private void init() {
		wv_first = (WheelView) findViewById(R.id.wv_first);
		findViewById(R.id.wv_two).setVisibility(View.GONE);
		findViewById(R.id.wv_three).setVisibility(View.GONE);
		findViewById(R.id.btn_cancle).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (back != null) {
					// Arguments are passed name first, then id, matching the interface.
					back.back(name1, ids1);
				}
				dismiss();
			}
		});
		Window dialogWindow = getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		getWindow().getAttributes().width = getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		// 设置横向字体大小
		int textSize = (int) (screenHeight / 100 * 2.5);
		// Font size from screen height: 1920 / 100 = 19 (integer division), times 2.5 = 47.5, cast
		// to 47, plus 10 gives 57.
		wv_first.TEXT_SIZE = textSize + 10;
	}

	public interface CityWheelBack {
		public void back(String name, String id);
	}
}
