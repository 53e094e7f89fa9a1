/*
 * Stand-in for the ad network's banner view (not rebuilt here): it inflates from a layout and,
 * once an ad is loaded, shows a plain placeholder banner.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("AD");
    }
}
