/*
 * Collects timing figures from the SDK's TimeMeasure and writes them into a TimingReporter through
 * its static setters. run takes the measured time, or the end time when none was recorded, and
 * stores the count, the end time, and the elapsed times since the reporter's start and init marks.
 * It also records whether a real measurement existed.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;
import android.view.ViewConfiguration;

final class TimingReportTask implements Task {
    // Control-flow counters used by the opaque branches below.
    private static int flowIndex;
    private static int flowSeed = 1;
    private static char[] encodedChars = {};
    /**
     * Mixed into each decoded char together with that char's index.
     */
    private static long xorKey = 5191029071050645509L;
    private TimingReporter timingReporter;

    TimingReportTask(TimingReporter timingReporter) {
        this.timingReporter = timingReporter;
    }

    // Decodes an encoded string from the character table.
    private static String decode(char seed, int offset, int length) {
        String result;
        // Each output char is table[offset + i] XOR (i * xorKey) XOR seed, cut to 16 bits by the
        // char cast; EncodeState.index is shared static state, hence the lock.
        synchronized (EncodeState.lock) {
            char[] chars = new char[length];
            EncodeState.index = 0;
            while (EncodeState.index < length) {
                chars[EncodeState.index] = (char) (((encodedChars[EncodeState.index + offset] ^ (EncodeState.index * xorKey)) ^ ((long) seed)));
                EncodeState.index++;
            }
            result = new String(chars);
        }
        return result;
    }

    @Override
    public final void run() {
        TimeMeasure measure = SdkManager.getInstance().getTimeMeasure();
        long measuredTime = measure.getMeasuredTime();
        // Zero means no measurement was taken: the reporter is flagged false, the end time is used
        // instead and a log entry is written.
        if (measuredTime == 0) {
            flowIndex = (flowSeed + 19) % 128;
            TimingReporter.setMeasured(timingReporter, Boolean.FALSE);
            measuredTime = measure.getEndTime();
            Logger.log(decode((char) (TextUtils.lastIndexOf("", '0', 0) + 1), ViewConfiguration.getLongPressTimeout() >> 16, 21 + (ViewConfiguration.getPressedStateDuration() >> 16)).intern(),
                    decode((char) ((android.os.Process.myTid() >> 22) + 7165), 21 + TextUtils.getOffsetAfter("", 0), 34 + TextUtils.indexOf("", '0')).intern(), null, false);
        } else {
            TimingReporter.setMeasured(timingReporter, Boolean.TRUE);
        }
        // Count and end time are copied whether or not a measurement existed.
        TimingReporter.setCount(timingReporter, measure.getCount());
        TimingReporter.setEndTime(timingReporter, measure.getEndTime());
        // Both intervals use the chosen time; e.g. measured 1500 with start 1000 and init 1200
        // gives 500 and 300.
        TimingReporter.setSinceStart(timingReporter, measuredTime - TimingReporter.startTimeOf(timingReporter));
        TimingReporter.setSinceInit(timingReporter, measuredTime - TimingReporter.initTimeOf(timingReporter));
        int next = flowIndex + 5;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            ((TimingReportTask) null).superHashCode();
            throw null;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
