/*
 * Shows one medication request and lets staff complete it, void it or delete it. onCreate binds
 * the views in init, then getmedicndate posts uid, token and the id from the intent, and fills the
 * screen from the parsed Medicationinfoentity, which is kept in medicaton. The record's state
 * string picks the background stamp and decides whether the action bar is shown. The delete,
 * complete and void requests all take their id from medicaton, so they rely on the detail request
 * having filled it, and each one closes the screen when it succeeds. Tapping a picture opens
 * ImageActivity with that single picture URL.
 */
package com.evdevex.home.bookletter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevex.entity.Medicationinfoentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.ImageActivity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.RoundImageView;

import java.util.HashMap;

/**
 * 喂药------详情
 */
public class SixDetailsAct extends BaseActivity implements View.OnClickListener {

    /**
     * iv1 and iv2 hold the first two case pictures, and iv3 and iv4 the first two medicine
     * pictures; imageback receives the completed or voided stamp.
     */
    private ImageView imagesign,iv1,iv2,iv3,iv4,imageback;
    private TextView tvwc, tvzf, tmmark, tvsqrtel, tsqr, tvmillness, tvname, tvmdate, tvmnumb, tvmtime, tvhui, tvhuiname,
            tvhuischool, tvhuidate;
    private RoundImageView roundhead;
    private LinearLayout linearbottom;
    private RelativeLayout rl_weituoshenqing;
    /**
     * Record id read from the launching intent's "bundle" extra; only the detail request uses it,
     * while later requests take the id from medicaton.
     */
    private String Id;
    /**
     * Parsed record from the detail request; it stays null until that request succeeds, and every
     * click handler and follow-up request reads from it.
     */
    private  Medicationinfoentity medicaton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_six_details);
        initTitleIcon("喂药详情", R.drawable.leftback, 0, 0);
        Id=  getIntent().getStringExtra("bundle");
        // Views must be bound before the request starts, because its success callback writes
        // straight into them.
        init();
        getmedicndate();

    }

    /**
     * Fetches the record by Id and fills the screen. The state string selects one of three
     * layouts; a state matching none of them leaves the visibility set in init unchanged.
     */
    private void getmedicndate(){
      final HashMap<String ,Object> map=new HashMap<String,Object>();
        map.put("uid",getUserId_2());
        map.put("token",getUserToken());
        map.put("id",Id);
        HttpSender httpSender=new HttpSender("https://api.school.example/app/eventMedicine/getOneInfo","喂药详情",map,new MyOnHttpResListener(){
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                // json2Bean maps the data payload onto Medicationinfoentity, and the result
                // replaces medicaton, which the delete, complete and void calls then depend on.
                medicaton=gsonUtil.getInstance().json2Bean(data,Medicationinfoentity.class);
                // For an unfinished record the bottom bar with the complete and void buttons is
                // made visible for every group, even after init hid it for group "1"; group "1"
                // users also get the "刪除" title text.
                if(medicaton.getState().equals("未完成")){
                    if(getUserInfo().getGroupid().equals("1")){
                        initTitleIcon("喂药详情", R.drawable.leftback, 0, 0);
                        initTitleText("", "刪除");
                    }else {
                        initTitleIcon("喂药详情", R.drawable.leftback, 0, 0);
                    }
                    linearbottom.setVisibility(View.VISIBLE);
                }else if(medicaton.getState().equals("已完成")){
                    imageback.setBackgroundResource(R.drawable.icon_ywc);
                    rl_weituoshenqing.setVisibility(View.VISIBLE);
                    linearbottom.setVisibility(View.GONE);
                }else if(medicaton.getState().equals("已作废")){
                    imageback.setBackgroundResource(R.drawable.icon_yzf);
                    rl_weituoshenqing.setVisibility(View.VISIBLE);
                    linearbottom.setVisibility(View.GONE);
                }
                tvname.setText(medicaton.getStudent()+"("+medicaton.getGradeName()+")");
                tvmdate.setText(medicaton.getMedicineDate());
                tvmillness.setText(medicaton.getCaseName());
                tvmtime.setText(medicaton.getMedicineTime());
                tmmark.setText(medicaton.getNotes());
                tsqr.setText(medicaton.getSender()+"("+medicaton.getRelation()+")");
                tvsqrtel.setText(medicaton.getSenderTel());
                // Joins the parallel name and dose lists by index, with the dose list's size
                // bounding the loop. For example, names [A, B] and doses [5ml, 10ml] give
                // "A:5ml,B:10ml,", and the trailing comma is kept.
                StringBuffer stringBuffer=new StringBuffer();
                for(int i=0;i<medicaton.getMedicinesDoses().getDose().size();i++){
                   stringBuffer.append(medicaton.getMedicinesDoses().getName().get(i)+":"+
                           medicaton.getMedicinesDoses().getDose().get(i)+",");
                }
                tvmnumb.setText(stringBuffer.toString());
                // Avatar and signature load from URLs on the record; the signature URL is also
                // what a tap on imagesign opens full screen.
                ImageLoaderUtil.getInstance().setImagebyurl(medicaton.getIcon(),roundhead);
                ImageLoaderUtil.getInstance().setImagebyurl(medicaton.getSignature(), imagesign);
                // Only the first two case pictures are shown. With fewer than two, iv2 is hidden,
                // and with none iv1 too.
                if(medicaton.getCasePic().size()>=2){
                    ImageLoaderUtil.getInstance().setImagebyurl(medicaton.getCasePic().get(0), iv1);
                    ImageLoaderUtil.getInstance().setImagebyurl(medicaton.getCasePic().get(1),iv2);
                }else{
                    if(medicaton.getCasePic().size()==1){
                        ImageLoaderUtil.getInstance().setImagebyurl(medicaton.getCasePic().get(0), iv1);
                    }else{
                        iv1.setVisibility(View.GONE);
                    }
                    iv2.setVisibility(View.GONE);
                }
                // Same two-slot rule for medicine pictures, with iv4 hidden when there are fewer
                // than two and iv3 when there are none.
                if(medicaton.getMedicinePic().size()>=2){
                    ImageLoaderUtil.getInstance().setImagebyurl(medicaton.getMedicinePic().get(0), iv3);
                    ImageLoaderUtil.getInstance().setImagebyurl(medicaton.getMedicinePic().get(1),iv4);
                }else{
                    if(medicaton.getMedicinePic().size()==1){
                        ImageLoaderUtil.getInstance().setImagebyurl(medicaton.getMedicinePic().get(0), iv3);
                    }else{
                        iv3.setVisibility(View.GONE);
                    }
                    iv4.setVisibility(View.GONE);
                }
                // Appending "" turns a null receipt content or name into the text "null" instead
                // of passing null to setText.
                tvhui.setText(medicaton.getReceiptContent()+"");
                tvhuiname.setText(medicaton.getReceiptName()+"");
                tvhuischool.setText(medicaton.getSchool());
                tvhuidate.setText(medicaton.getReceiptTime());
            }
        });
        httpSender.send();
        httpSender.setContext(this);

    }

    /**
     * Asks for confirmation before deleting. Only the positive button calls deleteMedicn; the
     * negative button just dismisses the dialog.
     */
    private void delete(){
     AlertDialog.Builder builder= new AlertDialog.Builder(this).setTitle("是否删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog is dismissed before the delete request is sent.
                dialogInterface.cancel();
                deleteMedicn();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Binds every view and listener. The complete and void buttons both go through dialog with
     * their own label, while the four thumbnails and the signature share this activity's onClick.
     */
    private void init() {
        tvwc = (TextView) findViewById(R.id.tv_pickup_wc);
        tvzf = (TextView) findViewById(R.id.tv_pickup_zf);
        tvwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog("完成");
            }
        });
        tvzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog("作废");
            }
        });
        linearbottom=(LinearLayout)findViewById(R.id.linear_bottom);
        // Group "1" starts with the action bar hidden; getmedicndate shows it again when the
        // record is unfinished.
        if(getUserInfo().getGroupid().equals("1"))
        {
            linearbottom.setVisibility(View.GONE);
        }
        rl_weituoshenqing=(RelativeLayout)findViewById(R.id.rl_weituoshenqing);
        imageback=(ImageView)findViewById(R.id.image_sixdetial_bg);
        tvname = (TextView) findViewById(R.id.tv_medication_name);
        tvmdate = (TextView) findViewById(R.id.tv_medication_date);
        tvmillness = (TextView) findViewById(R.id.tv_medication_illness);
        tvmnumb = (TextView) findViewById(R.id.tv_medication_numb);
        tvmtime = (TextView) findViewById(R.id.tv_medication_time);
        tmmark = (TextView) findViewById(R.id.tv_medication_mark);
        tsqr = (TextView) findViewById(R.id.tv_medication_sqr);
        tvsqrtel = (TextView) findViewById(R.id.tv_medication_phone);
        imagesign = (ImageView) findViewById(R.id.image_pickupdet_sign);
        roundhead = (RoundImageView) findViewById(R.id.roundimage_medication_image);
        tvhui = (TextView) findViewById(R.id.tv_medicaition_2);
        tvhuiname = (TextView) findViewById(R.id.tv_medicaition_teacher);
        tvhuischool = (TextView) findViewById(R.id.tv_medicaition_school);
        tvhuidate = (TextView) findViewById(R.id.tv_medicaition_time);
        iv1=(ImageView)findViewById(R.id.iv1);
        iv1.setOnClickListener(this);
        iv2=(ImageView)findViewById(R.id.iv2);
        iv2.setOnClickListener(this);
        iv3=(ImageView)findViewById(R.id.iv3);
        iv3.setOnClickListener(this);
        iv4=(ImageView)findViewById(R.id.iv4);
        iv4.setOnClickListener(this);
        imagesign.setOnClickListener(this);
        // add is inherited rather than declared here; tapping it opens the delete confirmation.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

    }

    /**
     * Deletes the loaded record using medicaton's id, shows the server's info message and closes
     * the screen on success.
     */
    private  void deleteMedicn(){
        final HashMap<String ,Object> map=new HashMap<String,Object>();
        map.put("uid",getUserId_2());
        map.put("token",getUserToken());
        map.put("id",medicaton.getId());
        HttpSender httpSender=new HttpSender("https://api.school.example/app/eventMedicine/delTo","刪除餵藥",map,new MyOnHttpResListener(){
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                _Toast.show(info);
                finish();
            }
        });
        httpSender.send();
        httpSender.setContext(this);
    }
    /**
     * Opens ImageActivity with the tapped picture's URL in the "oneImage" extra. iv1 and iv3 read
     * index 0 without a size check, because getmedicndate sets them to GONE when their list is
     * empty. iv2 and iv4 check for a second entry first.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.image_pickupdet_sign:
                Intent intent=new Intent(this, ImageActivity.class);
                intent.putExtra("oneImage",medicaton.getSignature());
                startActivity(intent);
                break;
            case R.id.iv1:
                Intent intent10=new Intent(this, ImageActivity.class);
                intent10.putExtra("oneImage",medicaton.getCasePic().get(0));
                startActivity(intent10);
                break;
            case R.id.iv2:
                if(medicaton.getCasePic().size()>=2){
                Intent intent11=new Intent(this, ImageActivity.class);
                intent11.putExtra("oneImage",medicaton.getCasePic().get(1));
                startActivity(intent11);
                 }
                break;
            case R.id.iv3:
                Intent intent12=new Intent(this, ImageActivity.class);
                intent12.putExtra("oneImage",medicaton.getMedicinePic().get(0));
                startActivity(intent12);
                break;
            case R.id.iv4:
                if(medicaton.getMedicinePic().size()>=2) {
                    Intent intent13 = new Intent(this, ImageActivity.class);
                    intent13.putExtra("oneImage", medicaton.getMedicinePic().get(1));
                    startActivity(intent13);
                }
                break;
        }
    }

    /**
     * Shared by complete and void: posts the receipt text as receiptContent to whichever endpoint
     * url names, then shows the server's info message and finishes the activity.
     */
    public void weiyao(String msg,String url){
        final HashMap<String ,Object> map=new HashMap<String,Object>();
        map.put("uid",getUserId_2());
        map.put("token",getUserToken());
        map.put("id",medicaton.getId());
        map.put("receiptContent",msg);
        HttpSender httpSender=new HttpSender(url,"完成喂药",map,new MyOnHttpResListener(){
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                   _Toast.show(info);
                finish();
            }
        });
        httpSender.send();
        httpSender.setContext(this);
    }


    /**
     * action is the button's label, "完成" or "作废". Any label
     * other than "作废" gets the completion text, and any label other than "完成" is posted to
     * trashTo.
     */
    private  void dialog(final String action){
        // Prefills an editable receipt text chosen by action, so staff can send it as it is or
        // change it before confirming.
        final  String str;
        if(action.equals("作废")){
            str="您提交的內容不符合我园规范,故无法给孩子服用药品!";
        }else{
            str="我们已按照你的要求完成了服药工作,祝愿您的孩子早日康复！";
        }
        final EditText editText = new EditText(this);
        editText.setText(str);
        // setHeight takes pixels, so the input gets a fixed height of 300 pixels inside the
        // dialog.
        editText.setHeight(300);
        new AlertDialog.Builder(this).setTitle("回执内容").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action.equals("完成")) {
                    weiyao(editText.getText().toString(),"https://api.school.example/app/eventMedicine/confirmTo");
                } else {
                    weiyao(editText.getText().toString(),"https://api.school.example/app/eventMedicine/trashTo");
                }
            }
        }).setNegativeButton("取消", null).show();
    }

}
