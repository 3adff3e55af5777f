/*
 * Resets a forgotten password using the phone number, an SMS code and a new password typed twice,
 * on the registration layout with its protocol row hidden. onCreate runs setView, then initEvent,
 * then makes the action-bar action call next(). next() checks the fields on the device, calls
 * forgetPW and closes the screen when the reply's status is 0. Edits to the phone field reach
 * onTextChanged, which enables the code button only at exactly 11 characters. Tapping that button
 * disables it and calls getCode, whose reply starts a 60-second background countdown that posts to
 * countDownHandler, which re-enables the button at the end.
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
import android.widget.LinearLayout;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.bean.HttpBean;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.DialogUtil;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class FindPasswordActivity extends BaseActivity implements TextWatcher,View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	@ViewInject(R.id.mLL_protocol) private LinearLayout mLL_protocol;
	@ViewInject(R.id.iv_close) private ImageView iv_close;
	@ViewInject(R.id.btn_code) private Button btn_code;
	@ViewInject(R.id.register_phone)private EditText et_phone;
	@ViewInject(R.id.register_code)private EditText et_code;
	@ViewInject(R.id.register_password)private EditText et_password;
	@ViewInject(R.id.register_password_again)private EditText et_pw_again;
	@ViewInject(R.id.cb_password_right)private CheckBox cb_password_right;
	@ViewInject(R.id.cb_password_right_1)private CheckBox cb_password_right_1;
	/**
	 * Progress dialog opened by next() and dismissed in both its success and error callbacks; each
	 * submit replaces it.
	 */
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		initEvent();
		// The action-bar action icon submits the reset through next().
		getActionbar().setAction(R.mipmap.finish,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}
	/**
	 * 忘记密码
	 */
	private void next() {
		String phone = et_phone.getText().toString();
		String code = et_code.getText().toString();
		String password = et_password.getText().toString();
		String password_ag = et_pw_again.getText().toString();
		// Checks run in this order: all four fields non-empty, phone exactly 11 characters, then
		// both passwords equal. Only the first failing check shows a toast, and no request is
		// sent. For example, with all fields filled and the 10-character phone 1380013800, it
		// stops at the length check.
		if(CommonUtil.isNull(phone)||CommonUtil.isNull(code)||CommonUtil.isNull(password)||CommonUtil.isNull(password_ag)){
			CommonUtil.myToastA(mActivity,"请完整填写信息");
		}else{
			if(phone.length()!=11){
				CommonUtil.myToastA(mActivity,"请输入正确的手机号");
			}else{
				if(!password.equals(password_ag)){
					CommonUtil.myToastA(mActivity, "请输入相同的密码");
				}else{
					dialog = DialogUtil.showProgressDialog(mActivity, "", "新密码设置...", null);
					// Both the password and its repeat are sent, after the local equality check
					// has passed.
					mApiClient.forgetPW(phone, code, password, password_ag, new CommonCallback<String>() {
						
						@Override
						public void onSuccess(String result) {
							dialog.dismiss();
							HttpBean msg = gson.fromJson(result, HttpBean.class);
							// Status 0 means success and closes the screen; any other status shows
							// the server's msg and leaves the fields in place for correction.
							if(msg.getStatus()==0){
								CommonUtil.myToastA(mActivity,"新密码设置成功");
								finish();
							}else{
								CommonUtil.myToastA(mActivity,msg.getMsg());
							}
						}
						
						@Override
						public void onFinished() {
							
						}
						
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							dialog.dismiss();
							CommonUtil.myToastA(mActivity, "请检查网络");
						}
						@Override
						public void onCancelled(CancelledException cex) {
							
						}
					});
				}
			}
		}
		
	}
	/**
	 * Posts 60, 59 … 1 as message 1001, one second apart, then posts 1002, so the countdown takes
	 * about a minute. It runs on a plain thread, so every UI change goes through countDownHandler.
	 * Each call starts its own independent thread.
	 */
	private void startThread(){
	      new Thread(){
	            @Override
	            public void run() {
	                int count=60;
	                while(count>0){
	                    try {
	                        countDownHandler.obtainMessage(1001,count+"").sendToTarget();
	                        Thread.sleep(1000);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                    count--;
	                }
	                countDownHandler.sendEmptyMessage(1002);
	            }
	        }.start();
	   }
	   /**
	    * Built during activity construction on the main thread, so handleMessage runs where the
	    * button may be touched.
	    */
	   private Handler countDownHandler=new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            switch(msg.what){
	                case 1001:
	                	// obj holds the remaining seconds as a String, built as count+"" in
	                	// startThread.
	                	String response = (String) msg.obj;
	                	btn_code.setText("获取验证码 "+response);
	                    break;
	                case 1002:
	                    //倒计时结束
	                	btn_code.setText("获取验证码");
	                	// Clickability comes back whatever the phone length; only the background
	                	// colour follows whether the phone still has 11 characters.
	                	btn_code.setClickable(true);
	                    if(et_phone.getText().toString().length()==11){
	                    	btn_code.setBackgroundResource(R.drawable.btn_code_orange);
	                    }else{
	                    	btn_code.setBackgroundResource(R.drawable.btn_code_gray);
	                    }
	                    break;
	            }
	        }
	    };
	   private void initEvent() {
		   et_phone.addTextChangedListener(this);
		   iv_close.setOnClickListener(this);
		   btn_code.setOnClickListener(this);
		   cb_password_right.setOnCheckedChangeListener(this);
		   cb_password_right_1.setOnCheckedChangeListener(this);
	   }
	   private void setView() {
			mLL_protocol.setVisibility(View.GONE);
			getActionbar().setOnClickBack(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The button starts unclickable while the phone field is empty; onTextChanged takes
			// over from the first edit.
			if(CommonUtil.isNull(et_phone.getText().toString())){
				btn_code.setClickable(false);
			}
			// Both password fields start masked; onCheckedChanged switches them between masked and
			// visible.
			et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			et_pw_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
	   }
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, including during a countdown. Exactly 11 characters shows the clear
		// icon and enables the orange button; any other length, 10 or 12 alike, hides the icon and
		// greys the button out.
		if(s.toString().length()==11){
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
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_close:
			et_phone.setText("");
			break;
		case R.id.btn_code:
			// Disabled before the request so repeated taps send no more requests while one is
			// pending; onError turns it back on.
			btn_code.setClickable(false);
			getCode();
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode() {
		String phone = et_phone.getText().toString();
		// Sends only for a non-empty 11-character phone; otherwise nothing happens and the button
		// stays disabled.
		if(!CommonUtil.isNull(phone)){
			if(phone.length()==11){
				mApiClient.getVerifi_code(phone,2, new CommonCallback<String>() {
					
					@Override
					public void onSuccess(String result) {
						Log.e("getcode", result);
						// The countdown starts for any server reply, whether status is 0 or not,
						// so the button stays disabled until message 1002.
						startThread();
						HttpBean msg = gson.fromJson(result, HttpBean.class);
						if(msg.getStatus()==0){
							CommonUtil.myToastA(mActivity,"获取验证码成功！");
							btn_code.setClickable(false);
						}else{
							CommonUtil.myToastA(mActivity,msg.getMsg());
							btn_code.setClickable(false);
						}
					}
					
					@Override
					public void onFinished() {
						
					}
					
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A network failure starts no countdown, so the button is re-enabled at
						// once.
						btn_code.setClickable(true);
					}
					@Override
					public void onCancelled(CancelledException cex) {
						
					}
				});
			}
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.cb_password_right:
			if(isChecked){
				// Each checkbox controls only its own field: checked shows the text, unchecked
				// masks it again.
				et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
				et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.cb_password_right_1:
			if(isChecked){
				et_pw_again.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
				et_pw_again.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		}
	}
}
