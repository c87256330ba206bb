/*
 * Wraps one script value together with three flags, primed, locked and enabled, and offers typed
 * views of it. The value is set by the constructor and no shown method changes it. markPrimed,
 * lock and setEnabled return this so calls can be chained, and the matching getters read the flags
 * back. getNumber, isTruthy and toString each pick their result by the value's runtime type;
 * toString wraps strings in two constants from the private table decoder.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class ValueHolder {
    private static int keyOffset = 202;
    private static boolean useChars = true;
    private static int branchCounter = 1;
    private static int branchState;
    private static boolean useBytes = true;
    private static char[] table = {'\u00ec'};
    /**
     * Set only by markPrimed and never cleared here.
     */
    private boolean isPrimed;
    /**
     * Set only by lock; no method here clears it, and nothing here checks it before setEnabled or
     * markPrimed changes state.
     */
    private boolean isLocked;
    private boolean isEnabled;
    private Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    // Decodes an encoded string constant by reversed table lookup.
    private static String decode(String encoded, int shift, int[] codes, String encodedBytes) {
        try {
            byte[] data = encodedBytes != null ? encodedBytes.getBytes("ISO-8859-1") : null;
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            String result;
            // Shares ArrayState's static counters with SdkException's decoder, so both must hold
            // this lock for the whole loop.
            synchronized (ArrayState.lock) {
                char[] lookup = table;
                int offset = keyOffset;
                // Both flags start true and are never reassigned in this class, so only the byte
                // path runs; it reads input back to front, e.g. with three bytes, output 0 comes
                // from byte 2.
                if (useBytes) {
                    char[] out = new char[ArrayState.length = data.length];
                    ArrayState.index = 0;
                    while (ArrayState.index < ArrayState.length) {
                        // ISO-8859-1 bytes are signed, so shift moves them into index range before
                        // the table lookup, and offset is then subtracted from the entry read.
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
            // Any failure, including the checked UnsupportedEncodingException that getBytes
            // declares, leaves through rethrow unchanged and undeclared.
            throw rethrow(error);
        }
    }

    @Override
    public final String toString() {
        int i1 = branchCounter + 1;
        branchState = i1 % 128;
        if (i1 % 2 != 0) {
            boolean isString = value instanceof String;
            ((ValueHolder) null).superHashCode();
            throw null;
        }
        // Strings get a decoded prefix and suffix around them; any other value, null included,
        // goes through StringBuilder.append, so null prints as the text null.
        if (value instanceof String) {
            String s = new StringBuilder()
                    .append(decode(null, (ViewConfiguration.getScrollBarSize() >> 8) + 127, null, "").intern())
                    .append(value)
                    .append(decode(null, ExpandableListView.getPackedPositionChild(0L) + 128, null, "").intern())
                    .toString();
            int i2 = branchState + 109;
            branchCounter = i2 % 128;
            return s;
        }
        return new StringBuilder().append(value).toString();
    }

    public final ValueHolder markPrimed() {
        int i1 = branchState;
        int i2 = i1 + 71;
        branchCounter = i2 % 128;
        this.isPrimed = true;
        int i4 = i1 + 99;
        branchCounter = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
        return this;
    }

    /**
     * Marks the holder locked and returns this for chaining; calling it again has no further
     * effect.
     */
    public final ValueHolder lock() {
        int i1 = branchCounter;
        int i2 = i1 + 113;
        branchState = i2 % 128;
        this.isLocked = true;
        int i4 = i1 + 9;
        branchState = i4 % 128;
        return this;
    }

    public final boolean isLocked() {
        int i1 = branchState;
        int i2 = i1 + 59;
        branchCounter = i2 % 128;
        boolean locked = this.isLocked;
        int i4 = i1 + 121;
        branchCounter = i4 % 128;
        return locked;
    }

    /**
     * Returns the value only when it is an Integer, Long or Double, unchanged and unconverted;
     * Float, Short, strings holding digits and null all give null.
     */
    public final Number getNumber() {
        int i1 = branchState;
        int i2 = i1 + 51;
        branchCounter = i2 % 128;
        notInteger: {
            if (i2 % 2 == 0) {
                boolean isInteger = value instanceof Integer;
                int i3 = 26 / 0;
                if (!isInteger) {
                    break notInteger;
                }
            } else if (!(value instanceof Integer)) {
                break notInteger;
            }
            Integer integer = (Integer) value;
            i1 += 11;
            branchCounter = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return integer;
        }
        Object obj = value;
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof Double) {
            return (Double) obj;
        }
        return null;
    }

    public final boolean isEnabled() {
        int i1 = branchState + 63;
        branchCounter = i1 % 128;
        if (i1 % 2 == 0) {
            ((ValueHolder) null).superHashCode();
            throw null;
        }
        return this.isEnabled;
    }

    /**
     * Stores the flag in either branch and returns this, so it can follow markPrimed or lock in
     * one chain.
     */
    public final ValueHolder setEnabled(boolean enabled) {
        int i1 = branchState;
        int i2 = i1 + 115;
        branchCounter = i2 % 128;
        if (i2 % 2 == 0) {
            this.isEnabled = enabled;
            int i3 = 28 / 0;
        } else {
            this.isEnabled = enabled;
        }
        i1 += 115;
        branchCounter = i1 % 128;
        if (i1 % 2 == 0) {
            int i3 = 99 / 0;
        }
        return this;
    }

    /**
     * Returns the wrapped object itself, not a copy, so changes to a mutable value are seen by
     * every holder user.
     */
    public final Object getValue() {
        int i1 = branchState;
        int i2 = i1 + 1;
        branchCounter = i2 % 128;
        Object obj = this.value;
        int i4 = i1 + 11;
        branchCounter = i4 % 128;
        return obj;
    }

    /**
     * For a non-null value: a Boolean counts as itself, an Integer or Long when non-zero, a Double
     * when not 0.0 (so NaN counts as true), a String when non-empty, and any other object as true.
     */
    public final boolean isTruthy() {
        int i1 = branchCounter;
        int i2 = i1 + 49;
        int i3 = i2 % 128;
        branchState = i3;
        hasValue: {
            if (i2 % 2 != 0) {
                Object current = value;
                int i4 = 1 / 0;
                if (current != null) {
                    break hasValue;
                }
            } else if (value != null) {
                break hasValue;
            }
            i3 += 13;
            branchCounter = i3 % 128;
            return i3 % 2 == 0;
        }
        Object obj = value;
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue() != 0;
        }
        if (obj instanceof Long) {
            i1 += 125;
            branchState = i1 % 128;
            return ((Long) obj).longValue() != 0L;
        }
        if (obj instanceof Double) {
            if (((Double) obj).doubleValue() != 0.0) {
                int i4 = branchState + 21;
                branchCounter = i4 % 128;
                return true;
            }
            return false;
        }
        if (obj instanceof String) {
            // TextUtils.isEmpty treats both null and zero length as empty, so an empty string is
            // false while a single space is true.
            if (!TextUtils.isEmpty((String) obj)) {
                int i4 = branchState + 105;
                int i5 = branchCounter = i4 % 128;
                int i7 = i5 + 109;
                branchState = i7 % 128;
                return true;
            }
            return false;
        }
        // Lists, maps and any other type not matched above count as true.
        return true;
    }

    /**
     * Reads the flag set by markPrimed; it stays false until that is called.
     */
    public final boolean isPrimed() {
        int i1 = branchCounter;
        int i2 = i1 + 25;
        branchState = i2 % 128;
        boolean primed = this.isPrimed;
        int i4 = i1 + 15;
        branchState = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        return primed;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
