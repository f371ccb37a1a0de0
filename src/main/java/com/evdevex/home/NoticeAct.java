/*
 * onCreate wires the views, lets typeChange set the title and, for accounts whose group id is not
 * "1", the add button and class loading, then loads page 1 through onHeaderRefresh. getService
 * rebuilds the shared baseMap on each call from page, the class or child id and the shown month,
 * and its reply appends to list. Month arrows, the month picker, a class choice, a pull-down and a
 * matching result from SendNoticeAct or NoticeContentAct all clear list and reset page to 1 before
 * calling it, while a footer pull only increments page.
 */
package com.evdevex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.NoticeAdapter;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.ClassListObj;
import com.evdevex.entity.NoticeObj;
import com.evdevex.home.notice.NoticeContentAct;
import com.evdevex.home.notice.SendNoticeAct;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseReplyAc;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DateUtil;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice list, filtered by month, and by class for accounts whose group id is not "1". page,
 * pageSize and baseMap come from BaseActivity, the class dialog from BaseSchoolAc.
 */
public class NoticeAct extends BaseReplyAc implements AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener,View.OnClickListener,AdapterView.OnItemClickListener {
	private RelativeLayout relayout_time;// 时间选择的批量
	private TextView tv_time;// 时间
	private AbPullToRefreshView pullview;// 拉动view
	private ListViewInScrollView listnotice;// 公告列表
	List<NoticeObj> list = new ArrayList<NoticeObj>();// 数据集合
	private NoticeAdapter noticeAdapter;// 公告适配器
	private ImageView imagelast;// 前一个时间
	private ImageView imagenext;// 下一个时间
	private RelativeLayout rl_class;
	private TextView tv_class_name;//筛选班级版本
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		init();
		typeChange();
		onHeaderRefresh(pullview);
	}
	@Override
	public void onBackPressed() {
		boolean jpType = getIntent().getBooleanExtra("jpType", false);
		if (jpType) {
			Intent intent = new Intent(this,HomeAct.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}
	/**
	 * Must run after init, since it hides rl_class, which init looks up.
	 */
	private void typeChange() {
		if (!getUserInfo().getGroupid().equals("1")) {
			initTitleIcon("公告", R.drawable.icon_home, 0, R.drawable.icon_writebook);//设置titile
			// The add button, which opens SendNoticeAct, and the class list from getAllClass are
			// set up only for accounts outside group "1".
			add.setOnClickListener(this);
			getAllClass();
		} else {
			rl_class.setVisibility(View.GONE);
			initTitleIcon("公告", R.drawable.icon_home, 0, 0);//设置titile
		}
	}
	//初始化
	private void init() {
		relayout_time = (RelativeLayout) findViewById(R.id.relayout_notice_time);
		rl_class = (RelativeLayout) findViewById(R.id.rl_notic_class);
		tv_time = (TextView) findViewById(R.id.tv_notice_time);
		tv_class_name=(TextView) findViewById(R.id.tv_class_name);
		pullview = (AbPullToRefreshView) findViewById(R.id.pullview);
		imagelast = (ImageView) findViewById(R.id.imageview_notice_last);
		imagenext = (ImageView) findViewById(R.id.imageview_notice_next);
		imagelast.setOnClickListener(this);
		imagenext.setOnClickListener(this);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterLoadListener(this);
		listnotice = (ListViewInScrollView) findViewById(R.id.list_notice);
		noticeAdapter = new NoticeAdapter(this, list);
		listnotice.setAdapter(noticeAdapter);
		listnotice.setOnItemClickListener(this);
		relayout_time.setOnClickListener(this);
		rl_class.setOnClickListener(this);
		tv_time.setText(DateUtil.getMonthNow());// 当前时间
		tv_time.setOnClickListener(this);
	}

	/**
	 * 获取公告列表
	 */
	private void getService() {
		// The map is shared, so it is cleared first to drop entries from any earlier request.
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		baseMap.put("page",page+"");
		baseMap.put("limit", pageSize);
		if (getUserInfo().getGroupid().equals("1")) {
			// Group "1" is filtered by the stored child id; the month below is sent for both
			// groups.
			baseMap.put("studentId", daShared.getChildId()+"");
		}else {
			// classId stays null until a class is picked through clickClassBack.
			baseMap.put("classId", classId);
		}
		baseMap.put("dateInfo", tv_time.getText().toString());
		HttpSender sender = new HttpSender("https://www.schoolnotes.example/app/notice/getList", "公告列表", baseMap,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						// The pull view is handed to the base listener's doSuccess before the
						// reply is parsed.
						super.doSuccess(pullview);
						HttpBaseList<NoticeObj> list_b = gsonUtil.getInstance()
								.json2List(data, new TypeToken<HttpBaseList<NoticeObj>>() {
										}.getType());
						if (list_b!=null && list_b.getList()!=null &&list_b.getList().size()>0) {
							list.addAll(list_b.getList());
							noticeAdapter.setDeviceList(list);
						}else {
							// An empty page calls toastPage and leaves list as it was; page is not
							// stepped back.
							toastPage();
							noticeAdapter.setDeviceList(list);
						}
					}
				});
		sender.send();
		// The activity is set as context only for page 1; later pages pass null.
		sender.setContext(page!=1?null:this);
	}
	String classId;
	@Override
	protected void clickClassBack(ClassListObj obj) {
		// Called when a class is chosen in the dialog that showDialog opens; the list is emptied
		// on screen at once, before the new page 1 arrives.
		super.clickClassBack(obj);
		tv_class_name.setText(obj.getName());
		classId=obj.getId();
		list.clear();
		noticeAdapter.notifyDataSetChanged();
		page=1;
		getService();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_notic_class:
			// Opens the class dialog anchored to rl_class; the choice comes back through
			// clickClassBack.
			showDialog(rl_class);
			break;
		case R.id.imageview_notice_last:// 前一个时间
			tv_time.setText(DateUtil.dateFormat(tv_time.getText().toString()));
			list.clear();
			page=1;
			getService();
			break;
		case R.id.tv_notice_time:
			TimePickerDialog timedialog=new TimePickerDialog(this, false,new TimePickerDialog.TimePickerDismissCallback() {
				@Override
				public void finish(String str) {
					String time=str;
					if (!StringUtil.isBlank(time)) {
						// Only text with exactly three dash-separated parts is cut to its first
						// two (Y-M-D becomes Y-M); any other text is shown as given and sent as
						// dateInfo.
						if (time.contains("-")) {
							String[] ds = time.split("-");
							if (ds!=null && ds.length==3) {
								time=ds[0]+"-"+ds[1];
							}
						}
					}
					tv_time.setText(time);
					page=1;
					// The adapter and list are both cleared before the new page 1 request.
					noticeAdapter.clear();
					list.clear();
					getService();
				}
			});
			timedialog.show();
			break;
		case R.id.imageview_notice_next:// 下一个时间
			tv_time.setText(DateUtil.adddateFormat(tv_time.getText().toString()));
			list.clear();
			page=1;
			getService();
			break;
		case R.id.app_add_click:
			Intent intent =new Intent(this,SendNoticeAct.class);
			// Request code 1 pairs with result code 2 in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from SendNoticeAct or 4 from NoticeContentAct reloads from page 1; any
		// other result leaves the list alone.
		if (requestCode==1&&resultCode==2) {
			onHeaderRefresh(pullview);
		}else if (requestCode==3&&resultCode==4) {
			onHeaderRefresh(pullview);
		}
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		list.clear();
		// notifyDataSetChanged empties the visible list at once rather than waiting for the reply.
		noticeAdapter.notifyDataSetChanged();
		page=1;
		getService();
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		page++;
		getService();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(this,NoticeContentAct.class);
		// No header view is added to this list, so position indexes list directly, e.g. position 0
		// opens list.get(0).
		intent.putExtra("id", list.get(position).getId());
		startActivityForResult(intent, 3);
	}
}
