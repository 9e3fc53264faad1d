package com.zenrafen.live.cake.ui.GiftView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.OvershootInterpolator;

/**
 * Pulses a gift count: scale 1.3 to 1.0 over 200 ms with overshoot. A new pulse ends the previous
 * one first, so quick repeats do not stack.
 */
public class NumAnim {
    private AnimatorSet animator;

    public void start(MagicTextView view) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.end();
            animator.cancel();
        }
        animator = new AnimatorSet();
        animator.setDuration(200);
        animator.setInterpolator(new OvershootInterpolator());
        animator.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1.0f));
        animator.start();
    }
}
