/*
 * Lists enrolled students with avatar, name and current class, and offers two actions per row:
 * dropping the student out, and moving them to a class chosen from a dialog. The constructor
 * starts getClassList. Its success callback fills listdata and builds the parallel items array of
 * class names, and dialog maps the chosen index back to listdata to get the class id for
 * changeClass. Each action sends one HttpSender request carrying the activity's uid and token, and
 * shows the server's info text as a toast on success.
 */
package com.evdevex.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.IdandNameentity;
import com.evdevex.entity.Studententity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentpassAdt extends Adapter<Studententity> {

	/**
	 * Filled from the class-list reply; entry i supplies the id for the name in items[i].
	 */
	private List<IdandNameentity> listdata = new ArrayList<IdandNameentity>();
	/**
	 * items的项目
	 */
	private String[] items;
	private List<String> listStudents = new ArrayList<String>();

	public StudentpassAdt(BaseActivity activity, List<Studententity> list) {
		super(activity, list, R.layout.adapter_student_pass);
		// Runs inside the constructor, after super has returned, so the class list request is
		// issued as soon as the adapter is created.
		getClassList();
	}

	@Override
	public void getview(ViewHolder vh, int position, final Studententity T) {
		RoundImageView head = vh.getView(R.id.round_pass_image);
		TextView tvname = vh.getView(R.id.tv_pass_name);
		final EditText edit = vh.getView(R.id.edit_pass_allclass);
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
		tvname.setText(T.getName());
		// Starts with the student's stored class name and is overwritten on screen when a new
		// class is picked in the dialog.
		edit.setText(T.getGradeName());

		final TextView tvtl = vh.getView(R.id.tv_tl);
		tvtl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退学
				dropOut(T);
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the clicked EditText itself, so the text set in the dialog lands in the
				// same field that was tapped.
				dialog(T, (EditText) v);
			}
		});
	}

	/**
	 * 弹出dialog
	 * 
	 * @param t
	 */
	private void dialog(final Studententity t, final EditText edit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
		builder.setTitle("单选框");
		// items stays null until the class-list reply has been parsed; the initial checked index 0
		// marks the first class.
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes both arrays, so picking index 2 shows items[2] and sends
				// listdata.get(2).getId() as the classId.
				edit.setText(items[which]);
				dialog.cancel();
				// The field is updated before changeClass is sent, regardless of how the request
				// turns out.
				changeClass(t, listdata.get(which).getId());
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void changeClass(final Studententity T, String classid) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id", T.getId());
		map.put("classId", classid);
		HttpSender sender = new HttpSender("https://api.example/app/student/changeClass", "提交", map, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String data, String name, String info, int status) {
				_Toast.show(info);

			}
		});
		sender.send();
	}

	/**
	 * 取班级的信息
	 */
	private void getClassList() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		HttpSender sender = new HttpSender("https://api.example/app/schoolClass/getList", "班级列表", map, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// Parses the reply data into an HttpBaseList of id/name entries through the shared
				// Gson helper.
				HttpBaseList<IdandNameentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<IdandNameentity>>() {
				}.getType());
				// Entries are appended and items is then rebuilt from the whole of listdata, so
				// the two stay the same length.
				listdata.addAll(temp.getList());
				items = new String[listdata.size()];
				for (int i = 0; i < listdata.size(); i++) {
					items[i] = listdata.get(i).getName();
				}
			}
		});
		sender.send();

	}

	/**
	 * 学生退学操作
	 * 
	 * @param T
	 */
	private void dropOut(final Studententity T) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id", T.getId());
		HttpSender sender = new HttpSender("https://api.example/app/student/dropOut", "退学操作", map, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// Only a toast follows; the row stays in the list until the data is reloaded
				// elsewhere.
				_Toast.show(info);
			}
		});
		sender.send();
		sender.setContext(mactivity);
	}
}
