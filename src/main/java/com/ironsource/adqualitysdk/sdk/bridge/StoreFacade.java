/*
 * Keeps string values in a named PrefStore, encrypting each on write with a ValueCipher built from
 * the default config, the package name, the context info and the prefix, and decrypting on read.
 * Every public method swallows all Throwables and returns null, 0 or nothing instead, so callers
 * cannot tell a storage failure from an absent value.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public final class StoreFacade {
    private Context context;
    private PrefStore store;
    private ValueCipher cipher;
    private String prefix;

    public StoreFacade(Context context, String name, String prefix) {
        // The application context is kept and shared by the store and the cipher, so a passed
        // Activity is not held.
        this.context = context.getApplicationContext();
        this.prefix = prefix;
        this.store = new PrefStore(this.context, name);
        this.cipher = new ValueCipher(CipherConfig.defaultConfig, this.context.getPackageName(), ContextInfo.getInfo(this.context), this.prefix);
    }

    public final HashMap<String, String> getAllDecrypted(String name, int limit) {
        try {
            HashMap<String, String> all = this.store.getAll(name, limit);
            HashMap<String, String> hashMap = new HashMap<>();
            for (String key : all.keySet()) {
                String value = all.get(key);
                // Empty values are skipped and values that fail decryption are dropped. The result
                // can therefore have fewer keys than the store returned, and it is null if the
                // store call itself fails.
                if (value != null && !TextUtils.isEmpty(value)) {
                    try {
                        hashMap.put(key, this.cipher.decrypt(value));
                    } catch (ValueCipher.CipherException ignored) {
                    }
                }
            }
            return hashMap;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public final void delete(String key) {
        try {
            this.store.remove(key);
        } catch (Throwable ignored) {
        }
    }

    public final String getValue(String key) {
        try {
            String string = this.store.getString(key);
            // Null or empty stored values come back unchanged without decrypting. A decryption
            // failure gives "", which differs from the null returned for other errors.
            if (string == null || TextUtils.isEmpty(string)) {
                return string;
            }
            try {
                return this.cipher.decrypt(string);
            } catch (ValueCipher.CipherException ignored) {
                return "";
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    public final int count(String prefix) {
        try {
            return this.store.count(prefix);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * If encryption or the write fails, nothing is stored and no error reaches the caller.
     */
    public final void putEncrypted(String key, String v) {
        try {
            this.store.putString(key, this.cipher.encrypt(v));
        } catch (Throwable ignored) {
        }
    }
}
