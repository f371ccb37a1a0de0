/*
 * Activity that plays one video. onCreate reads the "bundle" extra. When "sdk" is true, that extra
 * is played directly as a file path; otherwise it is sent as a video id to a remote endpoint,
 * whose JSON reply is parsed into Shipinentity and whose URL is played as a URI. Playback begins
 * in onPrepared, and the position is saved and restored across recreation under "time".
 */
package com.evdevex.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evdevex.entity.Shipinentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.until.gsonUtil;

import java.util.HashMap;

public class VideoViewPlayerAct extends Activity
        implements MediaPlayer.OnPreparedListener {

    private VideoView videoview;
    private MediaController mMediaController;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_main);
        url = getIntent().getStringExtra("bundle");
        boolean sdk = getIntent().getBooleanExtra("sdk", false);
        if (sdk) {
            startPlay(url, sdk);
        } else {
            getdata();
        }
    }

    private void getdata() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoId", url);




        HttpSender sender = new HttpSender("https://www.video-host.example/app/publicModule/playVideo",
                "获取视频", map,
                new MyOnHttpResListener() {
                    @Override
                    public void doSuccess(String result, String method,
                                          String message, int code) {
                        Shipinentity video = gsonUtil.getInstance()
                                .json2Bean(result, Shipinentity.class);
                        // This runs from the HTTP callback; the reply's url is parsed as a URI, so
                        // the second argument is false.
                        startPlay(video.getUrl(), false);


                    }
                });
        sender.send();
        sender.setContext(this);
    }

    void startPlay(String url, boolean hasPath) {
        videoview = (VideoView) findViewById(R.id.video_view);
        if (hasPath) {
            videoview.setVideoPath(url);
        } else {
            videoview.setVideoURI(Uri.parse(url));
        }
        // Setting this activity as the prepare listener is what starts playback; startPlay itself
        // only loads the source.
        videoview.setOnPreparedListener(this);
        mMediaController = new MediaController(this);
        videoview.setMediaController(mMediaController);
        videoview.setFocusableInTouchMode(false);
        videoview.setFocusable(false);
        videoview.setEnabled(false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        long curPosi = savedInstanceState.getLong("time");
        // The position is saved as a long, but seekTo takes an int, hence the cast.
        int position = (int) curPosi;
        // On the id path the reply may not have arrived yet, which leaves videoview null, and then
        // the saved position is dropped.
        if (videoview != null) {
            videoview.seekTo(position);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (videoview != null) {
            // Nothing is stored when no player exists yet, and then restore reads the default 0.
            outState.putLong("time", videoview.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoview.start();
    }
}
