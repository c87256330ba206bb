/*
 * Reads settings out of the JSON object returned by the inherited getConfig(). getNestedObject
 * pulls a child object stored under a key that decodeText rebuilds on each call, optValue reads
 * one entry of that child, and getStringConfig reads a string entry of the top-level object.
 * decodeText keeps its loop variables in static fields of CharDecodeState, so it holds that
 * class's lock for the whole decode. Each public method first adds a constant to the static state
 * or counter field, and the parity of the sum picks which branch runs.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import org.json.JSONObject;

public final class JsonConfigReader extends JsonConfigSource {

    /**
     * Branch selectors: each public method stores (the other field + a constant) % 128 here, which
     * keeps both fields in 0..127.
     */
    private static int state = 1;
    private static int counter;
    /**
     * Subtracted from every shifted char; e.g. input 97 with delta 100 gives 197 - 154 = 43.
     */
    private static int charOffset = 154;

    // Shifts each char, then optionally rotates and reverses the result.
    private static String decodeText(final int length, final boolean reverse, final int delta, final String encoded, final int shift) {
        // Only the first length chars of encoded are read, so length must not exceed its size.
        final char[] input = (encoded != null) ? encoded.toCharArray() : null;
        final String result;
        // Every caller shares CharDecodeState's static index and current, so two decodes must not
        // run at the same time.
        synchronized (CharDecodeState.lock) {
            final char[] output = new char[length];
            CharDecodeState.index = 0;
            while (CharDecodeState.index < length) {
                CharDecodeState.current = input[CharDecodeState.index];
                output[CharDecodeState.index] = (char)(CharDecodeState.current + delta);
                output[CharDecodeState.index] -= JsonConfigReader.charOffset;
                ++CharDecodeState.index;
            }
            // Rotates left by shift: with "abcde" and shift 2 the first two chars move to the end,
            // giving "cdeab"; shift must not exceed length.
            if (shift > 0) {
                CharDecodeState.length = shift;
                final char[] copy = new char[length];
                System.arraycopy(output, 0, copy, 0, length);
                System.arraycopy(copy, 0, output, length - CharDecodeState.length, CharDecodeState.length);
                System.arraycopy(copy, CharDecodeState.length, output, 0, length - CharDecodeState.length);
            }
            char[] chars;
            // Reversal runs after rotation, so "cdeab" comes out as "baedc".
            if (reverse) {
                chars = new char[length];
                CharDecodeState.index = 0;
                while (CharDecodeState.index < length) {
                    chars[CharDecodeState.index] = output[length - CharDecodeState.index - 1];
                    ++CharDecodeState.index;
                }
            }
            else {
                chars = output;
            }
            result = new String(chars);
        }
        return result;
    }

    /**
     * Returns null when the key is absent or its value is not a JSON object, as optJSONObject
     * does; getConfig() must not return null here.
     */
    @Override
    public final JSONObject getNestedObject() {
        final int n = 2 % 2;
        final int next = JsonConfigReader.counter + 75;
        JsonConfigReader.state = next % 128;
        final JSONObject config;
        final String key;
        if (next % 2 == 0) {
            config = getConfig();
            int length = 27 % (ViewConfiguration.getFadingEdgeLength() >> 21);
            int shift = ViewConfiguration.getDoubleTapTimeout() % 15 * 13622;
            float complexFraction = TypedValue.complexToFraction(1, 2.0F, 0.0F);
            key = decodeText(length, false, shift, "",
                    23 >> (complexFraction > 1.0F ? 1 : complexFraction == 1.0F ? 0 : -1));
        } else {
            config = getConfig();
            int length = (ViewConfiguration.getFadingEdgeLength() >> 16) + 6;
            int shift = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 264;
            float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            key = decodeText(length, false, shift, "",
                    (complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1) + 6);
        }
        // Interning keeps one shared copy of the rebuilt key; the lookup itself still compares
        // keys by value.
        final JSONObject optJSONObject = config.optJSONObject(key.intern());
        final int next2 = JsonConfigReader.counter + 71;
        JsonConfigReader.state = next2 % 128;
        if (next2 % 2 == 0) {
            int n2 = 59 / 0;
        }
        return optJSONObject;
    }

    /**
     * Returns the entry of getNestedObject() under key, or null when either the nested object or
     * that entry is missing.
     */
    @Override
    public final Object optValue(final String key) {
        final int n = 2 % 2;
        final int next = JsonConfigReader.counter + 47;
        JsonConfigReader.state = next % 128;
        if (next % 2 == 0) {
            this.getNestedObject();
            ((JsonConfigReader) null).superHashCode();
            throw null;
        }
        final JSONObject nestedObject = this.getNestedObject();
        // When the config has no nested object, the lookup returns null instead of failing.
        if (nestedObject == null) {
            final int next2 = JsonConfigReader.state + 39;
            JsonConfigReader.counter = next2 % 128;
            if (next2 % 2 != 0) {
                ((JsonConfigReader) null).superHashCode();
                throw null;
            }
            return null;
        }
        return nestedObject.opt(key);
    }

    /**
     * Looks up the rebuilt key in the top-level config; optString gives an empty string when the
     * key is absent. The two branches differ only in how the decodeText arguments are computed.
     */
    @Override
    public final String getStringConfig() {
        final int n = 2 % 2;
        final int next = JsonConfigReader.state + 19;
        JsonConfigReader.counter = next % 128;
        if (next % 2 != 0) {
            return getConfig().optString(decodeText(2 - View.getDefaultSize(0, 1), true, 8495 % Gravity.getAbsoluteGravity(1, 0), "", 16777217 >> Color.rgb(0, 1, 1)).intern());
        }
        return getConfig().optString(decodeText(View.getDefaultSize(0, 0) + 3, true, 265 - Gravity.getAbsoluteGravity(0, 0), "", Color.rgb(0, 0, 0) + 16777217).intern());
    }

    /**
     * Calls the superclass hashCode directly.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
