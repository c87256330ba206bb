/*
 * Carries a failed bridge call as an exception. Each instance is built from the call, its session,
 * a message and an optional cause, and hands a new StackTraceReporter for that call to the base
 * class. getCategory returns an interned constant produced by the private table decoder.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

public class SdkException extends SdkBaseException {
    private static int branchCounter = 1;
    private static int keyOffset = 264;
    private static boolean useChars = true;
    private static boolean useBytes = true;
    private static int branchState;
    private static char[] table = {};

    public SdkException(BridgeCall bridgeCall, BridgeSession bridgeSession, String message) {
        // Delegates with a null cause, so both constructors build the same kind of reporter.
        this(bridgeCall, bridgeSession, message, null);
    }

    public SdkException(BridgeCall call, BridgeSession session, String message,
                        Throwable cause) {
        // The call must be non-null, because its request path and target name are read before the
        // base constructor runs; the session goes to the reporter as given.
        super(message,
                new StackTraceReporter(call.getRequest().getPath(), call.getTarget().getName(), session),
                cause);
    }

    // Decodes an encoded string constant by reversed table lookup.
    private static String decode(String encoded, int shift, int[] codes, String encodedBytes) {
        try {
            byte[] data = encodedBytes != null ? encodedBytes.getBytes("ISO-8859-1") : null;
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            String result;
            // ArrayState's index and length are static fields shared with other decoders such as
            // ValueHolder's, so this lock keeps concurrent decodes from overwriting each other's
            // counters.
            synchronized (ArrayState.lock) {
                char[] lookup = table;
                int offset = keyOffset;
                // Both flags are initialised true and nothing in this class reassigns them, so the
                // byte path always runs and the later branches are not reached here.
                if (useBytes) {
                    char[] out = new char[ArrayState.length = data.length];
                    ArrayState.index = 0;
                    while (ArrayState.index < ArrayState.length) {
                        // Output position i reads input position length-1-i, so the result comes
                        // out reversed; ISO-8859-1 bytes are signed, so shift lifts them into
                        // index range, e.g. byte -1 with shift 127 reads entry 126.
                        out[ArrayState.index] = (char) (lookup[data[ArrayState.length - 1 - ArrayState.index] + shift] - offset);
                        ArrayState.index++;
                    }
                    return new String(out);
                }
                if (useChars) {
                    char[] out = new char[ArrayState.length = chars.length];
                    ArrayState.index = 0;
                    while (ArrayState.index < ArrayState.length) {
                        out[ArrayState.index] = (char) (lookup[chars[ArrayState.length - 1 - ArrayState.index] - shift] - offset);
                        ArrayState.index++;
                    }
                    return new String(out);
                }
                char[] out = new char[ArrayState.length = codes.length];
                ArrayState.index = 0;
                while (ArrayState.index < ArrayState.length) {
                    out[ArrayState.index] = (char) (lookup[codes[ArrayState.length - 1 - ArrayState.index] - shift] - offset);
                    ArrayState.index++;
                }
                result = new String(out);
            }
            return result;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public String getCategory() {
        int i1 = branchCounter + 1;
        branchState = i1 % 128;
        String category = decode(null, View.MeasureSpec.getSize(0) + 127, null,
                "")
                .intern();
        int i3 = branchState + 81;
        branchCounter = i3 % 128;
        return category;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
