/*
 * Helpers that pull typed values out of the positional List<Object> arguments every bridge
 * function receives. getArg checks an element's runtime class and throws ClassCastException on a
 * mismatch, with a message built from decodeString text plus the actual and expected class names.
 * isArgOfType makes the same check without throwing and treats null as matching any type.
 * getListArg combines a bounds check, a null check and both helpers so it always returns a list.
 * decodeString holds LongKeyCipher.lock because it works through static position and step fields
 * shared by every caller.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BridgeFunctionBase {
    /**
     * Multiplied by the step count and XORed into each decoded character in decodeString.
     */
    private static long cipherKey = 3161781294382484749L;

    // Decodes an encoded string constant.
    private static String decodeString(String encoded, int offset) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        // LongKeyCipher.position and step are static, so two unsynchronized decodes would advance
        // each other's loop counters.
        synchronized (LongKeyCipher.lock) {
            char[] buffer = LongKeyCipher.prepare(cipherKey, chars, offset);
            // The first four buffer characters act as a header: they are mixed into every later
            // character and left out of the result.
            LongKeyCipher.position = 4;
            while (LongKeyCipher.position < buffer.length) {
                LongKeyCipher.step = LongKeyCipher.position - 4;
                buffer[LongKeyCipher.position] = (char) (int) (buffer[LongKeyCipher.position]
                        ^ buffer[LongKeyCipher.position % 4] ^ LongKeyCipher.step * cipherKey);
                LongKeyCipher.position++;
            }
            result = new String(buffer, 4, buffer.length - 4);
        }
        return result;
    }

    // Helper method to retrieve generically typed function arguments
    public static <T> T getArg(List<Object> args, int index, Class<T> type) {
        Object obj = args.get(index);
        // A null element passes the check and is returned as null, while a non-null element of the
        // wrong class fails here. An index past the list end throws from args.get instead.
        if (obj != null && !type.isAssignableFrom(obj.getClass())) {
            throw new ClassCastException(
                    new StringBuilder()
                            .append(decodeString("", (android.os.Process.myTid() >> 22) + 1).intern())
                            .append(obj.getClass().getName())
                            .append(decodeString("", 1 - Color.blue(0)).intern())
                            .append(type.getName()).
                            toString());

        }
        return (T) obj;
    }

    // Helper method to check generically typed arguments
    protected static <T> boolean isArgOfType(List<Object> args, int index, Class<T> type) {
        Object obj = args.get(index);
        Class<?> objClass = obj != null ? obj.getClass() : null;
        // A missing object counts as matching, so callers must check for null separately when null
        // is not acceptable.
        return ((objClass == null) || type.isAssignableFrom(objClass));
    }

    // Returns the list argument at the given index, or an empty list if it is missing or not a list
    @SuppressWarnings("unchecked")
    protected static List<Object> getListArg(List<Object> args, int index) {
        List<Object> result = new ArrayList<Object>();
        // The size check keeps args.get from throwing. With args = ["a"] and index 1, the result
        // is the fresh empty list.
        if ((args.size() > index) && (args.get(index) != null) && isArgOfType(args, index, List.class)) {
            // The list held in args itself is returned, so changes made through it are visible to
            // anything else holding that list.
            result = getArg(args, index, List.class);
        }
        return  result;
    }
}
