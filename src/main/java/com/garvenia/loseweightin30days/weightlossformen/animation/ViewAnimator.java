/*
 * Slides a view horizontally by animating its translationX. slideIn runs from the given offset
 * back to 0 and slideOut runs from 0 out to the offset. The listener receives the animation's
 * start and end, so callers can act once a slide finishes.
 */
package com.garvenia.loseweightin30days.weightlossformen.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {

    public static void slideIn(View view, float distance, long duration, Animator.AnimatorListener listener) {
        slide(view, distance, 0, duration, listener);
    }

    public static void slideOut(View view, float distance, long duration, Animator.AnimatorListener listener) {
        slide(view, 0, distance, duration, listener);
    }

    private static void slide(View view, float from, float to, long duration, Animator.AnimatorListener listener) {
        // Translation moves only the drawn view, not its layout position, so surrounding views do
        // not reflow during the slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
        animator.setDuration(duration);
        animator.addListener(listener);
        animator.start();
    }
}
