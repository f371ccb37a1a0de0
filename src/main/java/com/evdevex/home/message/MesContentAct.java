/*
 * Shows one message and its replies. The message id comes from the intent's "bundle" extra.
 * onCreate builds the views first, then starts four independent requests: one fills the header
 * (sender, time, text, pictures and videos), two add key-value rows, and one loads the reply list
 * beneath the header. reply() posts a new reply, sent to the student chosen in onItemClick when
 * there is one. The title's right button deletes the message, but only for its sender and only
 * after confirmation. Every request carries the logged-in user's uid and token plus mesId.
 */
package com.evdevex.home.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.ChatAdapter;
import com.evdevex.entity.IdandIconentity;
import com.evdevex.entity.MesContententity;
import com.evdevex.entity.Nameandvauleentity;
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
import com.evdevex.view.RoundImageView;
import com.evdevex.view.VideoViewPlayerAct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the reply and delete buttons and as the item listener for the
 * reply list.
 */
public class MesContentAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listmeschant;
	private View headview;
	/**
	 * mesId is the message every request is about. uid starts null and is set only in onItemClick;
	 * reply() sends it as studentId when it is not blank.
	 */
	private String mesId, uid;
	/**
	 * Stays null until getdata's response parses, and onClick's delete branch does nothing until
	 * then.
	 */
	private MesContententity mescont;
	private TextView tvname, tvweek, tvcontent, tvpeople;
	private LinearLayout ll_image, ll_people, linbasic, lineardetail;
	private RoundImageView imagehead;
	/**
	 * Holds rows from getdatabasic; addAll only appends, so rows build up if that request is
	 * repeated.
	 */
	private List<Nameandvauleentity> listbasic = new ArrayList<Nameandvauleentity>();
	private List<Nameandvauleentity> listdetails = new ArrayList<Nameandvauleentity>();
	/**
	 * Backing list shared with ChatAdapter; every change must be followed by notifyDataSetChanged
	 * so the list redraws.
	 */
	List<ReplyListObj> list_info = new ArrayList<ReplyListObj>();
	private EditText et_content;
	private ChatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mes_content);
		initTitleIcon("消息内容", R.drawable.leftback, 0, 0);
		initTitleText("", "删除");
		// getStringExtra gives null when the extra is missing, and that null id is then sent with
		// every request.
		mesId = getIntent().getStringExtra("bundle");
		// Must run before the requests, because their callbacks write into the views and the
		// adapter that init creates.
		init();
		// Responses may arrive in any order, which works because each callback writes only to its
		// own container.
		getdata();
		getdatabasic();
		getdetails();
		getInfoList();

	}

	private void init() {
		// Inflated without a parent and used as the list header, so the message content scrolls
		// together with the replies.
		headview = getLayoutInflater().inflate(R.layout.mescont_head, null);
		listmeschant = (ListView) findViewById(R.id.list_mescontent);
		tvname = (TextView) headview.findViewById(R.id.tv_mes_name);
		tvweek = (TextView) headview.findViewById(R.id.tv_mes_week);
		et_content = (EditText) findViewById(R.id.et_info_conetn);
		tvcontent = (TextView) headview.findViewById(R.id.tv_mes_content);
		linbasic = (LinearLayout) headview.findViewById(R.id.linear_mes_bas);
		ll_image = (LinearLayout) headview.findViewById(R.id.linear_mes_image);
		ll_people = (LinearLayout) headview.findViewById(R.id.linear_mes_poplpe);
		lineardetail = (LinearLayout) headview
				.findViewById(R.id.linear_mes_detail);
		imagehead = (RoundImageView) headview.findViewById(R.id.round_mess_head);
		// The header takes list position 0, so reply N is at position N+1; onItemClick subtracts
		// one to undo this.
		listmeschant.addHeaderView(headview);
		adapter = new ChatAdapter(this, list_info);
		listmeschant.setAdapter(adapter);
		// tv_right is the title's right button, set up by initTitleText in BaseActivity.
		tv_right.setOnClickListener(this);
		listmeschant.setOnItemClickListener(this);
		tvpeople = (TextView) findViewById(R.id.tv_mes_people);
		findViewById(R.id.tv_info_reply).setOnClickListener(this);
		// Hidden for good; getdata still sets its text, but the visible fields come from the rows
		// added to ll_people.
		tvpeople.setVisibility(View.GONE);
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// send action or enter key submits the reply
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Returns false after sending so the editor's default handling still runs;
					// every other action returns true and is consumed here.
					reply();
					return false;
				}
				return true;
			}
		});

	}

	/**
	 * Appends the existing replies to list_info and never clears it first.
	 */
	private void getInfoList() {
		// baseMap is shared with reply(), so it is cleared to drop leftover keys such as content
		// or studentId.
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		baseMap.put("id", mesId);
		baseMap.put("type", "message");
		HttpSender sender = new HttpSender("https://www.app-host.example/app/reply/getList", "消息评论列表",
				baseMap, new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						HttpBaseList<ReplyListObj> list = gsonUtil
								.getInstance()
								.json2List(
										data,
										new TypeToken<HttpBaseList<ReplyListObj>>() {
										}.getType());
						// A null or empty list leaves the adapter unchanged.
						if (list != null) {
							if (list.getList() != null
									&& list.getList().size() > 0) {
								list_info.addAll(list.getList());
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
		sender.send();
		sender.setContext(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_info_reply:
			reply();
			break;
		case R.id.app_title_tv_right:
			// Ignored until getdata has loaded the message, since the sender check below needs it.
			if (mescont == null) {
				break;
			}
			// Compares the message's sender uid with the logged-in user's id; any other user only
			// gets a toast.
			if (mescont.getSenderUid().equals(getUserInfo().getId())) {
				// 当前账号进行来的消息可以删除
				new AlertDialog.Builder(this)
						.setTitle("删除本条消息")
						.setMessage("本条消息的内容与其相关评论都将一并删除,您确定要删除吗?")
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										delete();
									}
								}).show();
			} else {
				_Toast.show("本条消息不能删除!");
			}

			break;

		}

	}

	/**
	 * Sends ids as a JSON array string that holds only this message, for example ["42"] when mesId
	 * is "42". On success it shows the server's info text and closes the screen.
	 */
	private void delete() {
		List<String> list = new ArrayList<String>();
		list.add(mesId);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("ids", gsonUtil.getInstance().toJson(list));
		HttpSender sender = new HttpSender("https://www.app-host.example/app/message/messageDel", "删除消息", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						_Toast.show(info);
						finish();
					}
				});
		// Goes out with sendPost, while the other requests here use send().
		sender.sendPost();
		sender.setContext(this);
	}

	// 回复
	private void reply() {
		// Trimmed first, so input made only of spaces counts as blank and is rejected.
		String content = et_content.getText().toString().trim();
		if (StringUtil.isBlank(content)) {
			toast("回复内容不能为空");
		} else {
			baseMap.clear();
			baseMap.put("uid", getUserId_2());
			baseMap.put("token", getUserToken());
			baseMap.put("id", mesId);
			baseMap.put("type", "message");
			baseMap.put("content", content);
			// studentId is added only after a target was picked. uid is not reset after sending,
			// so later replies go to the same student until another item is tapped.
			if (!StringUtil.isBlank(uid)) {
				baseMap.put("studentId", uid);
			}
			HttpSender sender = new HttpSender("https://www.app-host.example/app/reply/replyTo", "回复",
					baseMap, new MyOnHttpResListener() {
						@Override
						public void doSuccess(String data, String name,
								String info, int status) {
							// The response holds the created reply. The display fields are filled
							// from the local user, and isMyReply is set to "1" so onItemClick
							// never offers this row as a target.
							ReplyListObj obj = gsonUtil.getInstance().json2Bean(data,
									ReplyListObj.class);
							if (obj != null) {
								obj.setIsMyReply("1");
								obj.setTname(getUserInfo().getCname());
								obj.setGroupid(getUserInfo().getGroupid());
								obj.setIcon(getUserInfo().getIcon());
								obj.setStudent(daShared.getUserName());
								list_info.add(obj);
								adapter.notifyDataSetChanged();
								listmeschant.setSelection(list_info.size() - 1);
							}
							// Runs even when parsing returned null, so the input is cleared
							// whenever the request succeeds.
							et_content.setText("");
						}
					});
			sender.setContext(this);
			sender.send();
		}
	}

	private void getdata() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("id", mesId);

		HttpSender sender = new HttpSender("https://www.app-host.example/app/message/getOneInfo", "活的消息内容详情", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						// Stored in the field as well, because onClick's sender check reads it
						// later.
						mescont = gsonUtil.getInstance().json2Bean(data, MesContententity.class);
						if (mescont != null) {
							tvname.setText(mescont.getSender());
							tvweek.setText(mescont.getSendTime() + "  "
									+ mescont.getWeek());
							tvcontent.setText(mescont.getContent());
							ImageLoaderUtil.getInstance().setImagebyurl(
									mescont.getIcon(), imagehead);
							Log.i("====================",(mescont.getVideoDetail() == null ? 0 : mescont.getVideoDetail().size())+"");
							// Tiles for pictures and videos are built only after the message
							// itself has loaded.
							addImage(mescont.getPics(), mescont.getVideoDetail());
							// For receiver group "1" the sender's name is shown as is. For any
							// other group the name becomes the student name followed by the
							// sender's cname in parentheses.
							if (mescont.getReceiverGroupid().equals("1")) {
								tvname.setText(mescont.getSender());
								tvpeople.setText("发送时间     "
										+ mescont.getSendTime() + "\n"
										+ "发送人        " + mescont.getSender()
										+ "\n" + "接收人        "
										+ mescont.getStudent());
								// Builds exactly three rows in a fixed order: index 0 is send
								// time, 1 is sender, 2 is receiver. They are appended to
								// ll_people, not replaced.
								for (int i = 0; i < 3; i++) {
									View view = LayoutInflater.from(self)
											.inflate(R.layout.item_info_type,
													null);
									TextView tv_key = (TextView) view
											.findViewById(R.id.tv_info_type_key);
									TextView tv_value = (TextView) view
											.findViewById(R.id.tv_info_type_value);
									tv_key.setTextColor(getResources()
											.getColor(R.color.info_content_color));
									tv_value.setTextColor(getResources()
											.getColor(R.color.info_content_color));
									if (i == 0) {
										tv_key.setText("发送时间");
										tv_value.setText(mescont
												.getSendTime());
									} else if (i == 1) {
										tv_key.setText("发送人");
										tv_value.setText(mescont.getSender());
									} else {
										tv_key.setText("接收人");
										tv_value.setText(mescont
												.getStudent());
									}
									ll_people.addView(view);
								}

							} else {
								tvname.setText(mescont.getStudent() + "("
										+ mescont.getSenderCname() + ")");
								tvpeople.setText("发送时间 : "
										+ mescont.getSendTime() + "\n" + "发送人 : "
										+ mescont.getStudent() + "("
										+ mescont.getSenderCname() + ")\n"
										+ "接收人 : " + mescont.getReceiver());
								for (int i = 0; i < 3; i++) {
									View view = LayoutInflater.from(self)
											.inflate(R.layout.item_info_type,
													null);
									TextView tv_key = (TextView) view
											.findViewById(R.id.tv_info_type_key);
									TextView tv_value = (TextView) view
											.findViewById(R.id.tv_info_type_value);
									tv_key.setTextColor(getResources()
											.getColor(R.color.info_content_color));
									tv_value.setTextColor(getResources()
											.getColor(R.color.info_content_color));
									if (i == 0) {
										tv_key.setText("发送时间");
										tv_value.setText(mescont
												.getSendTime());
									} else if (i == 1) {
										tv_key.setText("发送人");
										tv_value.setText(mescont
												.getStudent()
												+ "("
												+ mescont.getSenderCname()
												+ ")");
									} else {
										tv_key.setText("接收人");
										tv_value.setText(mescont
												.getReceiver());
									}
									ll_people.addView(view);
								}
							}
						}

					}
				});
		sender.send();
		sender.setContext(this);
	}

	/**
	 * Adds one tile per picture, then one per video, all to ll_image, and hides the strip when no
	 * tile was added. Tapping a picture opens PhotoDetailsAct with the full list and the tapped
	 * index.
	 */
	private void addImage(final List<String> image, final List<IdandIconentity> video) {
		if (image != null && image.size() > 0) {
			for (int i = 0; i < image.size(); i++) {
				// Copies the loop index into a final local so the click listener can capture it.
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
						intent.putExtra("index", numb);
						intent.setClass(MesContentAct.this, PhotoDetailsAct.class);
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
				// Video tiles show the overlay icon and load their thumbnail with setImagebyurl2.
				// A tap passes the video's id to VideoViewPlayerAct.
				cView.findViewById(R.id.iv_video).setVisibility(View.VISIBLE);
				ImageLoaderUtil.getInstance().setImagebyurl2(video.get(i).getIcon(), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						toActivity(MesContentAct.this,
								VideoViewPlayerAct.class, video.get(numb).getId());
					}
				});
				ll_image.addView(cView);
			}
		}
		// Only empty when both lists were null or empty.
		if(ll_image.getChildCount()==0){
			ll_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the basic-info rows into lineardetail, skipping any row whose value is blank.
	 */
	private void getdatabasic() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("id", mesId);
		HttpSender sender = new HttpSender("https://www.app-host.example/app/message/getBasicInfo", "获取基础信息", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						HttpBaseList<Nameandvauleentity> temp = gsonUtil
								.getInstance()
								.json2List(
										data,
										new TypeToken<HttpBaseList<Nameandvauleentity>>() {
										}.getType());

						if (temp != null) {
							listbasic.addAll(temp.getList());
						}

						// Walks the whole accumulated listbasic, not only the rows just received.
						for (int i = 0; i < listbasic.size(); i++) {
							View view = LayoutInflater.from(self).inflate(
									R.layout.item_info_type, null);
							TextView tv_key = (TextView) view
									.findViewById(R.id.tv_info_type_key);
							TextView tv_value = (TextView) view
									.findViewById(R.id.tv_info_type_value);
							if (!StringUtil.isBlank(listbasic.get(i).getVal())) {
								tv_key.setText(listbasic.get(i).getName());
								tv_value.setText(listbasic.get(i).getVal());
								lineardetail.addView(view);
							}
						}

					}
				});
		sender.send();

	}

	/**
	 * Puts the detail rows into linbasic, skipping blank values and splitting comma lists onto
	 * separate lines.
	 */
	private void getdetails() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("id", mesId);

		HttpSender sender = new HttpSender("https://www.app-host.example/app/message/getDetailInfo", "获取详细信息", map,
				new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {

						HttpBaseList<Nameandvauleentity> temp = gsonUtil
								.getInstance()
								.json2List(
										data,
										new TypeToken<HttpBaseList<Nameandvauleentity>>() {
										}.getType());
						if (temp != null) {
							listdetails.addAll(temp.getList());
						}

						for (int i = 0; i < listdetails.size(); i++) {
							View view = LayoutInflater.from(self).inflate(
									R.layout.item_info_type, null);
							TextView tv_key = (TextView) view
									.findViewById(R.id.tv_info_type_key);
							TextView tv_value = (TextView) view
									.findViewById(R.id.tv_info_type_value);
							if (!StringUtil
									.isBlank(listdetails.get(i).getVal())) {
								tv_key.setText(listdetails.get(i).getName());
								String value = listdetails.get(i).getVal();
								// drop the trailing comma and put each item on its own line
								if (value.contains(",") && value.endsWith(",")) {
									value = value.substring(
											0,
											value.lastIndexOf(",")).replace(",",
											"\n");
								}
								tv_value.setText(value);
								System.out.println("=============" + listdetails.get(i).getVal());
								linbasic.addView(view);

							}

						}

					}
				});
		sender.send();
	}

	/**
	 * Position 0 is the header and is ignored; position n reads item n-1 of the adapter's list. A
	 * reply becomes the target only when it is not the user's own ("0") and the current user's
	 * group id is "3". Choosing a target stores its studentId in uid and sets the hint to "@" plus
	 * its uname.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the header view
		if(position!=0){
			ReplyListObj obj = adapter.getList().get(position-1);
			if (obj.getIsMyReply().equals("0")
					&& getUserInfo().getGroupid().equals("3")) {
				uid = obj.getStudentId();
				et_content.setHint("@" + obj.getUname());
			}
		}
		
	}
}
