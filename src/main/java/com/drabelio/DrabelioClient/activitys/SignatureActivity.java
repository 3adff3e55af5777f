/*
 * Edits the member signature: the field starts with DataInfo.SIGNATURE, and the action bar submit
 * button rejects empty input with a toast, or else stores the text in DataInfo.SIGNATURE, calls
 * modify() and closes the screen.
 */
package com.drabelio.DrabelioClient.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_signature)
public class SignatureActivity extends BaseActivity {

    private EditText et_signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.getActionbar().setOnClickFinish(mActivity);
        et_signature = (EditText) findViewById(R.id.et_signature);
        et_signature.setText(DataInfo.SIGNATURE);
        mActivity.getActionbar().setAction(R.mipmap.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that CommonUtil.isNull flags never reaches DataInfo or modify(), and the
                // screen stays open.
                if (CommonUtil.isNull(et_signature.getText().toString())) {
                    CommonUtil.myToastA(mActivity, "请输入签名");
                } else {
                    DataInfo.SIGNATURE = et_signature.getText().toString();
                    modify();
                    finish();
                }
            }
        });
    }
}
