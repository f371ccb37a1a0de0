/*
 * Lists a school's classes with name and head count, and lets the user rename or delete one class
 * at a time. The shared fields isEdit, name and index track the single row in edit mode. The edit
 * icon turns edit mode on, and the confirm text turns it off and posts the new name through
 * EditClass; getview restores the edit layout on that row whenever it is bound again. Delete asks
 * for confirmation, reads the class id from the delete icon's tag and calls deleClass, which
 * removes the class from the list after the server replies.
 */
package com.evdevex.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.entity.SchoolClass;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;

import java.util.HashMap;
import java.util.List;

public class ClassInforAdt extends Adapter<SchoolClass>{
	public ClassInforAdt(BaseActivity activity, List<SchoolClass> list) {
		super(activity, list, R.layout.daapter_classinfo_set);
	}
	/**
	 * Set while any row is being renamed. Edit and delete on every row are refused until the
	 * confirm text clears it.
	 */
	boolean isEdit;
	String name = "";//记录编辑翻转标记 和 它的值
	/**
	 * Position of the row in edit mode, or -1. getview compares it with position to choose the
	 * layout.
	 */
	private int index=-1;//记录位置 避免选中其他
	@Override
	public void getview(ViewHolder vh, final int position, final SchoolClass T) {
		final ImageView imageedit=vh.getView(R.id.image_classinfo_edit);
		final TextView textsure=vh.getView(R.id.tv_classinfo_sure);
		final	ImageView imagedel=vh.getView(R.id.image_classadapter_del);
		final EditText classnum=vh.getView(R.id.tv_adapter_num);
		final EditText classname=vh.getView(R.id.tv_classname);
		classnum.setText(T.getPeopleNum());
		
		// The tag carries the class id to Deldialog, which reads it back when the deletion is
		// confirmed.
		imagedel.setTag(T.getId());
		// The head-count field stays disabled, and only the name field is ever made editable.
		classnum.setEnabled(false);
		classname.setEnabled(false);
		
		imageedit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdit) {
					mactivity.toast("请确认之前信息后,再编辑");
				}else {
					// Keeps the name as it was when editing began. getview writes it back into the
					// field if this row is bound again while still in edit mode.
					name = classname.getText().toString();
					index= position;//标记编辑位置
					isEdit = true;
					classname.setEnabled(true);
					classname.requestFocus();
					v.setVisibility(View.GONE);
					imagedel.setVisibility(View.GONE);
					textsure.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		imagedel.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isEdit) {
					mactivity.toast("请确认之前信息后,再删除");
				}else {
					Deldialog(view,T);
				}
			}
		});
		
		
		textsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = false;
				index = -1;
				classname.setEnabled(false);
				classname.clearFocus();
				// The name and the count are read from the fields at the moment of confirming and
				// sent together.
				EditClass(T, classname.getText().toString(),classnum.getText().toString());
				imageedit.setVisibility(View.VISIBLE);
				imagedel.setVisibility(View.VISIBLE);
				textsure.setVisibility(View.GONE);
			}
		});
		// For example, with index 3, binding position 3 shows the confirm text and the name saved
		// at edit start. Every other position shows the edit and delete icons and the class's own
		// name.
		if (index!=-1&&index==position) {
			classname.requestFocus();
			classname.setEnabled(true);
			imageedit.setVisibility(View.GONE);
			textsure.setVisibility(View.VISIBLE);
			imagedel.setVisibility(View.GONE);
			classname.setText(name);
		}else { //默认值
			imageedit.setVisibility(View.VISIBLE);
			textsure.setVisibility(View.GONE);
			imagedel.setVisibility(View.VISIBLE);
			classname.clearFocus();
			classname.setEnabled(false);
			classname.setText(T.getName()); 
		}
	}
	
	/*
	 * 删除班级
	 */
	private void Deldialog(final View v, final SchoolClass T) {
		// The row's class, whatever position it holds when the reply comes.
		new AlertDialog.Builder(mactivity).setMessage("是否确认删除班级？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String id = (String) v.getTag();
				deleClass(id,T);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Posts uid, token, id, name and peopleNum, then shows the server's info text. On success the
	 * row's class takes the new name, so a rebinding shows it.
	 */
	private void EditClass(final SchoolClass T,final String name,String num){
		HashMap<String, Object>map = new HashMap<>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id", T.getId());
		map.put("name", name);
		map.put("peopleNum", num);
        HttpSender sender = new HttpSender("https://www.appserver.example/app/schoolClass/edit", "获取班级列表",map, new MyOnHttpResListener(){

			@Override
			public void doSuccess(String data, String method,
					String info, int status) {
				T.setName(name);
				ClassInforAdt.this.toast(info);
			}
        	
        });
        sender.sendPost();
        sender.setContext(mactivity);
	}
	
	/**
	 * On success, removes the row's class from the list, then refreshes.
	 */
	private void deleClass(String id,final SchoolClass T){
		HashMap<String, Object>map = new HashMap<>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id", id);
        HttpSender sender = new HttpSender("https://www.appserver.example/app/schoolClass/del", "删除班级",map, new MyOnHttpResListener(){
			@Override
			public void doSuccess(String data, String name,
					String info, int status) {
				_Toast.show(info);
				getList().remove(T);
				notifyDataSetChanged();
			}
        	
        });
        sender.send();
        sender.setContext(mactivity);
	}
}
