/*
 * Request handler that builds its value through BaseRequestHandler and then sets the enabled flag
 * from the parity of the shared counters. toString decodes text with the same 16-round pair
 * decoder. When getMethod() returns a source, it gives a decoded prefix followed by
 * super.toString(); otherwise it gives a decoded string alone. Both overrides read and write the
 * static flowCounter and flowState.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;

public final class EncodedNameProvider extends BaseRequestHandler {

    // Control-flow counters; only their parity decides which branch runs
    private static int flowCounter = 1;
    private static int flowState;

    /**
     * In decode, keyCharC and keyCharA are mixed into the second half of each pair and keyCharB
     * and keyCharD into the first, so their roles differ from the field order.
     */
    private static char keyCharA = '\u3a9f';
    private static char keyCharD = '\ued88';
    private static char keyCharB = '\ud7e0';
    private static char keyCharC = '\u7d5b';

    /**
     * The source is stored by the base class, and toString later reads it back through
     * getMethod().
     */
    public EncodedNameProvider(MethodSource method) {
        super(method);
    }

    // Decodes an encoded string, two chars per block, and keeps the first endIndex chars
    private static String decode(String s, int endIndex) {
        char[] unicode = s != null ? s.toCharArray() : null;
        // The cursor is the shared static BlockCipherState.index, so concurrent decodes must not
        // interleave.
        synchronized(BlockCipherState.lock) {
            char[] keyChars = new char[unicode.length];
            BlockCipherState.index = 0;
            char[] temp = new char[2];
            while (BlockCipherState.index < unicode.length) {
                temp[0] = unicode[BlockCipherState.index];
                temp[1] = unicode[BlockCipherState.index + 1];
                // sum starts at 58224 and drops by 40503 in each of the 16 rounds, wrapping as an
                // int.
                int sum = 58224;
                int i = 0;
                while (i < 16) {
                    temp[1] -= (temp[0] + sum ^ (temp[0] << 4) + keyCharC ^ (temp[0] >>> 5) + keyCharA);
                    temp[0] -= ((temp[1] + sum) ^ (temp[1] << 4) + keyCharB ^ (temp[1] >>> 5) + keyCharD);
                    sum -= 40503;
                    i++;
                }
                keyChars[BlockCipherState.index] = temp[0];
                keyChars[BlockCipherState.index + 1] = temp[1];
                BlockCipherState.index += 2;
            }
            // Keeps the first endIndex chars. A larger endIndex throws
            // StringIndexOutOfBoundsException.
            return new String(keyChars, 0, endIndex);
        }
    }

    @Override
    public final ValueHolder buildRequest(RequestBuilder requestBuilder, RequestProvider requestProvider) {
        int next = flowCounter + 73;
        flowState = next % 128;
        ValueHolder result;
        // Both branches call super.buildRequest with the same arguments; only the flag differs.
        // From the initial flowCounter of 1 the sum is 74, which is even, so the flag is set to
        // true.
        if (next % 2 != 0) {
            result = super.buildRequest(requestBuilder, requestProvider);
            result.setEnabled(false);
        } else {
            result = super.buildRequest(requestBuilder, requestProvider);
            result.setEnabled(true);
        }
        int after = flowState + 69;
        flowCounter = after % 128;
        if (after % 2 == 0) {
            int fault = 43 / 0;
        }
        return result;
    }

    @Override
    public final String toString() {
        int next = flowState + 87;
        flowCounter = next % 128;
        // Breaking out of hasMethod skips the prefixed form and falls through to the fallback
        // string when there is no method source.
        hasMethod: {
            if (next % 2 == 0) {
                MethodSource method = getMethod();
                int fault = 58 / 0;
                if (method == null) {
                    break hasMethod;
                }
            } else if (getMethod() == null) {
                break hasMethod;
            }
            String s = new StringBuilder()
                    .append(decode("",
                    7 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern()).append(super.toString())
                    .toString();
            int after = flowState + 117;
            flowCounter = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return s;
        }
        // resolveOpacity returns its shared value when both arguments are equal, so this is 0 + 7
        // and keeps 7 chars.
        String s = decode("", Drawable.resolveOpacity(0, 0) + 7).intern();
        int after = flowCounter + 109;
        flowState = after % 128;
        return s;
    }

}
