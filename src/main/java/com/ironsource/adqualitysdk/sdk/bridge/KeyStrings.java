/*
 * Supplies key strings rebuilt from static lookup tables. The static initializer fills the tables
 * through initTables before anything can call decodeString. Each constructor call decodes a
 * prefix, a middle part and a suffix into instance fields, and buildKey joins a caller's string, a
 * separator decoded on every call, and a second string. decodeString keeps its cursor in static
 * fields of TableDecodeState and holds that class's lock while it works. The public methods also
 * update the static state and counter fields mod 128, and the parity of each new value chooses the
 * branch taken.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class KeyStrings {

    /**
     * Decoded once per instance in the constructor, then returned or joined on request; never
     * reassigned afterwards.
     */
    private String prefix;
    private String middle;
    private String suffix;
    /**
     * Read by decodeString, which uses byteTable whenever it is non-null and shortTable otherwise.
     */
    private static byte[] byteTable;
    private static short[] shortTable;
    /**
     * Added to every offset argument, so offsets near 301491218 become small table indexes; e.g.
     * 301491320 maps to index 102.
     */
    private static int tableOffset;
    private static int counter;
    /**
     * Added to each length argument; e.g. a lengthSeed of -39 gives 15 characters.
     */
    private static int lengthBias;
    /**
     * Added to charSeed to produce the first output char.
     */
    private static int charBase;
    private static int state;

    static {
        state = 1;
        // Must run before the decodeString call below, which reads the values set here.
        initTables();
        long threadTime = SystemClock.currentThreadTimeMillis();
        // The decoded string is interned and then discarded.
        decodeString((short) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) - 1),
                -1632032543 - (android.os.Process.myPid() >> 22), (ViewConfiguration.getKeyRepeatTimeout() >> 16) - 39,
                301491334 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                (byte) (4 - (android.os.Process.myTid() >> 22))).intern();
        int n = counter + 29;
        state = n % 128;
    }

    /**
     * Each argument is a platform call with a fixed result plus a constant; e.g.
     * TextUtils.indexOf("", '0') is -1, so prefixLength is -19 and the prefix gets 35 characters
     * once the bias of 54 is added.
     */
    public KeyStrings() {
        short prefixShift = (short) (-1 - MotionEvent.axisFromString(""));
        int prefixSeed = -1632032488 - (ViewConfiguration.getLongPressTimeout() >> 16);
        int prefixLength = TextUtils.indexOf("", '0') - 18;
        int prefixOffset = 301491218 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        float pointLength = PointF.length(0.0F, 0.0F);
        this.prefix = decodeString(prefixShift, prefixSeed, prefixLength, prefixOffset,
                (byte) ((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) - 78)).intern();
        short middleShift = (short) TextUtils.indexOf("", "", 0);
        int middleSeed = TextUtils.getOffsetAfter("", 0) - 1632032488;
        int middleLength = -19 - Color.green(0);
        int middleOffset = android.os.Process.getGidForName("") + 301491253;
        float complexFloat = TypedValue.complexToFloat(0);
        this.middle = decodeString(middleShift, middleSeed, middleLength, middleOffset,
                (byte) ((complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1) - 14)).intern();
        short suffixShift = (short) View.resolveSize(0, 0);
        float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        this.suffix = decodeString(suffixShift, -1632032488 - (complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1),
                -19 - View.getDefaultSize(0, 0), 301491285 - ImageFormat.getBitsPerPixel(0),
                (byte) (103 - Color.red(0))).intern();
        short extraShift = (short) View.MeasureSpec.getSize(0);
        int extraSeed = (ViewConfiguration.getFadingEdgeLength() >> 16) - 1632032476;
        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        float complexFloat2 = TypedValue.complexToFloat(0);
        // This fourth result is interned but not stored.
        decodeString(extraShift, extraSeed, (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1) - 40,
                301491320 - (complexFloat2 > 0.0F ? 1 : complexFloat2 == 0.0F ? 0 : -1),
                (byte) (75 - (ViewConfiguration.getScrollBarSize() >> 8))).intern();
    }

    // Rebuilds a string from the static tables, reading them backwards from the given offset.
    private static String decodeString(short shift, int charSeed, int lengthSeed, int offset, byte key) {
        String result;
        synchronized (TableDecodeState.lock) {
            StringBuilder sb = new StringBuilder();
            int bias = lengthBias;
            // A computed length of exactly -1 means the real length is stored in the table itself,
            // at the offset.
            int length = lengthSeed + bias;
            int fromTable = 0;
            if (length == -1) {
                fromTable = 1;
            }
            if (fromTable != 0) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    // The stored value plus the bias is cast to byte, so it wraps into -128..127.
                    length = (byte) (bytes[tableOffset + offset] + bias);
                } else {
                    length = (short) (shortTable[tableOffset + offset] + bias);
                }
            }
            // A zero or negative length yields an empty string.
            if (length > 0) {
                // Starts at the last table entry for this string and moves toward the offset;
                // fromTable steps past the stored length entry. For index 102 and length 15,
                // reading starts at 115 and ends at 102.
                TableDecodeState.position = offset + length - 2 + tableOffset + fromTable;
                TableDecodeState.key = key;
                // The first char comes from the seed alone; each later char is a delta added to
                // its predecessor.
                TableDecodeState.current = (char) (charSeed + charBase);
                sb.append(TableDecodeState.current);
                TableDecodeState.previous = TableDecodeState.current;
                TableDecodeState.count = 1;
                while (TableDecodeState.count < length) {
                    byte[] bytes = byteTable;
                    if (bytes != null) {
                        byte value = bytes[TableDecodeState.position--];
                        // The value is shifted, wrapped back to a byte, XORed with key and added
                        // to the previous char; e.g. previous 100, value 5, shift 0, key 3 gives
                        // 100 + (5 ^ 3) = 106.
                        TableDecodeState.current = (char) (TableDecodeState.previous + ((byte) (value + shift) ^ TableDecodeState.key));
                    } else {
                        short value = shortTable[TableDecodeState.position--];
                        TableDecodeState.current = (char) (TableDecodeState.previous + ((short) (value + shift) ^ TableDecodeState.key));
                    }
                    sb.append(TableDecodeState.current);
                    TableDecodeState.previous = TableDecodeState.current;
                    TableDecodeState.count++;
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Returns s, then the decoded separator, then s2, treating a null s or s2 as empty.
     */
    private static String buildKey(String s, String s2) {
        StringBuilder sb = new StringBuilder();
        if (s != null) {
            int next = counter + 69;
            state = next % 128;
        } else {
            s = "";
        }
        String result = sb.append(s)
                .append(decodeString((short) KeyEvent.keyCodeFromString(""),
                -1632032545 - ExpandableListView.getPackedPositionType(0L), ImageFormat.getBitsPerPixel(0) - 52,
                Color.green(0) + 301491334, (byte) (-96 - Color.blue(0))).intern()).append(s2 == null ? "" : s2)
                .toString();
        int next = counter + 65;
        state = next % 128;
        return result;
    }

    /**
     * Sets the constants that decodeString depends on; because byteTable becomes non-null here,
     * decodeString reads bytes rather than shorts.
     */
    static void initTables() {
        tableOffset = -301491218;
        lengthBias = 54;
        charBase = 1632032592;
        byteTable = new byte[]{};
    }

    /**
     * Decodes the tag again on every call instead of caching it.
     */
    public static String getTag() {
        final int n = 2 % 2;
        final int next = KeyStrings.state + 65;
        KeyStrings.counter = next % 128;
        final int n2 = next % 2;
        short shift = (short) TextUtils.indexOf("", "", 0);
        int charSeed = Color.red(0) - 1632032476;
        int lengthSeed = ExpandableListView.getPackedPositionGroup(0L) - 39;
        int offset = 301491320 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        String tag = decodeString(shift, charSeed, lengthSeed, offset,
                (byte) ((complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1) + 75)).intern();
        final int next2 = KeyStrings.state + 119;
        KeyStrings.counter = next2 % 128;
        final int n3 = next2 % 2;
        return tag;
    }

    /**
     * On the branch that returns, gives prefix + separator + s through buildKey.
     */
    public final String getPrefixed(final String s) {
        final int n = 2 % 2;
        final int next = KeyStrings.counter + 7;
        KeyStrings.state = next % 128;
        final int parity = next % 2;
        final String value = this.prefix;
        if (parity == 0) {
            buildKey(value, s);
            ((KeyStrings) null).superHashCode();
            throw null;
        }
        return buildKey(value, s);
    }

    /**
     * Returns the prefix decoded by the constructor.
     */
    public final String getPrefix() {
        final int n = 2 % 2;
        final int next = KeyStrings.counter + 77;
        KeyStrings.state = next % 128;
        final int parity = next % 2;
        final String value = this.prefix;
        if (parity == 0) {
            int n2 = 54 / 0;
        }
        return value;
    }

    /**
     * Returns the suffix decoded by the constructor; the second update of counter starts again
     * from the state value read first.
     */
    public final String getSuffix() {
        final int n = 2 % 2;
        int current = KeyStrings.state;
        final int next = current + 49;
        KeyStrings.counter = next % 128;
        if (next % 2 != 0) {
            ((KeyStrings) null).superHashCode();
            throw null;
        }
        final String suffix = this.suffix;
        current += 53;
        KeyStrings.counter = current % 128;
        final int parity = current % 2;
        return suffix;
    }

    /**
     * Joins middle, the separator and s through buildKey.
     */
    public final String getMiddleKeyed(final String s) {
        final int n = 2 % 2;
        final int next = KeyStrings.counter + 23;
        KeyStrings.state = next % 128;
        final int n2 = next % 2;
        final String buildKey = buildKey(this.middle, s);
        final int next2 = KeyStrings.state + 63;
        KeyStrings.counter = next2 % 128;
        if (next2 % 2 != 0) {
            throw null;
        }
        return buildKey;
    }

    /**
     * Calls Object.hashCode directly, since KeyStrings extends no other class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
