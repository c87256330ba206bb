/*
 * Turns one named event into a payload off the caller's thread and posts the result back as an
 * EventPayloadReply. execute stamps a copy of the event data with the name, the sender's running
 * event count, and a type and source taken from the details object or a fallback, then passes it
 * to EventSender.createPayload. The count lives on the EventSender and is read, incremented and,
 * for one event name, reset through its static helpers, so all tasks for the same sender share it.
 * decode rebuilds strings from the static character table under DecodeState.lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;

import org.json.JSONObject;

final class EventPayloadTask extends BaseTask {
    // Control-flow counters used by the opaque branches below.
    private static int flowIndex;
    private static int flowSeed = 1;
    private static char[] encodedChars = {};
    private JSONObject details;
    private JSONObject eventData;
    private String eventName;
    private boolean flag;
    private EventSender eventSender;
    final EventSender.PayloadCallback callback;

    EventPayloadTask(EventSender eventSender, String eventName, JSONObject eventData, JSONObject details, boolean flag, EventSender.PayloadCallback callback) {
        super();
        this.eventSender = eventSender;
        this.eventName = eventName;
        this.eventData = eventData;
        this.details = details;
        this.flag = flag;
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
        // DecodeState.index is a shared static loop counter, hence the lock; the steps run in
        // order: bit folding, left rotation, reversal, then offset subtraction.
        synchronized (DecodeState.lock) {
            int start = params[0];
            int length = params[1];
            int offset = params[2];
            int rotation = params[3];
            char[] source = encodedChars;
            char[] chars = new char[length];
            System.arraycopy(source, start, chars, 0, length);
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
        String type;
        // One event name restarts the sender's counter before it is read, so that event is stamped
        // with the reset value.
        if (this.eventName.equals(decode("", new int[]{}, false).intern())) {
            int next = flowIndex + 77;
            flowSeed = next % 128;
            if (next % 2 == 0) {
                EventSender.resetCount(this.eventSender);
                ((EventPayloadTask) null).superHashCode();
                throw null;
            }
            EventSender.resetCount(this.eventSender);
        }
        // The value read before incrementing goes into the event: a sender at 3 stamps this event
        // with 3 and moves on to 4.
        int eventCount = EventSender.countOf(this.eventSender);
        EventSender.incrementCount(this.eventSender);
        // All added keys go into the object that JsonUtils.copy returns, which is what
        // createPayload later receives.
        JSONObject copy = JsonUtils.copy(this.eventData);
        copy.put(decode("", new int[]{}, false).intern(), this.eventName);
        copy.put(decode("", new int[]{}, true).intern(), eventCount);
        String defaultType = decode("", new int[]{}, false).intern();
        JSONObject detailsObject = this.details;
        if (detailsObject != null) {
            // optString returns an empty string for a missing id, which the isEmpty check below
            // then replaces.
            type = detailsObject.optString(Keys.KEY_ID);
            // With no data in details the value is null, and org.json's put with a null value
            // removes the key rather than storing null.
            copy.put(Keys.KEY_DATA, this.details.optString(Keys.KEY_DATA, null));
        } else {
            type = defaultType;
        }
        // An empty or missing type is replaced by a decoded fallback before it is stored.
        if (TextUtils.isEmpty(type)) {
            flowIndex = (flowSeed + 11) % 128;
            type = decode("", new int[]{}, false).intern();
            flowIndex = (flowSeed + 17) % 128;
        }
        copy.put(Keys.KEY_TYPE, type);
        // Source keeps any value already present in the event data and defaults to the type
        // otherwise.
        if (!copy.has(Keys.KEY_SOURCE)) {
            copy.put(Keys.KEY_SOURCE, type);
        }
        // The last createPayload argument is true only when the event name matches the decoded
        // name compared here.
        ThreadPoster.post(new EventPayloadReply(this, this.eventSender.createPayload(copy, this.flag, true, this.eventName.equals(decode("", new int[]{}, false).intern()))));
    }

    /**
     * Throws any Throwable unchecked so a checked exception from getBytes escapes decode; the
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
