/*
 * Shows one pick-up record passed in the Intent extras under "bundle", filling text fields and
 * loading images by url. Which sections appear depends on the record's state string and on whether
 * the user's group id is "1". For the "未完成" state, group "1" can delete through the title button,
 * and other users can confirm with a receipt text typed into a dialog. Both server calls show the
 * reply info, set result 549 and finish, which makes PickUpAct reload its list from page 1.
 */
package com.evdevex.home.bookletter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevex.entity.EventTransferentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.ImageActivity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.view.RoundImageView;

import java.util.HashMap;

public class PickUpDetaAct extends BaseActivity implements OnClickListener {
	private ImageView imagestatus;
	private RoundImageView roundhead;
	private TextView tvname, tvdate, tvtime, tvwtphone, tvwtname, tvhuizhi,
			tvhzcont, tvhzteacher, tvhzschool, tvhzdate;
	private EventTransferentity evententity;
	private TextView tvsqname, tvsqphone;
	private RelativeLayout relayouthz, relayoutbottom;
	private ImageView imagepeo, imagesign;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickupdet);
		initTitleIcon("接送详情", R.drawable.leftback, 0, 0);
		// Requires extras with a serializable EventTransferentity under "bundle", as PickUpAct
		// puts it.
		bundle = getIntent().getExtras();
		evententity = (EventTransferentity) bundle
				.getSerializable("bundle");
		// The title text only appears for "未完成" records seen by group "1"; the click handler
		// checks the state again before deleting.
		if (evententity.getState().equals("未完成")
				&& getUserInfo().getGroupid().equals("1")) {
			initTitleText("", "刪除");
		}
		init();
	}

	private void init() {
		relayouthz = (RelativeLayout) findViewById(R.id.relayout_huizhi);
		relayoutbottom = (RelativeLayout) findViewById(R.id.relayout_bottom);
		tvhuizhi = (TextView) findViewById(R.id.tv_1);
		tvhzcont = (TextView) findViewById(R.id.tv_2);
		tvhzteacher = (TextView) findViewById(R.id.tv_3);
		tvhzschool = (TextView) findViewById(R.id.tv_4);
		tvhzdate = (TextView) findViewById(R.id.tv_5);
		roundhead = (RoundImageView) findViewById(R.id.round_pickdt_head);
		tvname = (TextView) findViewById(R.id.tv_pickdt_name);
		tvdate = (TextView) findViewById(R.id.tv_pickdt_date);
		tvtime = (TextView) findViewById(R.id.tv_pickdt_time);
		tvwtname = (TextView) findViewById(R.id.tv_pickdt_peoname);
		tvwtphone = (TextView) findViewById(R.id.tv_pickdt_peophone);
		tvsqname = (TextView) findViewById(R.id.tv_pickdt_shenqin);
		imagesign = (ImageView) findViewById(R.id.image_pickupdet_sign);
		imagesign.setOnClickListener(this);
		imagepeo = (ImageView) findViewById(R.id.image_pickdt_photo);
		imagepeo.setOnClickListener(this);

		tvsqphone = (TextView) findViewById(R.id.tv_pickdt_shenqinphone);
		imagestatus = (ImageView) findViewById(R.id.image_pickdet_status);
		// Joins student and grade, e.g. student "A" with grade "B" shows "A(B)".
		tvname.setText(evententity.getStudent() + "(" + evententity.getGradeName()
				+ ")");
		tvdate.setText(evententity.getTransferDate());
		tvtime.setText(evententity.getTransferTime());
		tvwtname.setText(evententity.getConsignor());
		tvwtphone.setText(evententity.getConsignorTel());
		tvhzcont.setText(evententity.getReceiptContent());
		tvhzteacher.setText(evententity.getReceiptName());
		tvhzschool.setText(evententity.getSchool());
		tvhzdate.setText(evententity.getReceiptTime());
		ImageLoaderUtil.getInstance().setImagebyurl(evententity.getIcon(), roundhead);
		
		// Only the first consignor photo is shown, and only when the list is non-null and
		// non-empty.
		if(evententity.getConsignorPic()!=null&&evententity.getConsignorPic().size()>0){
			ImageLoaderUtil.getInstance().setImagebyurl(evententity.getConsignorPic().get(0), imagepeo);
		}else{
			ImageLoaderUtil.getInstance().setImagebyurl("", imagepeo);
		}
		ImageLoaderUtil.getInstance().setImagebyurl(evententity.getSignature(), imagesign);
		// "已完成" and "已过期" show the receipt section and hide the bottom bar for either group id,
		// and differ only in the status icon. A state outside the three strings leaves the layout
		// defaults as they are.
		if (evententity.getState().equals("已完成")) {
			if (getUserInfo().getGroupid().equals("1")) {
				relayouthz.setVisibility(View.VISIBLE);
				relayoutbottom.setVisibility(View.GONE);
			} else {
				relayouthz.setVisibility(View.VISIBLE);
				relayoutbottom.setVisibility(View.GONE);
			}
			imagestatus.setBackgroundResource(R.drawable.icon_ywc);
		} else if (evententity.getState().equals("已过期")) {
			if (getUserInfo().getGroupid().equals("1")) {
				relayouthz.setVisibility(View.VISIBLE);
				relayoutbottom.setVisibility(View.GONE);
			} else {
				relayouthz.setVisibility(View.VISIBLE);
				relayoutbottom.setVisibility(View.GONE);
			}
			imagestatus.setBackgroundResource(R.drawable.icon_ygq);
		} else if (evententity.getState().equals("未完成")) {
			if (getUserInfo().getGroupid().equals("1")) {
				relayouthz.setVisibility(View.GONE);
				relayoutbottom.setVisibility(View.GONE);
			} else {
				relayouthz.setVisibility(View.GONE);
				relayoutbottom.setVisibility(View.VISIBLE);
			}
			imagestatus.setVisibility(View.GONE);
		}
		tvsqname.setText(evententity.getSender() + "("
				+ evententity.getRelation() + ")");
		tvsqphone.setText(evententity.getSenderTel());
		imagesign.setOnClickListener(this);
		findViewById(R.id.tv_pickup_det).setOnClickListener(this);
		// add is the title's right button; its click does nothing unless the state is still "未完成".
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (evententity.getState().equals("未完成")) {
					delete();
				}
			}
		});
	}

	/**
	 * Sends only the record id with the user credentials, and reports the outcome back to
	 * PickUpAct through result 549 before closing.
	 */
	private void delete() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("id", evententity.getId());
		HttpSender sender = new HttpSender("https://www.api-host.example/app/eventTransfer/delTo", "刪除接送", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						_Toast.show(info);
						setResult(549);
						finish();
					}
				});
		sender.send();
		sender.setContext(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pickup_det:
			dialog();
			break;
		case R.id.image_pickupdet_sign:
			// The viewer opens only for a non-null signature url, which is passed as "oneImage".
			if(evententity.getSignature()!=null){
				Intent intent = new Intent();
				intent.putExtra("oneImage",evententity.getSignature());
				intent.setClass(PickUpDetaAct.this, ImageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.image_pickdt_photo:
			// Opens the same first photo that init displayed, and opens nothing when there are no
			// photos.
			if(evententity.getConsignorPic()!=null&&evententity.getConsignorPic().size()>=1){
				Intent intent = new Intent();
				intent.putExtra("oneImage",evententity.getConsignorPic().get(0));
				intent.setClass(PickUpDetaAct.this, ImageActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Prefills an editable default receipt text; confirming sends whatever text is in the field,
	 * and cancelling sends nothing.
	 */
	private void dialog() {
		final EditText editText = new EditText(this);
		// setHeight takes pixels, so the box height doesn't scale with screen density.
		editText.setHeight(300);
		editText.setGravity(Gravity.TOP);
		editText.setText("我们已按照您的要求完成了接送的工作,感谢您对我们的工作的支持!");
		new AlertDialog.Builder(this).setTitle("接送委托申请回执")
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateContent(editText.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The typed text goes out as receiptContent along with the record id.
	 */
	private void updateContent(String Content) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("id", evententity.getId());
		map.put("receiptContent", Content);
		HttpSender sender = new HttpSender("https://www.api-host.example/app/eventTransfer/confirmTo", "确认接送", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						_Toast.show(info);
						// Same result code as delete, so the list reloads after either action.
						setResult(549);
						finish();
					}
				});
		// Unlike delete, this request uses sendPost.
		sender.sendPost();
		sender.setContext(this);
	}
}
