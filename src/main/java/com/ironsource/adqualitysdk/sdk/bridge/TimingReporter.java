package com.ironsource.adqualitysdk.sdk.bridge;

// The start-up timing report TimingReportTask fills from the TimeMeasure: whether a time was measured, the
// measure's count and end time, and the measured time's distance from the report's two starting points.
final class TimingReporter {
    private final long startTime;
    private final long initTime;
    /**
     * Null until a TimingReportTask has run on this reporter.
     */
    Boolean measured;
    int count;
    long endTime;
    long sinceStart;
    long sinceInit;

    /**
     * Both are subtracted from the measured time, so they must use the same clock as it.
     */
    TimingReporter(long startTime, long initTime) {
        this.startTime = startTime;
        this.initTime = initTime;
    }

    static void setMeasured(TimingReporter reporter, Boolean measured) {
        reporter.measured = measured;
    }

    static void setCount(TimingReporter reporter, int count) {
        reporter.count = count;
    }

    static void setEndTime(TimingReporter reporter, long endTime) {
        reporter.endTime = endTime;
    }

    static void setSinceStart(TimingReporter reporter, long sinceStart) {
        reporter.sinceStart = sinceStart;
    }

    static void setSinceInit(TimingReporter reporter, long sinceInit) {
        reporter.sinceInit = sinceInit;
    }

    static long startTimeOf(TimingReporter reporter) {
        return reporter.startTime;
    }

    static long initTimeOf(TimingReporter reporter) {
        return reporter.initTime;
    }
}
