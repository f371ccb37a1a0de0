/*
 * Shows the user's collected pictures, grouped by entries that each hold a child list, fetched
 * page by page for the date shown in tvtime. A header pull restarts at page 1 and clears list,
 * while a footer pull asks for the next page, and both go through getdata, which appends results
 * and rebinds the adapter. The right title text toggles a selection mode in which the bottom bar
 * can download, share or delete the children whose isClick is true. Deletion gathers their ids
 * into listCollectId, posts them through Cancel, and on success removes the same children locally.
 */
package com.evdevex.home.photoalbum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.MycollectAdt;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.Mycollectentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.DateUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectAct extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {
	/**
	 * Tracks whether selection mode is on. The title button reads and flips it, and the adapter is
	 * switched to type "1" when on and "2" when off.
	 */
	public Boolean isSelecting = false;
	private AbPullToRefreshView pullview;
	private ListView listview;
	private MycollectAdt adapter;
	private List<Mycollectentity> list = new ArrayList<Mycollectentity>();
	private RelativeLayout retime;
	private TextView tvtime;
	/**
	 * 1-based page number sent with each request. limits fixes the page size, so page 3 sends
	 * "page"="3" and "limit"="10".
	 */
	private int page = 1;
	private int limits = 10;
	private ImageView imagelast, imagenext;
	private LinearLayout linear;
	/**
	 * Ids queued for deletion. It is filled in the confirm callback and emptied only after a
	 * successful response, so a failed request leaves them queued.
	 */
	private List<String> listCollectId = new ArrayList<String>();
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		initTitleIcon("我的收藏", R.drawable.leftback, 0, 0);
		initTitleText("", "选择");
		init();
		getdata();
	}

	private void init() {
		pullview = (AbPullToRefreshView) findViewById(R.id.pullview_mycollect);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterLoadListener(this);
		View view = getLayoutInflater().inflate(R.layout.view_head_selcetetime,
				null);
		listview = (ListView) findViewById(R.id.listview_mycollect);
		listview.addHeaderView(view);
		retime = (RelativeLayout) view.findViewById(R.id.relayout_notice_time);
		retime.setOnClickListener(this);
		tvtime = (TextView) findViewById(R.id.tv_notice_time);
		tvtime.setOnClickListener(this);
		adapter = new MycollectAdt(this, list);
		listview.setAdapter(adapter);
		linear = (LinearLayout) findViewById(R.id.linear_bottom);
		tv_right.setOnClickListener(this);
		findViewById(R.id.tv_mycollect_down).setOnClickListener(this);
		findViewById(R.id.tv_mycollect_share).setOnClickListener(this);
		findViewById(R.id.tv_mycollect_delete).setOnClickListener(this);
		imagelast = (ImageView) findViewById(R.id.image_photo_last);
		imagenext = (ImageView) findViewById(R.id.image_photo_next);
		imagelast.setOnClickListener(this);
		imagenext.setOnClickListener(this);
		tvtime.setText(DateUtil.getMonthNow());
	}

	 
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Advances the page before fetching, and getdata appends the new items after those already
		// in list.
		page++;
		getdata();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Clearing first makes the refresh replace the list instead of appending to it. The
		// date-change paths below reuse this method for the same reason.
		page = 1;
		list.clear();
		getdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mycollect_down:
			// Every selected child's picture is passed to download separately, so each selected
			// child starts its own download.
			for (int i = 0; i < adapter.getList().size(); i++) {
				for (int j = 0; j < adapter.getList().get(i).getList().size(); j++) {
					boolean checked = adapter.getList().get(i).getList().get(j)
							.isClick();
					if (checked) {
						download(adapter.getList().get(i).getList().get(j)
								.getPic());
					}
				}
			}
			break;
		case R.id.tv_mycollect_share:
			List<String> listShare = new ArrayList<String>();
			for (int i = 0; i < adapter.getList().size(); i++) {
				for (int j = 0; j < adapter.getList().get(i).getList().size(); j++) {
					boolean checked = adapter.getList().get(i).getList().get(j)
							.isClick();
					if (checked) {
						listShare.add(adapter.getList().get(i).getList().get(j)
								.getPic());
					}
				}
			}

			// Exactly one selected picture is shared. More than one, or none, only shows a toast.
			if (listShare.size() == 1) {
				showShare(listShare.get(0));
			} else if (listShare.size() > 1) {
				toast("只能分享一张图片");
			} else {
				toast("请选择要分享的图片,且只能分享一张图片");
			}

			break;
		case R.id.tv_mycollect_delete:
			// The negative button carries the confirm action here, while the positive button only
			// dismisses the dialog.
			new AlertDialog.Builder(this).setTitle("确认要删除吗?")
					.setNegativeButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									for (int i = 0; i < adapter.getList().size(); i++) {
										for (int j = 0; j < adapter.getList()
												.get(i).getList().size(); j++) {
											boolean checked = adapter.getList()
													.get(i).getList().get(j).isClick();
											if (checked) {
												listCollectId.add(adapter.getList().get(i).getList().get(j).getId());
											}
										}
									}
									// Cancel sends whatever ids are queued at this moment,
									// including any left over from an earlier failed request.
									Cancel();
								}
							}).setPositiveButton("取消", null).show();
			break;
		case R.id.tv_notice_time:
			TimePickerDialog tiDialog = new TimePickerDialog(this, false,
					new TimePickerDialog.TimePickerDismissCallback() {

						@Override
						public void finish(String str) {
							// Because getdata reads the filter from tvtime's text, setting it
							// before refreshing makes the reload use the picked date.
							tvtime.setText(str);
							date = str;
							onHeaderRefresh(pullview);
						}
					});
			tiDialog.show();

			break;
		case R.id.app_title_tv_right:
			if (!isSelecting) {
				isSelecting = true;
				tv_right.setText("取消");
				linear.setVisibility(View.VISIBLE);
				adapter.changeType("1");
			} else {
				isSelecting = false;
				linear.setVisibility(View.INVISIBLE);
				tv_right.setText("选择");
				adapter.changeType("2");
			}
			break;
		// The arrows rewrite tvtime's text through DateUtil and then reload from page 1, so the
		// shown date and the fetched data stay in step.
		case R.id.image_photo_last:
			tvtime.setText(DateUtil.dateFormat(tvtime.getText()
					.toString()));
			onHeaderRefresh(pullview);
			break;
		case R.id.image_photo_next:
			tvtime.setText( DateUtil.adddateFormat(tvtime.getText()
					.toString()));
			onHeaderRefresh(pullview);
		}
	}

	private void Cancel() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		// The ids go to the server as a single JSON array string.
		map.put("ids", gsonUtil.getInstance().toJson(listCollectId));
		HttpSender sender = new HttpSender("https://www.photoapp.example/app/imagesInfo/delFavList",
				"取消收藏", map, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						_Toast.show(info);
						// Removes children by their current isClick flag, not by the ids that were
						// sent. For children a(selected), b(selected), c, a is removed, j steps
						// back to 0, b is removed, and c stays at index 0.
						for (int i = 0; i < list.size(); i++) {
							for (int j = 0; j < list.get(i).getList().size(); j++) {
								if (list.get(i).getList().get(j).isClick()) {
									list.get(i).getList().remove(j);
									// stay on this index, the next item has moved into it
									j--;
								}
							}
						}
						adapter.notifyDataSetChanged();
						listCollectId.clear();
					}
				});
		sender.sendPost();
		sender.setContext(this);
	}

	private void getdata() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("page", String.valueOf(page));
		map.put("limit", String.valueOf(limits));
		// The date filter is sent exactly as displayed in tvtime.
		map.put("dateInfo", tvtime.getText().toString());
		HttpSender sender = new HttpSender("https://www.photoapp.example/app/imagesInfo/favList",
				"我的收藏", map, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name, String info,
							int status) {

						// An empty JSON object still rebinds the current list and ends both pull
						// indicators, so neither stays spinning when nothing comes back.
						if (data.equals("{}")) {
							_Toast.show("没有数据!");
							adapter.setDeviceList((ArrayList<Mycollectentity>) list);
							pullview.onHeaderRefreshFinish();
							pullview.onFooterLoadFinish();
						} else {
							HttpBaseList<Mycollectentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<Mycollectentity>>() {
                            }.getType());
							// A null parse result or an empty page adds nothing, but the adapter
							// is still rebound and the indicators are stopped.
							if (temp != null && temp.getList().size() > 0) {
								list.addAll(temp.getList());
							}
							adapter.setDeviceList((ArrayList<Mycollectentity>) list);
							pullview.onHeaderRefreshFinish();
							pullview.onFooterLoadFinish();
						}

					}
				});
		sender.send();
		sender.setContext(this);

	}



}
