/*
 * Wraps a StoreFacade with key and value storage whose queued work runs on one shared background
 * HandlerThread. getHandler creates that thread and its Handler once under the class lock, and
 * getAsync, putAsync, saveAsync and the event tasks from EventClient all post to it, so they run
 * one after another in posting order. get, count, query, remove and saveRaw call the facade
 * directly on whatever thread calls them. Completion callbacks go through ThreadPoster rather than
 * running on the storage thread.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.util.HashMap;

public class StorageManager {
    private static int opCounter;
    /**
     * Four 16-bit key words used by the rounds in decode.
     */
    private static char teaKey1 = '\uaf9c';
    private static char teaKey3 = '\u827f';
    private static char teaKey0 = '\u6d96';
    private static char teaKey2 = '\uc33c';

    /**
     * Created once by getHandler and shared by every instance; read and written only under the
     * class lock.
     */
    private static Handler handler;


    private static int tempCounter = 1;


    private StoreFacade storage;

    public StorageManager(Context context, String name, String prefix) {
        this.storage = new StoreFacade(context, name, prefix);
    }

    /**
     * Static bridge that lets the anonymous tasks below reach the private runCallback.
     */
    static void runCallbackOf(StorageManager manager, DoneCallback doneCallback) {
        int i1 = opCounter + 27;
        tempCounter = i1 % 128;
        int i2 = i1 % 2;
        manager.runCallback(doneCallback);
        if (i2 == 0) {
            int i3 = 50 / 0;
        }
        int i3 = opCounter + 81;
        tempCounter = i3 % 128;
    }

    // Key under which the write time of the given key is stored.
    private static String timestampKey(String key) {
        // The timestamp key is the original key plus a decoded suffix, so saveWithTimestamp keeps
        // each value's write time in the same store beside it.
        String concat = new StringBuilder().append(key).append(decode("", 11 - (ViewConfiguration.getTapTimeout() >> 16)).intern()).toString();
        int i2 = opCounter + 111;
        tempCounter = i2 % 128;
        return i2 % 2 == 0 ? concat : concat;
    }

    // Decodes an encoded string constant.
    private static String decode(String encoded, int length) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (TeaCipher.lock) {
            // Works on pairs of chars, so the input must have an even length; each pair goes
            // through sixteen rounds in which sum starts at a fixed value and falls by a fixed
            // step.
            char[] output = new char[input.length];
            TeaCipher.index = 0;
            char[] pair = new char[2];
            while (TeaCipher.index < input.length) {
                pair[0] = input[TeaCipher.index];
                pair[1] = input[TeaCipher.index + 1];
                int sum = 58224;
                for (int step = 0; step < 16; step++) {
                    char second = pair[1];
                    char first = pair[0];
                    char decodedSecond = (char) (second - (first + sum ^ (first << 4) + teaKey0 ^ (first >>> 5) + teaKey1));
                    pair[1] = decodedSecond;
                    int mixed = decodedSecond + sum ^ (decodedSecond << 4) + teaKey2;
                    pair[0] = (char) (first - ((decodedSecond >>> 5) + teaKey3 ^ mixed));
                    sum -= 40503;
                }
                output[TeaCipher.index] = pair[0];
                output[TeaCipher.index + 1] = pair[1];
                TeaCipher.index += 2;
            }
            // length trims the decoded chars and must not exceed the input length.
            result = new String(output, 0, length);
        }
        return result;
    }

    private void runCallback(DoneCallback doneCallback) {
        int i2 = tempCounter + 125;
        opCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((StorageManager) null).superHashCode();
            throw null;
        }
        // A null callback is ignored; a non-null one is run through ThreadPoster, not on the
        // storage thread.
        if (doneCallback != null) {
            ThreadPoster.post(new StorageDoneReply(doneCallback));
            int i4 = tempCounter + 83;
            opCounter = i4 % 128;
        }
    }

    public static Handler getHandler() {
        Handler handler;
        synchronized (StorageManager.class) {
            // Checking and creating under the class lock makes concurrent first calls share a
            // single HandlerThread; the thread is started before getLooper is called, since only a
            // started thread yields its Looper.
            if (StorageManager.handler == null) {
                HandlerThread handlerThread = new HandlerThread(decode("", TextUtils.indexOf("", "", 0, 0) + 15).intern());
                handlerThread.start();
                StorageManager.handler = new Handler(handlerThread.getLooper());
            }
            handler = StorageManager.handler;
            return handler;
        }
    }


    public final String get(String key) {
        int i2 = tempCounter + 45;
        opCounter = i2 % 128;
        // Runs on the caller's thread; getAsync is the queued form.
        String value = this.storage.getValue(key);
        int i4 = tempCounter + 103;
        opCounter = i4 % 128;
        return value;
    }

    public final void getAsync(String key, ValueCallback valueCallback) {
        // StorageReadTask carries the key and callback onto the storage thread.
        getHandler().post(new StorageReadTask(this, key, valueCallback));
        int i2 = opCounter + 67;
        tempCounter = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }


    public final void saveWithTimestamp(String key, String value) {
        int i2 = opCounter + 1;
        tempCounter = i2 % 128;
        int i3;
        if (i2 % 2 == 0) {
            saveRaw(key, value);
            saveRaw(timestampKey(key), Long.toString(TimeUtils.getTimestamp()));
            i3 = 8 / 0;
        } else {
            // The value is written first, then the current TimeUtils.getTimestamp as decimal text
            // under the timestamp key, both through saveRaw.
            saveRaw(key, value);
            saveRaw(timestampKey(key), Long.toString(TimeUtils.getTimestamp()));
        }
        int i4 = tempCounter + 99;
        opCounter = i4 % 128;
        if (i4 % 2 != 0) {
            ((StorageManager) null).superHashCode();
            throw null;
        }
    }


    public final int count(String prefix) {
        int i2 = opCounter + 13;
        tempCounter = i2 % 128;
        // EventClient's tasks use this with their prefix to measure how many events are queued.
        int count = this.storage.count(prefix);
        int i4 = opCounter + 65;
        tempCounter = i4 % 128;
        return count;
    }

    public final void put(String key, String value) {
        int i2 = opCounter + 17;
        tempCounter = i2 % 128;
        // Queues the write with no completion callback, so the caller cannot learn when it
        // finished.
        putAsync(key, value, null);
        int i4 = tempCounter + 97;
        opCounter = i4 % 128;
    }

    public final void putAsync(String key, String value, DoneCallback doneCallback) {
        getHandler().post(new BaseTask() {
            @Override
            public final void execute() {
                // Plain write with no timestamp, unlike saveAsync; the callback is notified
                // afterwards.
                StorageManager.this.saveRaw(key, value);
                StorageManager.runCallbackOf(StorageManager.this, doneCallback);
            }
        });
        int i2 = opCounter + 101;
        tempCounter = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }


    public final void remove(String key) {
        int i2 = opCounter + 23;
        tempCounter = i2 % 128;
        // Deletes on the caller's thread; EventClient.store calls this from inside a task on the
        // storage thread.
        this.storage.delete(key);
        int i4 = opCounter + 125;
        tempCounter = i4 % 128;
    }

    public final void saveAsync(String key, String value, DoneCallback doneCallback) {
        getHandler().post(new BaseTask() {
            @Override
            public final void execute() {
                // Writes the value and its timestamp before notifying the callback.
                StorageManager.this.saveWithTimestamp(key, value);
                StorageManager.runCallbackOf(StorageManager.this, doneCallback);
            }
        });
        int i2 = opCounter + 105;
        tempCounter = i2 % 128;
    }

    public final HashMap<String, String> query(String prefix, int limit) {
        int i3 = tempCounter + 73;
        opCounter = i3 % 128;
        int i4 = i3 % 2;
        StoreFacade facade = this.storage;
        if (i4 != 0) {
            facade.getAllDecrypted(prefix, limit);
            throw null;
        }
        // Hands prefix and limit to the facade unchanged and returns its map.
        return facade.getAllDecrypted(prefix, limit);
    }


    public final void saveRaw(String key, String value) {
        int i2 = opCounter + 41;
        tempCounter = i2 % 128;
        // Writes through the facade's putEncrypted on the caller's thread; the queued methods
        // reach it from the storage thread.
        this.storage.putEncrypted(key, value);
        int i4 = tempCounter + 83;
        opCounter = i4 % 128;
        if (i4 % 2 != 0) {
            int i5 = 92 / 0;
        }
    }

    public interface DoneCallback {


        void onDone();
    }

    public interface ValueCallback {


        void onValue(String value);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
