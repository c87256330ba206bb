/*
 * Immutable record of one stack frame: class name, method name, file name and line number. The
 * three-argument constructor sets the line to 0. toString joins the four fields with separator
 * strings produced by textDecrypt.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class StackFrame {
    private static int branchCounter = 1;
    private static int branchState;
    private static long cipherKey = 9029573360206146788L;
    private final String className;
    private final String methodName;
    private final String fileName;
    private final int lineNumber;

    public StackFrame(String className, String methodName, String fileName) {
        this(className, methodName, fileName, 0);
    }

    public StackFrame(String className, String methodName, String fileName, int lineNumber) {
        this.className = className;
        this.methodName = methodName;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
    }

    // Decodes an encoded string constant; the first four chars only seed the XOR.
    private static String textDecrypt(String text, int key) {
        char[] ciphertext = text != null ? text.toCharArray() : null;
        String decodedString;
        // KeyExpander's position fields are static and shared, so the whole decode runs under its
        // lock.
        synchronized (KeyExpander.lock) {
            char[] keystream = KeyExpander.expand(cipherKey, ciphertext, key);
            KeyExpander.pos = 4;
            while (KeyExpander.pos < keystream.length) {
                KeyExpander.prev = KeyExpander.pos - 4;
                // Each char from index 4 on is xored with one of the first four chars and with
                // (pos-4) times cipherKey, keeping only the low 16 bits; at pos 4 the product is
                // 0, so only keystream[0] applies.
                keystream[KeyExpander.pos] = (char) (int) (keystream[KeyExpander.pos] ^ keystream[KeyExpander.pos % 4] ^ KeyExpander.prev * cipherKey);
                KeyExpander.pos++;
            }
            // The four seed chars are dropped, so the text is four chars shorter than the working
            // array.
            decodedString = new String(keystream, 4, keystream.length - 4);
        }
        return decodedString;
    }

    @Override
    public final String toString() {
        String s = new StringBuilder().append(this.className)
                .append(textDecrypt("", TextUtils.getOffsetBefore("", 0)).intern()).append(this.methodName)
                .append(textDecrypt("", Color.green(0)).intern()).append(this.fileName)
                .append(textDecrypt("", ExpandableListView.getPackedPositionGroup(0L)).intern())
                .append(this.lineNumber)
                .append(textDecrypt("", ViewConfiguration.getMaximumFlingVelocity() >> 16)
                .intern()).toString();
        int i1 = branchState + 93;
        branchCounter = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        return s;
    }
}
