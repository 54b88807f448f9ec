/*
 * A text view for XML layouts whose constructor loads fonts/HKGrotesk-Bold.otf from the app's
 * assets and sets it as the typeface.
 */
package com.garvenia.loseweightin30days.weightlossformen.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewHKGroteskBold extends AppCompatTextView {

    public TextViewHKGroteskBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HKGrotesk-Bold.otf"));
    }
}
