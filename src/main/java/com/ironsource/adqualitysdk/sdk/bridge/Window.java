/*
 * Immutable record of an index, a size, and a start and end time, read back through getters. The
 * no-argument constructor leaves all four at zero.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

public final class Window {
    private long endTime;
    private int index;
    private int size;
    private long startTime;

    public Window() {}

    public Window(int index, int size, long startTime, long endTime) {
        this.index = index;
        this.size = size;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final long getEnd() {
        return this.endTime;
    }

    public final int getCount() {
        return this.size;
    }

    /**
     * Returns the index field. No separate timeout value is stored.
     */
    public final int getTimeoutMs() {
        return this.index;
    }

    public final long getStart() {
        return this.startTime;
    }
}
