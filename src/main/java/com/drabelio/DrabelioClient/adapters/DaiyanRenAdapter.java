/*
 * Binds each entry's avatar and nickname into a row. Tapping the avatar stores that entry's member
 * id in the shared DataInfo.MEMBERID field and then starts MemberActivity with an intent that
 * carries no extras.
 */
package com.drabelio.DrabelioClient.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.MemberActivity;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.Zhaopai;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.List;

public class DaiyanRenAdapter extends CommonAdapter<Zhaopai.ListEntity.T> {
    private List<Zhaopai.ListEntity.T> tList;
    private BitmapUtils bitmapUtils;
    private Context context;

    public DaiyanRenAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    /**
     * convert loads each avatar through the BitmapUtils passed here.
     */
    public DaiyanRenAdapter(Context context, List datas, int layoutId, final BitmapUtils bitmapUtils) {
        super(context, datas, layoutId);
        this.bitmapUtils = bitmapUtils;
        this.context = context;
    }
    @Override
    public void convert(ViewHolder holder, final Zhaopai.ListEntity.T t) {
        bitmapUtils.display(holder.getView(R.id.cv_daiyanren), t.getAvatars());
        // For rows whose avatar value is empty according to CommonUtil.isNull, a local placeholder
        // drawable is set after the display call.
        if (CommonUtil.isNull(t.getAvatars()))
            holder.setImageDrawable(R.id.cv_daiyanren,context.getResources().getDrawable(R.mipmap.iv_person));
        holder.setText(R.id.tv_daiyanren_name, t.getNickname());
        // The id is copied into a final local so that each row's listener captures the id of its
        // own entry, even when the holder is reused.
        final String id = t.getMember_id();
        holder.setOnClickListener(R.id.cv_daiyanren, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id reaches the next screen through this static field rather than through the
                // intent, so it stays set after the tap.
                DataInfo.MEMBERID = id;
                Log.e("t.getId()", id);
                Intent intent = new Intent(context, MemberActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
