/*
 * Builds two share dialogs: a bottom sheet of share targets, and a text editor that posts to
 * Tencent Weibo (type 1) or Sina Weibo (type 2). showShareDialog inflates the target layout and
 * gives every target one caller-supplied click listener. showShareContentDialog fills an editor
 * with the given text and keeps a live character count. On OK it hands the edited text plus the
 * URL to SocialShareUtils. Each dialog is kept in a field so later listeners can dismiss it, and
 * another call on the same instance replaces that field.
 */
package com.drabelio.DrabelioClient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.socialShare.AccessTokenKeeper;
import com.drabelio.DrabelioClient.socialShare.SocialShareUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.weibo.sdk.android.api.util.Util;

public class ShareDialog {

	private static final String TAG = "ShareDialog";
	/**
	 * Sheet from the latest showShareDialog call.
	 */
	private AlertDialog dialog;
	/**
	 * Editor from the latest showShareContentDialog call. The close and OK listeners dismiss
	 * whatever this field holds at the moment they are clicked.
	 */
	private AlertDialog dialogContent;
	/**
	 * 显示分享的对话框
	 * @param context
	 * @param onClick
	 * @return
	 */
	public Dialog showShareDialog(final Activity context,
			OnClickListener onClick) {
		LayoutInflater inflater = context.getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_share, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.dialog);
		dialog = builder.create();

		Window window = dialog.getWindow(); // 得到对话框窗口
		// Showing first lets AlertDialog install its own layout before it is replaced with v. Zero
		// decor padding lets the content reach the screen edges.
		dialog.show();
		window.setContentView(v); // 设置窗口布局
		window.getDecorView().setPadding(0, 0, 0, 0);

		// 获取屏幕的像素大小
		WindowManager m = window.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		lp.width = dm.widthPixels; // 新宽度
		// Anchored at the bottom with cancel-on-outside-touch, so a tap above the sheet closes it.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		dialog.setCanceledOnTouchOutside(true);
		findDialogView(v, onClick);
		return dialog;
	}
	
	
	/**
	 * The layout must contain all six ids, because a missing one gives null and the
	 * setOnClickListener call below would throw.
	 */
	private void findDialogView(View v, OnClickListener shareButton){
		LinearLayout ltWxGroup   = (LinearLayout) v.findViewById(R.id.btn_share_wxGroup);
		LinearLayout ltWxFriend  = (LinearLayout) v.findViewById(R.id.btn_share_wx);
		LinearLayout ltSina      = (LinearLayout) v.findViewById(R.id.btn_share_sina);
		LinearLayout ltQQ        = (LinearLayout) v.findViewById(R.id.btn_share_qq);
		// All six get the same listener, so the callback must tell them apart by view id.
		LinearLayout ltQQWeibo   = (LinearLayout) v.findViewById(R.id.btn_share_qqweibo);
		LinearLayout ltMore      = (LinearLayout) v.findViewById(R.id.btn_share_more);
		
		ltWxFriend.setOnClickListener(shareButton);
		ltWxGroup.setOnClickListener(shareButton);
		ltSina.setOnClickListener(shareButton);
		ltQQ.setOnClickListener(shareButton);
		ltQQWeibo.setOnClickListener(shareButton);
		ltMore.setOnClickListener(shareButton);
	}
	
	
	/**
	 * 显示分享内容的Dialog
	 * @param context
	 * @param content
	 * @param url
	 * @param type
	 * @return
	 */
	public Dialog showShareContentDialog(final Activity context,final String content,final String url, final int type){
		
		LayoutInflater inflater = context.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_share_content, null);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
         
        dialogContent = new AlertDialog.Builder(context, R.style.Theme_dialog)
	         .create();
        dialogContent.show();
        // Content is sized to the full screen width in pixels and the parent's height.
        dialogContent.setContentView(v,new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
	         
	    // Types other than 1 and 2 give an empty title.
	    String dialogTitle = getDialogTitle(context, type);
	    
	    findContentView(context, v, dialogTitle, content, url, type);
         
        
        Window window = dialogContent.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);  // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        // y is set to the screen height to push the window toward the bottom, and
        // onWindowAttributesChanged applies the edited attributes to the shown window.
        wl.x = 0;
        wl.y = dm.heightPixels;
        dialogContent.onWindowAttributesChanged(wl);
        dialogContent.setCanceledOnTouchOutside(true);
        return dialogContent;
	}
	
	/**
	 * 初始分享内容的Dialog控件
	 * @param context
	 * @param v
	 * @param title
	 * @param content
	 * @param url
	 * @param type
	 */
	private void findContentView(final Activity context, View v, String title, final String content, final String url, final int type){
		ImageButton btnClose  = (ImageButton)v.findViewById(R.id.imgbtn_share_close);
		ImageButton btnOK  = (ImageButton)v.findViewById(R.id.imgbtn_share_ok);
	    final EditText etContent  = (EditText)v.findViewById(R.id.et_share_content);
	    TextView tvTitle = (TextView)v.findViewById(R.id.tv_share_title);
	    final TextView tvCount = (TextView)v.findViewById(R.id.tvContentCount);
	    
	    tvTitle.setText(title);
	    etContent.setText(content);
	    // The counter shows length against 150, for example 12 / 150 for a 12-character text.
	    tvCount.setText(content.length() + " / 150");
	    // 统计输入字数
	    etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the EditText rather than s; both hold the same text once the change is
				// done.
				String content = etContent.getText().toString();
				tvCount.setText(content.length() + " / 150");
			}
		});
	    
	    btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogContent.dismiss();
			}
		});
	    
	    btnOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // 检查是否登录qq微博和新浪微博
		        String str = Util.getSharePersistent(context, "ACCESS_TOKEN");
		        if (!"".equals(str) && type == 1) {
		        	dialogContent.dismiss();
		        }
		        // The Sina token is read for both types, but it only closes the editor for type 2
		        // with a valid session.
		        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
		        if (accessToken.isSessionValid()&& type==2) {
		        	dialogContent.dismiss();
				}
		        // Sharing runs for the matching type whether or not the editor was closed. The url
		        // is appended directly with no separator, so text ab and url cd post abcd.
		        if (type == 1) {
		        	SocialShareUtils shareQQ = new SocialShareUtils();
			        shareQQ.shareQQWeibo(context, etContent.getText() + url);
				}
		        if (type == 2) {
		        	SocialShareUtils shareSina = new SocialShareUtils();
		        	shareSina.sinaShareText(context, etContent.getText() + url);
				}
			}
		});
		
	}
	
	
	
	/**
	 * Maps 1 to the Tencent Weibo title and 2 to the Sina Weibo title; any other type returns an
	 * empty string.
	 */
	private String getDialogTitle(Context context,int type){
		String strTitle = "";
        switch (type) {
		case 1:
			strTitle = "分享到腾讯微博";
			break;
		case 2:
			strTitle = "分享到新浪微博";
			break;

		default:
			break;
		}
		return strTitle;
	}
	

}
