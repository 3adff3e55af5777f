/*
 * Image helpers that pick an integer downsampling factor from old and target sizes, scale a bitmap
 * to exact dimensions, and write a bitmap as a JPEG. SaveBitmap asks getSDPath for the directory,
 * which is on external storage when mounted and otherwise under the app's files directory, and
 * getSDPath creates that directory if it is absent.
 */
package com.drabelio.DrabelioClient.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.drabelio.DrabelioClient.app.NLCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 *
 */
public class ImgDispose {
	/**
	 * 计算缩放比例
	 * 
	 * @param oldWidth
	 * @param oldHeight
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static int reckonThumbnail(int oldWidth, int oldHeight, int newWidth,
			int newHeight) {
		// Width decides whenever the old width exceeds the target, and height decides only when
		// the width fits but the height does not. For 1000x500 into 300x300 the factor is
		// 1000/300, truncated to 3. A ratio under 2 gives 1.
		if ((oldHeight > newHeight && oldWidth > newWidth)
				|| (oldHeight <= newHeight && oldWidth > newWidth)) {
			int be = (int) (oldWidth / (float) newWidth);
			if (be <= 1)
				be = 1;
			return be;
		} else if (oldHeight > newHeight && oldWidth <= newWidth) {
			int be = (int) (oldHeight / (float) newHeight);
			if (be <= 1)
				be = 1;
			return be;
		}
		return 1;
	}

	/**
	 * 缩放图片到指定宽高
	 * 
	 * @param p_bmp
	 * @param p_w
	 *            宽
	 * @param p_h
	 *            高
	 * @return
	 */
	public static Bitmap PicZoom(Bitmap p_bmp, int p_w, int p_h) {

		int bmp_w = p_bmp.getWidth();
		int bmp_h = p_bmp.getHeight();
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio is not kept. For example, 200x100
		// into 50x50 scales by 0.25 and 0.5.
		matrix.postScale((float) p_w / bmp_w, (float) p_h / bmp_h);
		return Bitmap.createBitmap(p_bmp, 0, 0, bmp_w, bmp_h, matrix, true);
	}
	
	/**
	 * 
	 * 功能：将bitmap转换成一个具体路径下的jpg文件<br>
	 * 
	 * @param bitmap
	 *            传入bitmap
	 * @return 新的文件
	 */
	public static File SaveBitmap(final Bitmap bitmap){
		// The name is fixed, so each call overwrites the previous image in the same directory.
		File file = new File(getSDPath(), "drabelio.jpg");
		Log.e("path=====", file + "");
		FileOutputStream out = null;
		try {
			
			out = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file;
		} catch (Exception e) {
			Log.e("#################3", e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					Log.e("#################4", e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 获取SD Card下的应用目录
	 * 
	 * @return
	 */
	public static String getSDPath() {
		String dir = "";
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				// Both branches give a path ending in a slash. If the storage calls throw, dir
				// stays empty.
				dir = Environment.getExternalStorageDirectory() + "/drabelio/";
			} else {
				dir = NLCApplication.context.getFilesDir() + "/drabelio/";
			}
		} catch (Exception e) {

		}

		try {
			File f = new File(dir);
			if (!f.exists()) { // 判断文件夹是否存在
				f.mkdir(); // 创建文件夹
			}
		} catch (Exception e) {

		}

		return dir;
	}
}
