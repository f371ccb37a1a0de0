/*
 * Full-screen WebView opened through goToWeb. It reads the title and url extras, shows the title
 * bar with only the left icon, and loads the url when one was given.
 */
package com.evdevex.juyan.base;

import android.os.Bundle;
import android.webkit.WebView;

import com.evdevex.http.HttpSender;
import com.evdevex.juyan.R;
import com.evdevex.tool.StringUtil;

/**
 * 类名称：BaseWebviewAc
 */

public class BaseWebviewAc extends BaseActivity {
    public static final String WEBURL="webUrl";
    public static final String WEBTITLE="webTitle";

    String url;
    WebView wv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_webview);

        String title=getIntent().getStringExtra(WEBTITLE);
        url = getIntent().getStringExtra(WEBURL);
        // A missing or blank title falls back to a fixed default label.
        if(StringUtil.isBlank(title)) {
            initTitleIcon("web页", 1, 0, 0);
        } else {
            initTitleIcon(title, 1, 0, 0);
        }

        init();
    }

    private void init(){
        wv= (WebView) findViewById(R.id.webview);
        if(!StringUtil.isBlank(url)){
            wv.getSettings().setJavaScriptEnabled(true);
            // JavaScript is enabled only when there is a url to load, and relative paths get the
            // site base prepended before going through HttpSender.target.
            url=url.startsWith("http")?url:"https://www.notes.example/"+url;
            wv.loadUrl(HttpSender.target(url));
        }
    }
}
