/*
 * Reports the name, version text and entry class of one ad SDK through the SdkProvider contract,
 * decoding name and version at call time with decryptText. decryptText reads its source back to
 * front, looks each code up in the static table input and subtracts key, so its output rests on
 * three pieces of static state: the useBytes and useChars flags choose which argument is read,
 * input is the lookup table and key the offset. getProvider wraps the decoded name in a
 * DraraTixInfo.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.AudioTrack;
import android.view.ViewConfiguration;

import com.draratix.android.sdk.placement.PlacementType;

public final class DraraTixProvider extends SdkProvider {

    private static int counter = 1;
    /**
     * Together with useBytes this picks the argument decryptText reads: bytes when useBytes is
     * true, chars when only useChars is, and the int array otherwise.
     */
    private static boolean useChars = true;
    private static boolean useBytes = true;
    /**
     * Subtracted from every looked-up char in decryptText; the char result wraps modulo 65536 if
     * the table entry is smaller.
     */
    private static int key = 5;
    private static int cursor = 0;
    private static char[] input = new char[0];

    // Maps each code, read back to front, through the table and subtracts the key.
    private static String decryptText(String encoded, int shift, int[] codes, String encodedBytes) {
        char[] tmpChars;
        try {
            byte[] inBytes = encodedBytes != null ? encodedBytes.getBytes("") : null;
            char[] inChars = encoded != null ? encoded.toCharArray() : null;
            // ArrayState.size and index are static and shared, so the lock keeps one decode from
            // overwriting another's loop counters.
            synchronized (ArrayState.lock) {
                // Copying the statics into locals fixes the table and offset for the whole loop.
                char[] input2 = input;
                int key2 = key;

                if (useBytes) {
                    ArrayState.size = inBytes.length;
                    tmpChars = new char[ArrayState.size];

                    ArrayState.index = 0;
                    while (ArrayState.index < ArrayState.size) {
                        // The byte path adds shift while the char and int paths subtract it. Java
                        // bytes are signed, so a byte of -1 with shift 127 reads entry 126; with
                        // size 3, index 0 reads inBytes[2], so the codes are consumed in reverse.
                        char value = input2[inBytes[ArrayState.size - 1 - ArrayState.index] + shift];
                        value = (char) (value - key2);
                        tmpChars[ArrayState.index] = value;

                        ArrayState.index++;
                    }

                    return new String(tmpChars);
                } else if (useChars) {
                    ArrayState.size = inChars.length;
                    tmpChars = new char[ArrayState.size];

                    ArrayState.index = 0;
                    while (ArrayState.index < ArrayState.size) {
                        char value = input2[inChars[ArrayState.size - 1 - ArrayState.index] - shift];
                        value = (char) (value - key2);
                        tmpChars[ArrayState.index] = value;

                        ArrayState.index++;
                    }

                    return new String(tmpChars);
                } else {
                    ArrayState.size = codes.length;
                    tmpChars = new char[ArrayState.size];

                    ArrayState.index = 0;
                    while (ArrayState.index < ArrayState.size) {
                        char value = input2[codes[ArrayState.size - 1 - ArrayState.index] - shift];
                        value = (char) (value - key2);
                        tmpChars[ArrayState.index] = value;

                        ArrayState.index++;
                    }
                    return new String(tmpChars);
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final String getProviderName() {
        String result;
        int next = counter + 111;
        cursor = next % 128;
        if (next % 2 != 0) {
            // Division binds before the shift, so this is 84 >>> (velocity / 108), and Java uses
            // only the low five bits of an int shift count.
            int xorKey = 84 >>> ViewConfiguration.getMaximumFlingVelocity() / 108;
            result = decryptText(null, xorKey, null, "");
        } else {
            // The shift is zero for velocities below 65536, which leaves a shift of 127.
            int xorKey2 = ViewConfiguration.getMaximumFlingVelocity() >> 16;
            result = decryptText(null, 127 - xorKey2, null, "");
        }
        return result.intern();
    }

    @Override
    public final AdapterBase getProvider() {
        DraraTixInfo result = new DraraTixInfo(getProviderName());
        int next = counter + 23;
        cursor = next % 128;
        if (next % 2 != 0) {
            ((DraraTixProvider) null).superHashCode();
            throw null;
        }
        return result;
    }

    @Override
    public final String getSdkVersion() {
        int next = cursor + 97;
        counter = next % 128;
        float minVolume = AudioTrack.getMinVolume();
        // The sign of the minimum volume is subtracted, giving a shift of 126, 127 or 128 for a
        // positive, zero or negative volume.
        String result = decryptText(null, 127 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), null, "")
                .intern();
        int next2 = counter + 53;
        cursor = next2 % 128;
        return result;
    }

    @Override
    public final Class getSdkClass() {
        int next = cursor + 75;
        counter = next % 128;
        if (next % 2 == 0) {
            int trap = 54 / 0;
        }
        return PlacementType.class;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
