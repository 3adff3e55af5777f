/*
 * Lets the user search either by typed keyword or by tapping a tag in one of three grids, and
 * every search opens SnackSouResultActivity. onCreate calls getTag, which shows a progress dialog
 * and requests the tag list. On success it fills the three list fields and gives each grid its own
 * TagAdapter. TagAdapter tells which grid it serves by comparing its list reference with those
 * fields. Every search goes through zhaopai_search, and each call fills at most one of the keyword
 * and three ids, passing empty strings for the rest.
 */
package com.drabelio.DrabelioClient.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.CommonAdapter;
import com.drabelio.DrabelioClient.adapters.ViewHolder;
import com.drabelio.DrabelioClient.application.BaseActivity;
import com.drabelio.DrabelioClient.bean.ZhaopaiTag;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.DialogUtil;
import com.drabelio.DrabelioClient.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zhaopai_sou)
public class ZhaopaiSouActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_keyword) private EditText et_keyword;
    @ViewInject(R.id.iv_close) private ImageView iv_close;
    @ViewInject(R.id.mgl_caixi) private MyGridView mgl_caixi;//菜系
    @ViewInject(R.id.mgl_fenlei) private MyGridView mgl_fenlei;//分类
    @ViewInject(R.id.mgl_kouwei) private MyGridView mgl_kouwei;//口味
    @ViewInject(R.id.btn_search) private Button btn_search;

    /**
     * Replaced by the response's lists in onSuccess, and TagAdapter matches against these exact
     * objects to choose the entity type for each item.
     */
    private List<ZhaopaiTag.CaixiEntity> list_caixi;
    private List<ZhaopaiTag.FenleiEntity> list_fenlei;
    private List<ZhaopaiTag.KouweiEntity> list_kouwei;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionbar().setOnClickFinish(mActivity);

        getTag();
        iv_close.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    //获取菜系，分类，口味的数据
    private void getTag() {
        // The fields hold empty lists until a successful response replaces them.
        list_caixi = new ArrayList<>();
        list_fenlei = new ArrayList<>();
        list_kouwei = new ArrayList<>();
        // Kept in a field so that both the success and the failure callback can dismiss it.
        dialog = DialogUtil.showProgressDialog(mActivity, "", "数据加载中...", null);
        mApiClient.zhaopai_tag_list(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing, so the dialog closes whatever status comes back.
                dialog.dismiss();
                ZhaopaiTag zhaopaiTag = gson.fromJson(responseInfo.getResult(), ZhaopaiTag.class);
                // Only status 0 fills the grids; any other status leaves them without adapters and
                // shows no message.
                if (zhaopaiTag.getStatus() == 0) {
                    // The fields must be assigned before the adapters are built, because convert
                    // compares each adapter's list with these fields by reference.
                    list_caixi = zhaopaiTag.getCaixi();
                    list_fenlei = zhaopaiTag.getFenlei();
                    list_kouwei = zhaopaiTag.getKouwei();
                    mgl_caixi.setAdapter(new TagAdapter(mActivity, list_caixi, R.layout.snack_tag_sou_item));
                    mgl_fenlei.setAdapter(new TagAdapter(mActivity, list_fenlei, R.layout.snack_tag_sou_item));
                    mgl_kouwei.setAdapter(new TagAdapter(mActivity, list_kouwei, R.layout.snack_tag_sou_item));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                CommonUtil.myToastA(mActivity, "请检查网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                et_keyword.setText("");
                break;
            case R.id.btn_search:
                // The typed text goes in as the keyword with all three ids empty, so an empty box
                // still starts a search.
                zhaopai_search(et_keyword.getText().toString(),"","","");
                break;
        }
    }

    //搜索
    private void zhaopai_search(String keyword, String cooking_id, String taste_id,
                                String tag_id) {
        Intent intent = new Intent(mActivity, SnackSouResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("cooking_id", cooking_id);
        intent.putExtra("taste_id", taste_id);
        intent.putExtra("tag_id", tag_id);
        intent.putExtra("isSnack", false);
        startActivity(intent);
    }

    /**
     * One adapter class serves all three grids, and it keeps datas in list so that convert can
     * tell which grid it is binding.
     */
    class TagAdapter extends CommonAdapter {
        private List list;
        public TagAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
            this.list = datas;
        }

        @Override
        public void convert(ViewHolder holder, Object o) {
            //菜系
            if (list == list_caixi) {
                final ZhaopaiTag.CaixiEntity caixiEntity = (ZhaopaiTag.CaixiEntity) o;
                holder.setText(R.id.btn_sou_tag, caixiEntity.getName());
                holder.setOnClickListener(R.id.btn_sou_tag, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A cuisine tag's id goes in the second argument, cooking_id.
                        zhaopai_search("", caixiEntity.getId(), "", "");
                    }
                });
            } else if (list == list_fenlei) {//分类
                final ZhaopaiTag.FenleiEntity fenleiEntity = (ZhaopaiTag.FenleiEntity) o;
                holder.setText(R.id.btn_sou_tag, fenleiEntity.getName());
                holder.setOnClickListener(R.id.btn_sou_tag, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A category tag's id goes in the fourth argument, tag_id.
                        zhaopai_search("", "", "", fenleiEntity.getId());
                    }
                });
            } else if (list == list_kouwei) {//口味
                final ZhaopaiTag.KouweiEntity kouweiEntity = (ZhaopaiTag.KouweiEntity) o;
                holder.setText(R.id.btn_sou_tag, kouweiEntity.getName());
                holder.setOnClickListener(R.id.btn_sou_tag, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A flavor tag's id goes in the third argument, taste_id.
                        zhaopai_search("", "", kouweiEntity.getId(), "");
                    }
                });
            }
        }
    }

}
