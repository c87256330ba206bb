/*
 * Runs the task held by an ExceptionReporter after asking the manager to make sure its crash
 * handler is in place. Any Exception the task throws is caught and reported with two decoded
 * strings instead of propagating. Report strings are decoded from slices of cipherTable.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class ExceptionReportTask extends BaseTask {
    // Control-flow counters.
    private static int flowSeed = 1;
    private static int flowState;
    /**
     * The encoded chars that decode reads; each string is a slice of this table, given by a start
     * offset and a length.
     */
    private static char[] cipherTable = {};
    private static long cipherKey = 6268091576278218595L;
    private ExceptionReporter reporter;

    ExceptionReportTask(ExceptionReporter exceptionReporter) {
        this.reporter = exceptionReporter;
    }

    // Decodes an encrypted string constant from the table.
    private static String decode(int length, int start, char mask) {
        String result;
        synchronized (TableCipher.lock) {
            char[] output = new char[length];
            TableCipher.index = 0;
            // Char i is cipherTable[start + i] XORed with i times cipherKey and with mask, cut to
            // 16 bits. start + length must not exceed the table length, or an
            // ArrayIndexOutOfBoundsException is thrown.
            while (TableCipher.index < length) {
                output[TableCipher.index] = (char) (int) (cipherTable[TableCipher.index + start] ^ TableCipher.index * cipherKey ^ mask);
                TableCipher.index++;
            }
            result = new String(output);
        }
        return result;
    }

    @Override
    public final void run() {
        int next = flowSeed + 95;
        flowState = next % 128;
        // This runs before the null check, so the crash handler is ensured even when the reporter
        // holds no task.
        AdQualityManager.ensureCrashHandler(reporter.manager);
        if (reporter.task != null) {
            int inner = flowSeed + 71;
            flowState = inner % 128;
            try {
                reporter.task.run();
                return;
            } catch (Exception err) {
                // getAbsoluteGravity(0, 0) is 0, so the first string has length 9.
                // resolveSizeAndState(0, 0, 0) is 0, so its mask is 0.
                String firstText = decode(Gravity.getAbsoluteGravity(0, 0) + 9, -1 - (byte) KeyEvent.getModifierMetaStateMask(),
                        (char) View.resolveSizeAndState(0, 0, 0)).intern();
                // myPid() >> 22 is 0 for pids under 4194304, giving length 32. A positive scroll
                // friction starts the slice at 9, and complexToFloat(0) is 0.0, so the mask is 0.
                int secondLength = (android.os.Process.myPid() >> 22) + 32;
                float scrollFriction = ViewConfiguration.getScrollFriction();
                float complexToFloat = TypedValue.complexToFloat(0);
                Logger.reportWithFlags(firstText,
                        decode(secondLength, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 8,
                                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)).intern(), err, false, false,
                        true);
                return;
            }
        }
    }
}
