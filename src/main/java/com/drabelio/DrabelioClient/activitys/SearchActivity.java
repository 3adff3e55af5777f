/*
 * Searches restaurants by keyword and keeps a local history of keywords through DBHelper. The
 * screen swaps between a history panel and a results list. A search request fills the results
 * through CollectAdapter, and each row opens DetailActivity with the restaurant's id, counts,
 * name, optional brief and thumbnail. Keywords submitted with the search button are stored by
 * savaDB() and listed by HistotyAdapter, whose rows can be searched again or deleted one by one.
 * Back from results returns to history, with slide animations in both directions.
 */
package com.drabelio.DrabelioClient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.BaseAdapter;
import com.drabelio.DrabelioClient.adapters.QAAdapterHelper;
import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.Collect;
import com.drabelio.DrabelioClient.bean.SearchHistory;
import com.drabelio.DrabelioClient.db.DBHelper;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.mListView)
	private ListView mListView;
	@ViewInject(R.id.hListView)
	private ListView hListView;
	@ViewInject(R.id.mLL_history)
	private LinearLayout mLL_history;
	/**
	 * The last keyword submitted through the search button; savaDB() reads it.
	 */
	String keyword = "";
	/**
	 * Scratch flag that only savaDB() sets and reads.
	 */
	boolean isSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NLCApplication.getInstance().addActivity(mActivity);
		// The history panel shows whenever the DB returns a list, even an empty one; with null,
		// the panel's visibility from the layout is left as it is.
		if (DBHelper.getInstance().getHistory() != null) {
			mLL_history.setVisibility(View.VISIBLE);
			getHistory();
			for (SearchHistory searchHistory : DBHelper.getInstance().getHistory()) {
				LogUtil.e(searchHistory.getKeyword());
			}
		}
	}


	/**
	 * xUtils binds this method as the click handler for the three listed ids.
	 */
	@Event({R.id.tv_search, R.id.iv_back, R.id.tv_clear})
	private void click(View v) {
		switch (v.getId()) {
			case R.id.tv_search:
				// The keyword is kept in a field for savaDB(). search() itself toasts on empty
				// input, and only a non-empty keyword is stored.
				keyword = et_search.getText().toString();
				search(keyword);
				if (!CommonUtil.isNull(keyword)) {
					savaDB();
				}
				break;
			case R.id.tv_clear:
				// Deletes every stored keyword and hides the panel without rebuilding the adapter.
				DBHelper.getInstance().deletHistory();
				mLL_history.setVisibility(View.GONE);
				break;
			case R.id.iv_back:
				// Same steps as onBackPressed: from results go back to history and reload it,
				// otherwise leave the screen.
				if (mListView.getVisibility() == View.VISIBLE) {
					mListView.setVisibility(View.GONE);
					mLL_history.setVisibility(View.VISIBLE);
					hide_list();
					getHistory();
				} else {
					finish();
				}
				break;
		}
	}

	private void search(String name) {
		if (CommonUtil.isNull(name)) {
			CommonUtil.myToastA(mActivity, "请输入搜索内容");
		} else {
			mApiClient.getSearch(name, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					LogUtil.e(result);
					Collect collect = gson.fromJson(result, Collect.class);
					// Status 0 shows results. The slide animation runs only when the list was
					// hidden, so a repeat search from the results view just replaces the adapter.
					if (collect.getStatus() == 0) {
						if (mListView.getVisibility() == View.GONE) {
							show_list();
						}
						mListView.setVisibility(View.VISIBLE);
						mLL_history.setVisibility(View.GONE);
						mListView.setAdapter(new CollectAdapter(mActivity, R.layout.collect_list_item, collect.getList()));
					} else {
						CommonUtil.myToastA(mActivity, "暂时没有搜索到数据哦～");
					}
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {

				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}
			});
		}
	}

	private void savaDB() {
		// When the DB returns null, the else branch stores the keyword directly without any
		// duplicate check.
		if (DBHelper.getInstance().getHistory() != null && !CommonUtil.isNull(keyword)) {
			// Keywords are only checked, and saved, while fewer than 10 are stored.
			isSaved = false;
			if (DBHelper.getInstance().getHistory().size() < 10) {
				for (SearchHistory searchHistory : DBHelper.getInstance().getHistory()) {
					LogUtil.e(searchHistory.getKeyword());
					// A matching entry stops the scan with isSaved false, so a keyword already in
					// history is not stored a second time.
					if (!keyword.equals(searchHistory.getKeyword())) {
						isSaved = true;
					} else {
						LogUtil.e("---->替換");
						isSaved = false;
						break;
					}
				}
			}
			if (isSaved) {
				LogUtil.e("---->存入");
				SearchHistory history = new SearchHistory();
				history.setKeyword(keyword);
				DBHelper.getInstance().saveHistory(history);
			}
		} else {
			DBHelper.getInstance().saveHistory(new SearchHistory(keyword));
		}
		// The history list is rebuilt after each save attempt, whether or not anything was
		// written.
		getHistory();
	}

	private void getHistory() {
		// A new adapter is built from a fresh DB read on each call, so the list reflects what is
		// stored at that moment.
		hListView.setAdapter(new HistotyAdapter(mActivity, R.layout.search_history_item, DBHelper.getInstance().getHistory()));
	}

	private class HistotyAdapter extends BaseAdapter<SearchHistory> {
		public HistotyAdapter(Context context, int layoutResId, List<SearchHistory> data) {
			super(context, layoutResId, data);
		}

		@Override
		protected void convert(final QAAdapterHelper helper, final SearchHistory item) {
			helper.setText(R.id.tv_history, item.getKeyword());
			helper.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes the keyword from the DB by its text and from the adapter's data by
					// the helper's position, then redraws the list.
					DBHelper.getInstance().deletHistoryItem(item.getKeyword());
					data.remove(helper.getPosition());
					notifyDataSetChanged();
				}
			});
			helper.setOnClickListener(R.id.mLL_history, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Searching from a history row neither updates keyword nor calls savaDB(), so
					// the history stays as it is.
					search(item.getKeyword());
				}
			});
		}
	}

	private class CollectAdapter extends BaseAdapter<Collect.ListEntity> {
		public CollectAdapter(Context context, int layoutResId, List<Collect.ListEntity> data) {
			super(context, layoutResId, data);
		}

		@Override
		protected void convert(QAAdapterHelper helper, final Collect.ListEntity item) {
			ImageOptions.Builder builder = new ImageOptions.Builder();
			builder.setFailureDrawableId(R.mipmap.replace_load);
			helper.setImageUrl(R.id.iv_collect, item.getThumb(), builder.build());
			helper.setText(R.id.tv_name, item.getShop_name());
			// brief may be null; when it is, it is neither shown here nor added to the detail
			// Intent.
			if (item.getBrief() != null)
				helper.setText(R.id.tv_descrip, item.getBrief().toString());
			helper.setText(R.id.tv_member, "餐厅所在城市：" + item.getCity_name());
			helper.setOnClickListener(R.id.mRl_sou_result, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item.getBrief() != null) {
						context.startActivity(new Intent(context, DetailActivity.class)
								.putExtra("web_id", item.getId())
								.putExtra("zans", item.getZans())
								.putExtra("collects", item.getCollects())
								.putExtra("shop_name", item.getShop_name())
								.putExtra("brief", item.getBrief().toString())
								.putExtra("share_pic", item.getThumb()));
					} else {
						context.startActivity(new Intent(context, DetailActivity.class)
								.putExtra("web_id", item.getId())
								.putExtra("zans", item.getZans())
								.putExtra("collects", item.getCollects())
								.putExtra("shop_name", item.getShop_name())
								.putExtra("share_pic", item.getThumb()));
					}
				}
			});

		}
	}

	/**
	 * Results slide in from the left while history slides out; hide_list() plays the opposite
	 * pair.
	 */
	private void show_list() {
		mListView.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_enter));
		mLL_history.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_exit));
	}

	private void hide_list() {
		mListView.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.right_exit));
		mLL_history.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.right_enter));
	}

	@Override
	public void onBackPressed() {
		// With results showing, back returns to the refreshed history panel; otherwise it closes
		// the screen.
		if (mListView.getVisibility() == View.VISIBLE) {
			mListView.setVisibility(View.GONE);
			mLL_history.setVisibility(View.VISIBLE);
			hide_list();
			getHistory();
		} else {
			finish();
		}
	}


}
