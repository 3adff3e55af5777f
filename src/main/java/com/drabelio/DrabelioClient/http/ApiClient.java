/*
 * Builds and sends this app's HTTP requests to two fixed API bases, one for member, shop and
 * payment endpoints and one for snack and signature-dish endpoints, through the xUtils3 `x.http()`
 * client. Each public method fills a `RequestParams` with form fields and passes it with the
 * caller's callback to `request_post` or `request_get`. Signed calls first hand a map of selected
 * fields to `getSign`, which writes the digest into the static `sign`; only then is it read into
 * the "sign" field. `params` and `sign` are class-wide statics that every call overwrites. Methods
 * taking the older `RequestCallBack` type adapt it with `asCommonCallback()` and reuse the same
 * paths.
 */
package com.drabelio.DrabelioClient.http;

import android.content.Context;
import android.util.Log;

import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.CryptoUtil;
import com.drabelio.DrabelioClient.utils.MapKeyComparator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.lidroid.xutils.http.callback.RequestCallBack;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no per-instance state: the request being built and the last signature live in static
 * fields, so every method works on the same shared slots.
 */
public class ApiClient {
	private static ApiClient apiClient;
	/**
	 * Base for member, shop, payment and index endpoints; the snack and signature-dish endpoints
	 * below use `BASEURL_ONE` instead.
	 */
	public static final String BASEURL = "http://www5.shopguide.example/api";
	public static final String BASEURL_ONE = "http://www3.shopguide.example/api_v2";
	public static final String SEARCH = BASEURL + "/index/search";
	public static final String LOGIN = BASEURL + "/member/login";//登录
	public static final String MODIFY = BASEURL + "/member/modify";//修改个人信息
	/**
	 * Ends in "/flag/", so `get_Adv` appends the flag value directly as the last path segment.
	 */
	public static final String ADV =BASEURL + "/index/adv/flag/";//首页banner图推荐 
	public static final String IS_REGISTER = BASEURL + "/member/is_register";//查询手机号是否注册
	public static final String CODE = BASEURL + "/member/get_code";//短信验证
	public static final String REGISTER = BASEURL + "/member/register";//注册
	public static final String FORGET_PW = BASEURL + "/member/forget_password";//忘记密码
	public static final String NEW_MOBILE = BASEURL + "/member/newmobile";//更换绑定手机
	public static final String LOGOUT = BASEURL + "/member/logout";//退出登录
	public static final String MEMBER_CENTER = BASEURL + "/member/member_center";//个人中心
	public static final String SELECT_CITY = BASEURL + "/area/select_city";//城市切换
	public static final String START_PIC = BASEURL + "/index/app_start";//获取首页启动页图片
	public static final String RECOMMEND = BASEURL + "/index/recommend";//商户推荐
	/**
	 * Same URL as `RECOMMEND`; both constants reach one endpoint.
	 */
	public static final String ZHAOPAI_RECOMMEND = BASEURL + "/index/recommend";//首页招牌推荐
	public static final String GET_TUI_INFO = BASEURL + "/index/ucenter";//推广信息
	public static final String REC_SHOP = BASEURL + "/memberv2/rec_shop";//推荐商户
	public static final String REC_NEWS = BASEURL + "/memberv2/rec_news";//推荐用户
	public static final String FANS = BASEURL + "/memberv2/fans";//粉丝
	public static final String REWARD = BASEURL + "/memberv2/reward";//推广奖励
	public static final String TASTE = BASEURL + "/memberv2/taste";//在吃
	public static final String ALIPAYNOTICE = BASEURL + "/alipay/receive_notify";//获取支付宝支付结果
	public static final String ALICREATEID = BASEURL + "/alipay/create_pay_id";//创建支付宝事务id
	public static final String WXPAY = BASEURL + "/wxpay/unifiedorder";//微信支付
	public static final String BIND_ALIPAY = BASEURL + "/index/bind_alipay";//绑定支付宝
	public static final String GET_AREA = BASEURL + "/area/all_area";//获取全部区域
	/**
	 * Ends in "?id=", so a caller must append the id value itself to form a complete query.
	 */
	public static final String HELP_SHOW =BASEURL + "/index/help_web?id=";//帮助
	public static final String GET_CATE = BASEURL + "/index/cate";//分类
	public static final String HOME_LIST = BASEURL + "/index/shop_list";//商户列表
	public static final String GET_COLLECT = BASEURL + "/index/my_collect";//收藏列表
	public static final String COLLECT = BASEURL + "/index/collect";//收藏
	public static final String CANCEL_COLLECT = BASEURL + "/index/cancel_collect";//取消收藏
	public static final String COMMIT = BASEURL + "/index/commit";//评论
	public static final String SHOP_ZAN = BASEURL + "/index/zan";//赞店铺
	public static final String CANCEL_ZAN = BASEURL + "/index/cancel_zan";//取消赞店铺
	public static final String SNACK_SHOW = BASEURL_ONE + "/snack/snack_show";//小吃详情
	public static final String SNACK_ZAN = BASEURL_ONE + "/snack/zan";//赞小吃
	public static final String SNACK_LIKE = BASEURL_ONE + "/snack/like";//收藏小吃
	public static final String SNACK_TAG = BASEURL_ONE + "/snack/snack_tag";//小吃搜索标签
	public static final String SNACK_SOU = BASEURL_ONE + "/snack/snack_sou";//小吃搜索
	public static final String SNACK_STREET_SHOW = BASEURL_ONE + "/snack/street_show";//小吃街详情
	public static final String ZHAOPAI_SOU = BASEURL_ONE + "/zhaopai/zhaopai_sou";//招牌菜搜索
	public static final String ZHAOPAI_SHOW = BASEURL_ONE + "/zhaopai/zhaopai_show";//招牌菜详情
	public static final String ZHAOPAI_ZAN = BASEURL_ONE + "/zhaopai/zan";//赞招牌菜
	public static final String ZHAOPAI_LIKE = BASEURL_ONE + "/zhaopai/like";//收藏招牌菜
	public static final String ZHAOPAI_TAG_LIST = BASEURL_ONE + "/zhaopai/tag_list";//招牌菜搜索标签
	static Map<String, String> map;
	/**
	 * The request most recently built by any method; each method replaces it with a new
	 * `RequestParams` before adding fields.
	 */
	static RequestParams params;
	/**
	 * The digest from the most recent `getSign` call; starts as an empty string and is read right
	 * after `getSign` by the method that triggered it.
	 */
	static String sign ="";

	/**
	 * Creates the single instance lazily on first call; the `Context` argument is never used.
	 */
	public static ApiClient getInstance(Context con) {
		if (apiClient == null) {
			apiClient = new ApiClient();
		}
		return apiClient;
	}
	/**
	 * Returns null rather than an empty map when the input is null or empty; otherwise copies the
	 * entries into a `TreeMap`, so iteration follows whatever order `MapKeyComparator` defines.
	 */
	public static Map<String, String> sortMapByKey(Map<String, String> oriMap) {
		if (oriMap == null || oriMap.isEmpty()) {
			return null;
		}
		Map<String, String> sortedMap = new TreeMap<String, String>(new MapKeyComparator());
		sortedMap.putAll(oriMap);
		return sortedMap;
	}
	// 按键排序后拼接参数，加上密钥取MD5作为签名
	public static void getSign(Map<String, String> getSignmap){
		String md5_key ="";
		Map<String, String> resultmap = sortMapByKey(getSignmap);
		// The loop dereferences the sorted map, which is only non-null when the input map has at
		// least one entry.
		for(Map.Entry<String, String> entry : resultmap.entrySet()){
			String key = entry.getKey();
			String value = entry.getValue();
			// Each pair gets a trailing "&", so the string passed to MD5 below is already
			// separated from the "key=" suffix. For example, if `mobile` sorts before `password`,
			// `{mobile=1380, password=abc}` builds "mobile=1380&password=abc&".
			md5_key =md5_key + key +"="+value+"&";
		}
		// The fixed "key=..." suffix is appended after the sorted pairs. It is part of the hashed
		// text but is never sent as a form field.
		sign = CryptoUtil.md5(md5_key +"key=SIGN_KEY_PLACEHOLDER");
		Log.e("shopguide", "------>" + sign);
	}
	public String parse(String url, Map<String, String> parameters) {
		StringBuilder postRequest = new StringBuilder();
		postRequest.append(url).append("?");
		if (parameters != null && parameters.size() != 0) {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				try {
					postRequest.append(entry.getKey())
							.append("=")
							.append(URLEncoder.encode(entry.getValue(), "utf-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 以&间隔
				postRequest.append("&");
			}
			// Removes the "&" added after the last pair; this line runs only inside the non-empty
			// branch, so the "?" is never removed.
			postRequest.deleteCharAt(postRequest.length() - 1);
		}
		return postRequest.toString();
	}

	/**
	 * Logs the parameters, then queues an asynchronous POST; the result reaches the caller only
	 * through `callback`.
	 */
	private void  request_post(RequestParams params, Callback.CommonCallback<String> callback){
		LogUtil.e(params.toString());
		x.http().post(params, callback);
	}

	/**
	 * Same as `request_post` but sends a GET. Callers still add fields with `addBodyParameter`,
	 * and how those are sent is decided by xUtils3.
	 */
	private void  request_get(RequestParams params, final Callback.CommonCallback<String> callback){
		LogUtil.e(params.toString());
		x.http().get(params, callback);
	}

	/**
	 * The signature covers exactly the two fields that are sent, mobile and password.
	 */
	public void login(String phone,String password,Callback.CommonCallback<String> callback){
		params =new RequestParams(ApiClient.LOGIN);
		Map<String, String> map = new HashMap<>();
		map.put("mobile",phone);
		map.put("password",password);
		getSign(map);
		params.addBodyParameter("mobile",phone);
		params.addBodyParameter("password",password);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	public void getVerifi_code(String phone,int type,Callback.CommonCallback<String> callback){
		params =new RequestParams(ApiClient.CODE);
		Map<String, String> map = new HashMap<>();
		map.put("mobile",phone);
		// The signature uses the decimal string form of `type`, while the form field gets the int
		// itself.
		map.put("type",String.valueOf(type));
		getSign(map);
		params.addBodyParameter("mobile",phone);
		params.addBodyParameter("type",type);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	//注册
	public void register(String phone,String password,String code,Callback.CommonCallback<String> callback){
		params =new RequestParams(ApiClient.REGISTER);
		Map<String, String> map = new HashMap<>();
		map.put("mobile",phone);
		map.put("code",code);
		map.put("password",password);
		getSign(map);
		params.addBodyParameter("mobile",phone);
		params.addBodyParameter("code",code);
		params.addBodyParameter("password",password);
		params.addBodyParameter("sign",sign);
		request_post(params,callback);
	}

	/**
	 * Unsigned GET with no fields; the context argument is not used.
	 */
	public void taste(Context con,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.TASTE);
		request_get(params,callback);
	}

	/**
	 * Signs `sid` and `uid` and posts both with the signature.
	 */
	public void logout(String sid,String uid,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.LOGOUT);
		Map<String, String> map = new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		request_post(params,callback);
	}

	/**
	 * All four user fields are signed and sent.
	 */
	public void forgetPW(String phone, String code, String password, String newpassword, final Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.FORGET_PW);
		Map<String, String> map = new HashMap<>();
		map.put("mobile",phone);
		map.put("code",code);
		map.put("password",password);
		map.put("newpassword",newpassword);
		getSign(map);
		params.addBodyParameter("mobile",phone);
		params.addBodyParameter("code",code);
		params.addBodyParameter("password",password);
		params.addBodyParameter("newpassword",newpassword);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	public void newMobile(String sid,String uid,String mobile,String code,String password,final Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.NEW_MOBILE);
		Map<String, String> map = new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		map.put("mobile",mobile);
		map.put("code",code);
		map.put("password",password);
		getSign(map);
		// Logs the computed signature under a tag of its own before the form is filled.
		Log.e("forgetPW_si",sign);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("mobile",mobile);
		params.addBodyParameter("code",code);
		params.addBodyParameter("password",password);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	/**
	 * Signs `sid` and `uid` and posts both with the signature.
	 */
	public void member_center(String sid,String uid,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.MEMBER_CENTER);
		Map<String, String> map = new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	/**
	 * All four fields are signed. The context argument is unused, and `uid` is added before `sid`,
	 * unlike the map order; the signature depends only on the comparator's sort.
	 */
	public void bind_alipay(Context context,String alipay_email, String alipay_name,String uid,String sid,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.BIND_ALIPAY);
		Map<String, String> map = new HashMap<>();
		map.put("alipay_email",alipay_email);
		map.put("alipay_name",alipay_name);
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params.addBodyParameter("alipay_email",alipay_email);
		params.addBodyParameter("alipay_name",alipay_name);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	/**
	 * Signs the six text fields; the avatar file is sent as a form part but is not included in the
	 * signature.
	 */
	public void modify(String sid,String uid,String nickname,String signature,String password,String sex,File avatars,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.MODIFY);
		Map<String, String> map = new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		map.put("nickname",nickname);
		map.put("signature",signature);
		map.put("password",password);
		map.put("sex",sex);
		getSign(map);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("nickname",nickname);
		params.addBodyParameter("signature",signature);
		params.addBodyParameter("password",password);
		params.addBodyParameter("sex",sex);
		params.addBodyParameter("sign",sign);
		params.addBodyParameter("avatars",avatars);
		request_post(params, callback);
	}

	/**
	 * Only `sid` and `uid` are signed here; nickname, signature, password, sex, `city_id` and
	 * `pro_id` are sent without being part of the digest.
	 */
	public void modify(String sid,String uid,String nickname,String signature,String password,String sex,String pro_id,String city_id,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.MODIFY);
		Map<String, String> map = new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("nickname",nickname);
		params.addBodyParameter("signature",signature);
		params.addBodyParameter("password",password);
		params.addBodyParameter("sex",sex);
		params.addBodyParameter("sign",sign);
		params.addBodyParameter("city_id",city_id);
		params.addBodyParameter("pro_id",pro_id);
		request_post(params, callback);
	}

	/**
	 * This method and the next four post a single unsigned `member_id` field, each to its own
	 * member or promotion endpoint.
	 */
	public void rec_shop(String member_id,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.REC_SHOP);
		params.addBodyParameter("member_id",member_id);
		request_post(params, callback);
	}

	public void rec_news(String member_id,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.REC_NEWS);
		params.addBodyParameter("member_id",member_id);
		request_post(params, callback);
	}

	public void fans(String member_id,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.FANS);
		params.addBodyParameter("member_id",member_id);
		request_post(params, callback);
	}

	public void reward(String member_id,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.REWARD);
		params.addBodyParameter("member_id",member_id);
		request_post(params, callback);
	}

	public void get_tui_info(String member_id,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.GET_TUI_INFO);
		params.addBodyParameter("member_id",member_id);
		request_post(params, callback);
	}

	public void get_area(Callback.CommonCallback<String> callback){
		params = new  RequestParams(ApiClient.GET_AREA);
		request_get(params, callback);
	}

	/**
	 * `flag` is concatenated into the URL path without encoding, so it must already be valid as a
	 * path segment.
	 */
	public void get_Adv(Context context,String flag,Callback.CommonCallback<String> callback){
		params = new  RequestParams(ApiClient.ADV + flag);
		request_get(params,callback);
	}

	/**
	 * Signs `sid`, `uid` and `city_id`; `content` is sent but not signed.
	 */
	public void recommend(Context context,String sid,String uid,String city_id,String content,Callback.CommonCallback<String> callback){
		params = new  RequestParams(ApiClient.RECOMMEND);
		Map<String, String> map = new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		map.put("city_id",city_id);
		getSign(map);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("city_id",city_id);
		params.addBodyParameter("content",content);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	/**
	 * Only `uid` and `sid` are signed, while type, money and, for type 2, `des_id` are sent
	 * outside the digest. For type 1, for example, no `des_id` field is added and `member_id` is
	 * ignored.
	 */
	public void wx_pay(int type,String uid,String sid,String member_id,String money,Callback.CommonCallback<String> callback){
		params = new  RequestParams(ApiClient.WXPAY);
		Map<String, String> map = new HashMap<>();
		map.put("uid",uid);
		map.put("sid",sid);
		getSign(map);
		params.addBodyParameter("type",type);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("sign",sign);
		// Only type 2 carries a target member, sent under the name `des_id`.
		if(type == 2){
			params.addBodyParameter("des_id",member_id);
		}
		params.addBodyParameter("money",money);
		request_post(params, callback);
	}

	/**
	 * Builds the same fields as `wx_pay`, including `des_id` only for type 2, but posts to the
	 * Alipay transaction-id endpoint.
	 */
	public void ali_create_id(int type,String uid,String sid,String member_id,String money,Callback.CommonCallback<String> callback){
		params = new  RequestParams(ApiClient.ALICREATEID);
		Map<String, String> map = new HashMap<>();
		map.put("uid",uid);
		map.put("sid",sid);
		getSign(map);
		params.addBodyParameter("type",type);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("sign",sign);
		if(type == 2){
			params.addBodyParameter("des_id",member_id);
		}
		params.addBodyParameter("money",money);
		request_post(params, callback);
	}

	/**
	 * Posts with no fields at all.
	 */
	public void ali_pay_result(Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.ALIPAYNOTICE);
		request_post(params,callback);
	}

	/**
	 * Unsigned GET with no fields, returning the city list.
	 */
	public void select_city(Callback.CommonCallback<String> callBack){
		params = new RequestParams(ApiClient.SELECT_CITY);
		request_get(params,callBack);
	}


	/**
	 * Posts to the same `RECOMMEND` endpoint as `recommend`, but with shop details instead of
	 * `city_id` and `content`; only `sid` and `uid` are signed.
	 */
	public void recommend_shop(String sid,String uid,String shop_name,String address,String tell,String zhuda,Callback.CommonCallback<String> callBack){
		Map<String, String> map = new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		// Signing here, before `params` is rebuilt, is fine because `sign` is a separate static
		// and is only read further down.
		getSign(map);
		params = new RequestParams(ApiClient.RECOMMEND);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("shop_name",shop_name);
		params.addBodyParameter("address",address);
		params.addBodyParameter("tell",tell);
		params.addBodyParameter("zhuda",zhuda);
		params.addBodyParameter("sign",sign);
		request_post(params, callBack);
	}

	/**
	 * Unsigned check that posts only the mobile number.
	 */
	public void is_register(String mobile,Callback.CommonCallback<String> callBack){
		params = new RequestParams(ApiClient.IS_REGISTER);
		params.addBodyParameter("mobile",mobile);
		request_post(params,callBack);
	}

	public void getCate(Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.GET_CATE);
		request_get(params, callback);
	}

	/**
	 * Latitude and longitude are added as a pair only when `CommonUtil.isNull` does not report
	 * `lat` as empty; `lng` is never tested on its own.
	 */
	public void home_list(String city_id,String cate_id,String lat,String lng ,Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.HOME_LIST);
		params.addBodyParameter("city_id",city_id);
		params.addBodyParameter("cate_id",cate_id);
		if(!CommonUtil.isNull(lat)){
			params.addBodyParameter("latitude",lat);
			params.addBodyParameter("longitude",lng);
		}
		request_get(params, callback);
	}

	/**
	 * Signs and sends only `sid` and `uid`, with no item id.
	 */
	public void getCollect(String sid,String uid, Callback.CommonCallback<String> callback){
		Map<String, String> map =new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params = new RequestParams(ApiClient.GET_COLLECT);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	//收藏
	public void collect(String id,String sid,String uid, Callback.CommonCallback<String> callback){
		Map<String, String> map =new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params = new RequestParams(ApiClient.COLLECT);
		params.addBodyParameter("shop_id",id);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	/**
	 * Same fields and signing as `collect`, but posted to the cancel endpoint.
	 */
	public void cancel_collect(String id,String sid,String uid, Callback.CommonCallback<String> callback){
		Map<String, String> map =new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params = new RequestParams(ApiClient.CANCEL_COLLECT);
		params.addBodyParameter("shop_id",id);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		request_post(params, callback);
	}

	/**
	 * Avatar-only update. Unlike the other `modify` overloads, this one explicitly switches the
	 * request to multipart before adding the file.
	 */
	public void modify(String sid,String uid,File avatars,Callback.CommonCallback<String> callback){
		Map<String, String> map =new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params = new RequestParams(ApiClient.MODIFY);
		params.setMultipart(true);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		params.addBodyParameter("avatars",avatars);
		request_post(params, callback);
	}

	/**
	 * The signature covers only `sid` and `uid`; `shop_id` and `content` are sent unsigned.
	 */
	public void commit(String sid,String uid,String shop_id,String content,Callback.CommonCallback<String> callback){
		Map<String, String> map =new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params = new RequestParams(ApiClient.COMMIT);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		params.addBodyParameter("shop_id",shop_id);
		params.addBodyParameter("content",content);
		request_post(params, callback);
	}

	/**
	 * Like with `cancel_zan` below, `sid` and `uid` are signed and `shop_id` is sent unsigned.
	 */
	public void shop_zan(String sid,String uid,String shop_id,Callback.CommonCallback<String> callback){
		Map<String, String> map =new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params = new RequestParams(ApiClient.SHOP_ZAN);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		params.addBodyParameter("shop_id",shop_id);
		request_post(params, callback);
	}

	public void cancel_zan(String sid,String uid,String shop_id,Callback.CommonCallback<String> callback){
		Map<String, String> map =new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params = new RequestParams(ApiClient.CANCEL_ZAN);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		params.addBodyParameter("shop_id",shop_id);
		request_post(params, callback);
	}

	//首页搜索
	public void getSearch(String keyword, Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.SEARCH);
		params.addBodyParameter("keyword",keyword);
		request_get(params, callback);
	}
	//获取启动页图片
	public void getStart(Callback.CommonCallback<String> callback){
		params = new RequestParams(ApiClient.START_PIC);
		request_get(params, callback);
	}

	// 以下为另一版本页面使用的 xUtils 2 回调形式（RequestCallBack 交给 xUtils3 执行）
	public void register(Context con,String phone,String password,String code,String taste_id,RequestCallBack<String> callBack){
		params =new RequestParams(ApiClient.REGISTER);
		Map<String, String> map = new HashMap<>();
		map.put("mobile",phone);
		map.put("code",code);
		map.put("password",password);
		getSign(map);
		params.addBodyParameter("mobile",phone);
		params.addBodyParameter("code",code);
		params.addBodyParameter("password",password);
		params.addBodyParameter("taste_id",taste_id);
		params.addBodyParameter("sign",sign);
		request_post(params,callBack.asCommonCallback());
	}

	/**
	 * This overload and the four after it only adapt the callback and delegate to the matching
	 * `CommonCallback` method, so any change to the request belongs there.
	 */
	public void taste(Context con,RequestCallBack<String> callBack){
		taste(con,callBack.asCommonCallback());
	}

	public void get_area(RequestCallBack<String> callBack){
		get_area(callBack.asCommonCallback());
	}

	public void bind_alipay(Context context,String alipay_email, String alipay_name,String uid,String sid,RequestCallBack<String> callBack){
		bind_alipay(context,alipay_email,alipay_name,uid,sid,callBack.asCommonCallback());
	}

	public void modify(String sid,String uid,String nickname,String signature,String password,String sex,File avatars,RequestCallBack<String> callBack){
		modify(sid,uid,nickname,signature,password,sex,avatars,callBack.asCommonCallback());
	}

	public void modify(String sid,String uid,String nickname,String signature,String password,String sex,String pro_id,String city_id,RequestCallBack<String> callBack){
		modify(sid,uid,nickname,signature,password,sex,pro_id,city_id,callBack.asCommonCallback());
	}

	//小吃详情，带上用户以便返回是否已赞、已收藏
	public void snack_show(String snack_id,String uid,String sid,RequestCallBack<String> callBack){
		params = new RequestParams(ApiClient.SNACK_SHOW);
		params.addBodyParameter("snack_id",snack_id);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sid",sid);
		request_post(params,callBack.asCommonCallback());
	}

	/**
	 * Likes a snack through `signed_post`, which signs `sid` and `uid` and sends `snack_id`
	 * alongside.
	 */
	public void zan(String snack_id,String sid,String uid,RequestCallBack<String> callBack){
		signed_post(ApiClient.SNACK_ZAN,"snack_id",snack_id,sid,uid,callBack);
	}

	/**
	 * Same pattern as `zan`, posted to the snack favourite endpoint.
	 */
	public void like(String snack_id,String sid,String uid,RequestCallBack<String> callBack){
		signed_post(ApiClient.SNACK_LIKE,"snack_id",snack_id,sid,uid,callBack);
	}

	/**
	 * Unsigned GET with no fields for the snack search tags.
	 */
	public void snack_tag(RequestCallBack<String> callBack){
		params = new RequestParams(ApiClient.SNACK_TAG);
		request_get(params,callBack.asCommonCallback());
	}

	/**
	 * Unsigned post of all four search filters; each is added even when the caller passes it
	 * empty.
	 */
	public void snack_sou(String keyword,String tag_id,String city_id,String type,RequestCallBack<String> callBack){
		params = new RequestParams(ApiClient.SNACK_SOU);
		params.addBodyParameter("keyword",keyword);
		params.addBodyParameter("tag_id",tag_id);
		params.addBodyParameter("city_id",city_id);
		params.addBodyParameter("type",type);
		request_post(params,callBack.asCommonCallback());
	}

	/**
	 * Unsigned post carrying only the street id.
	 */
	public void snack_street_show(String street_id,RequestCallBack<String> callBack){
		params = new RequestParams(ApiClient.SNACK_STREET_SHOW);
		params.addBodyParameter("street_id",street_id);
		request_post(params,callBack.asCommonCallback());
	}

	/**
	 * Unsigned post of the five signature-dish search filters.
	 */
	public void zhaopai_sou(String city_id,String keyword,String cooking_id,String taste_id,String tag_id,RequestCallBack<String> callBack){
		params = new RequestParams(ApiClient.ZHAOPAI_SOU);
		params.addBodyParameter("city_id",city_id);
		params.addBodyParameter("keyword",keyword);
		params.addBodyParameter("cooking_id",cooking_id);
		params.addBodyParameter("taste_id",taste_id);
		params.addBodyParameter("tag_id",tag_id);
		request_post(params,callBack.asCommonCallback());
	}

	/**
	 * Mirrors `snack_show` for a signature dish: the id plus unsigned `uid` and `sid`.
	 */
	public void zhaopai_show(String zhaopai_id,String uid,String sid,RequestCallBack<String> callBack){
		params = new RequestParams(ApiClient.ZHAOPAI_SHOW);
		params.addBodyParameter("zhaopai_id",zhaopai_id);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sid",sid);
		request_post(params,callBack.asCommonCallback());
	}

	/**
	 * Same signing as the snack `zan`, with the id field named `zhaopai_id`.
	 */
	public void zhaopai_zan(String zhaopai_id,String sid,String uid,RequestCallBack<String> callBack){
		signed_post(ApiClient.ZHAOPAI_ZAN,"zhaopai_id",zhaopai_id,sid,uid,callBack);
	}

	/**
	 * Same signing as the snack `like`, with the id field named `zhaopai_id`.
	 */
	public void zhaopai_like(String zhaopai_id,String sid,String uid,RequestCallBack<String> callBack){
		signed_post(ApiClient.ZHAOPAI_LIKE,"zhaopai_id",zhaopai_id,sid,uid,callBack);
	}

	/**
	 * Unsigned GET for the signature-dish tag list.
	 */
	public void zhaopai_tag_list(RequestCallBack<String> callBack){
		params = new RequestParams(ApiClient.ZHAOPAI_TAG_LIST);
		request_get(params,callBack.asCommonCallback());
	}

	//点赞、收藏：签名用 sid、uid，另带所操作条目的 id
	private void signed_post(String url,String idName,String id,String sid,String uid,RequestCallBack<String> callBack){
		Map<String, String> map =new HashMap<>();
		map.put("sid",sid);
		map.put("uid",uid);
		getSign(map);
		params = new RequestParams(url);
		params.addBodyParameter(idName,id);
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("sign",sign);
		request_post(params,callBack.asCommonCallback());
	}
}
