/*
 * Lets the user pick students from a server-loaded list of groups and their children, then returns
 * the chosen ids and names to the caller as an activity result. getdata fills mlist, and the
 * ExpandeAdapter displays it. The select-all image, messages arriving at handler (which is passed
 * to the adapter) and the completion button all use the same string flags: "1" means selected and
 * "2" means not. The select-all image keeps its checked state in a Boolean tag, so every change
 * must update both the tag and the image.
 */
package com.evdevex.home.photoalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.ExpandeAdapter;
import com.evdevex.entity.ChildItem;
import com.evdevex.entity.Chooseentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseStudentAct extends BaseActivity implements
		ExpandableListView.OnChildClickListener {
	/**
	 * Groups shown by the adapter. Only getdata's response fills it, and both select-all passes
	 * walk it.
	 */
	private List<Chooseentity> mlist = new ArrayList<Chooseentity>();
	private ExpandableListView expandlistview;
	private EditText editselector;
	private ExpandeAdapter adapter;
	/**
	 * Ids and names of the chosen children are kept in parallel, so index i in both lists
	 * describes the same child.
	 */
	private List<String> students = new ArrayList<String>();
	private List<String> studentNames = new ArrayList<String>();
	ImageView cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosestudent);
		initTitleIcon("选择学生", R.drawable.leftback, 0, 0);
		initTitleText("", "完成");
		init();
	}

	private void init() {
		expandlistview = (ExpandableListView) findViewById(R.id.expand_choose_student);
		adapter = new ExpandeAdapter(this, mlist, handler);
		expandlistview.setAdapter(adapter);
		expandlistview.setGroupIndicator(null);
		expandlistview.setOnChildClickListener(this);
		editselector = (EditText) findViewById(R.id.edit_selcetor);
		cb = (ImageView) findViewById(R.id.iv_check_all);
		// Starts unchecked. Every later reader casts this tag straight to Boolean, so it must be
		// set before any click or handler message.
		cb.setTag(false);
		cb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// Flips the stored state, then writes the matching flag to every group and
						// every child so the whole tree follows the box.
						boolean isChecked = !(Boolean) v.getTag();
						v.setTag(isChecked);
						cb.setImageResource(isChecked ? R.drawable.icon_checkon : R.drawable.icon_check);
						for (int i = 0; i < mlist.size(); i++) {
							mlist.get(i).setIsclick(isChecked ? "1" : "2");
							List<ChildItem> ite = mlist.get(i).getList();
							for (int j = 0; j < ite.size(); j++) {
								ite.get(j).setIschildclick(isChecked ? "1" : "2");
							}
						}
						adapter.notifyDataSetChanged();
					}
				});

		getdata();
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects from the adapter's static mData rather than mlist. A child's id and
				// name are added only when its flag is "1".
				for (int i = 0; i < ExpandeAdapter.mData.size(); i++) {
					for (int j = 0; j < ExpandeAdapter.mData.get(i).getList().size(); j++) {
							if (ExpandeAdapter.mData.get(i).getList().get(j)
									.getIschildclick().equals("1")) {
								students.add(ExpandeAdapter.mData.get(i).getList()
										.get(j).getId());
								studentNames.add(ExpandeAdapter.mData.get(i).getList()
										.get(j).getName());
							}
					}
				}

				Intent intent = new Intent();
				intent.setClass(ChooseStudentAct.this, NewPhotoAct.class);
				intent.putStringArrayListExtra("students",
						(ArrayList<String>) students);
				intent.putStringArrayListExtra("name",
						(ArrayList<String>) studentNames);
				// Result code 100 carries the "students" and "name" lists back to the caller
				// before the screen closes.
				setResult(100, intent);
				finish();
			}
		});
	}

	private void getdata() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.photoapp.example/app/message/getStudentList",
				"学生和班级", map, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						// An empty JSON object means no students and only shows a toast. Otherwise
						// the parsed groups are appended to mlist and the list is redrawn.
						if (data.equals("{}")) {
							_Toast.show("没有数据!");
						} else {
							HttpBaseList<Chooseentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<Chooseentity>>() {
                            }.getType());
							mlist.addAll(temp.getList());
							adapter.notifyDataSetChanged();
						}
					}
				});
		sender.send();
		sender.setContext(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning false reports the child click as not handled here.
		return false;
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 acts only when the box is checked: the computed icon is icon_check and the
			// tag becomes false. Message 3 re-scans every flag.
			boolean isTrue = (Boolean) cb.getTag();
			if ((msg.what == 2) && isTrue) {
				cb.setImageResource(!isTrue ? R.drawable.icon_checkon : R.drawable.icon_check);
				cb.setTag(!isTrue);
			} else if (msg.what == 3) {
				// re-check the "select all" box once every group and child is selected
				boolean isAllTrue = true;
				for (int i = 0; i < mlist.size(); i++) {
					// For example, two groups both "1", with children "1","1" and "1","2", leave
					// isAllTrue false because of the second group's last child, so the box is left
					// as it is.
					boolean groupChecked = mlist.get(i).getIsclick().equals("1") ? true : false;
					if (groupChecked) {
						for (int j = 0; j < mlist.get(i).getList().size(); j++) {
							boolean childChecked = mlist.get(i).getList().get(j)
									.getIschildclick().equals("1") ? true : false;
							if (!childChecked) {
								isAllTrue = false;
							}
						}
					} else {
						isAllTrue = false;
					}
				}

				// This branch only ever checks the box. Unchecking happens through message 2 or a
				// click on the box.
				if (isAllTrue) {
					cb.setImageResource(R.drawable.icon_checkon);
					cb.setTag(true);
				}
            }
		}

	};

}
