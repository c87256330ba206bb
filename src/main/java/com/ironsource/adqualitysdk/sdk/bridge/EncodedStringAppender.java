/*
 * Base for appenders that write a decoded padding string into a StringBuilder a number of times.
 * appendValue writes it repeatCount times. appendPrevious writes it a count derived from
 * repeatCount, chosen by counter parity. appendPadding obtains the string through decode, which
 * maps each input byte back through keyChars_ in reverse order and subtracts keyOffset. The static
 * counters and flags are shared by all instances and subclasses.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

public abstract class EncodedStringAppender extends StringAppenderBase {

    // Control-flow counters; only their parity decides which branch runs
    private static int flowCounter = 1;
    private static int flowState;
    /**
     * Together with useBytes, this picks the decode source: bytes take priority, then chars, and
     * the int table is used only when both flags are false.
     */
    private static boolean useChars = true;
    private static boolean useBytes = true;
    /**
     * Subtracted from every char taken from keyChars_.
     */
    private static int keyOffset = 69;

    /**
     * A byte, so it ranges from -128 to 127. A zero or negative count makes appendPadding write
     * nothing.
     */
    private final byte repeatCount;

    public EncodedStringAppender(byte repeatCount) {
        this.repeatCount = repeatCount;
    }

    private static void appendPadding(StringBuilder builder, int count) {
        int next = flowCounter + 77;
        flowState = next % 128;
        // The loop runs count times, so a count of zero or less appends nothing.
        for (int i = 0; i < count; i++) {
            int step = flowCounter + 1;
            flowState = step % 128;
            // View.MeasureSpec.getMode(0) is 0, so start is 127, which shifts each signed byte
            // into the table's index range.
            builder.append(decode(null, 127 - View.MeasureSpec.getMode(0), null, "\u0081\u0081").intern());
        }
        int after = flowState + 69;
        flowCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    // Decodes an encoded string by reverse lookup in the key table
    private static String decode(String unicodeSource, int start, int[] table, String byteSource) {
        try {
            // ISO-8859-1 turns each char below 256 into exactly one byte, so the byte count equals
            // the char count.
            byte[] bytes = byteSource != null ? byteSource.getBytes("ISO-8859-1") : null;
            char[] unicode = unicodeSource != null ? unicodeSource.toCharArray() : null;
            // The length and the cursor are shared statics in SubstitutionState, so decodes must
            // not interleave.
            synchronized (SubstitutionState.lock) {
                char[] keyChars = keyChars_;
                int simpleKey = keyOffset;
                if (useBytes) {
                    SubstitutionState.length_ = bytes.length;
                    char[] bytesAsChar = new char[SubstitutionState.length_];
                    SubstitutionState.index = 0;
                    while (SubstitutionState.index < SubstitutionState.length_) {
                        // The input is read from its end, so output position i takes input
                        // position length - 1 - i. The signed byte plus start indexes keyChars_,
                        // and keyOffset is subtracted from the result.
                        bytesAsChar[SubstitutionState.index] = (char) (keyChars[bytes[SubstitutionState.length_ - 1 - SubstitutionState.index] + start] - simpleKey);
                        SubstitutionState.index++;
                    }
                    return new String(bytesAsChar);
                } else if (useChars) {
                    SubstitutionState.length_ = unicode.length;
                    char[] unicodeAsChar = new char[SubstitutionState.length_];
                    SubstitutionState.index = 0;
                    while (SubstitutionState.index < SubstitutionState.length_) {
                        // The char and int-table paths subtract start instead of adding it,
                        // because their inputs are not signed bytes.
                        unicodeAsChar[SubstitutionState.index] = (char) (keyChars[unicode[SubstitutionState.length_ - 1 - SubstitutionState.index] - start] - simpleKey);
                        SubstitutionState.index++;
                    }
                    return new String(unicodeAsChar);
                } else {
                    SubstitutionState.length_ = table.length;
                    char[] tabAsChar = new char[SubstitutionState.length_];
                    SubstitutionState.index = 0;
                    while (SubstitutionState.index < SubstitutionState.length_) {
                        tabAsChar[SubstitutionState.index] = (char) (keyChars[table[SubstitutionState.length_ - 1 - SubstitutionState.index] - start] - simpleKey);
                        SubstitutionState.index++;
                    }
                    return new String(tabAsChar);
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, including the checked UnsupportedEncodingException from getBytes,
            // leaves decode unwrapped.
            throw rethrow(thrown);
        }
    }

    protected final void appendValue(StringBuilder builder) {
        int next = flowState + 69;
        flowCounter = next % 128;
        int parity = next % 2;
        // parity is taken before appendPadding runs, and appendPadding updates the counters again,
        // so the check below uses the earlier value.
        appendPadding(builder, repeatCount);
        if (parity == 0) {
            throw null;
        }
    }

    protected final void appendPrevious(StringBuilder builder) {
        int next = flowCounter + 33;
        flowState = next % 128;
        int parity = next % 2;
        // repeatCount is widened to int before it is adjusted.
        int count = this.repeatCount;
        if (parity != 0) {
            count <<= -1;
        } else {
            count--;
        }
        appendPadding(builder, count);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so the original throwable is thrown unchanged.
        // The RuntimeException return type lets callers write throw rethrow(...) to satisfy flow
        // analysis.
        throw (T) thrown;
    }

    /**
     * Every decode call indexes into this table, so an index outside it throws
     * ArrayIndexOutOfBoundsException, which passes through rethrow.
     */
    private static char[] keyChars_ = new char[]{
            'e'
    };

}
