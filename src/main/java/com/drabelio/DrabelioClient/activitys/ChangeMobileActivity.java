/*
 * Lets the user move the account to a new mobile number by entering that number, an SMS
 * verification code and a new password. Typing into the phone field enables the code button only
 * when the text is exactly 11 characters long. Pressing the button calls getVerifi_code with type
 * 3. After the server replies, a background thread counts down 60 seconds, and countDownHandler
 * shows the count on the button on the UI thread. The action bar's action runs submit, which
 * checks the three fields and sends them with DataInfo.SESSIONID and DataInfo.UID to newMobile.
 */
package com.drabelio.DrabelioClient.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.HttpBean;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.DialogUtil;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_mobile)
public class ChangeMobileActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener, TextWatcher{
	
	@ViewInject(R.id.et_new_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.btn_code)
	private Button btn_code;
	@ViewInject(R.id.iv_close)
	private ImageView iv_close;
	@ViewInject(R.id.cb_password_right)
	private CheckBox cb_password_right;
	private Dialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		initEvent();
		getActionbar().setOnClickFinish(mActivity);
		getActionbar().setAction(R.mipmap.finish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	/**
	 * Checks are nested in order: phone, then code, then password. Only the first failing field
	 * gets a toast. For example, an 11-digit phone with code "123" stops at the code check and
	 * sends nothing.
	 */
	private void submit(){
		String phone = et_phone.getText().toString();
		String code = et_code.getText().toString();
		String password = et_password.getText().toString();
		
		if(!CommonUtil.isNull(phone) && phone.length() >= 11) {
			if(!CommonUtil.isNull(code) && code.length() >= 4){
				if(CommonUtil.isNull(password)){
					CommonUtil.myToastA(mActivity, "请输入新密码");
				}else{
					// Kept in a field so the async callbacks below can dismiss it.
					dialog = DialogUtil.showProgressDialog(mActivity, "", "手机号更换中...", null);
					mApiClient.newMobile(DataInfo.SESSIONID, DataInfo.UID, phone, code, password, new CommonCallback<String>() {
						@Override
						public void onSuccess(String result) {
							dialog.dismiss();
							HttpBean msg = gson.fromJson(result, HttpBean.class);
							// Status 0 closes the screen; any other status shows the server's
							// message and leaves the input in place.
							if(msg.getStatus() == 0){
								finish();
							}else{
								CommonUtil.myToastA(mActivity, msg.getMsg());
							}
						}
						@Override
						public void onCancelled(CancelledException cex) {
							
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							dialog.dismiss();
							CommonUtil.myToastA(mActivity, "请检查网络");
						}
						@Override
						public void onFinished() {
							
						}
					});
				}
			}else{
				CommonUtil.myToastA(mActivity, "验证码输入有误");	
			}
		}else{
			CommonUtil.myToastA(mActivity, "手机号输入有误");
		}
	}
	
	
	private void initEvent() {
		et_phone.addTextChangedListener(this);
		iv_close.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		cb_password_right.setOnCheckedChangeListener(this);
	}
	
	/**
	 * The code button starts unclickable when the phone field is empty, and onTextChanged turns it
	 * on later.
	 */
	private void setView(){
		if(CommonUtil.isNull(et_phone.getText().toString())){
			btn_code.setClickable(false);	
		}
		//设置密码隐藏
		et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//切换密码显示/隐藏
		if(isChecked){
			et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			et_phone.setText("");
			break;
		case R.id.btn_code:
			// Disabled before the request so repeated taps cannot send a second request while one
			// is in flight.
			btn_code.setClickable(false);
			getCode();
			break;
		default:
			break;
		}
	}

	//获取验证码
	private void getCode() {
		String phone = et_phone.getText().toString();
		// If the phone is not 11 characters, no request is sent and the button stays disabled
		// until onTextChanged sees 11 characters again.
		if(!CommonUtil.isNull(phone) && phone.length() == 11){
			mApiClient.getVerifi_code(phone, 3, new CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					Log.e("getcode", result);
					// The countdown starts on any reply that reaches onSuccess, even one with a
					// non-zero status.
					startThread();
					HttpBean msg = gson.fromJson(result,HttpBean.class);
					if(msg.getStatus() == 0){
						CommonUtil.myToastA(mActivity, "获取验证码成功！");
						btn_code.setClickable(false);
					}else{
						CommonUtil.myToastA(mActivity, msg.getMsg());
						btn_code.setClickable(false);
					}
				}
				@Override
				public void onCancelled(CancelledException cex) {
					
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Only a network error re-enables the button at once; otherwise it waits for
					// the countdown's 1002 message.
					btn_code.setClickable(true);
				}
				@Override
				public void onFinished() {
					
				}
			});
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length of the whole current text decides the state, so deleting one digit from 11
		// hides the clear icon and greys out the button.
		if(s.toString().length() == 11){
			iv_close.setVisibility(View.VISIBLE);
			btn_code.setClickable(true);
			btn_code.setBackgroundResource(R.drawable.btn_code_orange);
		}else{
			iv_close.setVisibility(View.GONE);
			btn_code.setClickable(false);
			btn_code.setBackgroundResource(R.drawable.btn_code_gray);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
	
	private void startThread() {
		new Thread() {
			public void run() {
				// Sends the seconds left as a string, "60" down to "1", one per second, then 1002
				// about 60 seconds after the start.
				for (int i = 60; i > 0; i--) {
					try {
						countDownHandler.obtainMessage(1001,""+ i).sendToTarget();
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				countDownHandler.sendEmptyMessage(1002);
			}

		}.start();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * button is changed on the UI thread and not by the counting thread.
	 */
	private Handler countDownHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				String timeStr = (String) msg.obj;
				btn_code.setText("获取验证码 "+timeStr);
				break;
			case 1002:
				btn_code.setText("获取验证码");
				btn_code.setClickable(true);
				// The colour follows the phone field's length at the end of the countdown, because
				// the user may have edited the number while it ran.
				if(et_phone.getText().toString().length() == 11){
					btn_code.setBackgroundResource(R.drawable.btn_code_orange);
				}else{
					btn_code.setBackgroundResource(R.drawable.btn_code_gray);
				}
				break;
			default:
				break;
			}
		};
	};
}
