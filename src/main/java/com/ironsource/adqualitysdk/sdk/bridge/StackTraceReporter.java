/*
 * Builds a trace for a bridge call: the base class gets the class and method names, then
 * reportStack adds frames, first from the script session and then from the live Java stack. With a
 * session, each child session yields one frame named after the class and method, carrying the
 * child's method name and line; without one, a single frame is added. The Java frames come from a
 * fresh exception and are limited to callers outside the outermost CallbackType frame.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.ImageFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StackTraceReporter extends TraceEntryBase {
    private static int branchCounter = 1;
    private static int branchState;
    private static char key3 = '\u9c33';
    private static char key1 = '\u4a3d';
    private static char key0 = '\uf9df';
    private static char key2 = '\u3928';

    public StackTraceReporter(String className, String methodName, BridgeSession session) {
        super(className, methodName);
        reportStack(className, methodName, session);
    }

    // Decodes an encoded string constant with a TEA-style block decipher.
    private static String decipher(String message, int key) {
        char[] ciphertext = message != null ? message.toCharArray() : null;
        String result;
        synchronized (TeaCipherState.lock) {
            char[] plain = new char[ciphertext.length];
            TeaCipherState.index = 0;
            char[] block = new char[2];
            // Chars are read in pairs, so the encoded text must have even length or the second
            // read runs past the end.
            while (TeaCipherState.index < ciphertext.length) {
                block[0] = ciphertext[TeaCipherState.index];
                block[1] = ciphertext[TeaCipherState.index + 1];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    // Since + binds tighter than ^, this subtracts (left+sum) ^ ((left<<4)+key0) ^
                    // ((left>>>5)+key1) from the right half, cut back to 16 bits.
                    char newRight = (char) (right - (left + sum ^ (left << 4) + key0 ^ (left >>> 5) + key1));
                    block[1] = newRight;
                    int mix = newRight + sum ^ (newRight << 4) + key2;
                    block[0] = (char) (left - ((newRight >>> 5) + key3 ^ mix));
                    // Across sixteen rounds the sum starts at 58224 and drops by 40503 after each
                    // round.
                    sum -= 40503;
                }
                plain[TeaCipherState.index] = block[0];
                plain[TeaCipherState.index + 1] = block[1];
                TeaCipherState.index += 2;
            }
            // Only the first key chars of the deciphered buffer are returned, so key must not
            // exceed the encoded length.
            result = new String(plain, 0, key);
        }
        return result;
    }

    private void reportStack(String className, String methodName, BridgeSession session) {
        String fileName = getFileName();
        if (session != null) {
            Iterator<BridgeSession> it = session.getChildren().iterator();
            int i1 = branchState + 97;
            branchCounter = i1 % 128;
            if (i1 % 2 == 0) {
                int i2 = 3 % 5;
            }
            while (it.hasNext()) {
                BridgeSession childSession = it.next();
                String frameName = new StringBuilder().append(className)
                        .append(decipher("", (android.os.Process.myPid() >> 22) + 1).intern()).append(methodName)
                        .toString();
                addFrame(new StackFrame(frameName, childSession.getMethod().getName(), fileName, childSession.getLine()));
            }
        } else {
            addFrame(new StackFrame(className, methodName,
                    new StringBuilder().append(className)
                    .append(decipher("",
                    ImageFormat.getBitsPerPixel(0) + 16).intern()).toString()));
        }
        // The exception is never thrown; it exists only to capture the current call stack,
        // innermost frame at index 0.
        StackTraceElement[] rawFrames = new Exception().getStackTrace();
        List<StackTraceElement> frames = new ArrayList<>();
        String reportCls = CallbackType.class.getName();
        // Collect the frames above the first CallbackType frame, outermost first.
        for (int i1 = rawFrames.length - 1; i1 >= 0; i1--) {
            int i2 = branchState + 73;
            branchCounter = i2 % 128;
            if (i2 % 2 == 0) {
                rawFrames[i1].getClassName().equals(reportCls);
                ((StackTraceReporter) null).superHashCode();
                throw null;
            }
            StackTraceElement element = rawFrames[i1];
            if (element.getClassName().equals(reportCls)) {
                break;
            }
            // Inserting at the front while walking outward leaves the list innermost first, the
            // order getStackTrace uses; with no CallbackType frame, every frame, including this
            // constructor's own, is kept.
            frames.add(0, element);
        }
        for (StackTraceElement frame : frames) {
            addFrame(new StackFrame(frame.getClassName(), frame.getMethodName(), frame.getFileName(), frame.getLineNumber()));
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
