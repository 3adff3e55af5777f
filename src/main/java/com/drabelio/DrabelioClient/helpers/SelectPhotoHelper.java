/*
 * Lets the user replace the avatar. They choose camera or album in a bottom dialog, crop the
 * picture square, and the result is uploaded. getPhoto stores the listener, view and activity on
 * one static instance and starts an activity for a result. The host activity must pass its
 * onActivityResult to the static method here, which starts UCrop and then handles the crop result.
 * The cropped bytes are scaled into the static bit_head, and a handler message starts upload. On
 * success the server URL is stored in DataInfo and preferences before the listener is called.
 */
package com.drabelio.DrabelioClient.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.ClipPictureActivity;
import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.HttpBean;
import com.drabelio.DrabelioClient.http.ApiClient;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.ImgDispose;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;
import com.drabelio.DrabelioClient.utils.UCrop;

import org.xutils.common.Callback;

import java.io.File;

public class SelectPhotoHelper {
	private OnGetPhotoListener mListener;
	/**
	 * Single shared instance created without a listener; each getPhoto call overwrites its
	 * listener, so only the most recent caller is notified.
	 */
	private static SelectPhotoHelper mSelectPhoto = new SelectPhotoHelper(null,
			null);
	private View view;
	private static boolean isDefuat;
	private static Bitmap bit_head;
	public static final int SELECT_PIC_BY_TAKE_PHOTO = 1; // 拍摄
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2; // 相册
	/**
	 * The camera writes its full-size photo here, and doPhoto reads the same path back for
	 * cropping.
	 */
	private String IMG_PATH = Environment.getExternalStorageDirectory()
			+ "/drabelio.jpg"; // 拍摄照片保存位置存放的地址

	private SelectPhotoHelper(OnGetPhotoListener listener, Context context) {
		mListener = listener;
	}

	public interface OnGetPhotoListener {
		void onGetPhoto(Bitmap bitmap, String imgurl);
	}
	
	private static Activity activity;
	static AlertDialog dialog;
	
	@SuppressLint("NewApi")
	public static void getPhoto(Activity activity, View view,
			OnGetPhotoListener listener) {
		mSelectPhoto.mListener = listener;
		mSelectPhoto.view = view;
		SelectPhotoHelper.activity = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,
				R.style.dialog);
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_photo, null);
		Button btn_photo = (Button) contentView
				.findViewById(R.id.btn_dialog_photo);
		Button btn_map = (Button) contentView.findViewById(R.id.btn_dialog_map);
		Button btn_cancel = (Button) contentView
				.findViewById(R.id.btn_dialog_cancel);

		dialog = builder.create();
		Window window = dialog.getWindow();
		// The content is set after show() so it replaces the layout the AlertDialog installs when
		// shown.
		dialog.show();
		window.setContentView(contentView);
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager windowManager = window.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = metrics.widthPixels;

		// Anchors the dialog to the bottom of the screen with its own enter and exit animation.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		dialog.setCanceledOnTouchOutside(true);
		
		btn_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any exception while launching the camera is shown to the user as a refused
					// camera permission; the dialog closes either way.
					mSelectPhoto.takePhoto(activity);
				} catch (Exception e) {
					CommonUtil.myToastA(activity, "您已拒绝相机权限，请到应用管理打开权限");
				}
				if(dialog != null) {
					dialog.dismiss();
				}
			}
		});
		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectPhoto.pickPhoto(activity);
				if(dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}


	// 从相册中选择图片
	private void pickPhoto(Activity activity) {
		Intent intent = new Intent();
		intent.setType("image/*");// 选择图片
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	// 用相机拍照
	private void takePhoto(Activity activity) {
		// 跳转到相机Activity
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = Uri.fromFile(new File(IMG_PATH));
		// With EXTRA_OUTPUT the image goes to IMG_PATH and not into the result intent, which is
		// why doPhoto ignores the returned data for camera results.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
	}

	/**
	 * 使用默认图片
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            资源ID
	 */
	private void defaultPhoto(Context context, int resId) {
		Bitmap camorabitmap = null;
		try {
			camorabitmap = BitmapFactory.decodeResource(context.getResources(),
					resId);
			// Both sides are divided by the factor reckonThumbnail returns for a 900x900 target;
			// for example, a factor of 2 turns 1800x1200 into 900x600.
			int scale = ImgDispose.reckonThumbnail(
					camorabitmap.getWidth(), camorabitmap.getHeight(), 900, 900);
			bit_head = ImgDispose.PicZoom(camorabitmap,
					camorabitmap.getWidth() / scale,
					camorabitmap.getHeight() / scale);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (camorabitmap != null && !camorabitmap.isRecycled()) {
		}
		if (bit_head != null) {
			// Upload is started through the handler message, not called directly.
			imageHandler.sendEmptyMessage(1001);
		}
	}

	/**
	 * Message 1001 is the only case handled; it uploads whatever bit_head currently holds.
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1001:
				if (bit_head != null)
					upload(bit_head);
				break;
			}
		}
	};

	public static void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Cancelled or failed results are ignored, so backing out of the camera, gallery or crop
		// ends the flow silently.
		if (resultCode == Activity.RESULT_OK)
			mSelectPhoto.doPhoto(requestCode, data);
	}

	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) { // 从相册取图片
			// Gallery results without a content URI are dropped before cropping.
			if (data == null || data.getData() == null)
					return;
			// Both sources go through the same crop: a square of at most 900x900 written to
			// cropImage.jpeg in the cache directory, which is overwritten each time.
			UCrop.of(data.getData(),
					Uri.fromFile(new File(activity.getCacheDir(), "cropImage.jpeg")))
					.withAspectRatio(1, 1)
					.withMaxResultSize(900, 900)
					.withTargetActivity(ClipPictureActivity.class)
					.start(activity);
		} else if (requestCode == SELECT_PIC_BY_TAKE_PHOTO) { // 相机拍照
			Uri imageUri = Uri.fromFile(new File(IMG_PATH));
			UCrop.of(imageUri, Uri.fromFile(new File(activity.getCacheDir(), "cropImage.jpeg")))
                .withAspectRatio(1, 1)
                .withMaxResultSize(900, 900)
                .withTargetActivity(ClipPictureActivity.class)
                .start(activity);
		} else if (requestCode == UCrop.REQUEST_CROP) { // 裁剪
			handleCropResult(activity, data);
		} 
	}

	private void handleCropResult(Activity activity, final Intent result) {
		// The crop screen returns the image as a byte array under "bitmap"; when it is missing the
		// user gets a toast and nothing is uploaded.
		if (result.getByteArrayExtra("bitmap") != null) {
			try {
				byte[] bis = result.getByteArrayExtra("bitmap");
				Bitmap camorabitmap = BitmapFactory.decodeByteArray(bis, 0,
						bis.length);
				int scale = ImgDispose.reckonThumbnail(
						camorabitmap.getWidth(), camorabitmap.getHeight(), 900,
						900);
				bit_head = ImgDispose.PicZoom(camorabitmap,
						camorabitmap.getWidth() / scale,
						camorabitmap.getHeight() / scale);
				// Sent only after scaling succeeds; a decode or scaling exception is printed and
				// stops the flow before any upload.
				imageHandler.sendEmptyMessage(1001);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CommonUtil.myToastA(activity, "无法剪切选择图片");
		}
	}


	/**
	 * 上传
	 * 
	 * @param bitmap
	 */
	private void upload(final Bitmap bitmap) {
		// Sends the session id, user id and the bitmap saved by ImgDispose.SaveBitmap, then
		// reports through the stored listener.
		ApiClient.getInstance(NLCApplication.context).modify(DataInfo.SESSIONID,
				DataInfo.UID, ImgDispose.SaveBitmap(bitmap),
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						Log.e("upload", result);
						HttpBean httpBean = new Gson().fromJson(result,
								HttpBean.class);
						// A status of 0 means the upload succeeded. The new URL is then stored
						// both in memory and in preferences before the listener is told. Any other
						// status, like a failed request, reports the bitmap with an empty URL.
						if (httpBean.getStatus() == 0) {
							DataInfo.AVATARS = httpBean.getUrl();
							SharedPreferenceUtil sp = SharedPreferenceUtil
									.getInstance(NLCApplication.context);
							sp.putString("avatars", httpBean.getUrl());
							mListener.onGetPhoto(bitmap, httpBean.getUrl());
						} else {
							mListener.onGetPhoto(bitmap, "");
						}
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Network failure is reported the same way as a rejected upload: the
						// bitmap with an empty URL.
						mListener.onGetPhoto(bitmap, "");
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

				});

	}

}
