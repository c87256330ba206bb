package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// The error a script meets when it calls a ReflectiveValue by a function name the value does not have.
public final class UnknownFunctionException extends SdkException {
    private static int branchState;
    private static char gridSize = '\u0005';
    private static int branchCounter = 1;
    private static char[] table = {};

    public UnknownFunctionException(BridgeCall call, BridgeSession session, String category, String description) {
        super(call, session,
                new StringBuilder()
                .append(decode(Color.rgb(0, 0, 0) + 16777232,
                "",
                (byte) ((ViewConfiguration.getLongPressTimeout() >> 16) + 32)).intern()).append(category)
                .append(decode(View.getDefaultSize(0, 0) + 31,
                "",
                (byte) (android.os.Process.getGidForName("") + 58)).intern()).append(description).toString());
    }

    // Decodes an encoded string constant pair by pair over a square character grid.
    private static String decode(int length, String encoded, byte shift) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (PairCipherState.lock) {
            char[] grid = table;
            char size = gridSize;
            char[] out = new char[length];
            if (length % 2 != 0) {
                length--;
                out[length] = (char) (source[length] - shift);
            }
            if (length > 1) {
                PairCipherState.pos = 0;
                while (PairCipherState.pos < length) {
                    PairCipherState.first = source[PairCipherState.pos];
                    PairCipherState.second = source[PairCipherState.pos + 1];
                    if (PairCipherState.first == PairCipherState.second) {
                        out[PairCipherState.pos] = (char) (PairCipherState.first - shift);
                        out[PairCipherState.pos + 1] = (char) (PairCipherState.second - shift);
                    } else {
                        PairCipherState.row1 = PairCipherState.first / size;
                        PairCipherState.col1 = PairCipherState.first % size;
                        PairCipherState.row2 = PairCipherState.second / size;
                        PairCipherState.col2 = PairCipherState.second % size;
                        if (PairCipherState.col1 == PairCipherState.col2) {
                            PairCipherState.row1 = (PairCipherState.row1 + size - 1) % size;
                            PairCipherState.row2 = (PairCipherState.row2 + size - 1) % size;
                            int index1 = PairCipherState.row1 * size + PairCipherState.col1;
                            int index2 = PairCipherState.row2 * size + PairCipherState.col2;
                            out[PairCipherState.pos] = grid[index1];
                            out[PairCipherState.pos + 1] = grid[index2];
                        } else if (PairCipherState.row1 == PairCipherState.row2) {
                            PairCipherState.col1 = (PairCipherState.col1 + size - 1) % size;
                            PairCipherState.col2 = (PairCipherState.col2 + size - 1) % size;
                            int index1 = PairCipherState.row1 * size + PairCipherState.col1;
                            int index2 = PairCipherState.row2 * size + PairCipherState.col2;
                            out[PairCipherState.pos] = grid[index1];
                            out[PairCipherState.pos + 1] = grid[index2];
                        } else {
                            int index1 = PairCipherState.row1 * size + PairCipherState.col2;
                            int index2 = PairCipherState.row2 * size + PairCipherState.col1;
                            out[PairCipherState.pos] = grid[index1];
                            out[PairCipherState.pos + 1] = grid[index2];
                        }
                    }
                    PairCipherState.pos += 2;
                }
            }
            result = new String(out);
        }
        return result;
    }

    @Override
    public final String getCategory() {
        int i1 = branchCounter + 65;
        branchState = i1 % 128;
        int length = MotionEvent.axisFromString("") + 42;
        long uptimeMillis = SystemClock.uptimeMillis();
        String d = decode(length,
                "",
                (byte) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 103)).intern();
        int i4 = branchCounter + 75;
        branchState = i4 % 128;
        if (i4 % 2 != 0) {
            int i5 = 44 / 0;
        }
        return d;
    }
}
