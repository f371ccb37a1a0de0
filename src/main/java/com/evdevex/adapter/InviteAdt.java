/*
 * Builds invitation rows, each with a delete icon, a class field and a phone field. On
 * construction it requests the class list from the server. Tapping the class field opens a
 * single-choice dialog over that list, writes the chosen name into the field and appends the class
 * id to the static GradeIds.
 */
package com.evdevex.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.ClassandPhoneentity;
import com.evdevex.entity.MesClassentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteAdt extends Adapter<ClassandPhoneentity>{

	private ImageView Imagedel;
	private List<MesClassentity> listClass=new ArrayList<MesClassentity>();

	//返回Id
	public static List<String> Phones = new ArrayList<String>();
	/**
	 * Static, so ids collected by every instance accumulate here; this class only appends to it,
	 * and picking a class again adds a duplicate.
	 */
	public static List<String> GradeIds = new ArrayList<String>();
	
	private List<String> Classlist=new ArrayList<String>();

	public InviteAdt(BaseActivity activity, List<ClassandPhoneentity> list) {
		super(activity, list, R.layout.adapter_invite_view);
		// Until doSuccess adds the classes, listClass is empty and the class dialog lists nothing.
		getdata();
	}
	@Override
	public void getview(ViewHolder vh, final int position, ClassandPhoneentity T) {

		Imagedel=vh.getView(R.id.image_invite_del);
		EditText editclass=vh.getView(R.id.adter_mes_allclass);
		EditText editphone=vh.getView(R.id.adpter_mes_phone);
		
		Imagedel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the position captured when the row was bound, then passes the
				// shortened list to setDeviceList.
				mlist.remove(position);
				setDeviceList(mlist);
			}
		});
		editclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog((EditText) v);
			}
		});
		editphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}
	//获取班级列表
		private void getdata(){
			listClass.clear();
			Classlist.clear();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", mactivity.getUserId_2());
			map.put("token", mactivity.getUserToken());
			HttpSender sender = new HttpSender("https://api.example/app/schoolClass/getList", "获取班级列表", map, new MyOnHttpResListener() {
				@Override
				public void doSuccess(String data, String name, String info, int status) {
					HttpBaseList<MesClassentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<MesClassentity>>() {}.getType());
					// A null or empty reply leaves listClass empty.
					if (temp != null && temp.getList() != null && temp.getList().size()>0) {
						listClass.addAll(temp.getList());
						
					}
				}
			});
			sender.send();
		}
		//班级列表
		private void dialog(final EditText edit){
			// Names are copied at tap time, so the dialog shows whatever listClass holds then, and
			// index which maps straight back to listClass for the id.
			final  String [] items = new String[listClass.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = listClass.get(i).getName();
			}
			
			new AlertDialog.Builder(mactivity)
			.setTitle("选择班级")
			.setSingleChoiceItems(items, 0,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					edit.setText(items[which]);
					GradeIds.add(listClass.get(which).getId());
					dialog.cancel();
				}
			})
			.setNegativeButton("取消", null)
			.show();
		}

}
