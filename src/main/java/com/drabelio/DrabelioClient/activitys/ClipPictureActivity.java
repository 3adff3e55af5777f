/*
 * Crops an image for a request that carries UCrop extras. onCreate decodes the input URI into
 * source and shows it, and the finish action calls clip. clip takes the largest centred region
 * with the requested aspect ratio, shrinks it to fit the requested maximum size, writes it as JPEG
 * to the output URI and returns RESULT_OK. source is the only state shared between onCreate and
 * clip.
 */
package com.drabelio.DrabelioClient.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.utils.UCrop;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪图片：按 UCrop 给的宽高比从图片中间取最大的一块，缩到最大尺寸以内，
 * 写到输出位置，并以 "bitmap"（JPEG 字节）返回给调用的界面
 */
@ContentView(R.layout.activity_clip_picture)
public class ClipPictureActivity extends BaseActivity {

	@ViewInject(R.id.iv_clip)
	private ImageView iv_clip;
	/**
	 * Null when the input could not be decoded, which clip checks before cropping.
	 */
	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionbar().setOnClickFinish(mActivity);
		source = decode((Uri) getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
		iv_clip.setImageBitmap(source);
		getActionbar().setAction(R.mipmap.finish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clip();
			}
		});
	}

	/**
	 * Any exception while opening, decoding or closing is printed and turned into a null result.
	 */
	private Bitmap decode(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void clip() {
		Intent data = new Intent();
		// 读不出图片时不带 "bitmap" 返回，调用方提示无法剪切
		if (source != null) {
			Intent in = getIntent();
			float ratio = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1) / in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
			int w = source.getWidth(), h = source.getHeight();
			// Example: a 1000×600 image with ratio 1 gives cw = min(1000, 600) = 600 and ch =
			// min(600, 1000) = 600, so a 600×600 square is cut starting at x 200, y 0.
			int cw = Math.min(w, (int) (h * ratio)), ch = Math.min(h, (int) (w / ratio));
			Bitmap clip = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
			// scale is capped at 1, so small crops are never enlarged, and a missing max extra
			// defaults to the crop size, giving 1. A max of 300×300 on a 600×600 crop gives 0.5.
			float scale = Math.min(1f, Math.min(in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, cw) / (float) cw,
					in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, ch) / (float) ch));
			// Math.max keeps each side at least 1 pixel when the scale is very small.
			if (scale < 1f)
				clip = Bitmap.createScaledBitmap(clip, Math.max(1, (int) (cw * scale)), Math.max(1, (int) (ch * scale)), true);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			clip.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
			Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
			try {
				OutputStream out = getContentResolver().openOutputStream(output);
				out.write(bytes.toByteArray());
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result carries the JPEG bytes even when writing to the output URI threw.
			data.putExtra("bitmap", bytes.toByteArray());
			data.setData(output);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
