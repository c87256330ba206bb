/*
 * Reaches a class and its methods through reflection. decodeName rebuilds each class or method
 * name from an XOR factor, ReflectionHelper resolves the name against the runtime arguments, and
 * Method.invoke calls the result. invokeWithContext calls a static method of the class returned by
 * loadTargetClass, while registerReceiver and unregisterReceiver call instance methods on the
 * given target. IllegalAccessException and InvocationTargetException are swallowed, giving null or
 * a silent return; other exceptions propagate. decodeName holds XorFactorState's lock because its
 * loop index and factor are shared static fields.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class ReceiverBridge {
    /**
     * Only its low 16 bits affect the output, since each XOR result is cast to char.
     */
    private static long xorKey = -3927734697160398019L;
    private static int counter;
    private static int state = 1;

    /**
     * Returns the static method's result, or null when the reflective call fails.
     */
    public static Object invokeWithContext(Context context) {
        int next = counter + 49;
        state = next % 128;
        int parity = next % 2;
        try {
            if (parity == 0) {
                Method findMethod = ReflectionHelper.findMethod(loadTargetClass(), decodeName("", 25488 / TextUtils.getOffsetBefore("", 1)).intern(), Arrays.asList(new Object[]{context}));
                Object[] objArr = new Object[1];
                objArr[1] = context;
                return findMethod.invoke(null, objArr);
            }
            // Passing null as the receiver of invoke means the looked-up method must be static.
            return ReflectionHelper.findMethod(loadTargetClass(), decodeName("", TextUtils.getOffsetBefore("", 0) + 5701).intern(), Arrays.asList(new Object[]{context})).invoke(null, context);
        } catch (IllegalAccessException | InvocationTargetException e) {
            int next2 = state + 55;
            counter = next2 % 128;
            if (next2 % 2 != 0) {
                throw null;
            }
            return null;
        }
    }

    // XORs each char with its index times the factor and the fixed key.
    private static String decodeName(String encoded, int factor) {
        String result;
        // A null encoded string leaves input null, so reading input.length below throws
        // NullPointerException.
        char[] input = encoded != null ? encoded.toCharArray() : null;
        synchronized (XorFactorState.lock) {
            XorFactorState.factor = factor;
            char[] output = new char[input.length];
            XorFactorState.index = 0;
            while (XorFactorState.index < input.length) {
                // Each position gets its own mask: with factor 5701, index 2 is also XORed with
                // 11402 besides the key.
                output[XorFactorState.index] = (char) ((input[XorFactorState.index] ^ (XorFactorState.index * XorFactorState.factor)) ^ xorKey);
                XorFactorState.index++;
            }
            result = new String(output);
        }
        return result;
    }

    public static void registerReceiver(Object target, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        int next = counter + 69;
        state = next % 128;
        try {
            // For any long-press timeout under 65536 ms the shift is 0, which gives factor 22229.
            ReflectionHelper.findMethod(target, decodeName("", 22229 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern(), Arrays.asList(new Object[]{broadcastReceiver, intentFilter})).invoke(target, broadcastReceiver, intentFilter);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return;
        }
        int next2 = state + 51;
        counter = next2 % 128;
    }

    /**
     * Loads the target class by its decoded name; the false flag is passed on to
     * ReflectionHelper.loadClass.
     */
    public static Class loadTargetClass() {
        int next = state + 27;
        counter = next % 128;
        Class loadClass = ReflectionHelper.loadClass(decodeName("", 24113 - (KeyEvent.getMaxKeyCode() >> 16)).intern(), false);
        int next2 = state + 53;
        counter = next2 % 128;
        return loadClass;
    }

    /**
     * Failures of the reflective call are ignored, so the caller gets no sign that unregistering
     * did not happen.
     */
    public static void unregisterReceiver(Object target, BroadcastReceiver broadcastReceiver) {
        int next = counter + 115;
        state = next % 128;
        int parity = next % 2;
        try {
            if (parity == 0) {
                long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                String intern = decodeName("", 32868 % (keyTimeout < 1L ? -1 : keyTimeout == 1L ? 0 : 1)).intern();
                Object[] objArr = new Object[0];
                objArr[1] = broadcastReceiver;
                ReflectionHelper.findMethod(target, intern, Arrays.asList(objArr)).invoke(target, broadcastReceiver);
                return;
            }
            long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            // The sign of the timeout adds -1, 0 or 1 to the factor; a positive timeout gives
            // 32869.
            ReflectionHelper.findMethod(target, decodeName("", (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1) + 32868).intern(), Arrays.asList(new Object[]{broadcastReceiver})).invoke(target, broadcastReceiver);
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }
}
