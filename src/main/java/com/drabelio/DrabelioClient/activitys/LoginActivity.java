/*
 * Signs a user in with phone and password and opens the registration and password-recovery
 * screens. The phone field's TextWatcher keeps m_phone set only while the field holds exactly 11
 * characters, and login() reads that cached value rather than the field. When the reply's status
 * is 0, the response fills static DataInfo fields and is saved to SharedPreferences. MainActivity
 * then starts with type 1 and the member id, and this screen finishes.
 */
package com.drabelio.DrabelioClient.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.LoginBean;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.DialogUtil;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
	
	@ViewInject(R.id.btn_login)private Button btn_login;
	@ViewInject(R.id.iv_register)private ImageView iv_register;
	@ViewInject(R.id.tv_forget_pw)private TextView tv_forget_pw;
	@ViewInject(R.id.login_phone)private EditText phone;
	@ViewInject(R.id.login_password)private EditText password;
	@ViewInject(R.id.iv_close)private ImageView iv_close;
 	/**
 	 * m_phone is null unless the phone field currently holds exactly 11 characters; onTextChanged
 	 * maintains it.
 	 */
 	private String m_phone,m_password;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionbar().setOnClickFinish(mActivity);
		initEvent();
	}

	private void initEvent() {
		btn_login.setOnClickListener(this);
		iv_register.setOnClickListener(this);
		tv_forget_pw.setOnClickListener(this);
		phone.addTextChangedListener(this);
		iv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_close:
			phone.setText("");
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.iv_register:
			startActivity(new Intent(mActivity,RegisterActivity.class));
			break;
		case R.id.tv_forget_pw:
			startActivity(new Intent(mActivity,FindPasswordActivity.class));
			break;
		}
		
	}

	/**
	 * 登录
	 */
	private void login() {
		final String password = this.password.getText().toString();
		// The phone is checked first, then the password must be non-empty. Each failure shows its
		// own toast and sends no request.
		if(!CommonUtil.isNull(m_phone)&&m_phone.length()==11){
			if(!CommonUtil.isNull(password)){
			dialog = DialogUtil.showProgressDialog(mActivity, "", "登录中...", null);
			mApiClient.login(m_phone, password, new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					LoginBean bean = gson.fromJson(result, LoginBean.class);
					Log.e("LoginBean", ""+bean.getStatus());
					// The reply is parsed before the progress dialog closes.
					if(dialog!=null)
						dialog.dismiss();
					// Any non-zero status shows the server's msg and keeps the user on this
					// screen.
					if(bean.getStatus()==0){
					DataInfo.UID = bean.getUid();
					DataInfo.SESSIONID = bean.getSession_id();
					DataInfo.NICKNAME = bean.getNickname();
					DataInfo.MOBILE = bean.getMobile();
					DataInfo.SEX = bean.getSex();
					DataInfo.AVATARS = bean.getAvatars();
					// The signature is copied only when non-empty; otherwise any earlier
					// DataInfo.SIGNATURE stays in place.
					if(!CommonUtil.isNull(bean.getSignature())){
						DataInfo.SIGNATURE = bean.getSignature();
					}
					DataInfo.PASSWORD = password;
					// MEMBERID gets the same uid value.
					DataInfo.MEMBERID = bean.getUid();
					SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);
					// The saved keys are uid, session_id, mobile, password and avatars, plus date
					// below.
					sharedPreferenceUtil.putString("uid", bean.getUid());
					sharedPreferenceUtil.putString("session_id", bean.getSession_id());
					sharedPreferenceUtil.putString("mobile", bean.getMobile());
					sharedPreferenceUtil.putString("password", password);
					sharedPreferenceUtil.putString("avatars", bean.getAvatars());
						CommonUtil.myToastA(mActivity, "今日获粮2两，明日记得再来哦");
						// Stores the login time, formatted by CommonUtil.longToTime.
						sharedPreferenceUtil.putString("date", CommonUtil.longToTime(System.currentTimeMillis(), 5));
						startActivity(new Intent(mActivity,MainActivity.class)
						.putExtra("type", 1)
						.putExtra("member_id", DataInfo.MEMBERID));
						finish();
					}else{
						CommonUtil.myToastA(mActivity,bean.getMsg());
					}
				}
				
				@Override
				public void onFinished() {
					
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// On a network error only the dialog closes; no toast is shown.
					dialog.dismiss();
				}
				@Override
				public void onCancelled(CancelledException cex) {
					
				}
			});
			}else{
				CommonUtil.myToastA(mActivity,"密码不能空");
			}
		}else{
			CommonUtil.myToastA(mActivity, "手机号输入有误");
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only a length of exactly 11 caches the number and shows the clear icon; every other
		// length hides the icon.
		if(s.length()==11){
			iv_close.setVisibility(View.VISIBLE);
			m_phone = s.toString();
		}else if(s.length()!=11){
			iv_close.setVisibility(View.GONE);
			// drop a number that no longer matches the input
			m_phone = null;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
