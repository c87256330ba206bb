package com.lormetix.adn.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.model.AdTrace;

/**
 * Opens the AdChoices page in the browser: the SDK's page from the server's config, or the ad's own page.
 */
public final class AdChoicesNavigator {
    public static void openAdChoices(Context context) {
        open(context, ClockManager.getInstance().config.optString("adchoices_url"));
    }

    public static void openDetailedAdChoices(Context context, AdTrace ad) {
        open(context, ad.getAdChoicesUrl());
    }

    private static void open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
