package com.ironsource.adqualitysdk.sdk.bridge;

// Algorithms of the store's ValueCipher: the key digest, the key and cipher, and the cipher's IV length.
final class CipherConfig {
    static final CipherConfig defaultConfig = new CipherConfig("SHA-256", "AES", "AES/GCM/NoPadding", 12);
    final String digest;
    final String keyAlgorithm;
    final String transformation;
    final int ivLength;

    CipherConfig(String digest, String keyAlgorithm, String transformation, int ivLength) {
        this.digest = digest;
        this.keyAlgorithm = keyAlgorithm;
        this.transformation = transformation;
        this.ivLength = ivLength;
    }
}
