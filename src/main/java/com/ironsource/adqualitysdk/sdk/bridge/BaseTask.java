package com.ironsource.adqualitysdk.sdk.bridge;

// A Task whose subclass gives its work in run() or, when the work may throw, in execute().
public abstract class BaseTask implements Task {
    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void execute() throws Exception {
    }
}
