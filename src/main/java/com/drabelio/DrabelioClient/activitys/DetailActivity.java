package com.drabelio.DrabelioClient.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.HttpBean;
import com.drabelio.DrabelioClient.dashang.ShangActivity;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;


import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_detail)
public class DetailActivity extends BaseActivity {

    /**
     * Shop id taken from the web_id extra. It is used in the page URL and in every API call.
     */
    private String id;
    private InputMethodManager inputMethodManager;

    @ViewInject(R.id.mWebView)
    private WebView mWebView;

    @ViewInject(R.id.tv_pinglun)
    private TextView tv_pinglun;
    @ViewInject(R.id.iv_zan)
    private ImageView iv_zan;
    @ViewInject(R.id.tv_zan_num)
    private TextView tv_zan_num;
    @ViewInject(R.id.iv_collect)
    private ImageView iv_collect;

    /**
     * Like count as received in the Intent. The like handlers derive what they show from it but
     * never write it back.
     */
    private String zans = "";
    /**
     * Both start false whatever the server state is, and they flip only on a status-0 reply.
     */
    private boolean isZan = false, isCollect = false;
    private String share_pic = "", shop_name = "", brief = "";
    /**
     * Set when a finished page URL contains "slide". Back then reloads urlStr instead of
     * finishing.
     */
    private boolean isPicture = false;
    /**
     * Third "|"-separated part of the page title. It is passed to LocationActivity as the location
     * text.
     */
    private String addr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NLCApplication.getInstance().addActivity(mActivity);
        // Same rule as onBackPressed, so the toolbar back and the system back behave alike.
        getActionbar().setOnClickBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPicture) {
                    mWebView.loadUrl(urlStr);
                    isPicture = false;
                } else {
                    finish();
                }
            }
        });
        id = getIntent().getStringExtra("web_id");
        // urlStr must be set before initWebView, which loads it straight away.
        urlStr = "http://www5.dining-app.example/api/index/shop_web?id=" + id;
        zans = getIntent().getStringExtra("zans");
        share_pic = getIntent().getStringExtra("share_pic");
        shop_name = getIntent().getStringExtra("shop_name");
        brief = getIntent().getStringExtra("brief");
        initWebView();
        initFooter();
    }

    private void initFooter() {
        // When zans is null or empty, the footer keeps its layout defaults.
        if (!CommonUtil.isNull(zans)) {
            if (Integer.valueOf(zans) > 0) {
                tv_zan_num.setVisibility(View.VISIBLE);
                tv_zan_num.setText(zans);
                iv_zan.setImageResource(R.mipmap.btn_zan_sel);
            } else {
                tv_zan_num.setVisibility(View.GONE);
                iv_zan.setImageResource(R.mipmap.btn_zan_nor);
            }
        }
    }

    /**
     * xUtils routes clicks on all five listed views to this method.
     */
    @Event({R.id.tv_pinglun, R.id.iv_zan, R.id.iv_collect, R.id.iv_shang, R.id.iv_share})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_pinglun:
                // Commenting requires a non-empty DataInfo.PASSWORD, collecting requires a stored
                // "mobile" preference, and liking has no login check here.
                if (!CommonUtil.isNull(DataInfo.PASSWORD)) {
                    showPopwindow();
                } else {
                    CommonUtil.myToastA(mActivity, getString(R.string.no_login));
                }
                break;
            case R.id.iv_zan:
                if (isZan) {
                    cancel_zan();
                } else {
                    dianzan();
                }
                break;
            case R.id.iv_collect:
                if (!CommonUtil.isNull(SharedPreferenceUtil.getInstance(mActivity).getString("mobile"))) {
                    if (isCollect) {
                        cancel_coll();
                    } else {
                        shoucang();
                    }
                } else {
                    CommonUtil.myToastA(mActivity, getString(R.string.no_login));
                }

                break;
            case R.id.iv_shang:
                startActivity(new Intent(mActivity, ShangActivity.class).putExtra("shang_type", 1));
                break;
            case R.id.iv_share:
                if (!CommonUtil.isNull(urlStr)) {
                    showShareDailog(shop_name, brief, urlStr, share_pic);
                }

                break;
        }
    }

    private void dianzan() {
        mApiClient.shop_zan(DataInfo.SESSIONID, DataInfo.UID, id, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpBean httpBean = gson.fromJson(result, HttpBean.class);
                CommonUtil.myToastA(mActivity, httpBean.getMsg());
                if (httpBean.getStatus() == 0) {
                    iv_zan.setImageResource(R.mipmap.btn_zan_sel);
                    tv_zan_num.setVisibility(View.VISIBLE);
                    if (!CommonUtil.isNull(zans)) {
                        // Example: zans "4" shows 5 after a like. It is always computed from the
                        // original value, so repeated likes keep showing 5.
                        tv_zan_num.setText("" + (Integer.valueOf(zans) + 1));
                    } else {
                        tv_zan_num.setText("1");
                    }
                    isZan = true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void cancel_zan() {
        mApiClient.cancel_zan(DataInfo.SESSIONID, DataInfo.UID, id, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpBean httpBean = gson.fromJson(result, HttpBean.class);
                CommonUtil.myToastA(mActivity, httpBean.getMsg());
                if (httpBean.getStatus() == 0) {
                    // Restores the display to the count from the Intent: "4" shows 4 with the
                    // selected icon, and "0" hides the count and shows the unselected icon.
                    if (!CommonUtil.isNull(zans)) {
                        if (Integer.valueOf(zans) > 0) {
                            iv_zan.setImageResource(R.mipmap.btn_zan_sel);
                            tv_zan_num.setText(zans);
                            tv_zan_num.setVisibility(View.VISIBLE);
                        } else {
                            iv_zan.setImageResource(R.mipmap.btn_zan_nor);
                            tv_zan_num.setVisibility(View.GONE);
                        }
                    }
                    isZan = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void shoucang() {
        mApiClient.collect(id, DataInfo.SESSIONID, DataInfo.UID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpBean httpBean = gson.fromJson(result, HttpBean.class);
                CommonUtil.myToastA(mActivity, httpBean.getMsg());
                if (httpBean.getStatus() == 0) {
                    iv_collect.setImageResource(R.mipmap.btn_coll_sel);
                    isCollect = true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void cancel_coll() {
        mApiClient.cancel_collect(id, DataInfo.SESSIONID, DataInfo.UID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpBean httpBean = gson.fromJson(result, HttpBean.class);
                CommonUtil.myToastA(mActivity, httpBean.getMsg());
                if (httpBean.getStatus() == 0) {
                    iv_collect.setImageResource(R.mipmap.btn_coll_nor);
                    isCollect = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString("drabelio");
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true); //设置是否缩放页面已适应WebView的屏幕大小
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);       //设置H5的缓存打开,默认关闭
        settings.setDomStorageEnabled(true);     //开启本地DOM存储
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Zero is a fully transparent colour, so the layout behind the page shows through.
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(new webViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                view.draw(new Canvas());
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            // Example: the title "Name|x|Street 1" sets the activity title to "Name" and addr to
            // "Street 1". A title with fewer than three parts throws after setTitle, so the title
            // still changes while addr keeps its old value.
            public void onReceivedTitle(WebView view, String title) {
                LogUtil.e(title);
                if (!("").equals(title)) {
                    try {
                        String[] titles = title.split("\\|");
                        // Removes a fixed bracketed tag from the displayed title.
                        setTitle(titles[0].replace("〔哪里吃〕",""));
                        addr = titles[2];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                super.onReceivedTitle(view, title);
            }

        });
        mWebView.loadUrl(urlStr);

    }

    //发表评论
    private void showPopwindow() {
        // Comment input shown as a full-width popup at the bottom of the screen.
        View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_dianping, null, false);
        final EditText editText = (EditText) contentView.findViewById(R.id.et_content);
        final TextView tv_submit = (TextView) contentView.findViewById(R.id.tv_submit);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(R.style.pinglun_anim_style);
        window.setFocusable(true);
        final ColorDrawable dw = new ColorDrawable(90000000);
        window.setBackgroundDrawable(dw);
        // The second setSoftInputMode call replaces the first, so adjust-resize is the mode in
        // effect.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 在父View中显示PopupWindow
        window.showAtLocation(tv_pinglun, Gravity.BOTTOM, 0, 0);
        // Asks for the keyboard 100 ms after showing the popup, once the popup's EditText can take
        // focus.
        editText.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while CommonUtil.isNull judges the text non-empty.
                if (!CommonUtil.isNull(s.toString())) {
                    tv_submit.setEnabled(true);
                    tv_submit.setBackgroundResource(R.drawable.bun_login);
                } else {
                    tv_submit.setEnabled(false);
                    tv_submit.setBackgroundResource(R.drawable.pinglun_btn_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(editText.getText().toString(), window);
            }
        });
    }

    private void commit(String content, final PopupWindow popupWindow) {
        mApiClient.commit(DataInfo.SESSIONID, DataInfo.UID, id, content, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                HttpBean httpBean = gson.fromJson(result, HttpBean.class);
                CommonUtil.myToastA(mActivity, httpBean.getMsg());
                // On success the popup closes and the shop page reloads, so the new comment
                // appears.
                if (httpBean.getStatus() == 0) {
                    popupWindow.dismiss();
                    mWebView.loadUrl(urlStr);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isPicture) {
            mWebView.loadUrl(urlStr);
            isPicture = false;
        } else {
            finish();
        }
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = true;
            Log.e("url------------>", url);
            // The number after "tel:" is opened in the dialer without placing the call.
            if (url.startsWith("tel:")) {
                String Num = url.substring(4);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Num));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (url.startsWith("map://")) {
                String latlang = url.substring(6);
                String lat = latlang.split(",", -1)[0];
                String lng = latlang.split(",", -1)[1];
                LogUtil.e(latlang.split(",")[0]);
                if (!CommonUtil.isNull(lat) && !CommonUtil.isNull(lng)) {
                    startActivity(new Intent(mActivity, LocationActivity.class).
                            putExtra("latitude", Double.valueOf(lat)).
                            putExtra("longitude", Double.valueOf(lng))
                            .putExtra("location",addr));
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            } else if (url.startsWith("shareto:")) {
                // shareto: 链接不在WebView中打开
            } else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("onPageFinished:   " + url);
            // An APK URL is handed to the system viewer and this screen closes.
            if (url.endsWith(".apk")) {//APK下载链接交给系统处理
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                finish();
            }
            if (url.contains("slide")){
                isPicture = true;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load, so the page does not show.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

    }

}
