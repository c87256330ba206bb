package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

// A script stack trace: the script it was taken in (the frames' file) and its frames.
public class TraceEntryBase {
    private final String className;
    private final List<StackFrame> frames = new ArrayList<>();

    public TraceEntryBase(String className, String methodName) {
        this.className = className;
    }

    protected final String getFileName() {
        return this.className;
    }

    protected final void addFrame(StackFrame frame) {
        this.frames.add(frame);
    }

    @Override
    public String toString() {
        return TextUtils.join("\n", this.frames);
    }
}
