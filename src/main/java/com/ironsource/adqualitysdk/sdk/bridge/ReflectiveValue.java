/*
 * Wraps one of three sources (a reflected field on a target object, a collection or a map), plus a
 * fallback value source, and exposes them to script calls by function name. invoke compares the
 * incoming name with strings built at run time from the two static tables and sends it to get,
 * set, a has-check or a plain getter. Unmatched names run an UnknownFunctionException, and any
 * exception is logged with null returned. Both decoders lock a lock held on CharDecoder or
 * BitDecoder and step a static index kept there, so decoding is serialized with every other user
 * of those classes.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ReflectiveValue<T> extends BridgeFunctionBase implements Accessible, ValueSource<T> {
    private static char[] xorTable = {};
    private static long xorKey = -1931635680400173003L;
    private static char[] shiftTable = {};
    /**
     * Each constructor sets exactly one of field, collection or map, and the other two stay null.
     * The has-methods test that null, and get picks its branch by it.
     */
    private Collection collection;
    private Field field;
    /**
     * Stored and handed out by invoke only. get never consults it.
     */
    private ValueSource fallback;
    private Map map;
    private Object target;

    /**
     * Field mode: target is the instance that get reads from and set writes to.
     */
    ReflectiveValue(Field field, Object target, ValueSource fallback) {
        this.field = field;
        this.target = target;
        this.fallback = fallback;
    }

    /**
     * Collection mode: get returns target, not the collection itself, which is only reachable
     * through getCollection.
     */
    ReflectiveValue(Collection collection, Object target, ValueSource fallback) {
        this.collection = collection;
        this.target = target;
        this.fallback = fallback;
    }

    ReflectiveValue(Map map, Object target, ValueSource fallback) {
        this.map = map;
        this.target = target;
        this.fallback = fallback;
    }

    private Map getMap() {
        return this.map;
    }

    private Object getTarget() {
        return this.target;
    }

    private ValueSource getFallback() {
        return this.fallback;
    }

    private Collection getCollection() {
        return this.collection;
    }

    // Decodes a string from the xor table, starting at the given offset.
    private static String xorDecode(char key, int offset, int length) {
        // Each output char is the table char at offset + i, XORed with i * xorKey and with key,
        // then cut to 16 bits. For i = 0 the product is zero, so the first char is just
        // table[offset] ^ key.
        String result;
        // The loop counter is the shared static CharDecoder.index. The lock keeps two threads from
        // advancing each other's counter mid-decode.
        synchronized (CharDecoder.lock) {
            char[] chars = new char[length];
            CharDecoder.index = 0;
            while (CharDecoder.index < length) {
                chars[CharDecoder.index] = (char) (int) (xorTable[CharDecoder.index + offset] ^ CharDecoder.index * xorKey ^ key);
                CharDecoder.index++;
            }
            result = new String(chars);
        }
        return result;
    }

    /**
     * Only field mode writes. In collection or map mode, or when Field.set throws (wrong type,
     * inaccessible or final field), the call does nothing and reports nothing.
     */
    private void set(T value) {
        if (hasField()) {
            try {
                this.field.set(this.target, value);
                return;
            } catch (Exception ignored) {
            }
        }
    }

    private boolean hasCollection() {
        if (this.collection != null) {
            return true;
        }
        return false;
    }

    // Decodes a string from the shift table using the bit string and params {offset, length, shift, rotation}.
    private static String shiftDecode(String bits, int[] params, boolean reverse) {
        try {
            byte[] bitBytes = bits != null ? bits.getBytes("") : null;
            String result;
            synchronized (BitDecoder.lock) {
                // params must hold at least four entries. A shorter array throws, and the catch
                // below rethrows the error unchanged. The steps run in a fixed order: slice copy,
                // bit step, rotation, reversal, subtraction.
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = shiftTable;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (bitBytes != null) {
                    char[] decoded = new char[length];
                    BitDecoder.index = 0;
                    char previous = '\0';
                    // Each char is doubled, gets 1 added when its bit byte is 1, and has the
                    // previous output char subtracted. For example, chars 3 and 4 with bits 1 and
                    // 0 give 2*3 + 1 - 0 = 7, then 2*4 - 7 = 1.
                    while (BitDecoder.index < length) {
                        if (bitBytes[BitDecoder.index] == 1) {
                            decoded[BitDecoder.index] = (char) ((chars[BitDecoder.index] << 1) + 1 - previous);
                        } else {
                            decoded[BitDecoder.index] = (char) ((chars[BitDecoder.index] << 1) - previous);
                        }
                        previous = decoded[BitDecoder.index];
                        BitDecoder.index++;
                    }
                    chars = decoded;
                }
                // Moves the first rotation chars to the end. With length 5 and rotation 2, "abcde"
                // becomes "cdeab" (rest = 3).
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int rest = length - rotation;
                    System.arraycopy(copy, 0, chars, rest, rotation);
                    System.arraycopy(copy, rotation, chars, 0, rest);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    BitDecoder.index = 0;
                    while (BitDecoder.index < length) {
                        reversed[BitDecoder.index] = chars[length - BitDecoder.index - 1];
                        BitDecoder.index++;
                    }
                    chars = reversed;
                }
                // Subtracts params[2], the same value as shift, from every char.
                if (shift > 0) {
                    BitDecoder.index = 0;
                    while (BitDecoder.index < length) {
                        chars[BitDecoder.index] = (char) (chars[BitDecoder.index] - params[2]);
                        BitDecoder.index++;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private boolean hasMap() {
        if (this.map != null) {
            return true;
        }
        return false;
    }

    private boolean hasField() {
        if (this.field != null) {
            return true;
        }
        return false;
    }

    @Override
    public final T get() {
        // A failed field read gives null rather than an exception. In collection or map mode the
        // target object is returned, and with no source set the result is null.
        if (hasField()) {
            try {
                return (T) this.field.get(this.target);
            } catch (Exception ignored) {
                return null;
            }
        } else if (hasCollection() || hasMap()) {
            return (T) this.target;
        } else {
            return null;
        }
    }

    @Override
    public final Field getField() {
        return this.field;
    }

    @Override
    public final Object invoke(BridgeCall bridgeCall, String name, List<Object> args, AdapterRequest adapterRequest, ScriptSession bridgeSession) {
        try {
            // These platform values only feed the arguments of the first decode call. Names are
            // matched by exact equality down the chain, and the first match wins.
            long threadTime = SystemClock.currentThreadTimeMillis();
            float scrollFriction = ViewConfiguration.getScrollFriction();
            if (name.equals(xorDecode((char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)),
                    View.resolveSizeAndState(0, 0, 0),
                    9 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)).intern())) {
                return get();
            }
            if (name.equals(shiftDecode("", new int[]{}, true).intern())) {
                set((T) getArg(args, 0, Object.class));
                return null;
            } else if (name.equals(shiftDecode("", new int[]{}, false).intern())) {
                return Boolean.valueOf(hasField());
            } else {
                if (name.equals(shiftDecode("", new int[]{}, false).intern())) {
                    return getField();
                }
                if (name.equals(xorDecode((char) (-16738284 - Color.rgb(0, 0, 0)),
                        8 - (KeyEvent.getMaxKeyCode() >> 16),
                        (ViewConfiguration.getTapTimeout() >> 16) + 12).intern())) {
                    return Boolean.valueOf(hasCollection());
                }
                if (name.equals(shiftDecode("", new int[]{}, true).intern())) {
                    return getCollection();
                }
                if (name.equals(shiftDecode("", new int[]{}, true).intern())) {
                    return Boolean.valueOf(hasMap());
                }
                if (name.equals(xorDecode((char) (4609 - TextUtils.indexOf("", '0', 0)),
                        ExpandableListView.getPackedPositionType(0L) + 20,
                        6 - (android.os.Process.myTid() >> 22)).intern())) {
                    return getMap();
                }
                if (name.equals(xorDecode((char) (AndroidCharacter.getMirror('0') - 48),
                        35 - TextUtils.getOffsetAfter("", 0),
                        11 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern())) {
                    return getTarget();
                }
                if (name.equals(xorDecode((char) ((ViewConfiguration.getTapTimeout() >> 16) + 57532),
                        (android.os.Process.myTid() >> 22) + 26,
                        9 - KeyEvent.normalizeMetaState(0)).intern())) {
                    return getFallback();
                }
                // An unknown name is not thrown. The exception object is built and run against the
                // call's name, then null is returned.
                new UnknownFunctionException(bridgeCall, bridgeSession, shiftDecode("", new int[]{}, false).intern(), name).run(bridgeCall.getName());
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(bridgeCall.getName(), shiftDecode("", new int[]{}, false).intern() + name + shiftDecode("", new int[]{}, true).intern(), e);
            return null;
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
