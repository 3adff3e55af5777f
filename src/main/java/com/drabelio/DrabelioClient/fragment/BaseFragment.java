/*
 * onAttach runs before onCreateView, so mContext and mApiClient are already set when injected
 * views and @Event handlers run; before attach they are null.
 */
package com.drabelio.DrabelioClient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.drabelio.DrabelioClient.http.ApiClient;

import org.xutils.x;

/**
 * 碎片基类：上下文、gson、网络接口，以及 xUtils3 的布局与控件注入（@ContentView / @ViewInject / @Event）
 */
public abstract class BaseFragment extends Fragment {

	public Context mContext;
	public Gson gson = new Gson();
	public ApiClient mApiClient;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		mApiClient = ApiClient.getInstance(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// xUtils inflates the layout named by the subclass's @ContentView, fills its @ViewInject
		// fields and binds its @Event handlers, then returns the root view.
		return x.view().inject(this, inflater, container);
	}
}
