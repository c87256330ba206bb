package com.lormetix.adn.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The AdChoices icon; the app places it inside its NativeAdView.
 */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
    }
}
