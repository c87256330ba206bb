package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

// The SharedPreferences file under StoreFacade; writes commit at once (they run on the storage thread).
final class PrefStore {
    private final SharedPreferences prefs;

    PrefStore(Context context, String name) {
        // MODE_PRIVATE makes the file readable only by this app.
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    String getString(String key) {
        // Returns null when the key is absent.
        return this.prefs.getString(key, null);
    }

    void putString(String key, String value) {
        this.prefs.edit().putString(key, value).commit();
    }

    void remove(String key) {
        this.prefs.edit().remove(key).commit();
    }

    // How many keys start with prefix (StorageManager.count)
    int count(String prefix) {
        return getAll(prefix, -1).size();
    }

    // The entries whose keys start with prefix, at most limit of them (-1: all)
    HashMap<String, String> getAll(String prefix, int limit) {
        HashMap<String, String> entries = new HashMap<>();
        for (Map.Entry<String, ?> entry : this.prefs.getAll().entrySet()) {
            // Adding stops once the map holds limit entries. The -1 passed for "all" never equals
            // a size, so every match is taken. Non-string values are left out, so count() ignores
            // them too.
            if (entries.size() != limit && entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                entries.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return entries;
    }
}
