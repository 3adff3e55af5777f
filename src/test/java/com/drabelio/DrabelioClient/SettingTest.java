/*
 * Exercises the settings screen of a member just registered and logged in through
 * ShopDetailTest.signIn, against the stub server. openSettings stores the controller and the
 * activity in fields that text, child and back all read. child builds the edit screen that
 * settings started; back waits until the server's member page holds the saved value, then pauses
 * and resumes settings so the profile is reloaded. The tests edit nickname, signature, sex and
 * area, replace the avatar by picking and cropping, clear the cache and log out, checking both the
 * screens and the state kept in DataInfo and shared preferences.
 */
package com.drabelio.DrabelioClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.ClipPictureActivity;
import com.drabelio.DrabelioClient.activitys.JiaXiangActivity;
import com.drabelio.DrabelioClient.activitys.LoginActivity;
import com.drabelio.DrabelioClient.activitys.MainActivity;
import com.drabelio.DrabelioClient.activitys.MemberActivity;
import com.drabelio.DrabelioClient.activitys.NicknameActivity;
import com.drabelio.DrabelioClient.activitys.SettingActivity;
import com.drabelio.DrabelioClient.activitys.SignatureActivity;
import com.drabelio.DrabelioClient.activitys.StartActivity;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;
import com.drabelio.DrabelioClient.utils.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen of a newly registered member, through the screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Set by openSettings, which each test calls first; the helpers below read these fields.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity setting;

    @Before
    public void setUp() {
        StubServerRule.server();
    }

    /** Registers and logs in a new member, then opens the settings screen once its profile has loaded. */
    private void openSettings(String mobile) {
        ShopDetailTest.signIn(mobile);
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        setting = controller.get();
        // A new member's nickname is 吃货 followed by the number from index 7 on, the last four
        // digits of an 11-digit number, so seeing it means the profile has loaded.
        StubServerRule.await(() -> text(R.id.tv_center_nick).equals("吃货" + mobile.substring(7)));
    }

    private String text(int id) {
        return SnackScreensTest.text(setting, id);
    }

    /** Opens the screen the settings screen started; when it has finished, goes back to the settings screen. */
    private <T extends Activity> T child(Class<T> type) {
        return Robolectric.buildActivity(type, StubServerRule.started(setting, type)).setup().get();
    }

    /**
     * Back on the settings screen once the server holds the change (the edit screens close without
     * waiting for member/modify); coming back reloads the profile.
     */
    private void back(String stored) {
        StubServerRule.await(() -> ShopDetailTest.fetch("http://www5.shopguide.example/api/index/ucenter?member_id=" + DataInfo.UID)
                .contains(stored));
        controller.pause().resume();
    }

    @Test
    public void profileFillsTheBoundTextsAndNicknameSignatureSexAndAreaAreSavedAndShown() {
        openSettings("13933330002");
        assertEquals("2", text(R.id.tv_provision));   // 每日获粮2两 at the first login
        // A fresh profile has no signature and no area, and its sex shows as unknown.
        assertEquals("", text(R.id.tv_signature));
        assertEquals("未知", text(R.id.tv_sex));
        assertEquals("", text(R.id.tv_area));

        setting.findViewById(R.id.rl_nickname).performClick();
        NicknameActivity lost = child(NicknameActivity.class);
        ((EditText) lost.findViewById(R.id.et_nick_name)).setText("没存上");
        // A save made while the server is unreachable shows only the network toast; the nickname
        // screen is then opened again from settings for a save that goes through.
        StubServerRule.offline(() -> {
            lost.findViewById(R.id.actionbar_search).performClick();
            StubServerRule.await(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        setting.findViewById(R.id.rl_nickname).performClick();
        NicknameActivity nick = child(NicknameActivity.class);
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText("新昵称");
        nick.findViewById(R.id.actionbar_search).performClick();
        back("\"nickname\":\"新昵称\"");
        StubServerRule.await(() -> text(R.id.tv_center_nick).equals("新昵称"));

        setting.findViewById(R.id.rl_signature).performClick();
        SignatureActivity sig = child(SignatureActivity.class);
        ((EditText) sig.findViewById(R.id.et_signature)).setText("只吃好的");
        sig.findViewById(R.id.actionbar_search).performClick();
        back("\"signature\":\"只吃好的\"");
        StubServerRule.await(() -> text(R.id.tv_signature).equals("只吃好的"));

        setting.findViewById(R.id.rl_sex).performClick();
        // Sex is picked in a dialog rather than a screen; tapping woman marks it and saves
        // straight away, stored as 2 on the server and shown as 女.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_woman).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.img_woman).getVisibility());
        back("\"sex\":\"2\"");
        StubServerRule.await(() -> text(R.id.tv_sex).equals("女"));

        // the area list comes from the cache the splash screen fills
        Robolectric.buildActivity(StartActivity.class).setup();
        // Waits until the area cache has been written to preferences, since the area screen lists
        // from it.
        StubServerRule.await(() -> !SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("area").isEmpty());
        setting.findViewById(R.id.rl_area).performClick();
        JiaXiangActivity area = child(JiaXiangActivity.class);
        ExpandableListView provinces = area.findViewById(R.id.elv_add_city);
        int g = 0;
        while (!((com.drabelio.DrabelioClient.bean.Provice) provinces.getExpandableListAdapter().getGroup(g)).getName().equals("广东")) g++;
        provinces.expandGroup(g);
        // Takes the first city of that province, whatever it is, and reads its name so the later
        // checks do not hard-code it.
        View city = provinces.getExpandableListAdapter().getChildView(g, 0, false, null, provinces);
        String cityName = ((TextView) city.findViewById(R.id.tv_area_at_city)).getText().toString();
        city.findViewById(R.id.mRL_area_city_item).performClick();
        // Tapping a city closes the area screen at once.
        assertTrue(area.isFinishing());
        back("\"city_name\":\"" + cityName + "\"");
        // The area is shown as province, a hyphen, then city.
        StubServerRule.await(() -> text(R.id.tv_area).equals("广东-" + cityName));

        // the member page shows the same profile
        Intent own = new Intent(setting, MemberActivity.class).putExtra("type", 1).putExtra("member_id", DataInfo.UID);
        // Opened with this member's own id, so the page shows the profile just edited.
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, own).setup().get();
        StubServerRule.await(() -> MemberTest.text(member, R.id.tv_name).equals("新昵称"));
        assertEquals("只吃好的", MemberTest.text(member, R.id.tv_descrip));
        assertEquals("广东-" + cityName, MemberTest.text(member, R.id.tv_area));
        ListView list = member.findViewById(R.id.mListView);
        View sex = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_meiji_sex);
        // The member page shows sex as an icon, and it must be the women icon for the sex chosen
        // above.
        assertEquals(R.mipmap.icon_women_2x, shadowOf(sex.getBackground()).getCreatedFromResId());
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShown() {
        openSettings("13933330003");
        // Kept so the test can tell when the upload has changed DataInfo.AVATARS.
        String before = DataInfo.AVATARS;
        Uri picked = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300x200 PNG is served for the picked content URI, so the app reads real image bytes
        // from the gallery result.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(setting.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        setting.findViewById(R.id.rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_map).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The pick result is delivered by hand, since no gallery app runs here.
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(ClipPictureActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is built from the very intent settings sent, so it works on the picked
        // URI.
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.actionbar_search).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent cropped = shadowOf(clip).getResultIntent();
        // The crop writes its output to cropImage.jpeg in the cache dir; a non-empty file shows
        // that it was written.
        assertTrue(new File(setting.getCacheDir(), "cropImage.jpeg").length() > 0);

        // Handing the crop result back to settings starts the upload, which later replaces the
        // avatar URL.
        shadowOf(setting).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        StubServerRule.await(() -> !DataInfo.AVATARS.equals(before));
        assertTrue(DataInfo.AVATARS.contains("/uploads/avatar_"));
        String uploaded = DataInfo.AVATARS;
        assertEquals(uploaded, SharedPreferenceUtil.getInstance(setting).getString("avatars"));
        // Cleared so that the wait below passes only once the reload from the server sets the
        // avatar again.
        DataInfo.AVATARS = "";
        controller.pause().resume();   // the server's profile now names the new avatar
        StubServerRule.await(() -> uploaded.equals(DataInfo.AVATARS));
    }

    @Test
    public void clearCacheShowsTheNewSize() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 5000 bytes are enough to make the cache size show in KB before clearing.
            out.write(new byte[5000]);
        }
        openSettings("13933330004");
        assertTrue(text(R.id.tv_cache).endsWith("KB"));
        setting.findViewById(R.id.rl_clear_drabelio).performClick();
        assertEquals("0B", text(R.id.tv_cache));
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsSignedOut() {
        openSettings("13933330005");
        // The session id is read before logout, to show there was a session to end.
        String sid = DataInfo.SESSIONID;
        setting.findViewById(R.id.btn_logout).performClick();
        // Logout opens the home screen and empties both the stored session id and DataInfo.UID.
        StubServerRule.started(setting, MainActivity.class);
        assertEquals("", SharedPreferenceUtil.getInstance(setting).getString("session_id"));
        assertEquals("", DataInfo.UID);
        assertNotEquals("", sid);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // signed out: the home screen's avatar now asks to log in
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServerRule.click(main.findViewById(R.id.cv_main_head));
        StubServerRule.started(main, LoginActivity.class);
    }
}
