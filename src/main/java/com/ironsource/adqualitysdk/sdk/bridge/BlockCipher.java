package com.ironsource.adqualitysdk.sdk.bridge;

public final class BlockCipher {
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
