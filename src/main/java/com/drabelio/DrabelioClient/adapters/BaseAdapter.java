/*
 * Abstract list adapter built on QAAdapter. Subclasses bind each row through convert, and the base
 * adds helpers that open an activity from a row handler (with or without a Bundle of extras) and
 * write error-level log lines through xUtils LogUtil.
 */
package com.drabelio.DrabelioClient.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AndroidRuntimeException;

import java.util.List;

import org.xutils.common.util.LogUtil;

public abstract class BaseAdapter<T> extends QAAdapter<T> {

    /**
     * The superclass receives null as the data list, so this adapter starts with no supplied rows.
     */
    public BaseAdapter(Context context, int layoutId) {
        super(context, layoutId, null);
    }

    public BaseAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
    }

    @Override
    abstract protected void convert(QAAdapterHelper helper, T item);

    protected void to(Class<? extends Activity> clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    /**
     * The bundle's extras are copied into the intent. An AndroidRuntimeException from
     * startActivity, such as the one raised when a non-activity context starts an activity without
     * the new-task flag, is printed and swallowed.
     */
    protected void to(Class<? extends Activity> clazz, Bundle bundle) {
        try {
            Intent intent = new Intent(context, clazz);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (AndroidRuntimeException e) {
            e.printStackTrace();
        }
    }

    protected void log(String msg) {
        LogUtil.e(msg);
    }

}
