/*
 * Holds only static fields, shared by every caller, along with one lock object. Any sequence of
 * steps that uses these fields must hold the lock for the whole sequence, or callers overwrite
 * each other's values.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the pair-over-grid string decoders.
final class PairCipherState {
    static final Object lock = new Object();
    static int pos;
    static int index;
    static char first;
    static char second;
    static char valA;
    static char valB;
    static int row1;
    static int col1;
    static int row2;
    static int col2;
    static int firstRow;
    static int firstColumn;
    static int secondRow;
    static int secondColumn;
    static int rowA;
    static int colA;
    static int rowB;
    static int colB;
}
