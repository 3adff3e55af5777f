/*
 * Calls each DialogUtil factory on a plain activity and checks, through shows, that the returned
 * dialog is a showing AlertDialog with the expected positive label and, when one is given, the
 * expected negative label. showOKDialog and showErrorDialog use 确认 and showOKCancelDialog adds 取消.
 * The two-button form is checked with both a plain and an Html-formatted message, the latter with
 * an empty title.
 */
package com.drabelio.DrabelioClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;

import com.drabelio.DrabelioClient.utils.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shared button dialogs show, with the first label on the positive and the second on the negative button. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private static void shows(Object dialog, String positive, String negative) {
        AlertDialog d = (AlertDialog) dialog;
        assertTrue(d.isShowing());
        assertEquals(positive, d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // A null negative label skips the negative-button check for one-button dialogs.
        if (negative != null) assertEquals(negative, d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void oneAndTwoButtonDialogsShow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        shows(DialogUtil.showOKDialog(a, "提示", "已保存", null), "确认", null);
        shows(DialogUtil.showErrorDialog(a, "错误", "保存失败", null), "确认", null);
        shows(DialogUtil.showOneButtonDialog(a, "提示", "已保存", "好的", null), "好的", null);
        shows(DialogUtil.showTowButtonDialog(a, "", Html.fromHtml("<b>删除</b>这条记录？"), "删除", "保留", null), "删除", "保留");
        shows(DialogUtil.showTowButtonDialog(a, "提示", "删除这条记录？", "删除", "保留", null), "删除", "保留");
        shows(DialogUtil.showOKCancelDialog(a, "提示", "退出登录？", null), "确认", "取消");
    }
}
