/*
 * Runs account registration by phone number, verification code and a password typed twice. Typing
 * exactly 11 characters into the phone field enables the code button and asks the server whether
 * the number is already registered; if it is, a dialog offers to leave. The code button requests a
 * code and starts a 60-second countdown on a background thread that posts its ticks to
 * countDownHandler on the UI thread. The action-bar finish button runs next(), which validates the
 * form and submits it.
 */
package com.drabelio.DrabelioClient.activitys;

import android.app.AlertDialog;
import android.content.Intent;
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
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.bean.HttpBean;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.webviews.WebViewActivity;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements TextWatcher,View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.register_phone)
	private EditText et_phone;
	@ViewInject(R.id.register_code)
	private EditText et_code;
	@ViewInject(R.id.register_password)
	private EditText et_password;
	@ViewInject(R.id.register_password_again)
	private EditText et_pw_again;
	@ViewInject(R.id.iv_close)
	private ImageView iv_close;
	@ViewInject(R.id.btn_code)
	private Button btn_code;
	@ViewInject(R.id.cb_password_right)
	private CheckBox cb_password_right;//密码明文密文
	@ViewInject(R.id.cb_password_right_1)
	private CheckBox cb_password_right_1;
	@ViewInject(R.id.tv_protocol)
	private TextView tv_protocol;
	/**
	 * Holds the dialog built by bind_dialog() so that its buttons can dismiss it.
	 */
	private AlertDialog bind_dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		initEvent();
		getActionbar().setAction(R.mipmap.finish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	/**
	 * Checks run in order: all four fields non-empty, phone exactly 11 characters, then both
	 * passwords equal. Only when all three pass is register called with phone, password and code.
	 * Status 0 shows a toast and closes the screen; any other status logs and shows the server's
	 * msg.
	 */
	private void next() {
		String phone =et_phone.getText().toString();
		String code =et_code.getText().toString();
		String password=et_password.getText().toString();
		String password_ag=et_pw_again.getText().toString();
		if(phone.equals("")||code.equals("")||password.equals("")||password_ag.equals("")){
			CommonUtil.myToastA(mActivity,"请完整填写注册信息");
		}else if(phone.length()!=11){
			CommonUtil.myToastA(mActivity,"请输入正确的手机号");
		}else if(!password.equals(password_ag)){
			CommonUtil.myToastA(mActivity,"请输入相同的密码");
		}else{
			mApiClient.register(phone, password, code, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					HttpBean msg=gson.fromJson(result, HttpBean.class);
					if (msg.getStatus()==0) {
						CommonUtil.myToastA(mActivity,"注册成功");
						RegisterActivity.this.finish();
					}else{
						Log.e("register",msg.getMsg());
						CommonUtil.myToastA(mActivity,msg.getMsg());
					}
				}
				@Override
				public void onFinished() {
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
				}
				
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}
			});
		}
	}

	
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch btn_code. Message 1001 carries the remaining seconds as a String; 1002 ends the
	 * countdown.
	 */
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				String response = (String) msg.obj;
				btn_code.setText("获取验证码 "+response);
				break;
			case 1002:
				btn_code.setText("获取验证码");
				btn_code.setClickable(true);
				// When the countdown ends, the button colour is set from the phone field's current
				// length, because the user may have edited the number during the wait.
				if(et_phone.getText().toString().length()==11){
					btn_code.setBackgroundResource(R.drawable.btn_code_orange);
				}else{
					btn_code.setBackgroundResource(R.drawable.btn_code_gray);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts 1001 with 60, 59, … 1 about one second apart, then 1002. For example, the button shows
	 * the label with 60 at once and returns to the plain label after about 60 seconds. An
	 * interrupted sleep is only printed, and the loop continues.
	 */
	private void startThread() {
		new Thread() {
			@Override
			public void run() {
				for (int i = 60; i > 0;i--) {
					try {
						countDownHandler.obtainMessage(1001, ""+i).sendToTarget();
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				countDownHandler.sendEmptyMessage(1002);
			}
		}.start();
	}
	
	/**
	 * 初始化事件
	 */
	private void initEvent() {
		et_phone.addTextChangedListener(this);
		iv_close.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		cb_password_right.setOnCheckedChangeListener(this);
		cb_password_right_1.setOnCheckedChangeListener(this);
		tv_protocol.setOnClickListener(this);
	}
	
    private void setView() {
    	this.getActionbar().setOnClickBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		// An empty phone field starts with the code button unclickable; onTextChanged enables it
		// once 11 characters are entered.
		if (CommonUtil.isNull(et_phone.getText().toString())) {
			btn_code.setClickable(false);
		}
		et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_pw_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit. Each time the length becomes exactly 11, the clear icon shows, the
		// code button is enabled and orange, and the registration check is sent again. Any other
		// length hides the icon and disables the button.
		if(s.toString().length()==11){
			iv_close.setVisibility(View.VISIBLE);
			btn_code.setClickable(true);
			btn_code.setBackgroundResource(R.drawable.btn_code_orange);
			is_register(s.toString());
		}else{
			iv_close.setVisibility(View.GONE);
			btn_code.setClickable(false);
        	btn_code.setBackgroundResource(R.drawable.btn_code_gray);
		}
	}

	private void is_register(String mobile) {
		mApiClient.is_register(mobile,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("is_register",result);
				HttpBean msg=gson.fromJson(result, HttpBean.class);
				// Only status 1 opens the already-registered dialog; other statuses and failed
				// requests change nothing.
				if(msg.getStatus()==1){
					bind_dialog();
				}
			}
			@Override
			public void onFinished() {
				
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
		});
	}

	private void bind_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, -3);
		View dialog_view=getLayoutInflater().inflate(R.layout.dialog_nomal, null);
		builder.setView(dialog_view);
		TextView content=(TextView) dialog_view.findViewById(R.id.tv_message);
		Button btn_ok=(Button) dialog_view.findViewById(R.id.btn_ok);
		Button btn_cancel=(Button) dialog_view.findViewById(R.id.btn_cancel);
		// show() runs before the message text and listeners are set. The views come from the
		// inflated layout the dialog displays, so setting them afterwards still affects the
		// visible dialog.
		bind_dialog = builder.show();
		content.setText("该手机号码已被注册，是否直接登录或\n取回密码");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK dismisses the dialog and also closes registration; cancel only dismisses it
				// so the user can keep editing.
				bind_dialog.dismiss();
				RegisterActivity.this.finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind_dialog.dismiss();
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			et_phone.setText("");
			break;
		case R.id.btn_code:
			// The button is made unclickable before the request is sent. After that, only onError
			// or the countdown's 1002 message makes it clickable again.
			btn_code.setClickable(false);
			getCode();
			break;
		case R.id.tv_protocol:
			Intent intent =new Intent(mActivity,WebViewActivity.class);
			// web_type is passed as an int and web_id as a String, so the receiving screen must
			// read them with matching types.
			intent.putExtra("web_type",1);
			intent.putExtra("web_id","1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getCode() {
		String phone=et_phone.getText().toString();
		// Nothing is sent unless the phone holds exactly 11 characters; otherwise the button
		// simply stays unclickable.
		if(!CommonUtil.isNull(phone)&&phone.length()==11){
			mApiClient.getVerifi_code(phone,1, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					Log.e("getcode",result);
					// The countdown starts on any successful response, before the status is read.
					// The button therefore stays locked for the full 60 seconds whatever status
					// the server returns.
					startThread();
					HttpBean msg=gson.fromJson(result, HttpBean.class);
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
					btn_code.setClickable(true);
				}
				
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}
			});
		}
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_password_right:
			if(isChecked){
				// Switching between the visible-password and password variations shows or masks
				// the typed text; each checkbox controls only its own field.
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
			case R.id.cb_password_right_1:
				if(isChecked){
					et_pw_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					et_pw_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			break;
		default:
			break;
		}
	}


	
}
