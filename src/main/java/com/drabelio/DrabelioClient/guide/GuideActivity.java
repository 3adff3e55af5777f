/*
 * Shows a three-page swipe guide whose pages are plain centred TextViews built from string
 * resources, and reveals a start button only on the last page. Clicking it writes the guide
 * preference, opens MainActivity and finishes this activity so Back does not return to the guide.
 */
package com.drabelio.DrabelioClient.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.MainActivity;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

/**
 * 首次启动的引导页：翻到最后一页点“立即体验”，记下 guide=1001 后进入首页。
 */
public class GuideActivity extends Activity {
    /**
     * Each entry is a string resource id; the array length sets the page count and which page is
     * last.
     */
    private static final int[] PAGES = {R.string.guide_1, R.string.guide_2, R.string.guide_3};
    private Button btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        btn_start = (Button) findViewById(R.id.btn_start);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setText(PAGES[position]);
                // The page must be added to the container here; the pager does not add the
                // returned object itself.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button. This runs only when the page
                // changes, so the button's state on the first page comes from the layout.
                btn_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.getInstance(GuideActivity.this).putInt("guide", 1001);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
