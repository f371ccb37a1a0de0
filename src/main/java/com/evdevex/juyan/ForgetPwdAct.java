/*
 * Password recovery screen where the user picks email or phone as the channel, enters name,
 * account and the contact value, and posts them to the findUserInfo endpoint. The two tab clicks
 * in onClick flip isTelGet and restyle the tabs, underlines and hint. getPwd reads that same flag
 * to choose its validation message and the request keys. On success it shows the server's message
 * and closes the screen.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;

public class ForgetPwdAct extends BaseActivity implements View.OnClickListener {

    /**
     * False means email and true means phone. It starts false, which matches the email tab that
     * init highlights.
     */
    boolean isTelGet;
    private TextView tvemaile;
    private TextView tvphone;
    private View line, lineon;
    private EditText etName, etAccount, editinfo;
    private TextView tvchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initTitleIcon("找回密码", R.drawable.leftback, 0, 0);
        init();
    }

    private void init() {
        tvemaile = (TextView) findViewById(R.id.tv_findemaile);
        tvphone = (TextView) findViewById(R.id.tv_findephone);
        editinfo = (EditText) findViewById(R.id.edit_forgetpwd_info);
        etName = (EditText) findViewById(R.id.et_user_name);
        etAccount = (EditText) findViewById(R.id.et_user_account);
        tvchange = (TextView) findViewById(R.id.tv_textchange);
        line = findViewById(R.id.line);
        lineon = findViewById(R.id.lineon);
        tvemaile.setOnClickListener(this);
        tvphone.setOnClickListener(this);
        findViewById(R.id.tv_get_pwd).setOnClickListener(this);
        // This only recolors the tab texts. The hint and underline colors stay as the layout
        // defines them until a tab is clicked.
        changeview(tvemaile);
    }

    //找回密码
    private void getPwd() {
        String info = editinfo.getText().toString();
        String name = etName.getText().toString();
        String account = etAccount.getText().toString();
        // Only the contact value is checked here. A blank name or account is sent as an empty
        // string.
        if (StringUtil.isBlank(info)) {
            toast(isTelGet ? "请填写手机号" : "请填写邮箱");
            return;
        }
        // The shared map is cleared first so entries from earlier requests are not sent again.
        baseMap.clear();
        baseMap.put("type", "2");
        // findWay "1" pairs with a "mobile" key and "2" with an "email" key. For example, phone
        // mode sends findWay=1 and mobile=<input>.
        baseMap.put("findWay", isTelGet ? "1" : "2");
        baseMap.put(isTelGet ? "mobile" : "email", info);
        baseMap.put("name", name);
        baseMap.put("account", account);
        HttpSender send = new HttpSender("https://www.app-host.example/app/userInfo/findUserInfo", "找回密码", baseMap, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String json, String method, String message, int status_code) {
                toast(message);
                finish();
            }
        });
        send.send();
        send.setContext(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_findemaile:
                isTelGet = false;
                changeview(tvemaile);
                editinfo.setHint("账户信息中所填的邮箱");
                tvchange.setText("找回信息直接发送至注册时所填的邮箱");
                line.setBackgroundColor(getResources().getColor(R.color.app_textcolor_zong));
                lineon.setBackgroundColor(getResources().getColor(R.color.app_textcolor_yellow));
                break;
            case R.id.tv_findephone:
                isTelGet = true;
                changeview(tvphone);
                editinfo.setHint("账户已认证的11位手机号");
                tvchange.setText("找回信息直接发送至注册时所填的手机号码");
                // The two underline colors are swapped relative to the email case, which marks the
                // phone tab as active.
                line.setBackgroundColor(getResources().getColor(R.color.app_textcolor_yellow));
                lineon.setBackgroundColor(getResources().getColor(R.color.app_textcolor_zong));
                break;
            case R.id.tv_get_pwd://发送
                getPwd();
                break;
            default:
                break;
        }
    }

    /**
     * Both tabs are reset to yellow and then the selected one gets the other color, so exactly one
     * tab stands out.
     */
    private void changeview(TextView tv) {
        tvemaile.setTextColor(getResources().getColor(R.color.app_textcolor_yellow));
        tvphone.setTextColor(getResources().getColor(R.color.app_textcolor_yellow));
        tv.setTextColor(getResources().getColor(R.color.app_textcolor_zong));
    }
}
