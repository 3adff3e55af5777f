/*
 * Collects an Alipay account and name and sends them to bind to the current user. The action bar's
 * submit button opens a confirm dialog, and its OK button calls submit. submit checks that both
 * fields are filled, then calls bind_alipay with DataInfo.UID and DataInfo.SESSIONID. A reply with
 * status 0 shows a toast and closes the screen, and a network failure shows a toast.
 */
package com.drabelio.DrabelioClient.activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.application.BaseActivity;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.HttpMessage;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/***
 * 绑定支付宝
 *
 */
@ContentView(R.layout.activity_bind_alipay)
public class BindAlipayActivity extends BaseActivity {
    @ViewInject(R.id.et_alipay_account)
    private EditText alipay_account;//支付宝账号
    @ViewInject(R.id.et_alipay_name)
    private EditText alipay_name;//支付宝名字
    /**
     * Set from builder.show(); both dialog buttons dismiss the dialog through this field.
     */
    private AlertDialog dialog;//提交信息前提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.getActionbar().setOnClickFinish(mActivity);
        mActivity.getActionbar().setAction(R.mipmap.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping submit only opens the confirm dialog; nothing is sent until its OK
                // button is pressed.
                dialogRemind();
            }
        });

    }

    //弹出提交前提示框
    private void dialogRemind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, -3);
        View dialog_view = this.getLayoutInflater().inflate(R.layout.dialog_bind_alipay, null);
        builder.setView(dialog_view);
        Button btn_cancel = (Button) dialog_view.findViewById(R.id.btn_cancel);//取消按钮
        Button btn_ok = (Button) dialog_view.findViewById(R.id.btn_ok);//确定按钮
        // show() both displays the dialog and returns it; the buttons are wired afterwards, which
        // still works because they belong to the inflated view passed to the builder.
        dialog = builder.show();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit reads the activity's own two text fields, not the dialog's view, and the
                // request it starts goes on after the dialog is dismissed.
                submit();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /***
     * 提交绑定支付宝信息
     */
    private void submit() {
        String email = alipay_account.getText().toString();//支付宝账号
        String name = alipay_name.getText().toString();//支付宝名字
        //如果没有填写支付宝账号提示并终止提交
        if (CommonUtil.isNull(email)) {
            CommonUtil.myToastA(mActivity, "请输入支付宝账号");
        }
        //如果没有填写支付宝名字提示并终止提交
        else if (CommonUtil.isNull(name)) {
            CommonUtil.myToastA(mActivity, "请输入绑定支付宝的名字");
        }
        //信息填写完毕则执行
        else {
            mApiClient.bind_alipay(mActivity, email, name, DataInfo.UID, DataInfo.SESSIONID, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("bindalipay", responseInfo.getResult());
                    HttpMessage httpMessage = gson.fromJson(responseInfo.getResult(), HttpMessage.class);
                    // Any status other than 0 leaves the screen open with no message; the raw
                    // reply only reaches the log above.
                    if (httpMessage.getStatus() == 0) {
                        CommonUtil.myToastA(mActivity, "支付宝绑定完成");
                        BindAlipayActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    CommonUtil.myToastA(mActivity, "请检查网络");
                }
            });
        }
    }
}
