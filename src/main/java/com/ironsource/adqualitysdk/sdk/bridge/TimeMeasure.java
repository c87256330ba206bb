package com.ironsource.adqualitysdk.sdk.bridge;

// The SDK's start-up time measure (SdkManager.getTimeMeasure), filled by the start-up: the time it measured
// (0: none yet), the time the measure ended and how many measures it took. TimingReportTask reports it.
final class TimeMeasure {
    /**
     * 0 means no time was measured; TimingReportTask then uses endTime in its place.
     */
    long measuredTime;
    long endTime;
    int count;

    long getMeasuredTime() {
        return this.measuredTime;
    }

    long getEndTime() {
        return this.endTime;
    }

    int getCount() {
        return this.count;
    }
}
