/*
 * Lets the user pick one or more school classes from a checkable list and returns them to the
 * calling screen. `getAllClass` is called in `onCreate`, and the classes come back through
 * `allClassBack`, which turns each one into an unchecked row. Tapping a row flips its "onther"
 * flag between "0" and "1" and adds it to or removes it from `list_check`. The title's right
 * button sends `list_check` back under the extra "data" with result code 5 and closes the screen,
 * or shows a toast if nothing is checked.
 */
package com.evdevex.home.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevex.adapter.Adapter;
import com.evdevex.adapter.ViewHolder;
import com.evdevex.entity.ClassListObj;
import com.evdevex.entity.PopunObj;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.juyan.base.BaseSchoolAc;

import java.util.ArrayList;
import java.util.List;

public class SchoolClassCheckAc extends BaseSchoolAc {

	PopuAdaptre adapter;

	private List<PopunObj> list = new ArrayList<PopunObj>();
	/**
	 * Holds the same PopunObj instances that are stored in list, in the order they were checked,
	 * so removing an unchecked row finds the object that was added when it was checked.
	 */
	private ArrayList<PopunObj> list_check=new ArrayList<PopunObj>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_selectorcity);
		findViewById(R.id.app_base_title).setVisibility(View.VISIBLE);
		initTitleIcon("班级选择", R.drawable.leftback, 0, 0);
		this.initTitleText("", "确定");
		initView();
		getAllClass();

	}

	private void initView() {
		ListView listView = (ListView) findViewById(R.id.list_pop);
		adapter = new PopuAdaptre(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopunObj obj = list.get(position);
				// The item is added or removed before its flag flips: "0" means it was unchecked
				// and is now being checked, and any other value means it is being unchecked.
				if (obj.getOnther().equals("0")) {
					list_check.add(obj);
				}else {
					list_check.remove(obj);
				}

				// Toggles the flag, so "1" becomes "0" and anything else becomes "1"; the adapter
				// then shows or hides the tick for that row.
				obj.setOnther(obj.getOnther().equals("1") ? "0" : "1");
				list.set(position, obj);
				adapter.notifyDataSetChanged();

			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection is refused, so the caller never receives an empty "data"
				// list.
				if(list_check.size()==0){
					toast("请选择班级");
					return;
				}
				Intent intent=new Intent();
				intent.putExtra("data", list_check);
				// Result code 5 is the value SendNoticeAct checks, together with request code 4,
				// before it reads "data".
				setResult(5, intent);
				finish();
			}
		});
	}

	@Override
	protected void allClassBack(List<ClassListObj> list_class_obj) {
		super.allClassBack(list_class_obj);
		// Each class becomes a row that starts unchecked ("0"); rows are appended, so another
		// callback would add them again. A null or empty result only shows a toast.
		if (list_class_obj != null && list_class_obj.size() > 0) {
			for (int i = 0; i < list_class_obj.size(); i++) {
				ClassListObj obj = list_class_obj.get(i);
				PopunObj bean=new PopunObj();
				bean.setId(obj.getId());
				bean.setName(obj.getName());
				bean.setOnther("0");
				list.add(bean);
			}
			adapter.notifyDataSetChanged();
		}else {
			toast("暂无班级信息");
		}
	}

	class PopuAdaptre extends Adapter<PopunObj> {

		public PopuAdaptre(BaseActivity context, List<PopunObj> list) {
			super(context, list, R.layout.item_class_check);
		}

		@Override
		public void getview(ViewHolder vh, int position, PopunObj item) {
			TextView tv = vh.getView(R.id.tv_name);
			ImageView iv = vh.getView(R.id.iv_check);
			tv.setText(item.getName());
			// INVISIBLE keeps the tick's space in the layout, so row text does not shift when a
			// row is checked.
			iv.setVisibility(item.getOnther().equals("1") ? View.VISIBLE: View.INVISIBLE);
		}
	}
}
