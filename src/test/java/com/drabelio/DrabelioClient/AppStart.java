/*
 * Launches StartActivity under Robolectric with the stub API server running, then loops. Each pass
 * advances the main looper about four seconds in 100 ms steps. If the screen has a guide pager,
 * the loop prints it, jumps to the last page and taps the start button. It then follows the
 * activity the current one started, or stops when none was started. The last screen's visible
 * texts are printed and its decor view is drawn to target/screen.png. print and collect walk the
 * view tree depth first, keeping only shown, on-screen TextViews that have text.
 */
package com.drabelio.DrabelioClient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub API server, launches StartActivity under Robolectric
 * (the host), lets the splash run, goes through the first-run guide as a new user would, and prints
 * the screen it ends on (activity and visible texts) and saves a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("stub API server on 127.0.0.1:" + StubServerRule.server().port());
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        while (true) {
            for (int i = 0; i < 40; i++) {
                // Forty steps of 100 ms move the simulated clock by 4 s; the 25 ms real sleep
                // gives work on other threads real time to post results before the next step.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(25);
            }
            ViewPager guide = (ViewPager) screen.findViewById(R.id.guide_pager);
            if (guide != null) {
                print(screen);
                // Moving to the last page, then idling, lets the pager settle before the start
                // button is clicked.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                shadowOf(getMainLooper()).idle();
                screen.findViewById(R.id.btn_start).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A null intent, or one with no component, ends the walk on the current screen.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The next screen is built from the started intent itself, so its extras reach the new
            // activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        print(screen);
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts:" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // When getGlobalVisibleRect returns false, the view lies wholly outside the visible area,
        // so it and its whole subtree are skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is appended as " [text]", giving for example " [海口] [本地菜]".
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
