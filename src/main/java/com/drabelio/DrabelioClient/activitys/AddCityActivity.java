/*
 * Fetches the area list from the server, groups it into provinces with their cities, and shows
 * them in an expandable list where tapping a city toggles it in the stored selection. get_area
 * parses the JSON response and then sends a message to mHandler. mHandler attaches AreaAtAdapter
 * to mListView, and the adapter reads the provices list built by the parse. The selection lives in
 * DBHelper's stored cities: getChildView reads them to draw check marks and the click listener
 * updates them, keeping at most six.
 */
package com.drabelio.DrabelioClient.activitys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.bean.Area;
import com.drabelio.DrabelioClient.bean.City;
import com.drabelio.DrabelioClient.bean.Provice;
import com.drabelio.DrabelioClient.db.DBHelper;
import com.drabelio.DrabelioClient.utils.CityList;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_city)
public class AddCityActivity extends BaseActivity {

    @ViewInject(R.id.elv_add_city)
    private ExpandableListView mListView;

    /**
     * Parsed server response; get_area walks its area list once.
     */
    private Area mArea;

    /**
     * Null until the area request succeeds. The adapter indexes into it, so the adapter is only
     * attached after parsing completes.
     */
    private ArrayList<Provice> provices;

    /**
     * Reassigned for each province found, so after parsing it refers to the last province's city
     * list.
     */
    private List<City> citys;

    /**
     * Grows through addAll each time a child row is built and through add on each selection; only
     * its size is logged here.
     */
    private CityList cityList = new CityList();

    /**
     * Calls super first so BaseActivity injects the layout before the action bar is looked up; the
     * list is filled later, once the request in get_area returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionbar().setOnClickFinish(mActivity);
        // 区域信息
        get_area();
        getActionbar().setAction(R.mipmap.finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});
    }

    /**
     * 拿到区域
     */
    private void get_area() {
        // The response is parsed in one pass that depends on order. An entry whose parent_id is
        // "0" becomes a province, and any other entry is attached to each province already
        // collected whose id equals its parent_id.
        mApiClient.get_area(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                mArea = gson.fromJson(result, Area.class);
                provices = new ArrayList<>();
                // 循环读取省
                int len= mArea.getArea().size();
                for (int i=0;i<len;i++){
                    if (mArea.getArea().get(i).getParent_id().equals("0")){
                        Provice provice = new Provice();
                        provice.setId(mArea.getArea().get(i).getId());
                        provice.setName(mArea.getArea().get(i).getName());
                        citys = new ArrayList<City>();
                        provice.setCitys(citys);
                        provices.add(provice);
                    }else{
                        City city = new City();
                        city.setId(mArea.getArea().get(i).getId());
                        city.setParent_id(mArea.getArea().get(i).getParent_id());
                        city.setName(mArea.getArea().get(i).getName());
                        city.setIs_show(mArea.getArea().get(i).getIs_show());
                      // Example: entries (id 1, parent 0) then (id 5, parent 1) give province 1
                      // holding city 5. If city 5 came before province 1, it would match no
                      // province and be left out.
                      for (Provice p:provices){
                          if (p.getId().equals(city.getParent_id())){
                              p.getCitys().add(city);
                          }
                      }
                    }
                }
                // The adapter is attached in mHandler rather than here. This private mHandler
                // hides the one declared in BaseActivity, so code 1001 reaches the list setup and
                // not the share handler.
                mHandler.sendEmptyMessage(1001);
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

    /**
     * Built at construction with no explicit looper, so it handles messages on the thread that
     * created the activity.
     */
    private Handler mHandler= new Handler(){
        public void handleMessage(Message msg) {
           if (msg.what==1001){
               AreaAtAdapter adapter = new AreaAtAdapter();
               mListView.setGroupIndicator(null);
               mListView.setFastScrollEnabled(true);
               // An empty ColorDrawable gives rows no visible selection highlight.
               mListView.setSelector(new ColorDrawable());
               mListView.setAdapter(adapter);
           }
        };
    };

    /**
     * Groups are provinces and children are their cities, both read straight from provices by
     * position; the ids returned are those positions.
     */
    class  AreaAtAdapter extends BaseExpandableListAdapter{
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

        /**
         * Inflates a new row on each call rather than reusing convertView, and picks the up or
         * drop-down icon from the expanded flag.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View  view = LayoutInflater.from(mActivity).inflate(R.layout.lv_area_at_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_area_pro_item);
            textView.setText(provices.get(groupPosition).getName());
            ImageView parentImageView = (ImageView) view.findViewById(R.id.iv_poiter);
            if(isExpanded){
                parentImageView.setBackgroundResource (R.mipmap.icon_up);
            }else{
                parentImageView.setBackgroundResource (R.mipmap.icon_drop_down);
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Like the group row, this builds a fresh view on each call; the visibility of the
            // check image marks whether this city is in the stored selection.
            View  view = LayoutInflater.from(mActivity).inflate(R.layout.area_at_city_item, null);
            RelativeLayout mRL_area_city_item = (RelativeLayout) view.findViewById(R.id.mRL_area_city_item);
            TextView textView = (TextView) view.findViewById(R.id.tv_area_at_city);
            textView.setText(provices.get(groupPosition).getCitys().get(childPosition).getName());

            final ImageView img = (ImageView) view.findViewById(R.id.iv_city_check);
            if (img.getVisibility() == View.VISIBLE){
                mListView.expandGroup(groupPosition);
            }
            // Copies the stored cities into cityList, then shows the check when any stored city
            // has the same id as this row's city.
            if (DBHelper.getInstance().getCity()!=null){
                cityList.addAll(DBHelper.getInstance().getCity());
                for (int i=0; i< DBHelper.getInstance().getCity().size();i++){
                    if (DBHelper.getInstance().getCity().get(i).getId().equals(provices.get(groupPosition).getCitys().get(childPosition).getId())){
                        img.setVisibility(View.VISIBLE);
                    }
                }
            }

            mRL_area_city_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible check means selected, so the tap hides it and deletes the stored
                    // city with this row's name.
                    if(img.getVisibility()== View.VISIBLE){
                        img.setVisibility(View.GONE);
                        DBHelper.getInstance().deletCity(provices.get(groupPosition).getCitys().get(childPosition).getName());
                        Log.e("remove",""+cityList.size());
                    }else if(img.getVisibility() == View.GONE){
                        boolean isSave = false;
                        if (DBHelper.getInstance().getCity()!=null){
                            // Adding is allowed only while fewer than six cities are stored. With
                            // six or more, the else branch hides the check, deletes this name and
                            // shows the limit message.
                            if (DBHelper.getInstance().getCity().size()<6) {
                                img.setVisibility(View.VISIBLE);
                                cityList.add(mActivity,provices.get(groupPosition).getCitys().get(childPosition));
                                //保存到数据库
                              for (City city: DBHelper.getInstance().getCity()){
                                    // isSave becomes true if at least one stored city has a
                                    // different name, and saving happens only then. With a single
                                    // stored city of the same name, nothing is saved.
                                    if (!city.getName().equals(provices.get(groupPosition).getCitys().get(childPosition).getName())){
                                        isSave = true;
                                    }
                               }
                                if (isSave){
                                    DBHelper.getInstance().saveCity(provices.get(groupPosition).getCitys().get(childPosition));
                                }

                            }else{
                                img.setVisibility(View.GONE);
                                DBHelper.getInstance().deletCity(provices.get(groupPosition).getCitys().get(childPosition).getName());
                                CommonUtil.myToastA(mActivity,"抱歉，您最多只能添加6个城市");
                            }
                        }else{
                            // When DBHelper returns no list, the city is shown, added and saved
                            // without the six-city check.
                            img.setVisibility(View.VISIBLE);
                            cityList.add(mActivity,provices.get(groupPosition).getCitys().get(childPosition));
                            //保存到数据库
                            DBHelper.getInstance().saveCity(provices.get(groupPosition).getCitys().get(childPosition));
                        }
                    }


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
