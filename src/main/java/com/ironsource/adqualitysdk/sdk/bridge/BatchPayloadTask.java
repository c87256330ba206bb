/*
 * Builds a batch payload on a worker thread and hands it back through a posted reply. execute asks
 * the EventSender for a base payload, attaches the JSON array under a key produced by decode, and
 * posts a BatchPayloadReply that carries both the task and the payload. decode rebuilds strings
 * from the static character table under the lock shared through DecodeState.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BatchPayloadTask extends BaseTask {
    // Control-flow counters used by the opaque branches below.
    private static int flowSeed = 1;
    private static int flowIndex;
    /**
     * Source table for decode; each call copies out the slice that its params array selects.
     */
    private static char[] encodedChars = {};
    private EventSender eventSender;
    private boolean flag;
    private JSONArray array;
    /**
     * Final and package-visible, fixed once by the constructor.
     */
    final EventSender.PayloadCallback callback;

    BatchPayloadTask(EventSender eventSender, boolean flag, JSONArray array, EventSender.PayloadCallback callback) {
        super();
        this.eventSender = eventSender;
        this.flag = flag;
        this.array = array;
        this.callback = callback;
    }

    // Decodes an encoded string from the character table.
    private static String decode(String str, int[] params, boolean reverse) {
        byte[] bits;
        if (str != null) {
            try {
                bits = str.getBytes("");
            } catch (Throwable t) {
                throw rethrow(t);
            }
        } else {
            bits = null;
        }
        // DecodeState.index is a shared static loop counter, so every step runs under
        // DecodeState.lock; params holds start, length, offset and rotation in that order.
        synchronized (DecodeState.lock) {
            int start = params[0];
            int length = params[1];
            int offset = params[2];
            int rotation = params[3];
            char[] source = encodedChars;
            char[] chars = new char[length];
            System.arraycopy(source, start, chars, 0, length);
            // When a bit string is given, each output char is twice the table char plus its bit
            // minus the previous output char; e.g. chars {3,5} with bits {1,0} give 7, then
            // 10-7=3.
            if (bits != null) {
                char[] decoded = new char[length];
                DecodeState.index = 0;
                char previous = 0;
                while (DecodeState.index < length) {
                    if (bits[DecodeState.index] == 1) {
                        decoded[DecodeState.index] = (char) ((chars[DecodeState.index] << 1) + 1 - previous);
                    } else {
                        decoded[DecodeState.index] = (char) ((chars[DecodeState.index] << 1) - previous);
                    }
                    previous = decoded[DecodeState.index];
                    DecodeState.index++;
                }
                chars = decoded;
            }
            // Left rotation by rotation places: with length 4 and rotation 1, abcd becomes bcda.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                DecodeState.index = 0;
                while (DecodeState.index < length) {
                    reversed[DecodeState.index] = chars[(length - DecodeState.index) - 1];
                    DecodeState.index++;
                }
                chars = reversed;
            }
            // Subtracts the same offset from every char, applied last, after rotation and
            // reversal.
            if (offset > 0) {
                for (DecodeState.index = 0; DecodeState.index < length; DecodeState.index++) {
                    chars[DecodeState.index] = (char) (chars[DecodeState.index] - params[2]);
                }
            }
            return new String(chars);
        }
    }

    @Override
    public final void execute() throws Exception {
        flowIndex = (flowSeed + 71) % 128;
        // Null event data and the three booleans select the base payload that createPayload
        // builds.
        JSONObject createPayload = eventSender.createPayload(null, flag, false, false);
        try {
            createPayload.put(decode("", new int[]{}, true).intern(), array);
        } catch (JSONException e) {
            ErrorLogger2.logError(decode("", new int[]{}, false).intern(), decode("", new int[]{}, true).intern(), e);
        }
        ThreadPoster.post(new BatchPayloadReply(this, createPayload));
        int next = flowSeed + 93;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            int trap = 4 / 0;
        }
    }

    /**
     * Throws any Throwable unchecked, so a checked exception from getBytes leaves decode without
     * wrapping; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
