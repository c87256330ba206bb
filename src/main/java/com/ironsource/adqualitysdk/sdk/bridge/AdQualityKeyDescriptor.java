package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

public final class AdQualityKeyDescriptor extends SdkDescriptor {

    // Control-flow counters; only their parity decides which branch runs
    private static int flowCounter = 1;
    private static int flowState;

    private static char keyChar = '\u0005';
    private static char[] keyChars = new char[]{
    };

    // Decodes an encoded string pairwise through a square grid of the key table
    private static String decode(int length, String encoded, byte offset) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        synchronized(PairCipherState.lock) {
            char[] table = keyChars;
            char gridSize = keyChar;
            char[] decoded = new char[length];
            int firstIndex;
            if (length % 2 != 0) {
                length--;
                decoded[length] = (char) (chars[length] - offset);
            }
            if (length > 1) {
                PairCipherState.index = 0;
                while (PairCipherState.index < length) {
                    PairCipherState.first = chars[PairCipherState.index];
                    PairCipherState.second = chars[PairCipherState.index + 1];
                    if (PairCipherState.first == PairCipherState.second) {
                        decoded[PairCipherState.index] = (char) (PairCipherState.first - offset);
                        decoded[PairCipherState.index + 1] = (char) (PairCipherState.second - offset);
                    } else {
                        PairCipherState.firstRow = PairCipherState.first / gridSize;
                        PairCipherState.firstColumn = PairCipherState.first % gridSize;
                        PairCipherState.secondRow = PairCipherState.second / gridSize;
                        PairCipherState.secondColumn = PairCipherState.second % gridSize;
                        if (PairCipherState.firstColumn == PairCipherState.secondColumn) {
                            PairCipherState.firstRow = (PairCipherState.firstRow + gridSize - 1) % gridSize;
                            PairCipherState.secondRow = (PairCipherState.secondRow + gridSize - 1) % gridSize;
                            firstIndex = PairCipherState.firstRow * gridSize + PairCipherState.firstColumn;
                            int secondIndex = PairCipherState.secondRow * gridSize + PairCipherState.secondColumn;
                            decoded[PairCipherState.index] = table[firstIndex];
                            decoded[PairCipherState.index + 1] = table[secondIndex];
                        } else if (PairCipherState.firstRow == PairCipherState.secondRow) {
                            PairCipherState.firstColumn = (PairCipherState.firstColumn + gridSize - 1) % gridSize;
                            PairCipherState.secondColumn = (PairCipherState.secondColumn + gridSize - 1) % gridSize;
                            firstIndex = PairCipherState.firstRow * gridSize + PairCipherState.firstColumn;
                            int secondIndex = PairCipherState.secondRow * gridSize + PairCipherState.secondColumn;
                            decoded[PairCipherState.index] = table[firstIndex];
                            decoded[PairCipherState.index + 1] = table[secondIndex];
                        } else {
                            firstIndex = PairCipherState.firstRow * gridSize + PairCipherState.secondColumn;
                            int secondIndex = PairCipherState.secondRow * gridSize + PairCipherState.firstColumn;
                            decoded[PairCipherState.index] = table[firstIndex];
                            decoded[PairCipherState.index + 1] = table[secondIndex];
                        }
                    }
                    PairCipherState.index += 2;
                }
            }
            return new String(decoded);
        }
    }

    @Override
    public final String getName() {
        int next = flowCounter + 51;
        flowState = next % 128;
        int length = KeyEvent.getDeadChar(0, 0) + 14;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        String s = decode(length, "",
                (byte) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 104)).intern();
        int after = flowCounter + 33;
        flowState = after % 128;
        return s;
    }

    @Override
    public final AdapterBase createInfo() {
        AdQualityKeyAdapter adapter = new AdQualityKeyAdapter(getName());
        int next = flowState + 111;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            int fault = 24 / 0;
        }
        return adapter;
    }

    @Override
    public final String getLabel() {
        int next = flowCounter + 65;
        flowState = next % 128;
        int length;
        int offset;
        if (next % 2 != 0) {
            length = 73 >>> ViewConfiguration.getMinimumFlingVelocity() - 42;
            offset = 28 << View.MeasureSpec.getSize(0);
        } else {
            length = 51 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            offset = 7 - View.MeasureSpec.getSize(0);
        }
        return decode(length,
                "",
                (byte) offset).intern();
    }

    @Override
    public final Class getTargetClass() {
        int next = flowState + 59;
        int current = flowCounter = next % 128;
        int after = current + 3;
        flowState = after % 128;
        if (after % 2 != 0) {
            int fault = 84 / 0;
        }
        return IronSourceAdQuality.class;
    }

}
