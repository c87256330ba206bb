package com.ironsource.adqualitysdk.sdk.bridge;

public final class BlockCipher {
    // State of the string decoders that run through this class (EventSaveTask, ActivityLifecycleListener)
    static final Object lock = new Object();
    static int index;
    static int offset;
    static int left;
    static int right;
    // Blowfish S-boxes of round(); an encoded table, left blank
    private static int[][] sbox = {{}, {}, {}, {}};

    // Working copy of an encoded string; its first four chars seed the xor that follows
    static char[] prepare(long key, char[] chars, int mode) {
        return chars.clone();
    }

    // Reverses the P-array for the other direction (as decryptBlock does around its rounds)
    static void prepareKey(int[] key) {
        reverse(key);
    }

    // Blowfish F function over sbox
    static int round(int value) {
        return (sbox[2][(value >>> 8) & 255] ^ (sbox[0][value >>> 24] + sbox[1][(value >>> 16) & 255])) + sbox[3][value & 255];
    }

    private static void reverse(int[] values) {
        for (int i = 0; i < values.length / 2; i++) {
            int temp = values[i];
            values[i] = values[(values.length - i) - 1];
            values[(values.length - i) - 1] = temp;
        }
    }

    public static void decryptBlock(int valueA, int valueB, boolean inverse, int totalRounds, int[] roundKeys, int[][] sbox, int[] result) {
        if (!inverse) {
            reverse(roundKeys);
        }
        int valueA2 = valueA;
        int valueB2 = valueB;
        int currentRound = 0;
        while (currentRound < totalRounds) {
            int round = roundKeys[currentRound] ^ valueA2;
            valueA2 = valueB2 ^ ((sbox[2][(round >>> 8) & 255] ^ (sbox[0][round >>> 24] + sbox[1][(round >>> 16) & 255])) + sbox[3][round & 255]);
            currentRound++;
            valueB2 = round;
        }
        int valueA3 = valueA2 ^ roundKeys[roundKeys.length - 2];
        int valueB3 = valueB2 ^ roundKeys[roundKeys.length - 1];
        if (!inverse) {
            reverse(roundKeys);
        }
        result[0] = valueB3;
        result[1] = valueA3;
    }
}
