package com.ironsource.adqualitysdk.sdk.bridge;

// The start-up timing report TimingReportTask fills from the TimeMeasure: whether a time was measured, the
// measure's count and end time, and the measured time's distance from the report's two starting points.
final class TimingReporter {
    private final long startTime;
    private final long initTime;
    Boolean measured;
    int count;
    long endTime;
    long sinceStart;
    long sinceInit;

    TimingReporter(long startTime, long initTime) {
        this.startTime = startTime;
        this.initTime = initTime;
    }

    static void access$37500(TimingReporter reporter, Boolean measured) {
        reporter.measured = measured;
    }

    static void access$47600(TimingReporter reporter, int count) {
        reporter.count = count;
    }

    static void access$49100(TimingReporter reporter, long endTime) {
        reporter.endTime = endTime;
    }

    static void access$46300(TimingReporter reporter, long sinceStart) {
        reporter.sinceStart = sinceStart;
    }

    static void access$42800(TimingReporter reporter, long sinceInit) {
        reporter.sinceInit = sinceInit;
    }

    static long access$41700(TimingReporter reporter) {
        return reporter.startTime;
    }

    static long access$44500(TimingReporter reporter) {
        return reporter.initTime;
    }
}
