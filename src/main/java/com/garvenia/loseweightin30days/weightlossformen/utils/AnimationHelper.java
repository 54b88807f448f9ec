/*
 * The slide distance is the full screen width in pixels, so a view slid by it starts or ends just
 * off-screen.
 */
package com.garvenia.loseweightin30days.weightlossformen.utils;

import android.content.Context;

public class AnimationHelper {

    public static float getSlideDistance(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
