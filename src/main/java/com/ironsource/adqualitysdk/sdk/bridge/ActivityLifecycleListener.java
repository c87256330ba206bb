/*
 * Receives activity resume and pause callbacks and hands each one to ThreadPoster as a task. A
 * resume posts an ActivityResumeTask and a pause posts an ActivityEventTask; each task is built
 * from this listener and the activity. The listener also builds the JSON payload the pause task
 * sends, which holds the activity's fully qualified class name. Tasks reach the manager through
 * the shared manager field. Keys and log messages are decoded from block-encoded constants under
 * BlockCipher's lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.safedk.android.internal.partials.IronSourceNetworkBridge;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivityLifecycleListener implements ActivityCallback {
    private static long cipherKey = 1367593066776841753L;
    // Control-flow counters; the branches they guard are never taken.
    static int flowState;
    static int flowSeed = 1;
    /**
     * Set once in the constructor. ActivityEventTask reads it as listener.manager to send its
     * event.
     */
    final AdQualityManager manager;

    ActivityLifecycleListener(AdQualityManager manager) {
        this.manager = manager;
    }

    /**
     * Returns the object that buildActivityJson builds, unchanged.
     */
    static JSONObject activityJsonOf(Activity activity) {
        int next = flowSeed + 59;
        flowState = next % 128;
        if (next % 2 != 0) {
            buildActivityJson(activity);
            throw null;
        }
        JSONObject object = buildActivityJson(activity);
        int after = flowState + 75;
        flowSeed = after % 128;
        if (after % 2 == 0) {
            int unreachable = 18 / 0;
        }
        return object;
    }

    // Decodes an encrypted string constant.
    private static String decode(String s, int mode) {
        char[] input = s != null ? s.toCharArray() : null;
        String result;
        synchronized (BlockCipher.lock) {
            // prepare combines cipherKey, the input and the mode into a buffer whose first four
            // chars serve as a repeating key. From index 4 on, each char is XORed with key char
            // index % 4 and with (index - 4) times cipherKey. For example, index 6 uses key char 2
            // and offset 2. The first four chars are left out of the result.
            char[] output = BlockCipher.prepare(cipherKey, input, mode);
            BlockCipher.index = 4;
            while (BlockCipher.index < output.length) {
                BlockCipher.offset = BlockCipher.index - 4;
                output[BlockCipher.index] = (char) (int) (output[BlockCipher.index] ^ output[BlockCipher.index % 4] ^ BlockCipher.offset * cipherKey);
                BlockCipher.index++;
            }
            result = new String(output, 4, output.length - 4);
        }
        return result;
    }

    /**
     * Builds an object holding the activity's class name. If put throws JSONException, the error
     * is logged and the object is still returned, so callers get an object rather than an
     * exception.
     */
    static JSONObject buildActivityJson(Activity activity) {
        JSONObject object = IronSourceNetworkBridge.jsonObjectInit();
        try {
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // The sign of the elapsed CPU time picks the decode mode: -1, 0 or 1. For a process
            // with 1500 ms of CPU time, the mode is 1.
            object.put(decode("", elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1).intern(),
                    activity.getClass().getName());
            int next = flowState + 61;
            flowSeed = next % 128;
        } catch (JSONException ignored) {
            // Both the log tag and the message are decoded. getEdgeSlop() >> 16 is 0 for any slop
            // under 65536, so the first mode is 1.
            ErrorLogger.log(decode("", (ViewConfiguration.getEdgeSlop() >> 16) + 1).intern(),
                    decode("", -ExpandableListView.getPackedPositionChild(0L)).intern());
        }
        int after = flowState + 1;
        flowSeed = after % 128;
        if (after % 2 == 0) {
            ((ActivityLifecycleListener) null).superHashCode();
            throw null;
        }
        return object;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Builds a resume task from this listener and the activity and posts it; no other work
        // happens in this callback.
        ThreadPoster.post(new ActivityResumeTask(this, activity));
        int next = flowState + 105;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            ((ActivityLifecycleListener) null).superHashCode();
            throw null;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // A pause posts ActivityEventTask, which sends the activity JSON through this listener's
        // manager.
        ThreadPoster.post(new ActivityEventTask(this, activity));
        int next = flowSeed + 83;
        flowState = next % 128;
        if (next % 2 != 0) {
            int unreachable = 32 / 0;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
