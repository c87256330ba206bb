/*
 * Reports the name, version text and entry class of one ad SDK through SdkProvider, with name and
 * version decoded at call time by decryptText. The decode is a position-dependent XOR using the
 * shared XorFactorState under its lock, and getProvider wraps the decoded name in an
 * InneractiveInfo.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.KeyEvent;
import android.widget.ExpandableListView;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

public final class InneractiveProvider extends SdkProvider {

    /**
     * XORed into every char; only its low 16 bits survive the cast.
     */
    private static long seed = 2757544375072309387L;

    private static int cursor = 0;

    private static int counter = 1;

    // XORs every char with its index times the factor and with the seed.
    private static String decryptText(String t, int x) {
        char[] tmpChars;
        char[] inChars = t != null ? t.toCharArray() : null;

        // XorFactorState.factor and index are static and shared, so the lock keeps concurrent
        // decodes from corrupting each other.
        synchronized (XorFactorState.lock) {
            XorFactorState.factor = x;
            tmpChars = new char[inChars.length];

            XorFactorState.index = 0;
            while (XorFactorState.index < inChars.length) {
                // Each char is XORed with index times factor and with seed; for example index 1
                // with factor 39359 XORs 39359 and the seed into that char.
                tmpChars[XorFactorState.index] =
                    (char) (inChars[XorFactorState.index] ^ XorFactorState.index * XorFactorState.factor ^ seed);

                XorFactorState.index++;
            }

            return new String(tmpChars);
        }
    }

    @Override
    public final String getProviderName() {
        String result;
        int next = cursor + 125;
        counter = next % 128;
        if (next % 2 == 0) {
            // When the packed type is 0, both branches give a factor of 39359, one by shifting by
            // zero and one by adding zero.
            int x = 39359 >> ExpandableListView.getPackedPositionType(0L);
            result = decryptText("", x);
        } else {
            int x = ExpandableListView.getPackedPositionType(0L) + 39359;
            result = decryptText("", x);
        }

        return result.intern();
    }

    @Override
    public final AdapterBase getProvider() {
        int id = (2 % 2);
        InneractiveInfo result = new InneractiveInfo(getProviderName());

        int next = counter + 3;
        cursor = next % 128;
        if (next % 2 != 0) {
            int x = 82 / 0;
        }
        return result;
    }

    @Override
    public final String getSdkVersion() {
        String result;
        int next = cursor + 113;
        counter = next % 128;

        if (next % 2 == 0) {
            // Java uses only the low five bits of an int shift count, so shifting by 34 acts as
            // shifting by 2.
            int x = (KeyEvent.getMaxKeyCode() << 34) * 32553;
            result = decryptText("", x).intern();
        } else {
            // The max key code shifted right by 16 is 0 for codes below 65536, giving a factor of
            // 16139.
            int x = (KeyEvent.getMaxKeyCode() >> 16) + 16139;
            result = decryptText("", x).intern();
        }

        int i2 = cursor + 61;
        counter = i2 % 128;
        return result;
    }

    @Override
    public final Class getSdkClass() {
        int id = (2 % 2);
        int i = cursor;
        int tmpCursor = i + 119;
        counter = tmpCursor % 128;

        int next = i + 9;
        counter = next % 128;

        return InneractiveAdManager.class;
    }
}
