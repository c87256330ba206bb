package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.facebook.ads.AdSettings;

public final class AdSettingsProvider extends SdkProvider {

    private static int counter = 1;
    private static char xor = 0xf0a8;
    private static int primaryKey2 = 0;
    private static int cursor = 0;
    private static long primaryKey = 0;

    // Decodes the input with a rolling key derived from the two key strings.
    private static String decryptText(char added1, String xorStringValue, String primaryKey3, String input, int xorKey) {
        char[] inChars = input != null ? input.toCharArray() : null;
        char[] primaryKeyChars = primaryKey3 != null ? primaryKey3.toCharArray() : null;
        char[] xorChars = xorStringValue != null ? xorStringValue.toCharArray() : null;

        synchronized (DecryptState.lock) {
            char[] primaryKeyClone = primaryKeyChars.clone();
            char[] xorKeyClone = xorChars.clone();

            primaryKeyClone[0] = (char) (added1 ^ primaryKeyClone[0]);

            xorKeyClone[2] += (char) xorKey;
            int length = inChars.length;
            char[] tmpChars = new char[length];
            DecryptState.index = 0;

            while (DecryptState.index < length) {
                int xorKeyIndex1 = (DecryptState.index + 2) % 4;
                int xorKeyIndex2 = (DecryptState.index + 3) % 4;

                DecryptState.value =
                    (char) ((primaryKeyClone[DecryptState.index % 4] * 0x7fce + xorKeyClone[xorKeyIndex1]) % 0xffff);

                xorKeyClone[xorKeyIndex2] =
                    (char) ((primaryKeyClone[xorKeyIndex2] * 0x7fce + xorKeyClone[xorKeyIndex1]) / 0xffff);

                primaryKeyClone[xorKeyIndex2] = DecryptState.value;

                tmpChars[DecryptState.index] = (char) (primaryKeyClone[xorKeyIndex2] ^ inChars[DecryptState.index]
                    ^ primaryKey ^ primaryKey2 ^ xor);

                DecryptState.index++;
            }

            return new String(tmpChars);
        }
    }

    @Override
    public final String getProviderName() {
        int next = counter + 109;
        cursor = next % 128;

        String result;

        char c = (char) Color.blue(0);
        int xorKey = TextUtils.indexOf("", "");
        result = decryptText(c, "\u0000\u0000\u0000\u0000", "", "", xorKey).intern();

        int next2 = cursor + 85;
        counter = next2 % 128;
        if (next2 % 2 == 0) {
            throw null;
        }

        return result;
    }

    @Override
    public final AdapterBase getProvider() {
        int id = (2 % 2);
        AdSettingsInfo result = new AdSettingsInfo(getProviderName());

        int next = cursor + 65;
        counter = next % 128;

        return result;
    }

    @Override
    public final String getSdkVersion() {
        int next = counter + 27;
        cursor = next % 128;

        char c = (char) (8471 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        float minVolume = AudioTrack.getMinVolume();
        int xorKey = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 1065411901;
        String result = decryptText(c, "\u0000\u0000\u0000\u0000", "", "", xorKey).intern();

        int next2 = cursor + 49;
        counter = next2 % 128;
        return result;
    }

    @Override
    public final Class getSdkClass() {
        int id = (2 % 2);
        int next = counter + 103;
        int tmpId = cursor = next % 128;

        int next2 = tmpId + 69;
        counter = next2 % 128;
        return AdSettings.class;
    }
}
