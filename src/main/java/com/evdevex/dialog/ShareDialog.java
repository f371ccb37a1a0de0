/*
 * Bottom share sheet that sends a fixed title and text plus an image URL through ShareSDK to the
 * platform chosen by the tapped row. showContent is the entry point: it fills the shared
 * ShareParams and shows the dialog. Each row click then picks a platform, adjusts the params and
 * shares. The dialog is the platform listener, so it toasts the outcome and forwards cancel,
 * complete and error to the optional ShareBack.
 */
package com.evdevex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evdevex.juyan.R;

import java.util.HashMap;

/**
 * 显示分享列表
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener,
		PlatformActionListener {
	String imageUrlString;
	/**
	 * A single ShareParams reused across clicks, so changes such as share type or text carry into
	 * later shares from the same dialog.
	 */
	Platform.ShareParams sp = new Platform.ShareParams();
	ShareBack back;
	Platform pf = null;

	public ShareDialog(Context context) {
		super(context, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.ll_sian).setOnClickListener(this);
		findViewById(R.id.ll_qq).setOnClickListener(this);
		findViewById(R.id.ll_weichate_cicle).setOnClickListener(this);
		findViewById(R.id.ll_weichate_friend).setOnClickListener(this);
		getWindow().getAttributes().width = getScreenWidth();
		setLocation(FiveDialog.DialogMode.BOTTOM);
	}

	/**
	 * 回调接口
	 * 
	 * @param _back
	 */
	public void setBackListener(ShareBack _back) {
		back = _back;
	}

	/**
	 * 显示传递过来的 内容
	 * 
	 * @param imageUrl
	 */
	public void showContent(String imageUrl) {
		imageUrlString = imageUrl;
		sp.setTitle("哇呜笔记");
		sp.setText("哇呜笔记分享");
		sp.setImageUrl(imageUrlString);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancle:
				dismiss();
				// Returns instead of breaking so that cancel skips the share call below.
				return;
			case R.id.ll_qq:
				pf = ShareSDK.getPlatform(QQ.NAME);
				pf.setPlatformActionListener(this);
				break;
			case R.id.ll_weichate_cicle:
				// Only the two chat rows set the webpage share type; the other rows keep whatever
				// type the params already hold.
				sp.setShareType(Platform.SHARE_WEBPAGE);
				pf = ShareSDK.getPlatform(WechatMoments.NAME);
				pf.setPlatformActionListener(this);
				break;
			case R.id.ll_weichate_friend:
				sp.setShareType(Platform.SHARE_WEBPAGE);
				pf = ShareSDK.getPlatform(Wechat.NAME);
				pf.setPlatformActionListener(this);
				break;
			case R.id.ll_sian:
				// Appends the URL from the params when one is set, otherwise nothing.
				sp.setText("哇呜笔记分享" + (sp.getUrl() == null ? "" : sp.getUrl()));
				sp.setTitleUrl("https://www.app.example/");
				pf = ShareSDK.getPlatform(SinaWeibo.NAME);
				pf.setPlatformActionListener(this);
				break;
			default:
				break;
		}
		// The dialog closes right after the share starts; the result arrives later through the
		// callbacks below.
		pf.share(sp);
		dismiss();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast("分享取消");
		if (back != null) {
			back.onCancel(platform, action);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		toast("分享成功");
		if (back != null) {
			back.onComplete(platform, action, res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The failure toast includes the action code.
		toast("分享失败" + action);
		if (back != null) {
			back.onError(platform, action, throwable);
		}
	}

	public interface ShareBack {
		public void onCancel(Platform platform, int action);

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res);

		public void onError(Platform platform, int action, Throwable throwable);
	}
}
