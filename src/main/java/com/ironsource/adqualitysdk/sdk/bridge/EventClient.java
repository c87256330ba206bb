package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.ViewConfiguration;

import java.util.List;

import org.json.JSONObject;

public final class EventClient {

    public interface CountCallback {

        void onCount(int count);
    }


    public interface ListCallback {
        void onList(List<JsonRequest> list);
    }

    private static int cipherMask;

    private static char cipherChar = '\u12ff';

    private static long cipherSeed;

    private final String prefix;

    static int opCounter = 1;


    static int tempCounter;

    
    final StorageManager manager;

    private final String key;

    
    // The queue's limit: EventSaveTask stores a request only while the queue holds no more than this
    private final int capacity;

    public EventClient(String key, String prefix, StorageManager storageManager) {
        this.prefix = prefix;
        this.capacity = 10000;
        this.key = key;
        this.manager = storageManager;
    }

    
    public static JsonRequest fromJson(JSONObject json) {
        JsonRequest request = new JsonRequest(json);
        int i2 = tempCounter + 111;
        opCounter = i2 % 128;
        return request;
    }

    final String buildKey() {
        String built = new StringBuilder().append(decode((char) (28569 - (ViewConfiguration.getKeyRepeatDelay() >> 16)), "\u0000\u0000\u0000\u0000", "", "", ViewConfiguration.getDoubleTapTimeout() >> 16).intern()).append(this.key).append(decode((char) (40853 - (ViewConfiguration.getPressedStateDuration() >> 16)), "\u0000\u0000\u0000\u0000", "", "", -668478382 - (ViewConfiguration.getTouchSlop() >> 8)).intern()).toString();
        int i2 = tempCounter + 17;
        opCounter = i2 % 128;
        if (i2 % 2 == 0) {
            ((EventClient) null).superHashCode();
            throw null;
        }
        return built;
    }

    // Decodes an encoded string constant.
    private static String decode(char seedChar, String stateText, String keyText, String data, int offset) {
        char[] input = data != null ? data.toCharArray() : null;
        char[] keyChars = keyText != null ? keyText.toCharArray() : null;
        char[] stateChars = stateText != null ? stateText.toCharArray() : null;
        String result;
        synchronized (CharMixCipher.lock) {
            char[] cipherKey = keyChars.clone();
            char[] state = stateChars.clone();
            cipherKey[0] = (char) (seedChar ^ cipherKey[0]);
            state[2] += (char) offset;
            int length = input.length;
            char[] output = new char[length];
            CharMixCipher.index = 0;
            while (CharMixCipher.index < length) {
                int i1 = (CharMixCipher.index + 2) % 4;
                int i2 = (CharMixCipher.index + 3) % 4;
                CharMixCipher.value = (char) ((cipherKey[CharMixCipher.index % 4] * 32718 + state[i1]) % 65535);
                state[i2] = (char) ((cipherKey[i2] * 32718 + state[i1]) / 65535);
                cipherKey[i2] = CharMixCipher.value;
                int position = CharMixCipher.index;
                char current = input[CharMixCipher.index];
                output[position] = (char) (int) (cipherKey[i2] ^ current ^ cipherSeed ^ cipherMask ^ cipherChar);
                CharMixCipher.index++;
            }
            result = new String(output);
        }
        return result;
    }

    static String withPrefixOf(EventClient client) {
        int i1 = opCounter + 31;
        tempCounter = i1 % 128;
        String built = client.buildKey();
        int i3 = opCounter + 21;
        tempCounter = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return built;
    }

    static String formatRequestOf(EventClient client, JsonRequest request) {
        int i1 = opCounter + 27;
        tempCounter = i1 % 128;
        String formatted = client.formatRequest(request);
        int i3 = tempCounter + 23;
        opCounter = i3 % 128;
        if (i3 % 2 == 0) {
            ((EventClient) null).superHashCode();
            throw null;
        }
        return formatted;
    }

    private String withPrefix(String key) {
        String concat = new StringBuilder().append(this.prefix).append(key).toString();
        int i2 = tempCounter + 91;
        opCounter = i2 % 128;
        return i2 % 2 == 0 ? concat : concat;
    }

    static StorageManager managerOf(EventClient client) {
        int i1 = tempCounter + 95;
        opCounter = i1 % 128;
        int i2 = i1 % 2;
        StorageManager storageManager = client.manager;
        if (i2 == 0) {
            ((EventClient) null).superHashCode();
            throw null;
        }
        return storageManager;
    }

    static int capacityOf(EventClient client) {
        int i1 = opCounter;
        int i2 = i1 + 91;
        tempCounter = i2 % 128;
        int i4 = i1 + 13;
        tempCounter = i4 % 128;
        return client.capacity;
    }

    static String applyPrefix(EventClient client, String key) {
        int i1 = opCounter + 95;
        tempCounter = i1 % 128;
        String prefixed = client.withPrefix(key);
        int i3 = tempCounter + 121;
        opCounter = i3 % 128;
        return prefixed;
    }

    public final void requestCount(CountCallback callback) {
        StorageManager.getHandler().post(new EventCountTask(this, callback));
        int i2 = tempCounter + 25;
        opCounter = i2 % 128;
    }

    public final void requestPage(int size, ListCallback listCallback) {
        StorageManager.getHandler().post(new EventPageTask(this, size, listCallback));
        int i3 = opCounter + 115;
        tempCounter = i3 % 128;
    }

    public final void store(JsonRequest data) {
        StorageManager.getHandler().post(new BaseTask() {
            @Override
            public final void execute() {
                EventClient.managerOf(EventClient.this).remove(EventClient.formatRequestOf(EventClient.this, data));
            }
        });
        int i2 = tempCounter + 77;
        opCounter = i2 % 128;
    }

    public final void send(JsonRequest data, BaseTask task) {
        StorageManager.getHandler().post(new EventSaveTask(this, data, task));
        int i2 = tempCounter + 29;
        opCounter = i2 % 128;
    }

    final String formatRequest(JsonRequest data) {
        int i2 = opCounter + 57;
        tempCounter = i2 % 128;
        String formatted = withPrefix(data.getBody());
        int i5 = tempCounter + 89;
        opCounter = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
        return formatted;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
