/*
 * Shows one attachment's name and size, then turns a single button into either a preview link or a
 * download action, chosen by the intent's type string. The detail field is set in initData and
 * read later by the click handlers, so initView must run first to have the text views ready. After
 * a successful download the same button is rebound to open the saved file with an ACTION_VIEW
 * intent whose MIME type is derived from the file extension.
 */
package com.evdevex.home.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdevex.entity.AtachDetail;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.FileUtil;
import com.evdevex.until._Toast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

/**
 * 文件预览界面
 */
public class FilePreViewActivity extends BaseActivity {

	private TextView fileName, fileSize;
	private TextView submit;
	private AtachDetail detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_preview_act);
		initTitleIcon("附件", R.drawable.leftback, 0, 0);
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// The extra is the serialized AtachDetail sent by NoticeContentAct; when it is absent
		// nothing is filled in and the button keeps its layout text with no listener.
		detail = (AtachDetail) intent.getSerializableExtra("detail");
		if(detail != null){
			fileName.setText(detail.getName());
			fileSize.setText(detail.getFileSize());
			// The intent type is used as a mode flag rather than a MIME type: "wenjianyulan" sets
			// up preview, "wenjianxiazai" sets up download, and null or any other value leaves the
			// button inactive.
			String type = intent.getType();
			if(type != null){
				if(type.equals("wenjianyulan")){
					submit.setText("预览");
					submit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goToWeb("文件浏览", detail.getLookUrl());
						}
					});
				}else if(type.equals("wenjianxiazai")){
					submit.setText("下载");
					submit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							downLoad(detail.getDownload(), detail.getName());
						}
					});
				}
			}
		}
	}

	private void initView() {
		fileName = (TextView) findViewById(R.id.file_preview_name);
		fileSize = (TextView) findViewById(R.id.file_preview_size);
		submit = (TextView) findViewById(R.id.file_preview_submit);
	}
	
	/**
     * 下载文件请求
     */
    public void downLoad(String url, String name){
    	if(StringUtil.isBlank(url)){
    		_Toast.show("下载路径为空,没有资料!");
    	}else{
    		File f = new File(url);
    		String fileName = f.getName();
    		fileName.substring(fileName.lastIndexOf(".")+1);
    		// The file is saved as <sd path>/WAWU/<attachment name>, so the name from the detail,
    		// not the URL's last segment, decides the file name.
    		String saveDir = FileUtil.getSdPath()+"/"+"WAWU";
    		String savePath = saveDir + "/" + name;
    		// The name comes from the server, so a value such as "../x" would resolve outside
    		// WAWU; the canonical check rejects such a path before any request is made.
    		if (!isInsideDir(new File(saveDir), new File(savePath))) {
    			_Toast.show("下载失败");
    			return;
    		}
    		HttpUtils http = new HttpUtils(5000);
    		// The two true flags are xUtils' auto-resume and auto-rename options for the download.
    		http.download(url, savePath, true, true, new RequestCallBack<File>() {

				@Override
				public void onStart() {
					_Toast.show("正在连接...");	
				}
				
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					_Toast.show("下载失败");		
				}
				
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					_Toast.show("下载成功:" + responseInfo.result.getPath());
					// Rebinding replaces the download listener, so later taps open the saved file
					// instead of downloading again.
					submit.setText("打开");
					submit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openFile(new File(responseInfo.result.getPath()));
						}
					});
				}
			});
    		
    	}
    }
    
    /**
     * Canonical paths resolve ".." and symlinks before comparing. A separator is appended to the
     * base so "/sd/WAWU2/f" is not taken as inside "/sd/WAWU". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
    	try {
    		String base = dir.getCanonicalPath();
    		String path = file.getCanonicalPath();
    		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    private void openFile(File file){
    	 Intent intent = new Intent();  
         // NEW_TASK lets the viewer activity start in its own task.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
         intent.setAction(Intent.ACTION_VIEW);  
         String type = getMIMEType(file);  
         intent.setDataAndType(Uri.fromFile(file), type);  
         startActivity(intent);  
    }
    
    private String getMIMEType(File f){   
        String type="";  
        String fName=f.getName();  
        /* 取得扩展名*/   
        String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();   
        /* 依扩展名的类型决定MimeType*/   
        if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")||  
                end.equals("xmf")||end.equals("ogg")||end.equals("wav")){   
            type = "audio";   
        }else if(end.equals("3gp")||end.equals("mp4")){   
            type = "video";   
        }else if(end.equals("jpg")||end.equals("gif")||end.equals("png")||   
                end.equals("jpeg")||end.equals("bmp")){   
            type = "image";   
        }else if(end.equals("apk")){   
            type = "application/vnd.android.package-archive";   
        }else{   
            type="*";   
        }   
        //如果无法直接打开，就跳出软件列表给用户选择   
        if(end.equals("apk")) {   
        }else{   
            type += "/*";      
        }
        return type;   
    }   
}
