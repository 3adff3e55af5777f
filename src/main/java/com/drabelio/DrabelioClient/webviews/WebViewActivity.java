/*
 * Shows a page in a WebView chosen by the "web_type" extra, building the URL in initWebView from
 * "web_id" or taking "web_url" as given. onCreate must read the extras before calling initWebView,
 * since the URL switch and the type-2 share button depend on type. urlStr is shared state:
 * initWebView sets it, the navigation client overwrites it with each link followed, and the share
 * listeners read it at click time, while brief is filled from page titles. Links with tel: and
 * map: schemes become dial and geo intents, and a finished page whose URL ends in .apk is handed
 * to a viewer before the activity closes.
 */
package com.drabelio.DrabelioClient.webviews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.BaseActivity;
import com.drabelio.DrabelioClient.bean.Area;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通用webview
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity
{
	@ViewInject(R.id.mWebView) private WebView mWebView;

	// 类型（1.帮助中心webview;2.攻略webview，3.工作室活动介绍，4.店铺webview）
	private int type;
	private String	title	= "";
	private String brief = "";
	private String	picUrl;
	private String	id;
	private String	urlStr;
	private String	webUrl;



	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionbar().setOnClickBack(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				finish();
			}
		});
		getArea();

		// The default -1 matches no case in initWebView's switch, so urlStr stays unset when
		// loadUrl is called.
		type = getIntent().getIntExtra("web_type", -1);
		id = getIntent().getStringExtra("web_id");
		title = getIntent().getStringExtra("web_title");
		picUrl = getIntent().getStringExtra("web_picUrl");
		webUrl = getIntent().getStringExtra("web_url");

		if(type==2){
			click_city();
			setTitle(cityName + "本地美味");
			getActionbar().setAction(R.mipmap.btn_share_sel, new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// urlStr is read when the button is tapped, not when the listener is built, so
					// the share uses the last URL the client recorded.
					if (!CommonUtil.isNull(urlStr))
					{
						showShareDailog(getActionbar().getTitle().getText().toString(), brief, urlStr, "");
					}
				}
			});
		}
		initWebView();
	}



	private void initWebView()
	{
		WebSettings settings = mWebView.getSettings();
		// Replaces the whole default user agent string rather than appending to it.
		settings.setUserAgentString("drabelio");
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Colour 0 is fully transparent ARGB, so the layout behind shows through until the page
		// paints.
		mWebView.setBackgroundColor(0);
		mWebView.setWebViewClient(new webViewClient());
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override public void onShowCustomView(View view, final CustomViewCallback callback)
			{
				super.onShowCustomView(view, callback);
				view.draw(new Canvas());
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView webView, String title)
			{
				LogUtil.e(title);
				// 标题格式为“名称|简介”，取简介用于分享
				if (!"".equals(title)){
					try{
						// Example: "Shop〔哪里吃〕|Cheap noodles" splits into ["Shop", "Cheap noodles"]
						// and brief becomes "Cheap noodles"; a title without '|' gives one
						// element, so titles[1] throws, the catch swallows it and brief keeps its
						// previous value.
						String [] titles =  title.replace("〔哪里吃〕", "").split("\\|");
						if(!CommonUtil.isNull(titles[1]))
							brief = titles[1];
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// Only type 1 takes its title from the page; type 2 uses the city name and type 4
				// the "web_title" extra.
				if(type==1)
					setTitle(title);
				super.onReceivedTitle(webView, title);
			}
		});

		// 加载url
		switch (type)
		{
			//帮助中心
			case 1:
				// Type 1 passes id as the help article id, type 2 as a city id and type 4 as a shop
				// id; type 3 loads the web_url extra as given.
				urlStr = "http://www5.appserver.example/api/index/help_web?id=" + id;
				break;
			// 攻略
			case 2:
				urlStr = "http://www5.appserver.example/api/index/gonglue?city_id=" + id;
				break;
			case 3:
				urlStr = webUrl;
				break;
			// 店铺
			case 4:
				urlStr = "http://www5.dining-app.example/api/index/shop_web?id=" + id;
				// Type 4 shows the title passed in the intent instead of the page title.
				setTitle(title);
				break;

			default:
				break;
		}

		mWebView.loadUrl(urlStr);
	}


	/**
	 * webview处理类
	 */
	class webViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Starts true so a tel: link, or a map: link with coordinates, reports the navigation
			// as handled and the WebView does not load it.
			boolean handled = true;
			urlStr = url;
			Log.e("url------------>", url);
			if (url.startsWith("tel:"))
			{
				// "tel:12345" becomes "12345" and is rebuilt as "tel:12345" for the dialer.
				String Num = url.substring(4);
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Num));
				// Needed because the intent may be started outside the normal task stack of the
				// caller.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else
			{
				if (url.startsWith("map:"))
				{
					String latLng = url.substring(6);
					// An empty or lone-comma remainder falls through to the ordinary handling
					// below instead of opening a map.
					if (!latLng.equals("") && !latLng.equals(",") && latLng != null)
					{
						Uri uri = Uri.parse("geo:" + latLng);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						return handled;
					}
				}
				if(type==2){
					// Example: the prefix followed by "12" leaves cityId "12"; a URL without that
					// prefix is left whole and matches no area id.
					String cityId = url.replace("http://www5.appserver.example/api/index/gonglue/city_id/", "");
					// mArea and cityName come from BaseActivity; each matching area retitles the
					// page and rebinds the share button.
					for(final Area.AreaEntity entity:mArea.getArea()){
						if(cityId.equals(entity.getId())){
							setTitle(entity.getName() + "本地美味");
							// Replacing the listener makes later shares use the new city's name as
							// their title.
							getActionbar().setAction(R.mipmap.btn_share_sel, new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									if (!CommonUtil.isNull(urlStr))
									{
										showShareDailog(entity.getName() + "本地美味", brief, urlStr, "");
									}
								}
							});
						}
					}
				}
				// The default WebViewClient returns false here, so ordinary links load inside this
				// WebView.
				handled = super.shouldOverrideUrlLoading(view, url);
			}

			return handled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			System.out.println("onPageFinished:   " + url);
			// The activity closes after handing the package URL to an external viewer, so the
			// blank page is not left on screen.
			if (url.endsWith(".apk"))
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
				finish();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// Every certificate error cancels the request, so such pages never load.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error)
		{
			super.onReceivedError(webView, request, error);
		}
	}

}
