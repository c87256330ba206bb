package com.lormetix.adn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * The SDK's built-in icons, kept as base64 PNG text.
 */
public final class Base64Bitmaps {
    // Null for text that is not a whole image, as BitmapFactory gives for data it cannot decode
    public static Bitmap decode(String base64) {
        // Base64.decode throws IllegalArgumentException on bad input; catching it gives the same
        // null as an undecodable image.
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
