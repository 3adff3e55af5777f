/*
 * Receives the WeChat SDK callback after a share: onCreate builds the API with the configured app
 * id and passes the launching intent to handleIntent, which dispatches back to onReq or onResp.
 * onResp turns the error code into a result, toasts success or denial, and closes the activity.
 */
package com.drabelio.DrabelioClient.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.drabelio.DrabelioClient.socialShare.SocialShareConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享回调 activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, SocialShareConfig.WX_appID, true);
		api.handleIntent(getIntent(), this);
	}

	/**
	 * Requests started from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req)
	{

	}

	@Override
	public void onResp(BaseResp resp)
	{
		int result = 0;
		// Maps success to 0, user cancel to 1, auth denied to 2 and every other code to 3; codes 1
		// and 3 show no toast.
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			result = 0;
			Log.e("resp", result + "");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = 1;
			Log.e("resp", result + "");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = 2;
			Log.e("resp", result + "");
			break;
		default:
			result = 3;
			break;
		}
		System.out.println("result :  " + result);
		if(result == 0){
			Toast.makeText(getApplicationContext(), "分享成功", 
					   Toast.LENGTH_SHORT).show();
		}
		if(result == 2){
			Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
		}
		// Finishes in every case, since the activity exists only to receive this callback.
		finish();
	}
}
