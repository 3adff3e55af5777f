/*
 * Shows an expandable list of provinces with their cities, built from the area data in mArea, and
 * records the city the user picks. onCreate calls getArea and then getData. getData turns the flat
 * area list into Provice groups holding City children and posts message 1001. mHandler then
 * creates AreaAtAdapter and attaches it. The adapter reads provices directly, so getData must have
 * filled it before the handler runs. Tapping a city row stores the province and city ids in
 * DataInfo, calls modify and finishes.
 */
package com.drabelio.DrabelioClient.activitys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.bean.City;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.Provice;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_city)
public class JiaXiangActivity extends BaseActivity{

	@ViewInject(R.id.elv_add_city)
	private ExpandableListView mListView;
	private ArrayList<Provice> provices;
	private List<City> citys;
	private AreaAtAdapter adapter;
	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionbar().setOnClickFinish(mActivity);
		getArea();
		getData();
	}

	/**
	 * Entries whose parent_id is "0" become provinces. Every other entry becomes a city, added to
	 * each province already collected whose id equals its parent_id. Order matters: for [A(parent
	 * 0), A1(parent A)], A1 lands under A; for [A1, A], A is not yet in provices when A1 is read,
	 * so A1 is attached nowhere.
	 */
	private void getData() {
		provices = new ArrayList<Provice>();
		Provice provice;
		City city;
		int len = mArea.getArea().size();
		for(int i=0;i<len;i++){
			if(mArea.getArea().get(i).getParent_id().equals("0")){
				provice = new Provice();
				provice.setId(mArea.getArea().get(i).getId());
				provice.setName(mArea.getArea().get(i).getName());
				// Each province gets a fresh list, so cities are never shared between provinces.
				citys = new ArrayList<City>();
				provice.setCitys(citys);
				provices.add(provice);
			}else{
				 city = new City(null, null, null);
				 city.setId(mArea.getArea().get(i).getId());
				 city.setParent_id(mArea.getArea().get(i).getParent_id());
				 city.setName(mArea.getArea().get(i).getName());
				for(Provice p:provices){
					if(p.getId().equals(city.getParent_id())){
						p.getCitys().add(city);
					}
				}
			}
		}
		// Adapter setup is deferred to a later main-thread message instead of running inside
		// onCreate.
		mHandler.sendEmptyMessage(1001);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1001){
				adapter = new AreaAtAdapter();
				// The default indicator is removed because getGroupView draws its own arrow.
				mListView.setGroupIndicator(null);
				mListView.setFastScrollEnabled(true);
				mListView.setSelector(new ColorDrawable());
				mListView.setAdapter(adapter);
				// Selection is handled by each row's own click listener in getChildView; this
				// listener only consumes the list's child-click event.
				mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
						return true;
					}
				});
			}
		};
	};
	class AreaAtAdapter extends BaseExpandableListAdapter{

		private int index;
		@Override
		public int getGroupCount() {
			return provices.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return provices.get(groupPosition).getCitys().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return provices.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return provices.get(groupPosition).getCitys().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions, declared stable by hasStableIds; getChildId returns the child
			// position alone.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.lv_area_at_item, null);
			TextView textView = (TextView)view.findViewById(R.id.tv_area_pro_item);
			textView.setText(provices.get(groupPosition).getName());
			ImageView parentImageView = (ImageView)view.findViewById(R.id.iv_poiter);
			// The arrow points up for an expanded province and down for a collapsed one.
			if(isExpanded){
				parentImageView.setBackgroundResource(R.mipmap.icon_up);
			}else{
				parentImageView.setBackgroundResource(R.mipmap.icon_drop_down);
			}
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,	ViewGroup parent) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.area_at_city_item, null);
			RelativeLayout mRL_area_city_item = (RelativeLayout)view.findViewById(R.id.mRL_area_city_item);
			TextView textView = (TextView)view.findViewById(R.id.tv_area_at_city);
			textView.setText(provices.get(groupPosition).getCitys().get(childPosition).getName());
			img = (ImageView)view.findViewById(R.id.iv_city_check);
				mRL_area_city_item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The final positions captured here make each row write its own province
						// and city ids, and these ids are stored before modify() runs and the
						// screen closes.
						DataInfo.PRO_ID = provices.get(groupPosition).getId();
						DataInfo.CITY_ID = provices.get(groupPosition).getCitys().get(childPosition).getId();
						modify();
						finish();
					}
				});
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
}
