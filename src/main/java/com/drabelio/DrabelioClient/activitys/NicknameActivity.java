/*
 * Lets the user edit the nickname held in the shared DataInfo.NICKNAME. The field is prefilled
 * from that value, and the action-bar finish button writes a non-empty entry back, calls the
 * inherited modify(), and closes the screen.
 */
package com.drabelio.DrabelioClient.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nickname)
public class NicknameActivity extends BaseActivity {
	@ViewInject(R.id.et_nick_name)
	private EditText nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity.getActionbar().setOnClickFinish(mActivity);
		nickname=(EditText) this.findViewById(R.id.et_nick_name);
		nickname.setText(DataInfo.NICKNAME);
		
		mActivity.getActionbar().setAction( R.mipmap.finish,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty entry only shows a toast and keeps the screen open. Otherwise the
				// global is updated before modify() runs and before the screen closes.
				if(CommonUtil.isNull(nickname.getText().toString())){
					CommonUtil.myToastA(mActivity,"请输入昵称");
				}else{
					DataInfo.NICKNAME=nickname.getText().toString();
					NicknameActivity.this.modify();
					finish();
				}
			}
		});
		
	}

}
