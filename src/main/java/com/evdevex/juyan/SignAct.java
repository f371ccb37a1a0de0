/*
 * Signature pad: dragging a finger draws black 20-pixel lines onto an off-screen bitmap that is
 * shown in an ImageView. Saving writes the bitmap as a JPEG into the app's folder and returns the
 * file path to the caller with result code 23. Cancel replaces the drawing with a blank white
 * bitmap of the same size.
 */
package com.evdevex.juyan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.FileUtil;
import com.evdevex.until._Toast;

import java.io.File;
import java.io.FileOutputStream;

public class SignAct extends BaseActivity implements View.OnClickListener {
	private TextView btn_save, btn_resume;
	private ImageView iv_canvas;
	/**
	 * Created lazily on the first touch, when the ImageView has been laid out and its width and
	 * height are known.
	 */
	private Bitmap baseBitmap;
	private Canvas canvas;
	private Paint paint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		initTitleIcon("签名", R.drawable.leftback, 0, 0);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setStrokeWidth(20);
		paint.setColor(Color.BLACK);
		iv_canvas = (ImageView) findViewById(R.id.image_sign_show);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_resume = (TextView) findViewById(R.id.btn_cancel);
		btn_save.setOnClickListener(this);
		btn_resume.setOnClickListener(this);
		iv_canvas.setOnTouchListener(touch);

	}

	private View.OnTouchListener touch = new View.OnTouchListener() {
		// Hold the last touch point, so each move event draws one segment from here to the new
		// point.
		float startX, startY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (baseBitmap == null) {
					baseBitmap = Bitmap.createBitmap(iv_canvas.getWidth(),
							iv_canvas.getHeight(), Bitmap.Config.ARGB_8888);
					canvas = new Canvas(baseBitmap);
					canvas.drawColor(Color.WHITE);
				}
				startX = event.getX();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float stopX = event.getX();
				float stopY = event.getY();
				// Each segment starts where the previous one ended, so consecutive moves join into
				// a continuous stroke; the bitmap is reassigned each time so the view shows the
				// new ink.
				canvas.drawLine(startX, startY, stopX, stopY, paint);
				startX = event.getX();
				startY = event.getY();
				iv_canvas.setImageBitmap(baseBitmap);

			}
			// Returning true consumes ACTION_DOWN, which is what keeps the following ACTION_MOVE
			// events coming to this listener.
			return true;
		}

	};

	// 重置
	protected void resumeCanvas() {
		// Does nothing before the first stroke; afterwards it swaps in a fresh white bitmap of the
		// view's current size.
		if (baseBitmap != null) {
			baseBitmap = Bitmap.createBitmap(iv_canvas.getWidth(),
					iv_canvas.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(baseBitmap);
			canvas.drawColor(Color.WHITE);
			iv_canvas.setImageBitmap(baseBitmap);
			_Toast.show("签名板清理成功,您可以重新签名!");
		}
	}

	// 保存图片
	protected void saveBitmap() {
		try {
			// The file name uses the current time in milliseconds, so each save writes a new file
			// rather than overwriting an earlier one.
			File file = new File(FileUtil.getSDcardPackage(this)
					+ "/"
					+ System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			// If nothing was drawn, baseBitmap is null and this throws; the catch below then shows
			// the failure toast and the screen stays open.
			baseBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			_Toast.show("保存图片成功");
			Intent intent = new Intent();
			intent.putExtra("urlimage", file.getAbsolutePath());
			// The caller receives code 23 and reads the absolute path from the "urlimage" extra.
			this.setResult(23, intent);
			this.finish();

		} catch (Exception e) {
			_Toast.show("保存图片失败");
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			saveBitmap();
			break;
		case R.id.btn_cancel:
			resumeCanvas();
			break;
		default:
			break;
		}

	}
}
