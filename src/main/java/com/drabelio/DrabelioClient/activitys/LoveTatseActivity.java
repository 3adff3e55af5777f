/*
 * Final registration step: the phone, code and password from the intent are held while the user
 * picks liked tastes from a grid filled from the server. Each row's checkbox adds or removes its
 * taste id in ids. The action button turns ids into a string, and submit calls register with it.
 * Status 0 shows a toast and closes the screen, and any other status shows the server's message.
 */
package com.drabelio.DrabelioClient.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.application.BaseActivity;
import com.drabelio.DrabelioClient.bean.HttpMessage;
import com.drabelio.DrabelioClient.bean.Taste;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.TypyList;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/***
 * 选择你喜欢的味道
 *
 */
@ContentView(R.layout.activity_love_tatse)
public class LoveTatseActivity extends BaseActivity {
    @ViewInject(R.id.gv_taste)
    private GridView mGridView;//味道列表
    /**
     * Replaced wholesale by the server's list; TasteAdapter reads this field directly.
     */
    private List<Taste.ListEntity> list_taste;//味道列表
    /**
     * Shared by every row's checkbox listener and the action button; it is the only record of
     * which tastes are picked.
     */
    private TypyList ids;//喜欢的味道id
    private String taste_id = "";//喜欢的味道id
    private String phone, code, password;//注册信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionbar().setOnClickFinish(mActivity);
        // getTaste creates list_taste and ids at once, before its request returns, so the action
        // button below never meets a null ids.
        getTaste();

        // Extras missing from the intent come back null and are passed on to register unchanged.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        password = getIntent().getStringExtra("password");
        //提交用户选择的喜欢的味道并注册
        getActionbar().setAction(R.mipmap.finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String id : ids) {
                    taste_id += id + ",";
                }
                // taste_id is reassigned here, so the value sent is ids.toString() with every [
                // and ] removed.
                taste_id = ids.toString();
                taste_id = taste_id.replace("[", "");
                taste_id = taste_id.replace("]", "");
                Log.e("taste_id", taste_id);

                // Nothing checks that any taste is picked before registering.
                submit(phone, code, password, taste_id);
            }
        });
    }

    /***
     * 获取口味
     */
    private void getTaste() {
        list_taste = new ArrayList<Taste.ListEntity>();
        ids = new TypyList();

        mApiClient.taste(mActivity, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Taste taste = gson.fromJson(responseInfo.getResult(), Taste.class);
                list_taste = taste.getList();

                TasteAdapter adapter = new TasteAdapter();
                // A new adapter is set on each success, reading the list_taste just replaced.
                mGridView.setAdapter(adapter);
            }

            // A failed request shows nothing, and the grid stays empty.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /***
     * 提交注册信息
     * @param phone 手机号码
     * @param code 验证码
     * @param password 密码
     * @param tasteid 口味id,多选用逗号隔开
     */
    private void submit(String phone, String code, String password, String tasteid) {

        // Arguments go to register in the order phone, password, code, taste ids, which differs
        // from submit's own parameter order.
        mApiClient.register(mActivity, phone, password, code, tasteid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpMessage httpMessage = gson.fromJson(responseInfo.getResult(), HttpMessage.class);

                if (httpMessage.getStatus() == 0) {
                    CommonUtil.myToastA(mActivity, "注册成功");
                    LoveTatseActivity.this.finish();
                } else {
                    // A non-zero status keeps the screen open with the server's message, so the
                    // picks can be changed and the button tapped again.
                    Log.e("register", httpMessage.getMsg());
                    CommonUtil.myToastA(mActivity, httpMessage.getMsg());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                CommonUtil.myToastA(mActivity, "请检查网络");
            }
        });
    }

    class TasteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards the time before the list exists; getView is only asked for positions below
            // this count.
            return list_taste == null ? 0 : list_taste.size();
        }

        @Override
        public Object getItem(int position) {
            return list_taste == null ? null : list_taste.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id; the taste's own id is read from list_taste
            // instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new view every time, without reusing convertView; each row's checkbox is
            // checked again from ids, so its state survives scrolling.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.taste_gv_item, null);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_taste);
            checkBox.setText(list_taste.get(position).getName());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Adds the taste id on check; TypyList skips an id already held.
                        ids.add(mActivity, list_taste.get(position).getId());
                        checkBox.setTextColor(LoveTatseActivity.this.getResources().getColor(R.color.white));
                    } else {
                        // Unchecking removes the id, so it drops out of the submitted string.
                        ids.remove(list_taste.get(position).getId());
                        checkBox.setTextColor(LoveTatseActivity.this.getResources().getColor(R.color.black));
                    }
                }
            });
            // The listener is attached before setChecked, so a row restored as checked also gets
            // white text; a fresh box set to false does not change state, so the listener does not
            // fire and the layout's text colour stays.
            checkBox.setChecked(ids.contains(list_taste.get(position).getId()));
            return view;
        }
    }
}
