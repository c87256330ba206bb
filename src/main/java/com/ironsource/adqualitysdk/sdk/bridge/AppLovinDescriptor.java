/*
 * Describes the AppLovin SDK to the bridge. getName and getLabel xor-decode a string with an int
 * key built from platform calls. createInfo wraps the name in an AppLovinAdapter, and
 * getTargetClass returns AppLovinSdk. Each public method updates the shared static flowCounter and
 * flowState.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.view.ViewConfiguration;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinDescriptor extends SdkDescriptor {

    // Control-flow counters; only their parity decides which branch runs
    private static int flowState;
    /**
     * Xored into every char unchanged, unlike the per-position term, which grows with the index.
     */
    private static long keySeed = 8374112132067932592L;
    private static int flowCounter = 1;

    // Decodes an encoded string with a position-dependent xor
    private static String decode(String encoded, int key) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // The key and the cursor both sit in shared static fields of XorKeyState, so the lock
        // keeps another thread from replacing this decode's key mid-loop.
        synchronized(XorKeyState.lock) {
            XorKeyState.key = key;
            char[] decoded = new char[chars.length];
            XorKeyState.index = 0;
            while (XorKeyState.index < chars.length) {
                // Char i becomes chars[i] ^ (i * key) ^ keySeed, cut to its low 16 bits. The int
                // product i * key wraps for large positions.
                decoded[XorKeyState.index] = (char) (chars[XorKeyState.index] ^ XorKeyState.index * XorKeyState.key ^ keySeed);
                XorKeyState.index++;
            }
            return new String(decoded);
        }
    }

    @Override
    public final String getName() {
        int next = flowCounter + 53;
        flowState = next % 128;
        // Color.red(0) takes bits 16 to 23 of the color, which are 0 here, so the key is 43933.
        String s = decode("", Color.red(0) + 43933).intern();
        int after = flowCounter + 113;
        flowState = after % 128;
        return s;
    }

    @Override
    public final AdapterBase createInfo() {
        AppLovinAdapter adapter = new AppLovinAdapter(getName());
        int next = flowCounter + 63;
        flowState = next % 128;
        if (next % 2 != 0) {
            ((AppLovinDescriptor) null).superHashCode();
            throw null;
        }
        return adapter;
    }

    @Override
    public final String getLabel() {
        int next = flowCounter + 35;
        flowState = next % 128;
        // The jump-tap timeout shifted right by 16 is 0 for any timeout under 65536 ms, which
        // gives key 6673.
        String s = decode("", (ViewConfiguration.getJumpTapTimeout() >> 16) + 6673).intern();
        int after = flowCounter + 91;
        flowState = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return s;
    }

    @Override
    public final Class getTargetClass() {
        int next = flowState + 5;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            int fault = 85 / 0;
        }
        return AppLovinSdk.class;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
