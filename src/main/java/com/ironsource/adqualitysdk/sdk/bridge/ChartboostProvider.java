/*
 * Supplies the name, version text and entry class of one ad SDK to the SdkProvider contract, with
 * the name and version decoded at call time by decryptText instead of held as literals.
 * getProvider builds a ChartboostInfo from getProviderName, so the name is decoded again on every
 * call. All decoding goes through the static KeyExpander state under its lock, so concurrent
 * decodes are serialized.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.ViewConfiguration;

import com.chartboost.sdk.Chartboost;

public final class ChartboostProvider extends SdkProvider {

    private static int counter = 1;

    private static int cursor;

    /**
     * Mixed into every decoded char together with that char's distance from index 4; changing it
     * changes every string this class decodes.
     */
    private static long primaryKey = 8706025318067162097L;

    // Expands the key block, then XORs the payload behind its first four chars.
    private static String decryptText(String s, int k) {
        char[] tmpChars;
        char[] inChars = s != null ? s.toCharArray() : null;

        // KeyExpander.position and delta are static and shared, so without the lock two threads
        // would overwrite each other's loop index and corrupt both results.
        synchronized (KeyExpander.lock) {
            char[] key = KeyExpander.expand(primaryKey, inChars, k);

            // The first four chars of the expanded block act as a repeating key and are never
            // changed themselves, so decoding starts at index 4. For example at position 6, delta
            // is 2, so key[6] is XORed with key[2] and with 2 times primaryKey, cut to a char.
            KeyExpander.position = 4;
            while (KeyExpander.position < key.length) {
                KeyExpander.delta = KeyExpander.position - 4;
                key[KeyExpander.position] = (char) (key[KeyExpander.position]
                    ^ key[KeyExpander.position % 4] ^ KeyExpander.delta * primaryKey);

                KeyExpander.position++;
            }

            // The four key chars are dropped, so an expanded block of length n yields a string of
            // n - 4 chars.
            tmpChars = new char[key.length - 4];
            System.arraycopy(key, 4, tmpChars, 0, key.length - 4);
            return new String(tmpChars);
        }
    }

    @Override
    public final String getProviderName() {
        int next = counter + 41;
        cursor = next % 128;

        String result;

        // Shifting the minimum fling velocity right by 16 gives 0 for any velocity below 65536, so
        // k is 1 in that case.
        final int k = 1 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        result = decryptText("", k).intern();

        int next2 = cursor + 73;
        counter = next2 % 128;
        if (next2 % 2 == 0) {
            ((ChartboostProvider) null).superHashCode();
            throw null;
        }

        return result;
    }

    @Override
    public final AdapterBase getProvider() {
        int id = (2 % 2);
        ChartboostInfo result = new ChartboostInfo(getProviderName());

        int next = counter + 103;
        cursor = next % 128;
        if (next % 2 != 0) {
            ((ChartboostProvider) null).superHashCode();
            throw null;
        }
        return result;
    }

    @Override
    public final String getSdkVersion() {
        String result;
        int next = counter + 13;
        cursor = next % 128;
        if (next % 2 != 0) {
            result = decryptText("", 1 / (ViewConfiguration.getTapTimeout() * 36)).intern();
        } else {
            // As with the name, a tap timeout below 65536 makes the shift zero and k equal to 1.
            result = decryptText("", 1 - (ViewConfiguration.getTapTimeout() >> 16)).intern();
        }

        int next2 = counter + 65;
        cursor = next2 % 128;
        if (next2 % 2 != 0) {
            int k = 83 / 0;
        }
        return result;
    }

    @Override
    public final Class getSdkClass() {
        int id = (2 % 2);
        int next = counter + 41;
        cursor = next % 128;

        if (next % 2 != 0) {
            throw null;
        }

        return Chartboost.class;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
