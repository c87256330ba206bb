/*
 * Describes the ad quality SDK to the bridge. getName and getLabel each rebuild a string by
 * xor-decoding a slice of the static key table. createInfo wraps the decoded name in a new
 * AdQualityAdapter, and getTargetClass reports IronSourceAdQuality. Each overridden method
 * advances the shared static flowCounter and flowState, and the parity of those sums picks which
 * argument set is computed, so the order of calls changes later results.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

public final class AdQualityDescriptor extends SdkDescriptor {

    // Control-flow counters; only their parity decides which branch runs
    private static int flowCounter = 1;
    private static int flowState;

    /**
     * Multiplied by the char position inside decode, so each output char is xored with a different
     * value even when xorKey stays fixed.
     */
    private static long keySeed = -3015286477703362408L;
    private static char[] keyChars = new char[]{
    };

    // Decodes an encoded string from the key table with a position-dependent xor
    private static String decode(char xorKey, int start, int size) {
        // The loop cursor lives in the shared static XorStreamState.index, so the lock stops two
        // threads decoding at once from moving each other's position.
        synchronized(XorStreamState.lock) {
            char[] decoded = new char[size];
            XorStreamState.index = 0;
            while (XorStreamState.index < size) {
                // Position i reads keyChars[start + i] and xors it with i * keySeed and xorKey,
                // and the long result is narrowed to its low 16 bits. At i = 0 the seed term is
                // zero, so the first char is just keyChars[start] ^ xorKey.
                decoded[XorStreamState.index] = (char) (keyChars[XorStreamState.index + start] ^ XorStreamState.index * keySeed ^ xorKey);
                XorStreamState.index++;
            }
            return new String(decoded);
        }
    }

    @Override
    public final String getName() {
        int next = flowState + 75;
        flowCounter = next % 128;
        char xorKey;
        int start;
        int size;
        if (next % 2 == 0) {
            xorKey = (char) (ViewConfiguration.getWindowTouchSlop() - 10);
            start = 36 / (ViewConfiguration.getDoubleTapTimeout() % 46);
            long uptimeMillis = SystemClock.uptimeMillis();
            size = 36 << (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        } else {
            xorKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
            start = 51 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
            // With a positive uptime the sign term is 1, so size is 11. Start is 51 for any
            // double-tap timeout below 65536, since the shift by 16 yields 0.
            long uptimeMillis = SystemClock.uptimeMillis();
            size = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 10;
        }
        // intern() returns the pooled instance, so equal decoded text gives the same String object
        // on every call.
        String s = decode(xorKey, start, size).intern();
        int after = flowCounter + 43;
        flowState = after % 128;
        return s;
    }

    @Override
    public final AdapterBase createInfo() {
        // getName advances the counters before this method reads flowCounter, so the branch below
        // depends on that update.
        AdQualityAdapter adapter = new AdQualityAdapter(getName());
        int next = flowCounter + 79;
        flowState = next % 128;
        if (next % 2 != 0) {
            ((AdQualityDescriptor) null).superHashCode();
            throw null;
        }
        return adapter;
    }

    @Override
    public final String getLabel() {
        int next = flowCounter + 39;
        flowState = next % 128;
        String s = (next % 2 != 0
                ? decode((char) (41773 - (ViewConfiguration.getDoubleTapTimeout() >>> 19)),
                ViewConfiguration.getScrollDefaultDelay() << 118, 17 % ImageFormat.getBitsPerPixel(0))
                : decode((char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 41773),
                ViewConfiguration.getScrollDefaultDelay() >> 16, ImageFormat.getBitsPerPixel(0) + 52)).intern();
        int after = flowState + 35;
        flowCounter = after % 128;
        return s;
    }

    @Override
    public final Class getTargetClass() {
        int current = flowCounter;
        int next = current + 55;
        flowState = next % 128;
        int after = current + 89;
        flowState = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return IronSourceAdQuality.class;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
