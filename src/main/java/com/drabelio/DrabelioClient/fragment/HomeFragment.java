/*
 * Shows a pull-to-refresh list of shops for the city in DataInfo and the category id passed to
 * getInstance, and fills each row through ShopListAdapter. onViewCreated sets up scroll handling,
 * then resume() installs the refresh listener and starts an automatic refresh. That refresh calls
 * getHome, whose callback parses a ShopList and puts a fresh adapter on the list. The fragment
 * shares state with other screens through static DataInfo fields: the current location, city id
 * and three views that scrolling hides and shows.
 */
package com.drabelio.DrabelioClient.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.DetailActivity;
import com.drabelio.DrabelioClient.activitys.MemberActivity;
import com.drabelio.DrabelioClient.adapters.BaseAdapter;
import com.drabelio.DrabelioClient.adapters.QAAdapterHelper;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.ShopList;
import com.drabelio.DrabelioClient.map.GaoLocUtils;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.webviews.WebViewActivity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_home)
public class HomeFragment extends BaseFragment {

	@ViewInject(R.id.swip_index)
	private MaterialRefreshLayout swip;
	@ViewInject(R.id.iv_top)
	private ImageView iv_top;
	@ViewInject(R.id.mLL_no_data)
	private LinearLayout mLL_no_data;
	@ViewInject(R.id.mListView)
	private ListView mListView; // 列表展示
	private View footerView;
	private ShopListAdapter adapter;

	public static HomeFragment getInstance(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		HomeFragment homeFragment = new HomeFragment();
		homeFragment.setArguments(bundle);
		return homeFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The GaoLocUtils instance is not kept; only its construction with the context happens
		// here.
		new GaoLocUtils(mContext);
		// The footer is inflated once and reused, so getHome can detach and re-attach the same
		// view on every refresh.
		footerView = LayoutInflater.from(mContext).inflate(R.layout.no_more,
				null);
		// 设置滑动监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// During a fling the three shared DataInfo views are hidden whatever their
					// current visibility.
					if (DataInfo.JIA.getVisibility() == View.VISIBLE
							&& DataInfo.CHENG.getVisibility() == View.GONE
							&& DataInfo.MLL_FOOTER.getVisibility() == View.GONE) {
						DataInfo.JIA.setVisibility(View.GONE);
						DataInfo.CHENG.setVisibility(View.GONE);
						DataInfo.MLL_FOOTER.setVisibility(View.GONE);
					} else {
						DataInfo.JIA.setVisibility(View.GONE);
						DataInfo.CHENG.setVisibility(View.GONE);
						DataInfo.MLL_FOOTER.setVisibility(View.GONE);
					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态 | 已停止

					// Only JIA is shown again when scrolling stops; CHENG and MLL_FOOTER stay
					// hidden until other code shows them.
					DataInfo.JIA.setVisibility(View.VISIBLE);

					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > 1) { // 滑动到第三项之后
					iv_top.setVisibility(View.VISIBLE);
				} else {
					iv_top.setVisibility(View.GONE);
				}

			}
		});
		resume();
	}

	/**
	 * Must run after the views are injected, because it calls swip directly; autoRefresh triggers
	 * onRefresh below, so the first load needs no user gesture.
	 */
	public void resume() {
		swip.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Sends coordinates when either value is positive, otherwise empty strings; for
				// example LAT 0.0 and LNG 0.0, the unset state, give getHome("", "").
				if (DataInfo.LAT > 0.0 || DataInfo.LNG > 0.0) {
					getHome(String.valueOf(DataInfo.LAT),
							String.valueOf(DataInfo.LNG));
				} else {
					getHome("", "");
				}
				// Closes the spinner after 3 seconds even if the request has not answered, so
				// onError (which only shows a toast) still leaves the layout usable.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swip.finishRefresh();
					}
				}, 3000);
			}

		});
		// 第一次进入自动刷新界面
		swip.autoRefresh();
	}

	@Event(value = { R.id.iv_top })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Before the first successful load there is no adapter, so the tap does nothing;
			// otherwise the rows are redrawn and the list jumps to row 0.
			if (adapter != null) {
				LogUtil.e("top");
				adapter.refresh();
				mListView.setSelection(0);
			}
			break;
		}

	}

	public void getHome(String lat, String lng) {
		// getArguments() is only non-null when the fragment was built by getInstance, which stores
		// the "id" read here.
		mApiClient.home_list(DataInfo.CITYID, getArguments().getString("id"),
				lat, lng, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						swip.finishRefresh();
						ShopList shopList = gson
								.fromJson(result, ShopList.class);
						if (shopList.getStatus() == 0) {
							// Removing before adding keeps exactly one footer when refreshes
							// repeat.
							mListView.removeFooterView(footerView);
							mListView.addFooterView(footerView);
							mLL_no_data.setVisibility(View.GONE);
						} else {
							mLL_no_data.setVisibility(View.VISIBLE);
						}
						// A new adapter replaces the old one on every success, including a
						// non-zero status, so the previous rows are always dropped.
						adapter = new ShopListAdapter(mContext,
								R.layout.frag_home_list_item,
								shopList.getList());
						mListView.setAdapter(adapter);
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						CommonUtil.myToastA(mContext, "网络加载失败，请检查网络");
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}

				});
	}

	/**
	 * Binds one ShopList.ListBean to a row layout; each click listener captures its own item, so a
	 * tap opens the screen for that row.
	 */
	public static class ShopListAdapter extends BaseAdapter<ShopList.ListBean> {

		public ShopListAdapter(Context context, int layoutResId,
				List<ShopList.ListBean> data) {
			super(context, layoutResId, data);
		}

		/**
		 * Only redraws the current data; it does not reload from the server.
		 */
		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		protected void convert(QAAdapterHelper helper, final ShopList.ListBean item) {
			// One builder supplies the failure placeholder for every image in the row: shop
			// thumbnail, ad and member avatar.
			ImageOptions.Builder builder = new ImageOptions.Builder();
			builder.setFailureDrawableId(R.mipmap.replace_load);
			helper.setImageUrl(R.id.iv_dayly, item.getThumb(), builder.build());
			helper.setText(R.id.tv_cooking, item.getCooking());
			helper.setText(R.id.tv_money, "人均 " + item.getMoney() + "元");
			helper.setText(R.id.tv_name, item.getShop_name());
			if (!CommonUtil.isNull(item.getZhishu())) {
				// Float.valueOf parses the text score for the rating bar; an empty score leaves
				// the bar untouched.
				helper.setStar(R.id.ratingBar,
						Float.valueOf(item.getZhishu()));
			}
			if (!CommonUtil.isNull(item.getBrief())) {
				helper.setText(R.id.tv_descrip, item.getBrief());
			} else {
				helper.setVisible(R.id.tv_descrip, false);
			}
			helper.setText(R.id.tv_zhuda, "招牌菜：" + item.getZhuda());
			if (item.getIs_top().equals("0")) {
				helper.setVisible(R.id.tv_dingzih, false);
			} else {
				helper.setVisible(R.id.tv_dingzih, true);
			}
			// Checks the map's string form, so an ad counts as absent exactly when it prints as
			// "{}".
			if (item.getAdv().toString().equals("{}")){ 
				helper.setVisible(R.id.mFL_adv, false);
			} else {
				helper.setVisible(R.id.mFL_adv, true);
				helper.setImageUrl(R.id.iv_adv, (String) item.getAdv().get("thumb"),
						builder.build());
				helper.setOnClickListener(R.id.mFL_adv,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the ad's "url" in WebViewActivity with web_type 3.
								context.startActivity(new Intent(context,
										WebViewActivity.class)
										.putExtra("web_url",
												(String) item.getAdv().get("url"))
										.putExtra("web_type", 3));
							}
						});
			}
			// With no member, the row shows the source line instead of an author and hides the
			// avatar.
			if (item.getMember().toString().equals("{}")) {
				helper.setVisible(R.id.cv_member, false);
				if (!CommonUtil.isNull(item.getSource())) {
					String where = "来源：" + item.getSource();
					// The label sits at the start, so wstart is 0 and wend is 3, the length of
					// "来源："; for "来源：X" only those three label characters turn orange.
					int wstart = where.indexOf("来源：");
					int wend = wstart + "来源：".length();
					SpannableStringBuilder spw = new SpannableStringBuilder(where);
					spw.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 
							wstart,  wend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					helper.setText(R.id.tv_member, spw);
				} else {
					String where = "来源：互联网";
					int wstart = where.indexOf("来源：");
					int wend = wstart + "来源：".length();
					SpannableStringBuilder spw = new SpannableStringBuilder(where);
					spw.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 
							wstart,  wend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					helper.setText(R.id.tv_member, spw);
				}
				// This sets the colour of the whole TextView; the orange span still wins over the
				// three label characters.
				helper.setTextColorRes(R.id.tv_member, R.color.index_bottom_text);
			} else {
				helper.setVisible(R.id.cv_member, true);
				helper.setImageUrl(R.id.cv_member, (String) item.getMember()
						.get("avatars"), builder.build());
				helper.setText(R.id.tv_member, (CharSequence) item.getMember()
						.get("nickname"));
				helper.setTextColorRes(R.id.tv_member,
						R.color.text_forget_pw);
				helper.setOnClickListener(R.id.mLL_member,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens MemberActivity with type 2 and the member's "member_id".
								context.startActivity(new Intent(context,
										MemberActivity.class)
										.putExtra("type", 2)
										.putExtra(
												"member_id",
												(String) item.getMember().get(
														"member_id")));
							}
						});
			}

			helper.setText(R.id.tv_zan, item.getZans());
			helper.setText(R.id.tv_look, item.getHits());
			// Distance is shown only when both coordinates are present. It is measured from the
			// DataInfo location to the shop, with longitude passed before latitude; otherwise the
			// field is cleared.
			if (!CommonUtil.isNull(item.getLatitude())
					&& !CommonUtil.isNull(item.getLongitude())) {
				String distance = CommonUtil
						.getDistance(
								new LatLng(DataInfo.LAT, DataInfo.LNG),
								Double.valueOf(item.getLongitude()),
								Double.valueOf(item.getLatitude()));
				helper.setText(R.id.tv_distance, distance);
			} else {
				helper.setText(R.id.tv_distance, "");
			}
			helper.setOnClickListener(R.id.mLL_main_item,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The detail screen gets the id and the values it shows or shares
							// (likes, collects, name, brief, share picture), passed as extras.
							context.startActivity(new Intent(context,
									DetailActivity.class)
									.putExtra("web_id", item.getId())
									.putExtra("zans", item.getZans())
									.putExtra("collects",
											item.getCollects())
									.putExtra("shop_name",
											item.getShop_name())
									.putExtra("brief", item.getBrief())
									.putExtra("share_pic",
											item.getShare_pic()));
						}
					});

		}
	}

}
