/*
 * Seals strings with an authenticated GCM cipher whose key is a digest computed once at
 * construction, and opens them by reading the IV back from the front of the decoded bytes. Every
 * failure after construction surfaces as CipherException.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Encrypts the store's values (Base64 of IV + ciphertext) under a key digested from the app's package,
// the device info and the store's prefix.
final class ValueCipher {
    /**
     * Shared by all instances; a new IV is drawn for each encrypt, so equal values give different
     * outputs.
     */
    private static final SecureRandom random = new SecureRandom();
    private final CipherConfig config;
    private final SecretKeySpec key;

    ValueCipher(CipherConfig config, String packageName, String info, String prefix) {
        this.config = config;
        try {
            byte[] digest = MessageDigest.getInstance(config.digest)
                    .digest((packageName + info + prefix).getBytes(StandardCharsets.UTF_8));
            // The key is the whole digest, so its length is the digest's output length; a length
            // the key algorithm can't use fails later in cipher(), not here.
            this.key = new SecretKeySpec(digest, config.keyAlgorithm);
        } catch (GeneralSecurityException e) {
            // Unchecked, so a missing digest algorithm fails construction rather than each later
            // call.
            throw new IllegalStateException(e);
        }
    }

    String encrypt(String value) throws CipherException {
        try {
            byte[] iv = new byte[this.config.ivLength];
            random.nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
            // GCM appends its 128-bit tag, so for n bytes of value, out holds ivLength + n + 16
            // bytes.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new CipherException(e);
        }
    }

    String decrypt(String value) throws CipherException {
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            // Arrays.copyOf pads with zeros when the input is shorter than ivLength; the negative
            // length that follows makes doFinal throw IllegalArgumentException, caught below, as
            // are a wrong key or altered bytes failing the tag check.
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, this.config.ivLength));
            return new String(cipher.doFinal(in, this.config.ivLength, in.length - this.config.ivLength), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CipherException(e);
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(this.config.transformation);
        cipher.init(mode, this.key, new GCMParameterSpec(128, iv));
        return cipher;
    }

    // A value that can't be encrypted, or decrypted under this key
    static final class CipherException extends Exception {
        CipherException(Throwable cause) {
            super(cause);
        }
    }
}
