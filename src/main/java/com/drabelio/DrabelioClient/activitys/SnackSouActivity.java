/*
 * Search entry screen for snacks. On create it asks the API client for the snack tags and shows
 * them in a grid of buttons. Every way of searching (typed keyword, tag button, btn_zhoubian and
 * btn_you_like) ends in snack_search, which opens SnackSouResultActivity with keyword, tag_id and
 * type extras, leaving the unused criteria empty.
 */
package com.drabelio.DrabelioClient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.CommonAdapter;
import com.drabelio.DrabelioClient.adapters.ViewHolder;
import com.drabelio.DrabelioClient.application.BaseActivity;
import com.drabelio.DrabelioClient.bean.SnackTag;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 小吃搜索界面
 */
@ContentView(R.layout.activity_snack_sou)
public class SnackSouActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_keyword)
    private EditText et_keyword;
    @ViewInject(R.id.iv_close)
    private ImageView iv_close;
    @ViewInject(R.id.gv_snack_sou)
    private GridView gv_snack_sou;
    @ViewInject(R.id.btn_search)
    private Button btn_search;
    @ViewInject(R.id.btn_zhoubian)
    private Button btn_zhoubian;
    @ViewInject(R.id.btn_you_like)
    private Button btn_like;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionbar().setOnClickFinish(mActivity);
        getSnack_tag();
        initEvent();
    }

    private void initEvent() {
        btn_zhoubian.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_like.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * Each grid cell shows one tag's name, and tapping it searches by that tag's id alone.
     */
    private class SnackTagAdapter extends CommonAdapter<SnackTag.ListEntity> {

        public SnackTagAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final SnackTag.ListEntity data) {
            holder.setText(R.id.btn_sou_tag, data.getName());
            holder.setOnClickListener(R.id.btn_sou_tag, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snack_search("", data.getId(), "");
                }
            });
        }
    }

    /**
     * Only a status of 0 sets the adapter; any other status, or a failed request, leaves the grid
     * empty.
     */
    private void getSnack_tag() {
        mApiClient.snack_tag(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SnackTag snackTag = gson.fromJson(responseInfo.getResult(), SnackTag.class);
                Log.e("snackTag", "" + snackTag.getStatus());
                if (snackTag.getStatus() == 0) {
                    gv_snack_sou.setAdapter(new SnackTagAdapter(mActivity, snackTag.getList(), R.layout.snack_tag_sou_item));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Only clears the typed text; no search is started.
                et_keyword.setText("");
                break;
            case R.id.btn_search:
                // The keyword is sent exactly as typed, even when it is empty.
                snack_search(et_keyword.getText().toString(), "", "");
                break;
            case R.id.btn_zhoubian:
                // btn_zhoubian sends type "1" and btn_you_like sends type "2", both with an empty
                // keyword and tag.
                snack_search("", "", "1");
                break;
            case R.id.btn_you_like:
                snack_search("", "", "2");
                break;
        }
    }

    /**
     * Every search opens the result screen with all three criteria set, using "" for the unused
     * ones, and with isSnack set to true.
     */
    private void snack_search(String keyword, String tag_id, String type) {
        Intent intent = new Intent(mActivity, SnackSouResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("tag_id", tag_id);
        intent.putExtra("type", type);
        intent.putExtra("isSnack", true);
        startActivity(intent);
    }
}
