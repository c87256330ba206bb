/*
 * A single process-wide instance holds one ReflectionUtils, so each call to getFieldFinder returns
 * the same finder object.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class ReflectionManager {
    private static final ReflectionManager instance = new ReflectionManager();
    private final ReflectionUtils fieldFinder = new ReflectionUtils();

    static ReflectionManager getInstance() {
        return instance;
    }

    ReflectionUtils getFieldFinder() {
        return this.fieldFinder;
    }
}
