package android.databinding;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.databinding.ActivityCenterBinding;

/**
 * What data binding generates for an app: maps the app's one bound layout (activity_center) to its
 * binding class, and BR ids to their names.
 */
class DataBinderMapper {
    /**
     * Set to 15; meant to match the app's minimum SDK.
     */
    final static int TARGET_MIN_SDK = 15;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        if (layoutId == R.layout.activity_center) {
            return ActivityCenterBinding.bind(view, bindingComponent);
        }
        // Any other layout id has no binding here, so callers get null rather than an exception.
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        // Always returns null; only single-view binding of activity_center is mapped.
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/activity_center_0".equals(tag)) {
            return R.layout.activity_center;
        }
        // 0 means the tag names no known layout.
        return 0;
    }

    String convertBrIdToString(int id) {
        // Ids outside sKeys, such as -1 or 2, give null instead of an index exception.
        if (id < 0 || id >= sKeys.length) {
            return null;
        }
        return sKeys[id];
    }

    /**
     * The index is the BR id: 0 is "_all" and 1 is "entity".
     */
    private static final String[] sKeys = new String[]{"_all", "entity"};
}
