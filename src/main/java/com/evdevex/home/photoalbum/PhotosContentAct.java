/*
 * Shows one album entry, identified by the "bundle" extra. The header holds the sender,
 * recipients, time, title, text, video thumbnails and pictures, followed by the comment list, an
 * input for posting comments, and a title button for deleting. onCreate fires getdata for the
 * entry and getInfoList for the comments independently, and entity is set only when the first
 * response arrives. A group "3" user who taps someone else's comment stores that user's uid, so
 * the next reply is aimed at them; the target is cleared after a successful reply. Comment
 * requests share the inherited baseMap, which each call clears and refills.
 */
package com.evdevex.home.photoalbum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.ChatAdapter;
import com.evdevex.dialog.OkOrCancleDialog;
import com.evdevex.entity.IdandIconentity;
import com.evdevex.entity.Phlistentity;
import com.evdevex.entity.ReplyListObj;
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
 * 相册内容
 */
public class PhotosContentAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tvname;
    private TextView tvweek;
    private TextView tvtitle;
    private TextView tvcontent;
    private RoundImageView roundimage;
    private ChatAdapter adapter;
    private ListView listview;
    private View view;
    private LinearLayout linearsp;
    private LinearLayout linearpics;
    private TextView tvsendmes;
    private EditText editsend;
    /**
     * Null until the getOne response is parsed; the delete button and picture taps read it.
     */
    private Phlistentity entity;
    /**
     * Entry id from the "bundle" extra, sent as "id" in every request.
     */
    private String PhotoId;
    private TextView tvphoto;// 照片/视频
    private TextView tvsendto;// 送往
    private ImageView imagezhankai;
    /**
     * Uid of the comment author being replied to; set in onItemClick, sent as "ruid" only when
     * non-blank, and reset to "" after a successful reply.
     */
    private String uid;

    private ArrayList<String> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_content);
        initTitleIcon("相册内容", R.drawable.leftback, 0, 0);
        PhotoId = getIntent().getStringExtra("bundle");
        // The delete text appears only for non-parents; the button's listener checks the group
        // again.
        if (!getUserInfo().getGroupid().equals("1")) {// 非家长身份才显示删除
            initTitleText("", "刪除");
        }
        init();
        getdata();
        getInfoList();
    }

    private void init() {
        view = getLayoutInflater().inflate(R.layout.photodetails_head_view, null);
        tvname = (TextView) view.findViewById(R.id.tv_photodet_name);
        tvsendto = (TextView) view.findViewById(R.id.tv_photodet_names);
        tvweek = (TextView) view.findViewById(R.id.tv_photodet_time);
        tvtitle = (TextView) view.findViewById(R.id.tv_photo_title);
        tvcontent = (TextView) view.findViewById(R.id.tv_photo_content);
        roundimage = (RoundImageView) view.findViewById(R.id.rimg_photodet);

        // list_info is declared lower down, but its initializer runs at construction, so the
        // adapter gets the same non-null list that getInfoList fills.
        adapter = new ChatAdapter(PhotosContentAct.this, list_info);
        listview = (ListView) findViewById(R.id.list_chat);
        listview.addHeaderView(view);
        listview.setAdapter(adapter);
        tvsendmes = (TextView) findViewById(R.id.tv_send_photo);
        tvsendmes.setOnClickListener(this);
        editsend = (EditText) findViewById(R.id.edit_send_photo);
        listview.setOnItemClickListener(this);
        linearsp = (LinearLayout) findViewById(R.id.linear_addsp);

        linearpics = (LinearLayout) findViewById(R.id.linear_pics);

        tvphoto = (TextView) findViewById(R.id.tv_name_photo);

        imagezhankai = (ImageView) findViewById(R.id.image_zk);

        // The tag holds the current single-line state as a Boolean; starting true means the first
        // tap expands.
        tvsendto.setTag(true);

        imagezhankai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean single;
                // The toggle flips the tag. From true, it becomes multi-line with no ellipsis; the
                // next tap goes back to one line ending in an ellipsis. The same text is restored
                // in both branches.
                if ((Boolean) tvsendto.getTag()) {
                    single = false;
                } else {
                    single = true;
                }
                String ss = tvsendto.getText().toString();
                tvsendto.setText("");
                tvsendto.setTag(single);
                tvsendto.setSingleLine(single);
                if (single) {
                    tvsendto.setEllipsize(TextUtils.TruncateAt.END);
                    tvsendto.setText(ss);
                } else {
                    tvsendto.setEllipsize(null);
                    tvsendto.setText(ss);
                }

            }
        });

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Group "1" can do nothing, group "2" may delete only when the entry's sender uid
                // equals their own id, and group "3" may always delete; any other group gets no
                // response.
                if (!getUserInfo().getGroupid().equals("1")) {// 家长身份不能删除
                    if (getUserInfo().getGroupid().equals("2")) {// 老师身份需校验发表人
                        if (entity.getSenderUid().equals(getUserInfo().getId())) {
                            dialog();
                        } else {
                            _Toast.show("您沒有权限删除!");
                        }
                    } else if (getUserInfo().getGroupid().equals("3")) {
                        dialog();
                    }
                }
            }
        });
    }

    /**
     * Loads the entry by PhotoId into entity, fills the header views, and appends video and
     * picture thumbnails.
     */
    private void getdata() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("id", PhotoId);
        HttpSender sender = new HttpSender("https://www.photo-app.example/app/imagesInfo/getOne", "相册详情", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                entity = gsonUtil.getInstance().json2Bean(data, Phlistentity.class);
                tvname.setText(entity.getSender());
                tvsendto.setText("送至:" + entity.getSendTo());

                tvweek.setText(entity.getCreatetime());
                ImageLoaderUtil.getInstance().setImagebyurl(entity.getIcon(), roundimage);
                tvtitle.setText(entity.getTitle());
                tvcontent.setText(entity.getDescr());
                // Videos go into linearsp and pictures into linearpics; both methods only add
                // views.
                addimage(entity.getVideoDetail());
                addPics(entity.getPics());
            }
        });
        sender.send();
        sender.setContext(this);
    }

    /**
     * Asks for confirmation; only the OK choice calls deleteimage.
     */
    private void dialog() {
        OkOrCancleDialog dialog = new OkOrCancleDialog(PhotosContentAct.this);
        dialog.setTitleOrContent("删除相册", "相册的内容与其相关评论都将一并删除,你确定要删除吗?");
        dialog.setClickListener(new OkOrCancleDialog.ClickBack() {
            @Override
            public void back(boolean isClickOk) {
                if (isClickOk) {
                    deleteimage();
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds one thumbnail per video with the iv_video overlay shown; each copies its loop index
     * into a final variable, so a tap opens VideoViewPlayerAct with that item's id.
     */
    private void addimage(final List<IdandIconentity> list) {
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            View itemView = LayoutInflater.from(this).inflate(R.layout.image_video, null);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_image);
            itemView.findViewById(R.id.iv_video).setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance().setImagebyurl(list.get(i).getIcon(), iv);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toActivity(PhotosContentAct.this, VideoViewPlayerAct.class, list.get(index).getId());
                }
            });
            linearsp.addView(itemView);
        }
    }

    /**
     * Adds one thumbnail per picture URL. A tap opens PhotoDetailsAct with the whole URL list, the
     * entry id and the tapped index, so the third picture sends index 2.
     */
    private void addPics(final List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            View itemView = LayoutInflater.from(this).inflate(R.layout.image_video, null);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_image);
            ImageLoaderUtil.getInstance().setImagebyurl(list.get(i), iv);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("images", (ArrayList<String>) list);
                    intent.putExtra("PhotoId", entity.getId());
                    intent.putExtra("index", index);
                    intent.setClass(PhotosContentAct.this, PhotoDetailsAct.class);
                    startActivity(intent);
                }
            });
            linearpics.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The send button is the only view routed here; other clicks fall through.
        case R.id.tv_send_photo:
            reply();
            break;

        default:
            break;
        }
    }

    /**
     * Shared with ChatAdapter; getInfoList clears and refills it.
     */
    List<ReplyListObj> list_info = new ArrayList<ReplyListObj>();

    /**
     * Reloads all comments of type "images" for this entry; the adapter gets the list only when
     * the response is non-empty.
     */
    private void getInfoList() {
        list_info.clear();
        // baseMap is shared with reply(), so clearing first drops the content, studentId and ruid
        // left over from an earlier reply.
        baseMap.clear();
        baseMap.put("uid", getUserId_2());
        baseMap.put("token", getUserToken());
        baseMap.put("id", PhotoId);
        baseMap.put("type", "images");
        HttpSender sender = new HttpSender("https://www.photo-app.example/app/reply/getList", "消息评论列表", baseMap, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                HttpBaseList<ReplyListObj> list;
                list = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<ReplyListObj>>() {
                }.getType());
                if (list != null && list.getList() != null && list.getList().size() > 0) {
                    list_info.addAll(list.getList());
                    adapter.setMlist(list_info);
                }
            }
        });
        sender.send();
        sender.setContext(this);
    }

    /**
     * Sends the trimmed input as a comment, or as a reply to uid when one is set, and rejects
     * blank input before any request.
     */
    private void reply() {

        String content = editsend.getText().toString().trim();

        if (StringUtil.isBlank(content)) {
            toast("回复内容不能为空");
            return;
        }
        baseMap.clear();
        baseMap.put("uid", getUserId_2());
        baseMap.put("token", getUserToken());
        baseMap.put("id", PhotoId);
        baseMap.put("type", "images");
        baseMap.put("content", content);
        if (getUserInfo().getGroupid().equals("1")) {
            // 如果是家长,则传入孩子的id
            baseMap.put("studentId", daShared.getChildId() + "");
        }
        if (!StringUtil.isBlank(uid)) {
            baseMap.put("ruid", uid);
        }
        HttpSender sender = new HttpSender("https://www.photo-app.example/app/reply/replyTo", "回复", baseMap, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                // On success, comments are reloaded, the reply target and hint are reset, and the
                // input is emptied. The list then scrolls to the adapter's current count, taken
                // before the reload finishes, and the keyboard state is toggled.
                getInfoList();
                uid = "";
                editsend.setHint("评论");
                editsend.setText("");
                listview.setSelection(adapter.getCount());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 切换软键盘显示状态
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void doFailure(String data, String name, String info, int status) {
                super.doFailure(data, name, info, status);
            }
        });
        sender.setContext(this);
        sender.send();
    }

    /**
     * On success, shows the server's info message and closes this screen.
     */
    private void deleteimage() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("id", PhotoId);
        HttpSender sender = new HttpSender("https://www.photo-app.example/app/imagesInfo/delOne", "删除相册", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                _Toast.show(info);
                finish();
            }
        });
        sender.send();
        sender.setContext(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position 0 is the header view
        if (position > 0 && adapter.getList().size() > 0) {
            // Position minus one maps a list row to the adapter index, so tapping the first
            // comment gives position 1 and index 0.
            ReplyListObj obj = adapter.getList().get(position - 1);
            // A reply target is set only for comments whose isMyReply is "0", and only when the
            // user is in group "3".
            if (obj.getIsMyReply().equals("0") && getUserInfo().getGroupid().equals("3")) {// 回复他人的评论
                uid = obj.getUid();
                editsend.setHint("@" + obj.getUname());
            }
        }
    }

}
