/*
 * Shared base for the app's screens. onCreate locks the screen to portrait, registers the activity
 * with ActUtil, creates the per-screen baseMap of request parameters and makes sure
 * DataSharedPreference has a context. Subclasses set their content view first, then call
 * initTitleIcon and initTitleText to bind the common title bar. The toActivity and
 * toResultActivity helpers pair every forward navigation with a left-slide animation, while back
 * and destroy use the right-slide pair. The logged-in user is loaded lazily into obj and shared by
 * getUserInfo, getUserId_2 and getUserToken, and static bitmap helpers shrink an image before
 * saving a copy to the cache directory.
 */
package com.evdevex.juyan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evdevex.entity.UserInfoObj;
import com.evdevex.juyan.R;
import com.evdevex.tool.DataShared;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.ActUtil;
import com.evdevex.until.DataSharedPreference;
import com.evdevex.until.FileUtil;
import com.evdevex.until._Toast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名称：BaseActivity
 */

public class BaseActivity extends Activity {

    protected BaseActivity self;
    /**
     * Read once in onCreate, so a subclass must set it to false before onCreate runs if the
     * orientation should stay unlocked.
     */
    protected boolean SCREEN_ORIENTATION_PORTRAIT = true;

    public TextView tv;
    private ImageView iv1_right, iv2_right, iv_left;

    /**
     * Current list page, starting at 1; toastPage reads it to choose between the empty-list
     * message and the end-of-list message.
     */
    protected int page = 1;
    protected String pageSize = "10";
    /**
     * Request parameters reused by every request of this activity; subclasses clear it before
     * filling it for a new call.
     */
    protected HashMap<String, String> baseMap;
    public TextView tv_right;
    public TextView tv_left;
    /**
     * title的背景色
     */
    public LinearLayout back, color, add;

    /**
     * Cached login user, filled on first use by getUserInfo, getUserId_2 or getUserToken and kept
     * for the life of this activity, so a later change in the stored login data is not seen here.
     */
    private UserInfoObj obj;
    public DataShared daShared;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which is why this runs in
        // onCreate ahead of the subclass's setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        self = this;
        if (SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActUtil.getInstance().addActivity(this);
        baseMap = new HashMap<>();

        // Gives DataSharedPreference the application context only when it has none, so stored
        // login data can be read even if it was not initialized elsewhere.
        if (DataSharedPreference.isContextNull()) {
            DataSharedPreference.getInstance(getApplicationContext());
        }
        daShared = new DataShared(this);
    }

    /**
     * Binds the shared title bar, so the content view holding those ids must already be set. Each
     * drawable argument picks a mode: 0 hides the icon, 1 shows it with the image from the layout,
     * and any other value is used as a drawable resource id. For example, initTitleIcon("web页", 1,
     * 0, 0) shows the layout's left icon and hides both right icons.
     */
    public void initTitleIcon(String title, int left_drawable, int right_drawable_1, int right_drawable_2) {
        tv = (TextView) findViewById(R.id.app_title);

        iv1_right = (ImageView) findViewById(R.id.app_title_iv1_right);
        iv2_right = (ImageView) findViewById(R.id.app_title_iv2_right);
        iv_left = (ImageView) findViewById(R.id.app_title_iv_left);
        back = (LinearLayout) findViewById(R.id.app_back_click);
        color = (LinearLayout) findViewById(R.id.app_title_color);
        add = (LinearLayout) findViewById(R.id.app_add_click);
        tv.setText(title);
        switch (left_drawable) {
            case 0:
                iv_left.setVisibility(View.GONE);
                break;
            case 1:
                iv_left.setVisibility(View.VISIBLE);
                break;
            default:
                iv_left.setVisibility(View.VISIBLE);
                iv_left.setImageResource(left_drawable);
                break;
        }

        switch (right_drawable_1) {
            case 0:
                iv1_right.setVisibility(View.GONE);
                break;
            case 1:
                iv1_right.setVisibility(View.VISIBLE);
                break;
            default:
                iv1_right.setVisibility(View.VISIBLE);
                iv1_right.setImageResource(right_drawable_1);
                break;
        }

        switch (right_drawable_2) {
            case 0:
                iv2_right.setVisibility(View.GONE);
                break;
            case 1:
                iv2_right.setVisibility(View.VISIBLE);
                break;
            default:
                iv2_right.setVisibility(View.VISIBLE);
                iv2_right.setImageResource(right_drawable_2);
                break;
        }

        // The back area runs the same onBackPressed path as the hardware back key, so both leave
        // with the right-slide animation.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A blank text makes its view INVISIBLE rather than GONE, so the title bar keeps the same
     * layout space either way.
     */
    public void initTitleText(String left_text, String right_text){
        tv_left = (TextView) findViewById(R.id.app_title_tv_left);
        tv_right = (TextView) findViewById(R.id.app_title_tv_right );

        if(!StringUtil.isBlank(left_text)) {
            tv_left.setText(left_text);
            tv_left.setVisibility(View.VISIBLE);
        } else {
            tv_left.setVisibility(View.INVISIBLE);
        }

        if(!StringUtil.isBlank(right_text)) {
            tv_right.setText(right_text);
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
        }
    }

    protected void initTitleColor(int color) {
        this.color.setBackgroundColor(color);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.translate_to_right, R.anim.translate_to_right_hide);
        super.onBackPressed();
    }

    /**
     * Every toActivity and toResultActivity overload starts the target and then applies the
     * left-slide pair, the counterpart of the right-slide used when leaving.
     */
    public void toActivity(Class<? extends Activity> ac) {
        Intent intent = new Intent(this, ac);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_to_left, R.anim.translate_to_left_hide);
    }

    public void toActivity(Context context, Class<? extends Activity> ac) {
        Intent intent = new Intent(context, ac);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_to_left, R.anim.translate_to_left_hide);
    }

    public void toActivity(Context context, Class<? extends Activity> ac, String str) {
        Intent intent = new Intent(context, ac);
        // Passes a single string extra under the key "bundle", and the target screen reads it back
        // by that key.
        intent.putExtra("bundle", str);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_to_left, R.anim.translate_to_left_hide);
    }

    public void toActivity(Context context, Class<? extends Activity> ac, Bundle bundle) {
        Intent intent = new Intent(context, ac);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_to_left, R.anim.translate_to_left_hide);
    }

    public void toResultActivity(Context context, Class<? extends Activity> ac, int requestCode) {
        Intent intent = new Intent(context, ac);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.translate_to_left, R.anim.translate_to_left_hide);
    }

    public void toResultActivity(Context context, Class<? extends Activity> ac, String id, int requestCode) {
        Intent intent = new Intent(context, ac);
        intent.putExtra("bundle", id);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.translate_to_left, R.anim.translate_to_left_hide);
    }


    public void toResultActivity(Context context, Class<? extends Activity> ac, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, ac);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.translate_to_left, R.anim.translate_to_left_hide);
    }

    /**
     * A blank url only shows a toast. A blank title is passed on as an empty string, and
     * BaseWebviewAc then falls back to its default title.
     */
    protected void goToWeb(String title, String url) {
        if (StringUtil.isBlank(url)) {
            toast("url不存在");
        } else {
            Intent intent = new Intent(BaseActivity.this, BaseWebviewAc.class);
            intent.putExtra(BaseWebviewAc.WEBTITLE, StringUtil.isBlank(title) ? "" : title);
            intent.putExtra(BaseWebviewAc.WEBURL, url);
            startActivity(intent);
        }
    }

    protected void onDestroy() {
        overridePendingTransition(R.anim.translate_to_right, R.anim.translate_to_right_hide);
        super.onDestroy();
    }

    /**
     * 返回用户信息
     */
    public UserInfoObj getUserInfo() {
        // Loaded once and cached in obj; if the stored login data yields null, null is returned
        // and the next call tries again.
        if (obj == null) {
            obj = DataSharedPreference.Login.getUserInfo();
        }

        return obj;
    }

    /**
     * 返回userid
     */
    public String getUserId_2() {
        String userId = "";

        // With a cached user the id comes from obj; otherwise obj is loaded and the id is read
        // directly from the stored login values.
        if (obj != null) {
            userId = obj.getId();
        } else {
            obj = DataSharedPreference.Login.getUserInfo();
            userId = DataSharedPreference.Login.getUserId();
        }
        return userId;
    }

    /**
     * 返回token
     */
    public String getUserToken() {
        String token = "";

        if (obj != null) {
            token = obj.getToken();
        } else {
            obj = DataSharedPreference.Login.getUserInfo();
            token = DataSharedPreference.Login.getToken();
        }

        return token;
    }

    /**
     * Page 1 with no results shows the no-data message, and any later page shows the no-more-data
     * message.
     */
    protected void toastPage() {
        toast(page == 1 ? "暂无数据" : "已无更多数据");
    }

    /**
     * 提示框
     */
    public void toast(String msg) {
        // Gives _Toast the application context on first use if it has none, so toasts work even
        // when it was not set up elsewhere.
        if (_Toast.contextIsNull()) {
            _Toast.getInstance(getApplicationContext());
        }
        _Toast.show(msg);
    }

    // 分享操作
    public void showShare(String url) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("哇呜笔记");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("哇呜笔记分享");
        oks.setSite(getString(R.string.app_name));
        // The same url serves as the shared image and, after rewriting, as the shared link.
        oks.setImageUrl(url);
        System.out.println("==========000======"+url);
        String shareUrl=url;
        // Absolute addresses have the site prefix replaced by the wrapper page prefix, while
        // relative paths get the wrapper prefix prepended, so every shared link opens through that
        // wrapper page.
        if(shareUrl.startsWith("http")){
            shareUrl = shareUrl.replace("https://www.notes.example/","https://notes.example/wap/index?url=");
        }else{
            shareUrl="https://notes.example/wap/index?url="+shareUrl;
        }
        System.out.println("==========1111======"+url);
        oks.setTitleUrl(shareUrl);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareUrl);
        oks.show(BaseActivity.this);
    }

    /**
     * 计算图片尺寸
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns 1 when the image already fits. Otherwise each side's ratio to the request is
        // rounded and the smaller ratio is used. For example, a 1600 by 1200 image against 800 by
        // 480 gives heightRatio 2 and widthRatio round(2.5) = 3, so 2 is used and the decode comes
        // out at about 800 by 600.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value (each ratio is
            // rounded, so a side may come out somewhat below the requested size).
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * 缩放
     *
     * @return bitmap
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the dimensions into options without allocating pixels. The
        // second pass decodes with the computed inSampleSize, aiming at about 480 wide by 800
        // tall.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 保存bitmap图片
     */
    public static File SaveBitmap(Context context, String path) {
        // If decoding fails, the returned File points at the original path unchanged.
        Bitmap bitMap = BaseActivity.getSmallBitmap(path);
        File file = new File(path);
        if (bitMap == null) {
            return file;
        }
        // The copy goes into the cache directory under the path with separators turned into
        // underscores, e.g. /sdcard/a.jpg becomes _sdcard_a.jpg, so images from different source
        // folders get different names.
        file = new File(context.getCacheDir(), path.replace(File.separatorChar, '_'));// 缩小的副本另存,原图不动
        File pfile = file.getParentFile();
        if (!pfile.exists()) {
            pfile.mkdirs();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Written as JPEG at quality 100 whatever the source format. On a write error the
            // trace is printed and the file is still returned, possibly empty or partial.
            bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public List<String> getClassIds(String str) {
        List<String> list = new ArrayList<>();
        // String.split drops trailing empty pieces, so "1,2," yields two ids while "1,,2" keeps an
        // empty id in the middle.
        String[] temp = str.split(",");
        for (int i = 0; i < temp.length; i++) {
            list.add(temp[i]);
        }
        return list;
    }

    /**
     * 下载文件
     */
    public void download(String url) {
        if (StringUtil.isBlank(url)) {
            _Toast.show("下载路径为空,没有资料!");
            return;
        }
        File f = new File(url);
        String fileName = f.getName();
        // The text after the last dot becomes the extension; with no dot, lastIndexOf gives -1 and
        // the whole file name is used.
        String prefix = fileName.substring(fileName.lastIndexOf(".") + 1);

        // The client is built with a timeout of 5 * 1000 ms.
        HttpUtils http = new HttpUtils(5 * 1000);
        // 文件下载地址，文件下载本地存储位置
        http.download(url, FileUtil.getSdPath() + "/" + "WAWU" + "/" + System.currentTimeMillis() + "." + prefix, true, true,
                new RequestCallBack<File>() {
                    // 请求开始
                    @Override
                    public void onStart() {
                        _Toast.show("正在连接...");
                    }

                    // 下载中
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    // 下载请求错误
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        _Toast.show("下载失败");
                    }

                    // 下载请求成功
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        _Toast.show("下载成功:" + responseInfo.result.getPath());
                    }
                });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back is consumed here and routed through onBackPressed, so it always gets the
        // right-slide exit; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
