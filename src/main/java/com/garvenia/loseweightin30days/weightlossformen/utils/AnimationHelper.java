package com.garvenia.loseweightin30days.weightlossformen.utils;

import android.content.Context;

public class AnimationHelper {

    /**
     * Overlays slide in from beyond the right edge of the screen.
     */
    public static float getSlideDistance(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
