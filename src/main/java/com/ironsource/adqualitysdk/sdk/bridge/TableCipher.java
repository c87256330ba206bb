package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the xor-table string decoders (ExceptionReportTask).
final class TableCipher {
    static final Object lock = new Object();
    static int index;
}
