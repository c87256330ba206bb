/*
 * Acts as an uncaught exception handler. It reports the throwable together with three decoded
 * strings and flushes the manager. It then passes the crash to the handler the manager recorded as
 * previous or, when there is none, kills the process. The manager supplies both the flush and the
 * previous handler, so the chain continues only when one was recorded.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Subtracted from every decoded char after the per-call delta is added.
     */
    private static int charOffset = 162;
    // Control-flow counters.
    private static int flowSeed = 1;
    private static int flowState;
    private AdQualityManager manager;

    CrashHandler(AdQualityManager manager) {
        this.manager = manager;
    }

    // Decodes an encrypted string constant.
    private static String decode(int shift, String s, boolean reverse, int length, int delta) {
        char[] input = s != null ? s.toCharArray() : null;
        String result;
        synchronized (ShiftCipher.lock) {
            // Reads exactly length chars of input, and each becomes input + delta - charOffset.
            // With delta 267 and charOffset 162, an input char of 65 becomes 170.
            char[] output = new char[length];
            ShiftCipher.index = 0;
            while (ShiftCipher.index < length) {
                ShiftCipher.current = input[ShiftCipher.index];
                output[ShiftCipher.index] = (char) (ShiftCipher.current + delta);
                output[ShiftCipher.index] -= charOffset;
                ShiftCipher.index++;
            }
            // A positive shift rotates left: chars from shift onward move to the front, and the
            // first shift chars go to the end. With length 9 and shift 4, abcdefghi becomes
            // efghiabcd.
            if (shift > 0) {
                ShiftCipher.shift = shift;
                char[] copy = new char[length];
                System.arraycopy(output, 0, copy, 0, length);
                System.arraycopy(copy, 0, output, length - ShiftCipher.shift, ShiftCipher.shift);
                System.arraycopy(copy, ShiftCipher.shift, output, 0, length - ShiftCipher.shift);
            }
            // Reversal happens after the rotation, so the two steps are not interchangeable.
            if (reverse) {
                char[] reversed = new char[length];
                ShiftCipher.index = 0;
                while (ShiftCipher.index < length) {
                    reversed[ShiftCipher.index] = output[length - ShiftCipher.index - 1];
                    ShiftCipher.index++;
                }
                output = reversed;
            }
            result = new String(output);
        }
        return result;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        int next = flowSeed + 63;
        flowState = next % 128;
        // resolveSizeAndState(0, 0, 0) is 0, so the first shift is 4. Touch slop >> 8 is 0 for
        // slops under 256, giving length 9, and a positive zoom controls timeout makes the delta
        // 266.
        int firstShift = View.resolveSizeAndState(0, 0, 0) + 4;
        int firstLength = 9 - (ViewConfiguration.getTouchSlop() >> 8);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        String firstText = decode(firstShift, "", false, firstLength,
                267 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)).intern();
        // Color.green(0) is 0, so the shift is 14. A zero minimum volume gives length 18, and a
        // fling velocity under 65536 gives delta 264.
        int secondShift = Color.green(0) + 14;
        float minVolume = AudioTrack.getMinVolume();
        String secondText = decode(secondShift, "", true,
                18 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 264).intern();
        int thirdShift = 8 - TextUtils.lastIndexOf("", '0');
        // Color.rgb(0, 0, 0) is -16777216 as an int, so the third length is 9.
        int thirdLength = -16777207 - Color.rgb(0, 0, 0);
        float minVolumeAgain = AudioTrack.getMinVolume();
        Logger.report(firstText, secondText,
                decode(thirdShift, "", true, thirdLength,
                        (minVolumeAgain > 0.0F ? 1 : minVolumeAgain == 0.0F ? 0 : -1) + 261).intern(), e);
        // The flush comes before delegation because both the previous handler and killProcess may
        // end the process.
        manager.flush();
        // Delegation returns without killing, which leaves termination to the previous handler.
        if (AdQualityManager.previousHandlerOf(manager) != null) {
            AdQualityManager.previousHandlerOf(manager).uncaughtException(thread, e);
            return;
        }
        try {
            // With no previous handler, the process kills itself and then calls exit with code 10.
            // A SecurityException from either call is swallowed and the handler simply returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (SecurityException ignored) {
            return;
        }
        int after = flowState + 105;
        flowSeed = after % 128;
    }
}
