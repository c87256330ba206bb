/*
 * Reports the name, version text and entry class of one ad SDK through SdkProvider, decoding name
 * and version at call time. decryptText applies a position-dependent XOR using the shared
 * XorFactorState under its lock, and getProvider wraps the decoded name in a FairBidInfo.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.AudioTrack;
import android.view.ViewConfiguration;

import com.fyber.FairBid;

public final class FairBidProvider extends SdkProvider {

    /**
     * XORed into every char; only its low 16 bits survive the cast to char.
     */
    private static long seed = -1957804764585672133L;

    private static int counter = 1;

    private static int cursor;

    // XORs every char with its index times the factor and with the seed.
    private static String decryptText(String input, int factor) {
        char[] inChars = input != null ? input.toCharArray() : null;

        // XorFactorState.factor and index are static and shared, so the decode must hold the lock
        // to keep its own counters.
        synchronized (XorFactorState.lock) {
            char[] tmpChars;

            XorFactorState.factor = factor;
            tmpChars = new char[inChars.length];

            XorFactorState.index = 0;
            while (XorFactorState.index < inChars.length) {
                // Multiplication binds before XOR, so each char is XORed with index times factor
                // and with seed, then cut to 16 bits. For example index 2 with factor 12281 gives
                // 24562 as the middle term, while index 0 leaves only the seed.
                tmpChars[XorFactorState.index] =
                    (char) (inChars[XorFactorState.index] ^ XorFactorState.index * XorFactorState.factor ^ seed);

                XorFactorState.index++;
            }

            return new String(tmpChars);
        }
    }

    @Override
    public final String getProviderName() {
        int next = counter + 115;
        cursor = next % 128;

        String result;

        // The drawing cache size shifted right by 24 is 0 for sizes below 16777216, so factor is
        // 12281 then.
        int factor = 12281 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        result = decryptText("", factor).intern();

        int next2 = counter + 71;
        cursor = next2 % 128;
        if (next2 % 2 != 0) {
            factor = 12 / 0;
        }

        return result;
    }

    @Override
    public final AdapterBase getProvider() {
        int id = (2 % 2);
        FairBidInfo result = new FairBidInfo(getProviderName());

        int next = counter + 57;
        cursor = next % 128;

        return result;
    }

    @Override
    public final String getSdkVersion() {
        int next = cursor + 87;
        counter = next % 128;

        float minVolume = AudioTrack.getMinVolume();
        // Adding the sign of the minimum volume gives a factor of 49418, 49417 or 49416 for a
        // positive, zero or negative volume.
        int factor = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 49417;
        String result = decryptText("", factor).intern();

        int next2 = cursor + 73;
        counter = next2 % 128;
        if (next2 % 2 == 0) {
            ((FairBidProvider) null).superHashCode();
            throw null;
        }
        return result;
    }

    @Override
    public final Class getSdkClass() {
        int id = (2 % 2);
        int next = counter + 121;
        int tmpId = cursor = next % 128;

        Class<FairBid> cls = FairBid.class;

        int next2 = tmpId + 113;
        counter = next2 % 128;
        return cls;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
