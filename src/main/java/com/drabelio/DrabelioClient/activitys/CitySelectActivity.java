/*
 * Lets the user pick a city and hands it back to the caller by writing its id and name under the
 * preference keys "click_city" and "click_cityName", setting result code 1001 and finishing. A
 * header above the main list shows the located city, a search box, a hot-city grid fetched from
 * the server and a grid of frequent cities read from DBHelper. The main list holds area entries
 * from mArea, turned into SortModel rows, sorted with PinyinComparator and indexed by a side
 * letter bar. Every way of picking checks is_show: "1" selects the city, and any other value calls
 * open_city_dialog instead.
 */
package com.drabelio.DrabelioClient.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.BaseAdapter;
import com.drabelio.DrabelioClient.adapters.QAAdapterHelper;
import com.drabelio.DrabelioClient.bean.City;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.SelectCity;
import com.drabelio.DrabelioClient.db.DBHelper;
import com.drabelio.DrabelioClient.map.GaoLocUtils;
import com.drabelio.DrabelioClient.sort.CharacterParser;
import com.drabelio.DrabelioClient.sort.PinyinComparator;
import com.drabelio.DrabelioClient.sort.SideBar;
import com.drabelio.DrabelioClient.sort.SortAdapter;
import com.drabelio.DrabelioClient.sort.SortModel;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;
import com.drabelio.DrabelioClient.views.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation, and mListView is a ViewInject field, so the
 * injection has to be done by the time onCreate reaches initViews.
 */
@ContentView(R.layout.activity_city_select)
public class CitySelectActivity extends BaseActivity implements View.OnClickListener {

    private View headView;
    private TextView tv_gps_city;
    private TextView btn_select_again;
    private EditText et_keyword_city;
    private ImageView iv_close;
    private MyGridView gv_hot_city;
    private TextView tv_add_city;
    private MyGridView gv_to_city_often;
    private SelectCity selectCity;
    /**
     * Filled once by getAreaData during onCreate, then turned into sourceDateList by setCities.
     */
    private List<City> cities = new ArrayList<>();

    @ViewInject(R.id.mlv_area)
    private ListView mListView;
    @ViewInject(R.id.side_bar)
    private SideBar sideBar;
    @ViewInject(R.id.dialog)
    private TextView tv_dialog;
    @ViewInject(R.id.tv_letter)
    private TextView tv_letter;

    private SortAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Full sorted row list built by setCities. filterData searches it, and passes it back
     * unchanged when the query is empty.
     */
    private List<SortModel> sourceDateList;
    private PinyinComparator pinyinComparator;

    /**
     * Kept in a field so the delete button in the long-press dialog can refresh the frequent-city
     * grid.
     */
    private OftenCityAdapter oftenCityAdapter;

    /**
     * Order matters here. initViews must create the header views before select_city writes the
     * located-city label and initEvent attaches listeners. getArea is called before getAreaData
     * reads mArea.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionbar().setOnClickFinish(mActivity);

        initViews();
        getArea();
        select_city();
        initEvent();

        getAreaData();
    }

    /**
     * The header is inflated with no parent and added with addHeaderView, so it takes list
     * position 0 and every data row is shifted by one. The scroll listener and the side bar both
     * rely on that offset.
     */
    private void initViews() {
        headView = LayoutInflater.from(mActivity).inflate(R.layout.lv_citi_head, null);
        tv_gps_city = (TextView) headView.findViewById(R.id.tv_gps_city);
        btn_select_again = (TextView) headView.findViewById(R.id.btn_select_again);
        et_keyword_city = (EditText) headView.findViewById(R.id.et_keyword_city);
        iv_close = (ImageView) headView.findViewById(R.id.iv_close);
        gv_hot_city = (MyGridView) headView.findViewById(R.id.gv_hot_city);
        tv_add_city = (TextView) headView.findViewById(R.id.tv_add_city);
        gv_to_city_often = (MyGridView) headView.findViewById(R.id.gv_to_city_often);
        mListView.addHeaderView(headView);
    }

    private void initEvent(){
        tv_gps_city.setOnClickListener(this);
        btn_select_again.setOnClickListener(this);
        tv_add_city.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Every change to the search text reruns filterData, including the change made when
        // iv_close clears the box.
        et_keyword_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取热门城市
     */
    private void select_city() {
        // Runs from onCreate, onRestart and onResume, so the located-city label, the hot grid and
        // the frequent grid are rebuilt each time. A null parse result sends no message and leaves
        // the grids as they were. Errors and cancellation are ignored.
        tv_gps_city.setText(DataInfo.GEO_CITY);
        //热门城市显示，需要通过网络连接获取
        mApiClient.select_city(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                selectCity = gson.fromJson(result, SelectCity.class);
                if (selectCity != null) {
                    Log.e("selectCity", selectCity.getHot_list().toString());
                    // The grid adapters are set in mHandler rather than here. Message 1001 is the
                    // only one it handles.
                    mHandler.sendEmptyMessage(1001);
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

    /**
     * Made with no Looper argument, so it handles messages on the thread that builds the activity.
     * It reads selectCity, which onSuccess sets before sending 1001.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // Both grids get new adapters on each refresh. The frequent list is read again
                // from DBHelper.getCity, so changes to the stored cities show up whenever
                // select_city runs again.
                gv_hot_city.setAdapter(new HotCityAdapter(mActivity, R.layout.gv_hot_city_item, selectCity.getHot_list()));
                //设置常去城市列表，需要从数据库中获取
                oftenCityAdapter = new OftenCityAdapter(mActivity, R.layout.gv_hot_city_item, DBHelper.getInstance().getCity());
                gv_to_city_often.setAdapter(oftenCityAdapter);
            }
        }
    };

    /**
     * Copies area entries into cities, keeping only those whose parent id is not "0" and parses to
     * a number below 32. For example, parent ids "0" and "40" are skipped and "5" is kept.
     * Integer.valueOf throws on a parent id that is not numeric. When mArea is null nothing is
     * copied and setCities never runs, so the list, side bar and search stay unset.
     */
    private void getAreaData(){
        if(mArea != null){
            for(int i = 0; i < mArea.getArea().size(); i++){
                if(!mArea.getArea().get(i).getParent_id().equals("0") && Integer.valueOf(mArea.getArea().get(i).getParent_id()) < 32){
                    City city = new City(null,null,null);
                    city.setId(mArea.getArea().get(i).getId());
                    city.setParent_id(mArea.getArea().get(i).getParent_id());
                    city.setName(mArea.getArea().get(i).getName());
                    city.setIs_show(mArea.getArea().get(i).getIs_show());
                    cities.add(city);
                }
            }
            // The worker thread only posts message 1001. cityHandler then runs setCities on the
            // thread that owns it, after onCreate has returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cityHandler.sendEmptyMessage(1001);
                }
            }).start();
        }
    }
    private Handler cityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                setCities();
            }
        }
    };

    /**
     * Builds the letter-indexed list. It converts cities to rows, sorts them, wires the side bar
     * and the floating letter, and installs a SortAdapter. Its row clicks save the city when
     * is_show is "1" and call open_city_dialog otherwise.
     */
    @SuppressLint("NewApi")
    private void setCities(){
        // characterParser must be set before filledData runs, since filledData calls it for every
        // name. filterData also relies on it later.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(tv_dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Section lookup uses only the first character of the touched letter; -1 means no
                // city starts with it, and the list is left where it is. List positions count the
                // header first.
                int index = adapter.getPositionForSection(s.charAt(0));
                if(index != -1){
                    mListView.setSelection(index + mListView.getHeaderViewsCount());
                }
            }
        });


        // The rows are built from cities once. Later searches work only on this list and never go
        // back to mArea.
        sourceDateList = filledData(cities);

        Collections.sort(sourceDateList, pinyinComparator);
        adapter = new SortAdapter(mActivity,sourceDateList,new SortAdapter.CityClick() {
            @Override
            public void cityClick(View v, SortModel sortModel) {
                if(sortModel.getIs_show().equals("1")){
                    SharedPreferenceUtil.getInstance(mActivity).putString("click_city",sortModel.getCity_id());
                    SharedPreferenceUtil.getInstance(mActivity).putString("click_cityName",sortModel.getName());
                    setResult(1001);
                    finish();
                }else{
                    open_city_dialog(mActivity);
                }
            }
        });
        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header. The floating letter is hidden while the header is at
                // the top and shows the top row's letter once the header scrolls off. It reads
                // adapter.getDatas, so during a search it follows the filtered rows.
                if(firstVisibleItem > 0){
                    tv_letter.setVisibility(View.VISIBLE);
                    // The position includes the header, so data index firstVisibleItem-1 is the row at the top.
                    if((firstVisibleItem-1) > 0){
                        tv_letter.setText(adapter.getDatas().get(firstVisibleItem-1).getSortLetters());
                    }else{
                        tv_letter.setText(adapter.getDatas().get(0).getSortLetters());
                    }
                }else{
                    tv_letter.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Makes one SortModel per city, holding name, id and is_show, plus a sort letter from the
     * first character of its pinyin. A pinyin starting with "s" gives "S", while one starting with
     * a digit or other non-letter gives "#". The pinyin must be non-empty, since substring(0, 1)
     * throws on an empty string.
     */
    private List<SortModel> filledData(List<City> date) {
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).getName());
            sortModel.setCity_id(date.get(i).getId());
            sortModel.setIs_show(date.get(i).getIs_show());
            String pinyin = characterParser.getSelling(date.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * Filters sourceDateList by the typed text and shows the matches in a dropdown under the
     * search box and in the main list. A row matches when its name contains the text anywhere or
     * its pinyin starts with it. Typing a character from a city's name matches by name; typing the
     * start of its spelling matches by pinyin, and startsWith compares case as given. Needs
     * sourceDateList, characterParser and adapter from setCities.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();
        if(TextUtils.isEmpty(filterStr)){
            // The empty case passes sourceDateList itself, not a copy, so the sort below and
            // updateListView act on the full list object.
            filterDateList = sourceDateList;
        }else{
            filterDateList.clear();
            for(SortModel sortModel : sourceDateList){
                String name = sortModel.getName();
                if(name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)){
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList,pinyinComparator);

        // The popup shows only when the box holds text and there is at least one match. Otherwise
        // a popup that is showing is closed. The main list is updated in every case.
        if(!CommonUtil.isNull(et_keyword_city.getText().toString())){
            if (filterDateList.size()>0){
                showPopup(et_keyword_city, filterDateList);
            }else if (popupWindow!= null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }else {
            if (popupWindow!= null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }

        adapter.updateListView(filterDateList);
    }


    /**
     * 搜索结果显示列表
     */
    PopupWindow popupWindow;
    /**
     * 搜索之后搜索结果列表显示
     * @param atv 文本框
     * @param objects 传递进来需要显示的对象
     */
    private void showPopup(View atv, final List<SortModel> objects) {
        // A new content view and list are inflated on each call. The rows come from the objects
        // passed in.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.search_popupwindow, null);
        ListView listView = (ListView) contentView.findViewById(R.id.search_listview);
        // Each keystroke closes the shown popup and builds a new one; the window is as wide as the
        // search box and takes focus so rows in it can be tapped.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(contentView,
                atv.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT,true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Closing on an outside tap comes from setOutsideTouchable, which on older Android
        // versions also needs a non-null background such as this empty BitmapDrawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // ADJUST_RESIZE lets the popup's window resize when the soft keyboard opens.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Returning false means the interceptor consumes nothing, so touches reach the popup as
        // usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }});
        popupWindow.showAsDropDown(atv, 0, 0);
        // This local adapter is a SearchResultAdapter that shadows the adapter field. The main
        // list keeps its SortAdapter.
        SearchResultAdapter adapter = new SearchResultAdapter(mActivity,R.layout.item,objects);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: //删除文字
                // Setting empty text fires onTextChanged, so filterData("") restores the full list
                // and closes the popup.
                et_keyword_city.setText("");
                break;
            case R.id.tv_gps_city:
                // The whole area list is scanned with no break, so if several entries' names occur
                // in the located name (e.g. "三亚" in "三亚市"), each one acts in turn.
                for(int i = 0; i< mArea.getArea().size(); i++){
                    // The match is a substring test against the located name, so an area name must
                    // appear inside DataInfo.GEO_CITY to count.
                    if(DataInfo.GEO_CITY.contains(mArea.getArea().get(i).getName())){
                        if(mArea.getArea().get(i).getIs_show().equals("1")){
                            select(mArea.getArea().get(i).getId(),mArea.getArea().get(i).getName());
                        }else{
                            open_city_dialog(mActivity);
                        }
                    }
                }
                break;
            case R.id.btn_select_again:
                //重新定位
                new GaoLocUtils(mActivity);
                // The label takes DataInfo.GEO_CITY right after GaoLocUtils is constructed, so it
                // shows whatever the field holds at that moment.
                tv_gps_city.setText(DataInfo.GEO_CITY);
                break;
            case R.id.tv_add_city:
                Intent intent = new Intent(mActivity, AddCityActivity.class);
                // Coming back from AddCityActivity goes through onRestart and onResume, and both
                // call select_city, which rebuilds the frequent-city grid.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //保存选中的城市
    private void select(String cityId, String cityName){
        // Same result as a main-list row click: both preference keys are written, result code 1001
        // is set and the activity finishes.
        SharedPreferenceUtil.getInstance(mActivity).putString("click_city",cityId);
        SharedPreferenceUtil.getInstance(mActivity).putString("click_cityName",cityName);
        setResult(1001);
        finish();
    }

    /**
     * 重新刷新热门城市
     */
    @Override
    protected void onRestart() {
        // onResume follows onRestart, so on return to this screen select_city runs twice.
        super.onRestart();
        select_city();
    }

    /**
     * 页面显示刷新
     */
    @Override
    protected void onResume() {
        // Also runs on first start right after onCreate, which has already called select_city.
        super.onResume();
        select_city();
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a popup that is still up keeps its window from outliving the activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 热门城市适配器
     */
    private class HotCityAdapter extends BaseAdapter<SelectCity.HotListEntity>{

        /**
         * Hot cities always use the same blue text. The is_show check happens only when a city is
         * tapped.
         */
        public HotCityAdapter(Context context, int layoutResId, List<SelectCity.HotListEntity> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(QAAdapterHelper helper, final SelectCity.HotListEntity item) {
            helper.setText(R.id.tv_hot_city_item,item.getName());
            helper.setTextColor(R.id.tv_hot_city_item, Color.parseColor("#336598"));
            helper.setOnClickListener(R.id.tv_hot_city_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getIs_show().equals("1")){
                        select(item.getId(),item.getName());
                    }else{
                        open_city_dialog(mActivity);
                    }
                }
            });
        }
    }

    /**
     * Holds the latest delete-confirmation dialog. Each long press replaces it, and the ok and
     * cancel buttons dismiss whichever dialog is stored at that moment.
     */
    private AlertDialog alertDialog;
    /**
     * 常去城市适配器
     */
    private class OftenCityAdapter extends BaseAdapter<City>{

        /**
         * Frequent cities are drawn grey when is_show is not "1". They still respond to taps,
         * which then call open_city_dialog.
         */
        public OftenCityAdapter(Context context, int layoutResId, List<City> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(final QAAdapterHelper helper, final City item) {
            helper.setText(R.id.tv_hot_city_item,item.getName());
            if(item.getIs_show().equals("1")){
                helper.setTextColor(R.id.tv_hot_city_item,Color.parseColor("#336598"));
            }else{
                helper.setTextColor(R.id.tv_hot_city_item,context.getResources().getColor(R.color.gray));
            }
            helper.setOnClickListener(R.id.tv_hot_city_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getIs_show().equals("1")){
                        select(item.getId(),item.getName());
                    }else{
                        open_city_dialog(mActivity);
                    }
                }
            });
            helper.setOnLongClickListener(R.id.tv_hot_city_item, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,-3);
                    View dialog_view = getLayoutInflater().inflate(R.layout.dialog_nomal,null);
                    builder.setView(dialog_view);
                    Button btn_cancel = (Button) dialog_view.findViewById(R.id.btn_cancel);
                    Button btn_ok = (Button) dialog_view.findViewById(R.id.btn_ok);
                    TextView tv_content = (TextView) dialog_view.findViewById(R.id.tv_message);
                    // The message names the city that would be removed, so the user confirms
                    // before the database row is deleted.
                    tv_content.setText("是否删除常去城市："+item.getName());
                    alertDialog = builder.show();

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes by name from the database, then removes the item at this
                            // cell's position from the adapter data, so the grid updates without
                            // reading the database again.
                            DBHelper.getInstance().deletCity(item.getName());
                            data.remove(helper.getPosition());
                            oftenCityAdapter.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    // Returning false leaves the long press unconsumed by this listener.
                    return false;
                }
            });
        }
    }

    private class SearchResultAdapter extends BaseAdapter<SortModel>{

        /**
         * Rows for the search popup. Tapping a row applies the same is_show rule as the grids,
         * using the row's city_id.
         */
        public SearchResultAdapter(Context context, int layoutResId, List<SortModel> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(QAAdapterHelper helper, final SortModel item) {
            helper.setText(R.id.title,item.getName());
            // Hides the catalog view, so popup rows show only the city name.
            helper.setVisible(R.id.catalog,false);
            helper.setOnClickListener(R.id.content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getIs_show().equals("1")){
                        select(item.getCity_id(),item.getName());
                    }else{
                        open_city_dialog(mActivity);
                    }
                }
            });
        }
    }
}
