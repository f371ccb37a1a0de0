/*
 * Requests an SMS verification code for a phone number and runs a two-minute resend countdown on
 * the given TextView. The code returned by the server is kept in code and handed to getCodeBack,
 * which subclasses override to check the user's input against it. code is cleared on each new
 * request and again when the countdown ends.
 */
package com.evdevex.juyan.base;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.tool.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseGetCodeAc extends BaseActivity {

    String code="";

    /**
     * type is sent as the action parameter. The countdown starts before the request goes out, so
     * the button stays locked even if the request fails.
     */
    protected void sendCode(String tel,final String type, final TextView tv_code) {

        code="";

        if (StringUtil.isBlank(tel)) {
            toast("请输入正确的手机号码!");
            return;
        }else{
            baseMap.put("action", type);
            baseMap.put("mobile", tel);
            getCode(tv_code);

            HttpSender sender = new HttpSender("https://www.notes.example/app/publicModule/sendMcode", "发送验证码", baseMap, new MyOnHttpResListener(){
                @Override
                public void doSuccess(String data, String name, String info, int status) {
                    if (status == 200) {
                        try {
                            JSONObject jObject = new JSONObject(data);
                            code = jObject.getString("mcode");
                            getCodeBack(code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }  else {
                        toast(info);
                    }
                }
            });
            sender.send();
            sender.setContext(BaseGetCodeAc.this);
        }
    }

    protected void getCodeBack(String code){

    }

    /**
     * 获取验证码
     */
    private void getCode(final TextView tv_code) {
        // Runs 120000 ms with 1000 ms ticks, and the view stays unclickable until onFinish.
        CountDownTimer count = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setText("距离重发还有"+ millisUntilFinished / 1000+"秒");
                tv_code.setClickable(false);
                // With one second left the label already shows the original prompt, because
                // onFinish only restores clickability.
                if ((millisUntilFinished / 1000) == 1) {
                    tv_code.setText("获取验证码");
                }
            }

            @Override
            public void onFinish() {
                code = "";
                tv_code.setClickable(true);
            }
        };
        count.start();
    }

}
