/*
 * Evaluates by handing both arguments to the wrapped node and returning its result unchanged.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

// A script node around another node (its method); evaluates to that node's value.
public class BaseRequestHandler implements MethodSource {
    private final MethodSource method;

    public BaseRequestHandler(MethodSource method) {
        this.method = method;
    }

    public final MethodSource getMethod() {
        return this.method;
    }

    @Override
    public ValueHolder buildRequest(RequestBuilder requestBuilder, RequestProvider requestProvider) {
        // With no wrapped node, evaluation returns a ValueHolder holding null instead of failing.
        return this.method != null ? this.method.buildRequest(requestBuilder, requestProvider) : new ValueHolder(null);
    }

    @Override
    public String toString() {
        // Prints "null" when no node is wrapped.
        return String.valueOf(this.method);
    }
}
