/*
 * Collects a restaurant recommendation and posts it to the server. The user fills in name, phone,
 * the zhuda field and address, and may copy the last known location text from DataInfo.LOC_ADDRESS
 * into the address field. The action-bar submit button runs submit(), which checks the required
 * fields and sends the form with the shared session id and uid.
 */
package com.drabelio.DrabelioClient.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.HttpBean;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recommend_shop)
public class RecommendShopActivity extends BaseActivity {
	@ViewInject(R.id.et_shop_name)
	private EditText et_shop_name;
	@ViewInject(R.id.et_shop_phone)
	private EditText et_shop_phone;
	@ViewInject(R.id.et_shop_zhuda)
	private EditText et_shop_zhuda;
	@ViewInject(R.id.et_shop_address)
	private EditText et_shop_address;
	@ViewInject(R.id.tv_get_addr)
	private TextView tv_get_addr;
	
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionbar().setOnClickFinish(mActivity);
		this.getActionbar().setAction(R.mipmap.submit,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		tv_get_addr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is read from DataInfo.LOC_ADDRESS at click time, not at screen
				// start. If that value is empty, the field keeps whatever the user typed.
				address=DataInfo.LOC_ADDRESS;
				if(!CommonUtil.isNull(address)){
					Log.e("address",address);
					et_shop_address.setText(address);
				}
			}
		});
	}

	private void submit() {
		// The address is checked before the name, so with both empty only the address prompt
		// shows. Phone and zhuda are optional and are sent as typed, possibly empty.
		if(CommonUtil.isNull(et_shop_address.getText().toString())){
			CommonUtil.myToastA(mActivity,"请填写餐厅位置");
		}else if(CommonUtil.isNull(et_shop_name.getText().toString())){
			CommonUtil.myToastA(mActivity,"请填写餐厅名称");
		}else{
			mApiClient.recommend_shop(DataInfo.SESSIONID, DataInfo.UID, et_shop_name.getText().toString(), et_shop_address.getText().toString(), et_shop_phone.getText().toString(), et_shop_zhuda.getText().toString(), new Callback.CommonCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					Log.e("recommemd_shop",result);
					HttpBean msg=gson.fromJson(result, HttpBean.class);
					// Status 0 counts as success: the screen closes and a thank-you toast shows.
					// Any other status shows the server's msg text.
					if(msg.getStatus() == 0){
						RecommendShopActivity.this.finish();
						CommonUtil.myToastA(mActivity,"成功推荐餐厅，谢谢亲！");
					}else{
						CommonUtil.myToastA(mActivity,msg.getMsg());
					}
				}
				@Override
				public void onFinished() {
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					CommonUtil.myToastA(mActivity, "请检查网络");
				}
				
				@Override
				public void onCancelled(Callback.CancelledException cex) {
					
				}
			});
		}
			
	}

}
