/*
 * Shows a multi-select list of MoreChangeObj rows in a centered dialog and reports the checked ids
 * and names to a MoreClick listener on confirm. Fill the list with setList, addList, setListString
 * or addListString before showing the dialog, because onCreate passes that same list instance to
 * MoreChangeAdapter. The check-all box, row clicks and the confirm button all read or flip each
 * row's check flag on this shared list. Confirming with nothing checked shows a toast and keeps
 * the dialog open.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevex.adapter.MoreChangeAdapter;
import com.evdevex.entity.MoreChangeObj;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until._Toast;

import java.util.ArrayList;
import java.util.List;

public class MoreChangeDialog extends Dialog implements android.view.View.OnClickListener,AdapterView.OnItemClickListener {
	String title;
	MoreClick back;
	/**
	 * getCheckData rebuilds these on every confirm, so they hold only the selection from the
	 * latest confirm.
	 */
	List<String> ids = new ArrayList<String>();
	List<String> names = new ArrayList<String>();
	public List<MoreChangeObj> list = new ArrayList<MoreChangeObj>();
	MoreChangeAdapter adapter;
	BaseActivity activity;
	/**
	 * Window height in pixels; zero or less keeps the height from the style.
	 */
	int height;

	public MoreChangeDialog(BaseActivity context) {
		super(context, R.style.Dialog);
		this.activity = context;
	}

	public MoreChangeDialog(BaseActivity context, String title) {
		super(context, R.style.Dialog);
		this.activity = context;
		this.title = title;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setList(List<MoreChangeObj> list) {
		// Swaps the reference rather than copying it; calling this after onCreate leaves the
		// adapter bound to the old list.
		this.list = list;
	}

	public void addList(List<MoreChangeObj> list) {
		this.list.addAll(list);
	}

	public void setListString(List<String> list) {
	    // Clears first, so this replaces all earlier rows; a null or empty argument leaves the
	    // list empty.
	    this.list.clear();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				this.list.add(new MoreChangeObj("", list.get(i)));
			}
		}
	}

	public void addListString(List<String> list) {
		// Unlike setListString this appends to the existing rows; null or empty input adds
		// nothing.
		List<MoreChangeObj> listString = new ArrayList<MoreChangeObj>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				listString.add(new MoreChangeObj("", list.get(i)));
			}
		}

		this.list.addAll(listString);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_more_chanage, null);
		TextView tvTitle = (TextView) popupView.findViewById(R.id.tv_more_title);
		ListView lv = (ListView) popupView.findViewById(R.id.lv_more_change);
		popupView.findViewById(R.id.btn_change_ok).setOnClickListener(this);
		popupView.findViewById(R.id.btn_change_cancle).setOnClickListener(this);
		CheckBox cb = (CheckBox) popupView.findViewById(R.id.cb_more_chage);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking or unchecking the box puts every row in that same state, then redraws
				// the list.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setCheck(isChecked);
				}
				adapter.notifyDataSetChanged();
			}
		});
		if (!StringUtil.isBlank(title)) {
			tvTitle.setText(title);
		}
		adapter = new MoreChangeAdapter(activity, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// Width is the screen width minus 100 pixels, e.g. a 1080-pixel screen gives 980.
		getWindow().getAttributes().width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 100;
		if (height > 0) {
			getWindow().getAttributes().height = height;
		}
		getWindow().setGravity(Gravity.CENTER);
		setContentView(popupView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_ok:
			if (back != null) {
				// Confirm works only once a listener is set: with back null, pressing OK neither
				// reports nor dismisses.
				if (getCheckData()) {
					back.clickBack(ids, names);
					dismiss();
				} else {
					_Toast.getInstance(activity);
					_Toast.show("请选择内容");
				}
			}
			break;
		case R.id.btn_change_cancle:
			dismiss();
			break;
		}
	}

	private boolean getCheckData() {
		boolean isHaveData = false;
		// New lists on each call, so rows unchecked since an earlier confirm do not linger.
		ids = new ArrayList<String>();
		names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			MoreChangeObj obj = list.get(i);
			if (obj.isCheck()) {
				isHaveData = true;
				ids.add(obj.getId());
				names.add(obj.getName());
			}
		}
		return isHaveData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the clicked row; position indexes list directly because the adapter was built
		// from that list.
		if (list.get(position).isCheck()) {
			list.get(position).setCheck(false);
		} else {
			list.get(position).setCheck(true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 给dialog 添加回调接口
	 */
	public void setListener(MoreClick click) {
		this.back = click;
	}

	public interface MoreClick {
		public void clickBack(List<String> ids, List<String> names);
	}
}
