/*
 * Exposes SDK, session and configuration state to bridge calls. Most methods are one-line reads
 * from singletons (SdkManager, ConfigProvider, ActivityTracker, ServiceLocator) or from the
 * BridgeCall and its session. Methods with arguments read them by position through getArg.
 * addCallback attaches a callback that writes a result into the call's request JSON and sends it
 * back over the session channel. dispatchEvent forwards a named event to the registered listener.
 * decodeText produces the log tag, holding CharKeyCipher.lock because it uses that class's shared
 * static fields.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class SdkBridgeFunctions extends BridgeFunctionBase {
    /**
     * cipherSeed, cipherMask and cipherChar are XORed into every output character of decodeText.
     */
    private static long cipherSeed;
    private static int cipherMask = -1420473262;
    private static char cipherChar;

    public static String getSessionId() {
        return SdkManager.getInstance().getSessionData().getSessionId();
    }

    public static JSONObject getConfigParams() {
        return SdkManager.getInstance().getSessionData().getConfigParams();
    }

    public static JSONObject getExtraJson() {
        return SdkManager.getInstance().getSessionData().getExtraJson();
    }

    public static Object logMessage(List<Object> args) {
        // The tag comes from decodeText, and the message is the String at index 0.
        ErrorLogger2.logError(decodeText((char) (ViewConfiguration.getScrollDefaultDelay() >> 16), "\0\0\0\0", "",
                "",
                TextUtils.indexOf("", "", 0)).intern(), getArg(args, 0, String.class));
        return null;
    }

    public static Object publish(BridgeCall call, List<Object> args) {
        call.publish(getArg(args, 0, String.class), getArg(args, 1, JSONObject.class));
        return null;
    }

    /**
     * This is an instance method, so the bridge must invoke it on an object, unlike the static
     * functions here.
     */
    public final Object addCallback(final BridgeCall call, List<Object> args, final ScriptSession session) {
        final CallbackType callbackType = getArg(args, 0, CallbackType.class);
        // A null callback type registers nothing, and the method still returns null.
        if (callbackType != null) {
            call.setCallback(new BridgeCallback() {
                @Override
                public void onResult(Object result) throws org.json.JSONException {
                    boolean isSuppressionCallback = (callbackType == CallbackType.SUPPRESSION);
                    // Suppression callbacks deliver even after the session is no longer active,
                    // while other results for an inactive session are dropped without notice.
                    if (session.isActive() || isSuppressionCallback) {
                        // The result is written into the call's own request JSON under the shared
                        // result key, so the sent message is the original request plus the result.
                        // A repeat call overwrites that key.
                        call.getRequestJson().put(BridgeUtils.getResultKey(), result);
                        String message = call.getRequestJson().toString();
                        session.getChannel().send(call.getSource(), message);
                        // A one-shot session is closed right after its first delivered result.
                        if (session.isOneShot()) {
                            session.close();
                        }
                    }
                }

                @Override
                public JSONObject getRequestJson() {
                    // This is the same JSONObject that onResult fills, so readers see the result
                    // once it has been added.
                    return call.getRequestJson();
                }
            });
        }
        return null;
    }

    public static Object lookupValue(List<Object> args) {
        String name = getArg(args, 0, String.class);
        return SdkManager.getInstance().getSessionData().lookupValue(name);
    }

    public final Object dispatchEvent(List<Object> args) {
        String name = getArg(args, 0, String.class);
        // A missing or non-list second argument becomes an empty list rather than null.
        List<Object> params = getListArg(args, 1);

        EventListener listener = ServiceLocator.getInstance().getEventListener();
        // With no registered listener the event is silently discarded.
        if (listener != null) {
            listener.onEvent(name, params);
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    public static String getAppVersion() {
        return SdkManager.getInstance().getAppVersion();
    }

    public static String getSdkKey(BridgeCall call) {
        // Session-scoped values are read from the call's session rather than from the SdkManager
        // singleton.
        return call.getSession().getSdkKey();
    }

    public static Object getBridgeSession(BridgeCall call) {
        return call.getSession();
    }

    public static String getSessionToken(BridgeCall call) {
        return call.getSession().getSessionToken();
    }

    public static Object getContext(BridgeCall call) {
        return call.getContext();
    }

    public static ParamsHolder createParamsHolder() {
        return new ParamsHolder();
    }

    public static DataHolder createDataHolder() {
        return new DataHolder();
    }

    public static EventBuilder createEventBuilder() {
        return new EventBuilder();
    }

    public static InfoHolder createInfoHolder() {
        return new InfoHolder();
    }

    public static String getDisplayName(BridgeCall call) {
        return call.getSource().getDisplayName();
    }

    public static String getName2(BridgeCall call) {
        return call.getSession().getName();
    }

    public static String getLabel(BridgeCall call) {
        return call.getSession().getLabel();
    }

    public static long getTimeoutMs() {
        return getWindow().getTimeoutMs();
    }

    public static String getSdkVersion() {
        return IronSourceAdQuality.getSDKVersion();
    }

    public static JSONObject getJsonInfo() {
        return JsonUtils.toJson(SdkManager.getInstance().getInfo());
    }

    public static boolean isTestMode() {
        return SdkManager.getInstance().isTestMode();
    }

    public static double getSampleRate() {
        return SdkManager.getInstance().getSampleRate();
    }

    public static Map<String, String> getCustomParams() {
        return SdkManager.getInstance().getCustomParams();
    }

    public static boolean isLoggingEnabled() {
        return SdkManager.getInstance().isLoggingEnabled();
    }

    public static long getTimestamp() {
        return TimeUtils.getTimestamp();
    }

    public static String getAdTypeName(List<Object> args) {
        // A null element throws NullPointerException when it is unboxed to int.
        int adTypeValue = getArg(args, 0, Integer.class);
        ISAdQualityAdType adType = ISAdQualityAdType.fromInt(adTypeValue);
        // Locale.ROOT keeps the lowercasing independent of the device locale, so a name like
        // ABC_DEF always becomes abc_def.
        return adType.name().toLowerCase(Locale.ROOT);
    }

    public static JSONObject getDefaultJson() {
        // The window is fetched once, so all four values come from the same Window object.
        Window window = getWindow();
        return JsonUtils.windowToJson(window.getStart(), window.getEnd(), window.getTimeoutMs(), window.getCount());
    }

    public static JSONObject getRequestJson(BridgeCall call) {
        return call.getRequestJson();
    }

    private static Window getWindow() {
        return ConfigProvider.getInstance().getWindow();
    }

    // Decodes an encoded string constant.
    private static String decodeText(char seed, String key, String state, String encoded, int shift) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] keyChars = key != null ? key.toCharArray() : null;
        String result;
        // CharKeyCipher.position and mixed are static, so decodes must not overlap.
        synchronized (CharKeyCipher.lock) {
            // The working arrays are clones, so the caller's key and state strings are left
            // unchanged.
            char[] working = stateChars.clone();
            char[] mixing = keyChars.clone();
            working[0] = (char) (seed ^ working[0]);
            mixing[2] += (char) shift;
            int length = input.length;
            char[] output = new char[length];
            CharKeyCipher.position = 0;
            while (CharKeyCipher.position < length) {
                int left = (CharKeyCipher.position + 2) % 4;
                int right = (CharKeyCipher.position + 3) % 4;
                // Each step updates one state slot and one key slot from the earlier ones, so
                // every output character depends on all positions before it.
                CharKeyCipher.mixed = (char) ((working[CharKeyCipher.position % 4] * 32718 + mixing[left]) % 65535);
                mixing[right] = (char) ((working[right] * 32718 + mixing[left]) / 65535);
                working[right] = CharKeyCipher.mixed;
                int index = CharKeyCipher.position;
                char current = input[CharKeyCipher.position];
                // Each output character is the input character XORed with the freshly updated
                // state slot and the three static cipher fields.
                output[index] = (char) (int) (working[right] ^ current ^ cipherSeed ^ cipherMask ^ cipherChar);
                CharKeyCipher.position++;
            }
            result = new String(output);
        }
        return result;
    }
}
