/*
 * Both fades go through one private method that makes the view visible, runs an AlphaAnimation
 * after the given delay, and sets the final visibility when it ends: VISIBLE for fadeIn, GONE for
 * fadeOut.
 */
package com.drabelio.DrabelioClient.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 淡入淡出动画
 */
public class AnimationController {

    public void fadeIn(View view, long durationMillis, long delayMillis) {
        fade(view, 0, 1, durationMillis, delayMillis, View.VISIBLE);
    }

    public void fadeOut(View view, long durationMillis, long delayMillis) {
        fade(view, 1, 0, durationMillis, delayMillis, View.GONE);
    }

    private void fade(final View view, float from, float to, long durationMillis, long delayMillis, final int endVisibility) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(durationMillis);
        animation.setStartOffset(delayMillis);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The animation's alpha is not kept after it ends, so fadeOut needs GONE here or
                // the view would reappear at full opacity.
                view.setVisibility(endVisibility);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        // Set first, since a view that is GONE does not draw its animation.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
