/*
 * Lets the user choose a tip amount and pay it through one of two channels. Four preset buttons
 * and a free-text field all write the shared money string, and a text watcher keeps it equal to
 * typed input. The WeChat path asks the server through mApiClient for prepay fields and hands them
 * to sendPayReq. The other path asks the server for an order number and starts PayZhiFuBao with
 * payHandler, whose success callback opens AwardSucceed and closes this screen.
 */
package com.drabelio.DrabelioClient.dashang;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.BaseActivity;
import com.drabelio.DrabelioClient.bean.AliCreateId;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.WeiXinPayBean;
import com.drabelio.DrabelioClient.pay.zhifubao.PayHandler;
import com.drabelio.DrabelioClient.pay.zhifubao.PayZhiFuBao;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_shang)
public class ShangActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Points at the most recently created instance; it is assigned in onCreate.
     */
    public static ShangActivity instance = null;
    private int type;
    private String thumb;
    private String name;
    private TextView tv_zhifubao_pay;
    private TextView tv_weixin_pay;
    /**
     * Amount as text. Presets set 1, 3 or 9, typing overwrites it, and both pay methods parse it
     * with Double.parseDouble.
     */
    private String money;
    private TextView tv_shang_disrc;
    private EditText et_other;
    private WeiXinPayBean weiXinPayBean;
    PayReq req;
    /**
     * Created during field initialization, before onCreate runs, with this activity as the
     * context.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private String tag = "";

    /**
     * Receives the outcome of the PayZhiFuBao flow. Success opens AwardSucceed and finishes this
     * screen, failure shows a toast, and the waiting state does nothing.
     */
    private PayHandler payHandler = new PayHandler(this) {

        @Override
        public void waitHandler() {
        }

        @Override
        public void success() {
            Intent intent = new Intent(ShangActivity.this, AwardSucceed.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void fail() {
            Toast.makeText(ShangActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type defaults to 0 when the shang_type extra is absent, and it is forwarded
        // unchanged to both server calls.
        type = getIntent().getIntExtra("shang_type", 0);
        thumb = getIntent().getStringExtra("shang_thumb");
        name = getIntent().getStringExtra("shang_name");
        tag = getIntent().getStringExtra("tag");
        instance = this;
        // The default amount of 3 matches rd2 being marked selected below.
        money = "3";
        req = new PayReq();
        tv_zhifubao_pay = (TextView) findViewById(R.id.tv_zhifubao_pay);
        tv_weixin_pay = (TextView) findViewById(R.id.tv_weixin_pay);
        tv_shang_disrc = (TextView) findViewById(R.id.tv_shang_disrc);

        et_other = (EditText) findViewById(R.id.et_other);

        findViewById(R.id.rd1).setOnClickListener(this);
        findViewById(R.id.rd2).setOnClickListener(this);
        findViewById(R.id.rd3).setOnClickListener(this);
        findViewById(R.id.rd4).setOnClickListener(this);
        findViewById(R.id.rd2).setSelected(true);

        et_other.setOnClickListener(this);

        tv_zhifubao_pay.setOnClickListener(this);
        tv_weixin_pay.setOnClickListener(this);
        // Every edit replaces money with the field's full text, so an emptied field leaves money
        // as an empty string.
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                money = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Fills the WeChat PayReq from the server-supplied prepay id, nonce, timestamp, package and
     * sign, together with fixed app and partner IDs. It then registers the app with the SDK and
     * sends the request. Because the method is static, the caller passes in the request object,
     * the API handle and the bean.
     */
    public static void sendPayReq(PayReq req, IWXAPI msgApi, WeiXinPayBean weiXinPayBean) {
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = weiXinPayBean.getPrepay_id();
        req.nonceStr = weiXinPayBean.getNonce_str();
        req.timeStamp = weiXinPayBean.getTimestamp();
        req.packageValue = weiXinPayBean.getPackages();
        req.sign = weiXinPayBean.getSign();
        req.extData = "app data";
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rd1:
                changeToFalse();
                // Clearing the field fires the text watcher, which sets money to empty. The preset
                // assignment must come after this call, or the chosen amount would be overwritten
                // with an empty string.
                et_other.setText("");
                money = "1";
                findViewById(R.id.rd1).setSelected(true);
                break;
            case R.id.rd2:
                changeToFalse();
                et_other.setText("");
                money = "3";
                findViewById(R.id.rd2).setSelected(true);
                break;
            case R.id.rd3:
                changeToFalse();
                et_other.setText("");
                money = "9";
                findViewById(R.id.rd3).setSelected(true);
                break;
            // Choosing the custom option changes only the selection and the cursor. The money
            // value stays as it was until the user types.
            case R.id.rd4:
                changeToFalse();
                findViewById(R.id.rd4).setSelected(true);
                et_other.setCursorVisible(true);
                break;
            case R.id.et_other:
                changeToFalse();
                findViewById(R.id.rd4).setSelected(true);
                et_other.setCursorVisible(true);
                break;
            // Both pay buttons pass along the type read from the launch intent.
            case R.id.tv_zhifubao_pay:
                ali_pay(type);
                break;
            case R.id.tv_weixin_pay:
                pay_wx(type);
                break;
        }
    }

    /**
     * Bound through the xUtils Event annotation. A tap outside the panel closes the screen, while
     * a tap on the panel itself matches no case.
     */
    @Event({R.id.mRl_outside, R.id.mLL_shang_panel})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.mRl_outside:
                finish();
                break;

        }
    }


    /**
     * Clears the selected state of all four options and hides the field cursor, so that only one
     * option is marked afterwards.
     */
    private void changeToFalse() {
        findViewById(R.id.rd1).setSelected(false);
        findViewById(R.id.rd2).setSelected(false);
        findViewById(R.id.rd3).setSelected(false);
        findViewById(R.id.rd4).setSelected(false);
        et_other.setCursorVisible(false);
    }


    /**
     * Shows a dialog and, if money is set, requests WeChat prepay data for the parsed amount. For
     * example, money "3" parses to 3.0 and is sent to the server as "3.0".
     */
    public void pay_wx(int type) {
        final Dialog wxDialog = new Dialog(this, R.style.Base_Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null);
        wxDialog.setContentView(view);
        wxDialog.show();
        if (!CommonUtil.isNull(money)) {
            double mny = Double.parseDouble(money);
            mApiClient.wx_pay(type, DataInfo.UID, DataInfo.SESSIONID, DataInfo.MEMBERID, mny + "", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    wxDialog.dismiss();
                    Log.e("weixin_pay", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only status 1 counts as a created order. In that case the fields under
                        // data are copied into a WeiXinPayBean and passed to sendPayReq; any other
                        // status shows an order-failed toast.
                        if (jsonObject.optInt("status") == 1) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String prepay_id = data.optString("prepay_id");
                            Log.e("prepay_id--->", prepay_id);
                            String nonce_str = data.optString("nonce_str");
                            Log.e("nonceStr--->", nonce_str);
                            String timeStamp = data.optString("timestamp");
                            Log.e("timeStamp--->", timeStamp);
                            String packages = data.optString("packages");
                            Log.e("package--->", packages);
                            String sign = data.optString("sign");
                            Log.e("sign--->", sign);
                            WeiXinPayBean weiXinPayBean = new WeiXinPayBean();
                            weiXinPayBean.setNonce_str(nonce_str);
                            weiXinPayBean.setPackages(packages);
                            weiXinPayBean.setPrepay_id(prepay_id);
                            weiXinPayBean.setSign(sign);
                            weiXinPayBean.setTimestamp(timeStamp);
                            Log.e("weiXinPayBean", weiXinPayBean.toString());
                            if (weiXinPayBean != null) {
                                sendPayReq(req, msgApi, weiXinPayBean);
                            } else {
                                Toast.makeText(ShangActivity.this, "创建订单失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ShangActivity.this, "创建订单失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            // Shown when CommonUtil.isNull reports money as empty; no request is made.
            CommonUtil.myToastA(mActivity, "请输入金额");
        }
    }



    /**
     * Requests an order number from the server for the parsed amount, then starts PayZhiFuBao with
     * a fixed subject, a body naming the amount, and the money text. The result arrives through
     * payHandler.
     */
    private void ali_pay(int type) {
        if (!CommonUtil.isNull(money)) {
            double mny = Double.parseDouble(money);
            mApiClient.ali_create_id(type, DataInfo.UID, DataInfo.SESSIONID, DataInfo.MEMBERID, mny + "", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("ali_create_id", result);
                    // The response is parsed with gson into AliCreateId, and its out_trade_no
                    // becomes the order number for the payment.
                    AliCreateId createId = gson.fromJson(result, AliCreateId.class);
                    PayZhiFuBao pay = new PayZhiFuBao(payHandler, ShangActivity.this);
                    // The body and the amount use the raw money text rather than the parsed value.
                    // For example, typed "5" gives the body 奖赏哪里吃5元 while the server was sent
                    // "5.0".
                    String body = "奖赏哪里吃"+money+"元";
                    pay.pay("奖赏哪里吃", body, money, createId.getOut_trade_no());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            CommonUtil.myToastA(mActivity, "请输入金额");
        }
    }

}
