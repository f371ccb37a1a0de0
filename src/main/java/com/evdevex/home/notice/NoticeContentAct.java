/*
 * Loads one notice by id and renders its text, images, video thumbnails and attachment rows. It
 * also lists the notice's replies, with a box to post new ones. onCreate reads the id, binds the
 * views in init, then fires the detail and reply-list requests. Each request clears and refills
 * the shared baseMap before sending. The parsed notice is kept in obj, and the delete, reply and
 * video handlers read from it, so they act only after the detail response has arrived. Behaviour
 * depends on the user's group id: "1" hides the delete entry and adds studentId to the reply
 * query, and "3" may delete others' notices and address replies to a student.
 */
package com.evdevex.home.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.ChatAdapter;
import com.evdevex.dialog.NoReadClassDialog;
import com.evdevex.dialog.OkOrCancleDialog;
import com.evdevex.entity.AtachDetail;
import com.evdevex.entity.NoticeContentObj;
import com.evdevex.entity.ReplyListObj;
import com.evdevex.home.photoalbum.PhotoDetailsAct;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;
import com.evdevex.view.VideoViewPlayerAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告内容
 */
public class NoticeContentAct extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticecontent);
		initTitleIcon("公告内容", R.drawable.leftback, 0, 0);
		// Group "1" gets no right-hand title text, so the delete entry appears only for other
		// groups.
		if (!getUserInfo().getGroupid().equals("1")) {
			initTitleText("", "删除");
		}
		// This id is sent with every request on this screen and is wrapped into the delete
		// payload.
		id = getIntent().getStringExtra("id");
		init();
		if (getUserInfo() == null && !getUserInfo().getGroupid().equals("2")) {
			tv_no_read.setVisibility(View.INVISIBLE);
		} else if (getUserInfo().getGroupid().equals("1")) {
			tv_no_read.setVisibility(View.GONE);
		}
		getService();
		getNoticInfoList();
	}

	TextView tv_teach_name, tv_time;// 发送人 发送时间
	TextView tv_no_read, // 未读名单
	tv_reply, tv_notic_title, tv_notic_content;// 公告标题 公告内容

	ImageView iv_head;
	LinearLayout ll_image, ll_file;// 图片 文件
	EditText et_content;// 编辑框

	private void init() {
		et_content = (EditText) findViewById(R.id.et_notic_edit);
		tv_reply = (TextView) findViewById(R.id.tv_notic_reply);
		tv_teach_name = (TextView) findViewById(R.id.tv_photodet_name);
		tv_time = (TextView) findViewById(R.id.tv_photodet_time);
		tv_no_read = (TextView) findViewById(R.id.tv_notic_no_read);
		tv_notic_title = (TextView) findViewById(R.id.tv_notic_title);
		tv_notic_content = (TextView) findViewById(R.id.tv_notic_content);
		iv_head = (ImageView) findViewById(R.id.rimg_photodet);
		ll_image = (LinearLayout) findViewById(R.id.ll_list_image);
		ll_file = (LinearLayout) findViewById(R.id.ll_list_file);
		lltext = (TextView) findViewById(R.id.ll_list_text);
		pull = (AbPullToRefreshView) findViewById(R.id.pull);
		// Pull-to-refresh and load-more are both switched off; the listeners registered below have
		// empty callbacks.
		pull.setPullRefreshEnable(false);
		pull.setLoadMoreEnable(false);
		pull.setOnFooterLoadListener(this);
		pull.setOnHeaderRefreshListener(this);
		tv_reply.setOnClickListener(this);
		tv_no_read.setOnClickListener(this);
		listnotice = (ListViewInScrollView) findViewById(R.id.list_notice_mescontent);
		// getNoticInfoList refills this same listdata and then calls notifyDataSetChanged, rather
		// than handing the adapter a new list.
		adapter = new ChatAdapter(this, listdata);
		listnotice.setAdapter(adapter);
		listnotice.setOnItemClickListener(this);

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until the detail request has set obj.
				if (obj == null) {
					return;
				}
				// The sender may always delete. Otherwise only group "3" may, with message wording
				// in the dialog, and everyone else gets a refusal toast.
				if (getUserInfo().getId().equals(obj.getSenderUid())) {
					OkOrCancleDialog dialog = new OkOrCancleDialog(
							NoticeContentAct.this);
					dialog.setTitleOrContent("删除本条公告",
							"本条公告的内容与其相关评论都将一并删除,你确定要删除吗?");
					dialog.setClickListener(new OkOrCancleDialog.ClickBack() {

						@Override
						public void back(boolean isClickOk) {
							// Deletion runs only when the user confirms and the id is not blank.
							if (!StringUtil.isBlank(id) && isClickOk) {
								delNotic();
							}
						}
					});
					dialog.show();
				} else if (getUserInfo().getGroupid().equals("3")) {
					OkOrCancleDialog dialog = new OkOrCancleDialog(
							NoticeContentAct.this);
					dialog.setTitleOrContent("删除本条消息",
							"本条消息的内容与其相关评论都将一并删除,你确定要删除吗?");
					dialog.setClickListener(new OkOrCancleDialog.ClickBack() {

						@Override
						public void back(boolean isClickOk) {
							if (!StringUtil.isBlank(id) && isClickOk) {
								delNotic();
							}
						}
					});
					dialog.show();
				} else {
					_Toast.show("不是您发布的公告,不能删除!");
				}
			}
		});
	}

	String id;
	TextView lltext;
	private NoticeContentObj obj;
	private ListViewInScrollView listnotice;
	private List<ReplyListObj> listdata = new ArrayList<ReplyListObj>();
	private ChatAdapter adapter;

	private void getService() {

		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		baseMap.put("id", id);
		HttpSender sender = new HttpSender(
				"https://www.school-notice.example/app/notice/getOne", "公告详情", baseMap,
				new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						obj = gsonUtil.getInstance().json2Bean(data,
								NoticeContentObj.class);
						if (obj != null) {
							ImageLoaderUtil.getInstance().setImagebyurl(
									obj.getIcon(), iv_head);
							tv_notic_title.setText(obj.getTitle());
							tv_notic_content.setText(obj.getContent());
							tv_teach_name.setText(obj.getSender());
							// The send time is split on its first space and only the date part is
							// shown, followed by a tab and the weekday; a value without a space
							// leaves tv_time unchanged.
							String time = obj.getSendTime().trim();
							if (time.contains(" ")) {
								tv_time.setText(time.split(" ")[0] + "\t"
										+ obj.getWeek());
							}
							// The reply area is hidden when replies are disallowed, except for
							// group "2", which keeps it.
							if (obj.getAllowReply().equals("0")
									&& !getUserInfo().getGroupid().equals("2")) {
								findViewById(R.id.ll_relay_conent).setVisibility(View.GONE);
							}
							// Only the video icon URLs are collected. Their positions match
							// getVideoDetail, which the video click handler in addImage indexes to
							// find the video id.
							List<String> listvideo = new ArrayList<String>();
							if (obj.getVideoDetail().size() > 0) {
								for (int i = 0; i < obj.getVideoDetail()
										.size(); i++) {
									listvideo.add(obj.getVideoDetail().get(i)
											.getIcon());
								}
							}
							lltext.setText("发送时间         " + obj.getSendTime()
									+ "\n发送人         " + obj.getSender() + "\n");
							addImage(obj.getPics(), listvideo);
							addFileView(obj.getAttachDetail());
						}
					}

				});
		sender.send();
		sender.setContext(this);

	}

	/**
	 * 获得回复列表
	 */
	private void getNoticInfoList() {
		// The list is emptied before the request, so reloading after a reply replaces the entries
		// instead of appending duplicates.
		listdata.clear();
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		baseMap.put("id", id);
		baseMap.put("type", "notice");
		if (getUserInfo().getGroupid().equals("1")) {
			// Group "1" users also send the child id from daShared as studentId.
			baseMap.put("studentId", daShared.getChildId() + "");
		}
		HttpSender sender = new HttpSender(
				"https://www.school-notice.example/app/reply/getList", "公告回复列表", baseMap,
				new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						// An empty JSON object is treated as having no replies.
						if (!data.equals("{}")) {
							HttpBaseList<ReplyListObj> temp = gsonUtil
									.getInstance()
									.json2List(
											data,
											new TypeToken<HttpBaseList<ReplyListObj>>() {
											}.getType());
							if (temp != null && temp.getList().size() > 0) {
								listdata.addAll(temp.getList());
								adapter.notifyDataSetChanged();
							}
						}
					}

				});
		sender.send();
		sender.setContext(this);

	}

	/**
	 * Each picture and video gets an image_video cell in ll_image. Pictures open PhotoDetailsAct
	 * at their index, with the full URL list. Videos show the play marker and open the player with
	 * that video's id. The container is hidden only when neither list added a child.
	 */
	private void addImage(List<String> image, List<String> video) {
		if (image != null && image.size() > 0) {
			for (int i = 0; i < image.size(); i++) {
				// numb copies the loop index so each listener keeps its own position.
				final int numb = i;

				View cView = LayoutInflater.from(this).inflate(
						R.layout.image_video, null);
				ImageView iv = (ImageView) cView.findViewById(R.id.iv_image);
				ImageLoaderUtil.getInstance().setImagebyurl(image.get(i), iv);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("images",
								(ArrayList<String>) image);
						intent.putExtra("PhotoId", "");
						intent.putExtra("index", numb);
						intent.setClass(NoticeContentAct.this,
								PhotoDetailsAct.class);
						startActivity(intent);
					}
				});
				ll_image.addView(cView);
			}
		}
		if (video != null && video.size() > 0) {
			for (int i = 0; i < video.size(); i++) {
				final int numb = i;

				View cView = LayoutInflater.from(this).inflate(
						R.layout.image_video, null);
				ImageView iv = (ImageView) cView.findViewById(R.id.iv_image);
				cView.findViewById(R.id.iv_video).setVisibility(View.VISIBLE);
				ImageLoaderUtil.getInstance().setImagebyurl(video.get(i), iv);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toActivity(NoticeContentAct.this,
								VideoViewPlayerAct.class, obj
										.getVideoDetail().get(numb).getId());
					}
				});
				ll_image.addView(cView);
			}
		}
		if (ll_image.getChildCount() == 0) {
			ll_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Each attachment row tags its look and download views with the matching URL. A tap with a
	 * blank URL does nothing. Otherwise FilePreViewActivity opens with the whole AtachDetail, and
	 * the mode string set as the intent type. A null or empty list hides the container.
	 */
	private void addFileView(final List<AtachDetail> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				final int index = i;
				AtachDetail obj = list.get(i);
				View cView = LayoutInflater.from(this).inflate(
						R.layout.item_atach_detail, null);
				TextView tv_name = (TextView) cView
						.findViewById(R.id.tv_file_name);
				TextView tv_num = (TextView) cView
						.findViewById(R.id.tv_file_num);
				TextView tv_look = (TextView) cView
						.findViewById(R.id.tv_file_look);
				TextView tv_loading = (TextView) cView
						.findViewById(R.id.tv_file_loading);
				tv_name.setText(obj.getName());
				tv_num.setText(obj.getFileSize());
				tv_look.setTag(obj.getLookUrl());
				tv_loading.setTag(obj.getDownload());

				tv_look.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String path = (String) v.getTag();
						if (!StringUtil.isBlank(path)) {
							Intent intent = new Intent(self,
									FilePreViewActivity.class);
							intent.putExtra("detail",
									list.get(index));
							intent.setType("wenjianyulan");
							startActivity(intent);

						}
					}
				});

				tv_loading.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String path = (String) v.getTag();
						if (!StringUtil.isBlank(path)) {
							Intent intent = new Intent(self,
									FilePreViewActivity.class);
							intent.putExtra("detail",
									list.get(index));
							intent.setType("wenjianxiazai");
							startActivity(intent);
						}
					}
				});
				ll_file.addView(cView);
			}
		} else {
			ll_file.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除公告 或者删除消息
	 */
	private void delNotic() {
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		// ids is sent as a one-element bracketed list, e.g. id 42 gives "[42]".
		baseMap.put("ids", "[" + id + "]");
		HttpSender sender = new HttpSender(
				"https://www.school-notice.example/app/notice/noticeDel", "删除公告", baseMap,
				new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						toast(info);
						// Finishes with result code 4 after showing the server's message.
						setResult(4);
						finish();
					}

				});
		sender.send();
		sender.setContext(this);

	}

	/**
	 * 回复内容
	 */
	private void reply() {
		String content = et_content.getText().toString();
		// A blank reply is rejected locally before any request.
		if (StringUtil.isBlank(content)) {
			toast("回复内容不能为空");
			return;
		}
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		baseMap.put("id", id);
		baseMap.put("type", "notice");
		baseMap.put("content", content);
		// uid is set only after a group "3" user taps another user's reply. It sends the reply to
		// that student and is cleared after success.
		if (!StringUtil.isBlank(uid)) {
			baseMap.put("studentId", uid);
		}
		HttpSender sender = new HttpSender(
				"https://www.school-notice.example/app/reply/replyTo", "回复", baseMap,
				new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						// The reply list is fetched again from the server rather than appending
						// the new reply locally.
						getNoticInfoList();
						uid = "";
						et_content.setHint("");
						et_content.setText("");
						listnotice.setSelection(adapter.getCount());

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// Toggles the soft keyboard, which is normally showing after typing the
						// reply.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}

				});
		sender.setContext(this);
		sender.send();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
	}

	AbPullToRefreshView pull;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 回复
		case R.id.tv_notic_reply:
			
			if (obj == null) {
				break;
			}
			// "1" is the only allowReply value that permits posting; any other value shows the
			// refusal toast.
			if (obj.getAllowReply().equals("1")) {
				reply();
			}else{
				_Toast.show("公告发布者设置不能回复");
			}
			
			break;

		// 未读名单
		case R.id.tv_notic_no_read:
			// The unread-list dialog is given the notice id.
			new NoReadClassDialog(this, id).show();
			break;

		default:
			break;
		}
	}

	String uid;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id parameter shadows the notice id field here. Only replies not written by the
		// current user, and only for group "3", become a reply target: the student's id goes to
		// uid and the hint shows "@name".
		ReplyListObj obj = adapter.getList().get(position);
		if (obj.getIsMyReply().equals("0")
				&& getUserInfo().getGroupid().equals("3")) {
			uid = obj.getStudentId();
			et_content.setHint("@" + obj.getUname());
		}
	}
}
