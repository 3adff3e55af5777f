/*
 * Static helpers that build, show and return Android dialogs in one call. Each String-based
 * builder creates an AlertDialog or ProgressDialog, sets its text and buttons, shows it and
 * returns it. Any Throwable is printed and turned into a null return, so callers must check for
 * null. The int overloads resolve string resource ids through the Context and delegate to the
 * String versions. The error and OK-cancel variants are built on top of the OK and two-button
 * builders.
 */
package com.drabelio.DrabelioClient.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;

import com.drabelio.DrabelioClient.R;

/**
 * 对话框工具类
 *
 */
public final class DialogUtil {

	/**
	 * OK对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param l
	 * @return
	 */
	public static Dialog showOKDialog(Context context, String title,
			String message, DialogInterface.OnClickListener l) {
		// Declared outside the try so the catch can reset it to null and one return serves both
		// the success and failure paths.
		AlertDialog dialog = null;
		try {
			// The one button is the positive button.
			dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(title);
			dialog.setMessage(message);
			// The label is fixed confirm text, and clicking it calls l with which equal to
			// DialogInterface.BUTTON_POSITIVE.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认",
					l);
			dialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	/**
	 * OK对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param l
	 * @return
	 */
	public static Dialog showOKDialog(Context context, int title, int message,
			DialogInterface.OnClickListener l) {
		// getString runs here, outside the String overload's try, so an unknown resource id throws
		// to the caller instead of giving a null return.
		return showOKDialog(context, context.getString(title),
				context.getString(message), l);
	}

	public static Dialog showTowButtonDialog(Context context, String title,
			Spanned message, String btnStr1, String btnStr2,
			DialogInterface.OnClickListener l) {
		AlertDialog dialog = null;
		try {
			dialog = new AlertDialog.Builder(context).create();
			// A title that CommonUtil.isNull reports as null leaves the dialog untitled, and the
			// Spanned message keeps its styling spans.
			if (!CommonUtil.isNull(title)) {
				dialog.setTitle(title);
			}
			dialog.setMessage(message);
			// Both buttons share one listener, which tells them apart by its which argument:
			// BUTTON_POSITIVE for btnStr1 and BUTTON_NEGATIVE for btnStr2.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					btnStr1, l);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					btnStr2, l);
			dialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	public static Dialog showTowButtonDialog(Context context, String title,
			String message, String btnStr1, String btnStr2,
			DialogInterface.OnClickListener l) {
		AlertDialog dialog = null;
		try {
			dialog = new AlertDialog.Builder(context).create();
			// Unlike the Spanned overload, the title is set here without the isNull check.
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					btnStr1, l);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					btnStr2, l);
			dialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	public static Dialog showTowButtonDialog(Context context, int title,
			int message, int btnStr1, int btnStr2,
			DialogInterface.OnClickListener l) {
		// All four ids are resolved before the dialog is built, so any bad id throws before
		// anything is shown.
		return showTowButtonDialog(context, context.getString(title),
				context.getString(message), context.getString(btnStr1),
				context.getString(btnStr2), l);
	}

	/**
	 * OK 对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param btnStr
	 * @param l
	 * @return
	 */
	public static Dialog showOneButtonDialog(Context context, String title,
			String message, String btnStr, DialogInterface.OnClickListener l) {
		AlertDialog dialog = null;
		try {
			dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(title);
			dialog.setMessage(message);
			// The single button is positive, as in showOKDialog, but its text is chosen by the
			// caller rather than fixed.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					btnStr, l);
			dialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	/**
	 * 双按钮对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param button1
	 * @param button2
	 * @param l
	 * @return
	 */
	public static Dialog showTwoButtonDialog(Context context, String title,
			String message, String button1, String button2,
			DialogInterface.OnClickListener l) {
		AlertDialog dialog = null;
		try {
			dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					button1, l);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					button2, l);
			dialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	/**
	 * 确认取消对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param l
	 * @return
	 */
	public static Dialog showOKCancelDialog(Context context, String title,
			String message, DialogInterface.OnClickListener l) {
		// Labels are fixed confirm and cancel text, so l sees BUTTON_POSITIVE for confirm and
		// BUTTON_NEGATIVE for cancel.
		return showTwoButtonDialog(context, title, message, "确认", "取消", l);
	}

	/**
	 * 确认取消对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param l
	 * @return
	 */
	public static Dialog showOKCancelDialog(Context context, int title,
			int message, DialogInterface.OnClickListener l) {
		return showOKCancelDialog(context, context.getString(title),
				context.getString(message), l);
	}

	/**
	 * 进度条对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param l
	 * @return
	 */
	public static Dialog showProgressDialog(Context context, String title,
			String message, final DialogInterface.OnCancelListener l) {

		ProgressDialog dialog = null;
		try {
			dialog = new ProgressDialog(context);
			// Replaces the default spinner with the app's circle_progressbar drawable, and
			// indeterminate mode means no progress value is tracked.
			dialog.setIndeterminateDrawable(context
					.getResources().getDrawable(
							R.drawable.circle_progressbar));
			dialog.setIndeterminate(true);
			dialog.setMessage(message);
			// l runs when the dialog is cancelled, not when it is dismissed in code.
			dialog.setOnCancelListener(l);
			dialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
			dialog = null;
		}

		return dialog;
	}

	/**
	 * 进度条对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param l
	 * @return
	 */
	public static Dialog showProgressDialog(Context context, int title,
			int message, DialogInterface.OnCancelListener l) {
		return showProgressDialog(context, context.getString(title),
				context.getString(message), l);
	}

	/**
	 * 错误对话框
	 * 
	 * @param context
	 * @param message
	 * @param l
	 * @return
	 */
	public static Dialog showErrorDialog(Context context, String title,
			String message, DialogInterface.OnClickListener l) {
		// The cast holds because showOKDialog builds an AlertDialog. A null from a failed build is
		// passed through unchanged, and the icon is added after the dialog is already showing.
		AlertDialog dialog = (AlertDialog) showOKDialog(context, title, message, l);
		if (dialog != null) {
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
		}
		return dialog;
	}

	/**
	 * 错误对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param l
	 * @return
	 */
	public static Dialog showErrorDialog(Context context, int title,
			int message, DialogInterface.OnClickListener l) {
		return showErrorDialog(context, context.getString(title),
				context.getString(message), l);
	}

	public static Dialog showCustomDialog(Context context, String title,
			View view) {
		AlertDialog dialog = null;
		try {
			dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(title);
			// The caller's view becomes the whole body and no buttons are added, so closing
			// depends on the view's own controls or on cancelling.
			dialog.setView(view);
			dialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	public static Dialog showCustomDialog(Context context, int title, View view) {
		return showCustomDialog(context, context.getString(title), view);
	}

}
