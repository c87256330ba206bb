/*
 * Describes the ad quality SDK to the bridge, using a 16-round decoder that works on two chars at
 * a time and is keyed by four static chars. getName and getLabel decode a string and cut it to a
 * length computed from platform calls. createInfo wraps the name in an AdQualityTextAdapter, and
 * getTargetClass returns IronSourceAdQuality. Each public method advances the shared flowCounter
 * and flowState, whose parity picks the length argument.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

public final class AdQualityTextDescriptor extends SdkDescriptor {

    // Control-flow counters; only their parity decides which branch runs
    private static int flowCounter = 1;
    private static int flowState;

    /**
     * In decode, keyCharC and keyCharD are mixed into the second half of each pair and keyCharA
     * and keyCharB into the first, so swapping any two of them changes every output char.
     */
    private static char keyCharA = '\u84f9';
    private static char keyCharD = '\u5a27';
    private static char keyCharB = '\ufbc6';
    private static char keyCharC = '\uea7f';

    // Decodes an encoded string, two chars per block, and keeps the first length chars
    private static String decode(String text, int length) {
        char[] chars = text != null ? text.toCharArray() : null;
        // BlockCipherState.index is a shared static cursor, so the lock keeps concurrent decodes
        // from sharing it.
        synchronized(BlockCipherState.lock) {
            char[] output = new char[chars.length];
            BlockCipherState.index = 0;
            char[] tempChars = new char[2];
            // Input is consumed in pairs, so its length must be even, or the read of index + 1 on
            // the last pair runs past the end.
            while (BlockCipherState.index < chars.length) {
                tempChars[0] = chars[BlockCipherState.index];
                tempChars[1] = chars[BlockCipherState.index + 1];
                // Each round subtracts a mix of the other half, shifted left by 4 and right by 5,
                // plus a key char and keyValue. keyValue falls by 40503 per round, for example
                // 58224 to 17721 after the first, and int arithmetic wraps.
                int keyValue = 58224;
                int i = 0;
                while (i < 16) {
                    tempChars[1] -= (tempChars[0] + keyValue ^ (tempChars[0] << 4) + keyCharC ^ (tempChars[0] >>> 5) + keyCharD);
                    tempChars[0] -= ((tempChars[1] + keyValue) ^ (tempChars[1] << 4) + keyCharA ^ (tempChars[1] >>> 5) + keyCharB);
                    keyValue -= 40503;
                    i++;
                }
                output[BlockCipherState.index] = tempChars[0];
                output[BlockCipherState.index + 1] = tempChars[1];
                BlockCipherState.index += 2;
            }
            // Only the first length chars are kept, which drops trailing chars of the last pair. A
            // length above the input size throws StringIndexOutOfBoundsException.
            return new String(output, 0, length);
        }
    }

    @Override
    public final String getName() {
        int next = flowCounter + 119;
        flowState = next % 128;
        return (next % 2 != 0
                ? decode("", 86 % TextUtils.getOffsetBefore("", 0))
                : decode("", TextUtils.getOffsetBefore("", 0) + 15)).intern();
    }

    @Override
    public final AdapterBase createInfo() {
        AdQualityTextAdapter _info = new AdQualityTextAdapter(getName());
        // The counter update runs after the adapter is built, so it follows the update getName
        // already made.
        int next = flowState + 61;
        flowCounter = next % 128;
        return _info;
    }

    @Override
    public final String getLabel() {
        int next = flowCounter + 37;
        flowState = next % 128;
        String s = decode("",
                next % 2 != 0 ? MotionEvent.axisFromString("") + 78 : MotionEvent.axisFromString("") + 52).intern();
        int after = flowCounter + 15;
        flowState = after % 128;
        return s;
    }

    @Override
    public final Class getTargetClass() {
        int next = flowState + 5;
        int current = flowCounter = next % 128;
        int after = current + 21;
        flowState = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return IronSourceAdQuality.class;
    }

}
