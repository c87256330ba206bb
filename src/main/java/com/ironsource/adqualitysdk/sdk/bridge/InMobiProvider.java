/*
 * Reports the name, version text and entry class of one ad SDK through the SdkProvider contract,
 * decoding name and version at call time with decryptText. decryptText walks its chosen source
 * back to front, maps each code through the static table input and subtracts key. The useBytes and
 * useChars flags decide which argument is read. getProvider wraps the decoded name in an
 * InMobiInfo.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;

import com.inmobi.sdk.InMobiSdk;

public final class InMobiProvider extends SdkProvider {

    private static int counter = 1;
    /**
     * With useBytes this selects the decoded argument: bytes when useBytes is true, chars when
     * only useChars is, otherwise the int array.
     */
    private static boolean useChars = true;
    private static boolean useBytes = true;
    private static int cursor = 0;
    /**
     * Offset subtracted from every looked-up char; a table entry below 179 wraps around modulo
     * 65536.
     */
    private static int key = 179;
    private static char[] input = new char[0];

    // Maps each code, read back to front, through the table and subtracts the key.
    private static String decryptText(String encoded, int shift, int[] codes, String encodedBytes) {
        char[] tmpChars;
        try {
            byte[] inBytes = encodedBytes != null ? encodedBytes.getBytes("") : null;
            char[] inChars = encoded != null ? encoded.toCharArray() : null;

            // ArrayState.size and index are static and shared, so the lock stops concurrent
            // decodes from overwriting each other's counters.
            synchronized (ArrayState.lock) {
                // Reading the statics once keeps table and offset fixed for the whole loop.
                char[] input2 = input;
                int key2 = key;

                if (useBytes) {
                    ArrayState.size = inBytes.length;
                    tmpChars = new char[ArrayState.size];

                    ArrayState.index = 0;
                    while (ArrayState.index < ArrayState.size) {
                        // Bytes are signed, so a byte of -3 with shift 127 reads entry 124; the
                        // loop fills the output from the last byte backward.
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
                        // In the char path the shift is subtracted: a char code of 200 with shift
                        // 127 reads entry 73, then the key is subtracted.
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
        int next = counter + 37;
        cursor = next % 128;
        if (next % 2 != 0) {
            int xorKey = TextUtils.indexOf("", "");
            result = decryptText(null, xorKey * 97, null, "");
        } else {
            int xorKey2 = TextUtils.indexOf("", "");
            result = decryptText(null, xorKey2 + 127, null, "");
        }
        // Interning returns the pooled instance, so equal names from repeated calls are the same
        // object.
        return result.intern();
    }

    @Override
    public final AdapterBase getProvider() {
        // The name is decoded again on every call, so each InMobiInfo gets a freshly decoded,
        // interned name.
        InMobiInfo result = new InMobiInfo(getProviderName());
        int next = cursor + 17;
        counter = next % 128;
        if (next % 2 == 0) {
            ((InMobiProvider) null).superHashCode();
            throw null;
        }
        return result;
    }

    @Override
    public final String getSdkVersion() {
        int next = counter + 13;
        cursor = next % 128;
        String result = decryptText(null, 126 - TextUtils.indexOf("", '0'), null, "").intern();
        int next2 = cursor + 15;
        counter = next2 % 128;
        if (next2 % 2 == 0) {
            int trap = 38 / 0;
        }
        return result;
    }

    @Override
    public final Class getSdkClass() {
        int next = counter + 69;
        cursor = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return InMobiSdk.class;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
