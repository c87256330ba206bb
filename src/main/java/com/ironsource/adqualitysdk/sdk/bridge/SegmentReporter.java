package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ironsource.adqualitysdk.sdk.ISAdQualitySegment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both fields and the event name are decoded from keys derived from platform calls, so each put
 * below depends on those calls giving their usual values.
 */
public final class SegmentReporter {
    // Control-flow counters.
    private static int flowState;
    private static long cipherKey = 9032285313147363625L;
    private static int flowSeed = 1;
    /**
     * The manager that receives the segment event; reportSegment uses it on both branches.
     */
    private final AdQualityManager controller;

    public SegmentReporter(AdQualityManager controller) {
        this.controller = controller;
    }

    // Decodes an encrypted string constant.
    private static String decode(String s, int key) {
        char[] input = s != null ? s.toCharArray() : null;
        String result;
        synchronized (XorCipher.lock) {
            XorCipher.key = key;
            // The loop changes XorCipher's static key and index, which is why it runs under that
            // class's lock. Char i of the output is input[i] XOR (i * key) XOR cipherKey, cut to
            // 16 bits.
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

    private static JSONObject buildSegmentJson(ISAdQualitySegment segment) {
        // Custom data seeds the object, so a standard field whose key matches a custom entry
        // replaces the custom value.
        JSONObject object = new JSONObject(segment.getCustomData());
        try {
            if (!TextUtils.isEmpty(segment.getName())) {
                object.put(decode("", ExpandableListView.getPackedPositionGroup(0L) + 17291).intern(), segment.getName());
            }
            // An age of -1 means unset. next is flowState + 71: an even result uses key 15195,
            // since normalizeMetaState(1) keeps the shift bit as 1, and an odd result uses 22937.
            if (segment.getAge() != -1) {
                int next = flowState + 71;
                flowSeed = next % 128;
                int parity = next % 2;
                object.put(parity == 0 ? decode("", KeyEvent.normalizeMetaState(1) + 15194).intern()
                        : decode("", 22937 - KeyEvent.normalizeMetaState(0)).intern(),
                        segment.getAge());
            }
            if (!TextUtils.isEmpty(segment.getGender())) {
                int next = flowState + 79;
                flowSeed = next % 128;
                int parity = next % 2;
                // Color.alpha(0) is 0, so the gender key is 12159 when next is even and 16729 when
                // it is odd.
                object.put(parity == 0 ? decode("", Color.alpha(0) + 12159).intern()
                        : decode("", 16729 - Color.alpha(0)).intern(), segment.getGender());
            }
            if (segment.getLevel() != -1) {
                // A level of -1 means unset; normalizeMetaState(0) is 0, giving key 62219.
                object.put(decode("", 62219 - KeyEvent.normalizeMetaState(0)).intern(), segment.getLevel());
            }
            if (segment.getIsPaying() != null) {
                // Only the value from get() is stored; a null holder leaves the field out.
                // getBitsPerPixel(0) is -1 for an unknown format, giving key 45943.
                object.put(decode("", ImageFormat.getBitsPerPixel(0) + 45944).intern(), segment.getIsPaying().get());
            }
            // The exact comparison with -1.0 is the unset test. A positive zoom controls timeout
            // gives key 52081.
            if (segment.getInAppPurchasesTotal() != -1.0d) {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                object.put(decode("",
                        (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 52080).intern(),
                        segment.getInAppPurchasesTotal());
            }
            // A creation date of 0 counts as unset; any other value is stored as the raw long
            // under key 63929.
            if (segment.getUserCreationDate() != 0L) {
                int next = flowSeed + 45;
                flowState = next % 128;
                object.put(decode("", ImageFormat.getBitsPerPixel(0) + 63930).intern(), segment.getUserCreationDate());
            }
        } catch (JSONException e) {
            // Keep whatever was added before the failure.
        }
        // The object is returned even after a JSONException, so the event is still sent with the
        // fields added so far.
        return object;
    }

    public final void reportSegment(ISAdQualitySegment iSAdQualitySegment) {
        int next = flowState + 119;
        flowSeed = next % 128;
        AdQualityManager manager;
        int eventKey;
        // Both branches use the same manager; only the event key differs. A thread time of 0 or
        // more compares as 1, so the key is 31426 when next is even and 673 when it is odd.
        if (next % 2 == 0) {
            manager = controller;
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            eventKey = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 31425;
        } else {
            manager = controller;
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            eventKey = 674 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        }
        // The segment JSON is built at this point, right before sending, so it reflects the
        // segment's current values.
        manager.sendEvent(decode("", eventKey).intern(), buildSegmentJson(iSAdQualitySegment));
    }
}
