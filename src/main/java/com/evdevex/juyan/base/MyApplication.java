/*
 * Process-wide setup that runs once before any activity: the image cache with disk caching,
 * ShareSDK, the application context for _Toast and DataSharedPreference, and JPush. Because _Toast
 * and DataSharedPreference get their context here, the null-context checks in BaseActivity
 * normally find them already set.
 */
package com.evdevex.juyan.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.evdevex.until.DataSharedPreference;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;

/**
 * 类名称：MyApplication
 */

public class MyApplication extends Application {

    public void onCreate() {
        super.onCreate();

        /** ------------------------------------------图片缓存----------------------------------------------*/
        // 设置存放图片缓存文件的文件夹名
        ImageLoaderUtil.getInstance().setCacheDirName("/" + getPackageName());
        ImageLoaderUtil.getInstance().initImageLoader(this);
        // 图片缓存到磁盘
        ImageLoaderUtil.getInstance().setCacheOnDisk(true);
        /** ------------------------------------------shareSdk初始化-------------------------------------------*/

        ShareSDK.initSDK(this); //shareSdk初始化
        /** ------------------------------------------数据持久化初始化-------------------------------------------*/

        /** 单例模式 下获得context 保存到_Toast类中 */
        _Toast.getInstance(getApplicationContext());

        /** 通过Context存储数据 */
        DataSharedPreference.getInstance(getApplicationContext());

        /** ------------------------------------------极光推送-------------------------------------------*/

        JPushInterface.setDebugMode(true); // 调试模式
        // Debug mode is switched on before init, so it applies from the first push setup onward.
        JPushInterface.init(this); // 初始化
    }
}
