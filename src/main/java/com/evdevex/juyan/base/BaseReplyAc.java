/*
 * Adds reply posting and deleting on top of the class-list screen. reply opens a ReplayDialog, and
 * when the user submits text it sends that text with the user id and token from BaseActivity.
 * delReply sends a delete for a reply id. Results reach subclasses through the empty hooks
 * replySuccessBack and delReplySuccessBack, which they override.
 */
package com.evdevex.juyan.base;

import com.evdevex.dialog.ReplayDialog;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.tool.StringUtil;

/**
 * 类名称：BaseReplyAc
 */

public class BaseReplyAc extends BaseSchoolAc {

    /**
     * 回复
     *  @param uid   回复的uid
     * @param type  类型
     */
    protected void reply(final String id,final String uid,final String type) {

        ReplayDialog dialog=new ReplayDialog(BaseReplyAc.this);
        dialog.setListener(new ReplayDialog.OnReplayListener() {
            @Override
            public void OnReplay(String comment) {
                // Cleared first because baseMap is shared with the activity's other requests, so
                // keys such as ruid left over from an earlier reply are not sent with this one.
                baseMap.clear();
                baseMap.put("uid",getUserId_2());
                baseMap.put("token",getUserToken());
                baseMap.put("id", id);
                baseMap.put("type", type);
                baseMap.put("content", comment);

                // ruid is sent only when replying to a specific user; with a blank uid the reply
                // is tied to the item id alone.
                if(!StringUtil.isBlank(uid)) {
                    baseMap.put("ruid",uid);
                }

                HttpSender sender=new HttpSender("https://www.notes.example/app/reply/replyTo","回复",baseMap,new MyOnHttpResListener(){
                    @Override
                    public void doSuccess(String data, String name, String info, int status) {
                        replySuccessBack(data, info, status);
                    }

                    @Override
                    public void doFailure(String data, String name, String info, int status) {
                        super.doFailure(data, name, info, status);
                    }
                });
                sender.setContext(BaseReplyAc.this);
                sender.send();
            }
        });
        dialog.show();
    }


    protected void replySuccessBack(String data, String info, int status){

    }

    /**
     * 删除回复
     */
    protected void delReply(final String id) {
        baseMap.clear();
        baseMap.put("uid",getUserId_2());
        baseMap.put("token",getUserToken());
        baseMap.put("id", id);

        HttpSender sender=new HttpSender("https://www.notes.example/app/reply/delTo","删除回复",baseMap,new MyOnHttpResListener(){
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                // The server's info message is shown before the subclass hook runs.
                toast(info);
                delReplySuccessBack(data, info, status);
            }

            @Override
            public void doFailure(String data, String name, String info, int status) {
                super.doFailure(data, name, info, status);
            }
        });

        sender.setContext(BaseReplyAc.this);
        sender.send();
    }

    protected void delReplySuccessBack(String data, String info, int status){

    }
}
