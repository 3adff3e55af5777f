/*
 * Shows the member settings screen and keeps it in step with the server and the shared DataInfo
 * globals. Each onResume calls getCenter, whose reply is bound into the layout, copied into
 * DataInfo.MEMBERID and DataInfo.AVATARS, and then handed to two Handlers: what 200 redraws the
 * avatar and what 100 fills the sex and area labels. Row clicks all arrive at onClick, which opens
 * an editing screen or a WebViewActivity page, shows the sex bottom sheet, empties the cache
 * directory, or calls logout. onActivityResult forwards every result to SelectPhotoHelper, the
 * helper the avatar row uses to pick a photo.
 */
package com.drabelio.DrabelioClient.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.MemberCenter;
import com.drabelio.DrabelioClient.databinding.ActivityCenterBinding;
import com.drabelio.DrabelioClient.helpers.SelectPhotoHelper;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.DataCleanManager;
import com.drabelio.DrabelioClient.utils.DialogUtil;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;
import com.drabelio.DrabelioClient.webviews.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ActivityCenterBinding binding;
    /**
     * Last member record parsed by getCenter; it stays null until a successful reply, and
     * memberHandler reads it, so message 100 is sent only after the null check.
     */
    private MemberCenter entity;
    /**
     * Path to drabelio.jpg at the external storage root, filled in onCreate and copied to
     * DataInfo.IMG_PATH; being static, it is shared by every instance of this activity.
     */
    private static String IMG_PATH;
    /**
     * Display text of the cache directory size from DataCleanManager, read in onCreate and again
     * after a clear.
     */
    private String size;

    /**
     * Reloads the avatar from DataInfo.AVATARS, falling back to the default head image when
     * loading fails; onResume sends what 200 right after starting getCenter, and getCenter sends it
     * again once the fresh avatar has arrived.
     */
    private Handler headHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                ImageOptions.Builder builder = new ImageOptions.Builder();
                // CircleImageView takes only CENTER_CROP and needs a placeholder of real size while loading
                builder.setFailureDrawableId(R.mipmap.head).setLoadingDrawableId(R.mipmap.head).setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP);
                x.image().bind(binding.cvHead, DataInfo.AVATARS, builder.build());
            }
        }
    };
    /**
     * Fills the labels derived from entity when message 100 arrives; entity.getSex must be a
     * decimal integer string for Integer.valueOf, and codes other than 0, 1 and 2 leave tvSex with
     * its current text.
     */
    private Handler memberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                switch (Integer.valueOf(entity.getSex())) {
                    case 0:
                        binding.tvSex.setText("未知");
                        break;
                    case 1:
                        binding.tvSex.setText("男");
                        break;
                    case 2:
                        binding.tvSex.setText("女");
                        break;
                }
                // Area reads province, dash, city: pro_name A and city_name B give A-B; when
                // CommonUtil.isNull flags the province, the label is blanked whatever the city
                // holds.
                if (!CommonUtil.isNull(entity.getPro_name())) {
                    binding.tvArea.setText(entity.getPro_name() + "-" + entity.getCity_name());
                } else {
                    binding.tvArea.setText("");
                }

            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_center);
        NLCApplication.getInstance().addActivity(mActivity);
        mActivity.getActionbar().setOnClickFinish(mActivity);
        IMG_PATH = Environment.getExternalStorageDirectory() + "/drabelio.jpg";
        DataInfo.IMG_PATH = IMG_PATH;
        initEvent();
        try {
            // If reading the size throws, the trace is printed and tvCache keeps the text it
            // already had.
            size = DataCleanManager.getCacheSize(getCacheDir());
            binding.tvCache.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the member center record with the session id and uid from DataInfo behind a progress
     * dialog; the dialog is dismissed on success or error, while a cancelled request leaves it
     * showing.
     */
    private void getCenter() {
        final Dialog dialog = DialogUtil.showProgressDialog(mActivity, "", "加载数据...", null);
        mApiClient.member_center(DataInfo.SESSIONID, DataInfo.UID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                Log.e("member_center", result);
                // The parsed record is bound into the layout before the null check, so a null
                // result also reaches the binding; DataInfo and both handlers are updated only for
                // a non-null record.
                entity = gson.fromJson(result, MemberCenter.class);
                binding.setEntity(entity);
                if (entity != null) {
                    DataInfo.MEMBERID = entity.getMebmer_id();
                    // DataInfo.AVATARS must be written before message 200 is sent, because
                    // headHandler reads the URL from DataInfo rather than from the message.
                    DataInfo.AVATARS = entity.getAvatars();
                    headHandler.sendEmptyMessage(200);
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = entity;
                    memberHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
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
     * Every row and the logout button share this activity as listener, so each id needs its own
     * case in onClick to do anything.
     */
    private void initEvent() {
        binding.rlNickname.setOnClickListener(this);
        binding.rlHead.setOnClickListener(this);
        binding.rlChangeMobile.setOnClickListener(this);
        binding.rlSignature.setOnClickListener(this);
        binding.rlSex.setOnClickListener(this);
        binding.rlMine.setOnClickListener(this);
        binding.btnLogout.setOnClickListener(this);
        binding.rlAboutDrabelio.setOnClickListener(this);
        binding.rlCunliang.setOnClickListener(this);
        binding.rlArea.setOnClickListener(this);
        binding.rlClearDrabelio.setOnClickListener(this);
        binding.rlTougao.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                // The chosen image is shown from its url at once, with the default head as loading
                // image and no failure drawable; DataInfo.AVATARS is not changed here, so the next
                // onResume first redraws whatever avatar DataInfo still holds.
                SelectPhotoHelper.getPhoto(mActivity, v, new SelectPhotoHelper.OnGetPhotoListener() {
                    @Override
                    public void onGetPhoto(Bitmap photo, String url) {
                        x.image().bind(binding.cvHead, url, new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.head).setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).build());
                    }
                });
                break;
            case R.id.rl_nickname:
                startActivity(new Intent(mActivity, NicknameActivity.class));
                break;
            case R.id.rl_change_mobile:
                startActivity(new Intent(mActivity, ChangeMobileActivity.class));
                break;
            case R.id.rl_sex:
                show_sex();
                break;
            case R.id.rl_area:
                startActivity(new Intent(mActivity, JiaXiangActivity.class));
                break;
            case R.id.rl_signature:
                startActivity(new Intent(mActivity, SignatureActivity.class));
                break;
            case R.id.rl_mine:
                finish();
                break;
            case R.id.rl_cunliang:
                // The three page rows differ only in web_id (6, 7 and 2 here), each with web_type
                // 1.
                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("web_type", 1).putExtra("web_id", "6"));
                break;
            case R.id.rl_tougao:
                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("web_type", 1).putExtra("web_id", "7"));
                break;
            case R.id.rl_about_drabelio:
                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("web_type", 1).putExtra("web_id", "2"));
                break;
            case R.id.rl_clear_drabelio:
                // The cache directory is emptied and its size read again so tvCache shows what
                // remains; the toast appears even if reading the size failed.
                DataCleanManager.deleteFolderFile(getCacheDir().toString(), true);
                try {
                    size = DataCleanManager.getCacheSize(getCacheDir());
                    binding.tvCache.setText(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonUtil.myToastA(mActivity, "清除完成");
                break;

            case R.id.btn_logout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * Running on every resume refetches the record each time one of the screens started from
     * onClick returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCenter();
        headHandler.sendEmptyMessage(200);
    }

    /**
     * Session state is cleared only when the server replies with status 0; an error reply or
     * unparseable body leaves the user logged in without notice, a network error with a message.
     */
    private void logout() {
        mApiClient.logout(DataInfo.SESSIONID, DataInfo.UID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("logout_member", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when status is missing or not numeric, so such a reply is
                    // handled the same way as status 0.
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("message");
                    if (status == 0) {
                        CommonUtil.myToastA(mActivity, msg);
                        // Stored preferences are deleted first, then the in-memory session globals
                        // are blanked, before MainActivity is started; this activity is not
                        // finished here.
                        SharedPreferenceUtil.getInstance(mActivity).delete();
                        DataInfo.UID = "";
                        DataInfo.SESSIONID = "";
                        DataInfo.AVATARS = "";
                        startActivity(new Intent(mActivity, MainActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommonUtil.myToastA(mActivity, "请检查网络");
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
     * Builds the sex bottom sheet; a tap on either row updates DataInfo.SEX, the check marks and
     * tvSex, then calls modify(), while only the cancel button dismisses alertDialog.
     */
    private void show_sex() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_sex, null);

        RelativeLayout rl_man = (RelativeLayout) contentView.findViewById(R.id.rl_man);
        RelativeLayout rl_woman = (RelativeLayout) contentView.findViewById(R.id.rl_woman);

        final ImageView img_man = (ImageView) contentView.findViewById(R.id.img_man);
        final ImageView img_woman = (ImageView) contentView.findViewById(R.id.img_woman);

        Button btn_sex_cancel = (Button) contentView.findViewById(R.id.btn_sex_cancel);
        // The check mark is preselected from DataInfo.SEX, which must parse as an integer: 1 marks
        // man, 2 marks woman, anything else marks neither.
        if (Integer.valueOf(DataInfo.SEX) == 1) {
            img_man.setVisibility(View.VISIBLE);
        }
        if (Integer.valueOf(DataInfo.SEX) == 2) {
            img_woman.setVisibility(View.VISIBLE);
        }
        rl_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataInfo.SEX = "1";
                img_man.setVisibility(View.VISIBLE);
                img_woman.setVisibility(View.GONE);
                binding.tvSex.setText("男");
                modify();
            }
        });
        rl_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataInfo.SEX = "2";
                img_man.setVisibility(View.GONE);
                img_woman.setVisibility(View.VISIBLE);
                binding.tvSex.setText("女");
                modify();
            }
        });

        btn_sex_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        show_bottom_dialog(contentView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to SelectPhotoHelper, the helper started from the avatar row in
        // onClick.
        SelectPhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
