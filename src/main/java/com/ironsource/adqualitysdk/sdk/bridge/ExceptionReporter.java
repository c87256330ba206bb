package com.ironsource.adqualitysdk.sdk.bridge;

// A task the manager runs with its failures reported (ExceptionReportTask runs it).
final class ExceptionReporter {
    final AdQualityManager manager;
    final Runnable task;

    ExceptionReporter(AdQualityManager manager, Runnable task) {
        this.manager = manager;
        this.task = task;
    }
}
