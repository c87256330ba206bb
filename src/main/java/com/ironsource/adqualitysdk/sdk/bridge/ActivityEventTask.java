/*
 * Runs as a task when an activity pauses. It first notifies the manager's event target by a named
 * event. It then sends a named event through the manager, carrying a JSON description of the
 * activity. Event names are stored encoded and recovered by an XOR routine before use.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

final class ActivityEventTask extends BaseTask {
    // Control-flow counters; the branches they guard are never taken.
    private static int flowState;
    private static long cipherKey = -685941845773049503L;
    private static int flowSeed = 1;
    private ActivityLifecycleListener listener;
    private Activity activity;

    ActivityEventTask(final ActivityLifecycleListener listener, final Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    // Decodes an encrypted string constant.
    private static String decode(String s, int key) {
        char[] input = s != null ? s.toCharArray() : null;
        String result;
        // The loop holds XorCipher's lock because its key and index are static fields that other
        // decoders also write. Each output char is the input char XORed with index times key and
        // with cipherKey, then cut to 16 bits.
        synchronized (XorCipher.lock) {
            XorCipher.key = key;
            char[] output = new char[input.length];
            XorCipher.index = 0;
            while (XorCipher.index < input.length) {
                output[XorCipher.index] = (char) (int) (input[XorCipher.index] ^ XorCipher.index * XorCipher.key ^ cipherKey);
                XorCipher.index++;
            }
            result = new String(output);
        }
        return result;
    }

    @Override
    public final void run() {
        int next = flowSeed + 115;
        flowState = next % 128;
        // The event target is notified before sendEvent. Both names go through intern, so repeated
        // runs reuse one String instance per name.
        AdQualityManager.eventTargetOf(listener.manager)
                .onEvent(decode("", 17351 - Drawable.resolveOpacity(0, 0)).intern());
        // The payload comes from activityJsonOf, which records the activity's class name.
        listener.manager.sendEvent(decode("", (byte) KeyEvent.getModifierMetaStateMask() + 17352).intern(),
                ActivityLifecycleListener.activityJsonOf(activity));
        int after = flowState + 49;
        flowSeed = after % 128;
        if (after % 2 == 0) {
            ((ActivityEventTask) null).superHashCode();
            throw null;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
