package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.safedk.android.internal.partials.IronSourceNetworkBridge;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device metadata collector used to capture and store hardware and environment
 * information from a host application.
 */
public final class DeviceInfoCollector {
    // Counters of the counter-guarded branches.
    private static int sequence = 1;
    private static JSONObject cachedInfo;
    private static JSONObject pendingInfo;
    private static char[] charTable;
    private static int cursor;
    private static char saltA;
    private static char saltB;
    private static char saltC;
    private static char saltD;

    static {
        initKeys();
        cachedInfo = null;
        int i = cursor + 99;
        sequence = i % 128;
    }

    private static synchronized JSONObject getPendingInfo() {
        int i1 = cursor + 67;
        int i2 = i1 % 128;
        sequence = i2;
        if (i1 % 2 != 0) {
            JSONObject info = pendingInfo;
            i2 += 71;
            cursor = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 57 / 0;
                return info;
            }
            return info;
        }
        throw null;
    }

    private static JSONObject getCachedCopy() {
        int i1 = cursor + 43;
        sequence = i1 % 128;
        JSONObject copy = JsonUtils.copy(getOrCreateCache());
        int i3 = sequence + 71;
        cursor = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return copy;
    }

    private static int getScreenHeight() {
        int i1 = sequence + 17;
        cursor = i1 % 128;
        JSONObject info;
        int length;
        if (i1 % 2 != 0) {
            info = getCachedCopy();
            length = 1 - TextUtils.indexOf("", "");
        } else {
            info = getCachedCopy();
            length = TextUtils.indexOf("", "") + 1;
        }
        return info.optInt(decodeString("", length).intern());
    }

    private static int getScreenWidth() {
        int i1 = sequence + 75;
        cursor = i1 % 128;
        JSONObject cachedCopy;
        String key;
        if (i1 % 2 != 0) {
            cachedCopy = getCachedCopy();
            key = decryptString("", new int[]{}, false);
        } else {
            cachedCopy = getCachedCopy();
            key = decryptString("", new int[]{}, true);
        }
        int optInt = cachedCopy.optInt(key.intern());
        int i2 = sequence + 69;
        cursor = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 11 / 0;
        }
        return optInt;
    }

    public static void putWifiInfo(Context context, JSONObject info) {
        try {
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            if (!PermissionChecker.hasPermission(context,
                    decodeString("", 37 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)).intern())) {
                return;
            }
            int i1 = cursor + 21;
            sequence = i1 % 128;
            WifiInfo connectionInfo = ((WifiManager) context.getSystemService(decryptString("", new int[]{}, true).intern())).getConnectionInfo();
            info.put(decodeString("", 3 - ExpandableListView.getPackedPositionChild(0L)).intern(), connectionInfo.getSupplicantState());
            if (connectionInfo.getSupplicantState() != SupplicantState.COMPLETED) {
                return;
            }
            info.put(decryptString(null, new int[]{}, true).intern(), connectionInfo.getRssi());
            info.put(decodeString("", 4 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern(), connectionInfo.getLinkSpeed());
            int i3 = sequence + 37;
            cursor = i3 % 128;
        } catch (Throwable e) {
            ErrorLogger2.logException(decryptString("", new int[]{}, false).intern(), decodeString("", ExpandableListView.getPackedPositionChild(0L) + 32).intern(), e);
        }
    }

    public static void putNetworkInfo(Context context, JSONObject info, boolean includeSim) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decryptString("", new int[]{}, false).intern());
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decryptString("", new int[]{}, false).intern());
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(0);
            if (networkInfo == null) {
                return;
            }
            int i1 = cursor + 91;
            sequence = i1 % 128;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            info.put(decodeString("", 5 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)).intern(), networkInfo.getState());
            if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                return;
            }
            int i3 = sequence + 113;
            cursor = i3 % 128;
            info.put(decryptString("", new int[]{}, true).intern(), networkInfo.getType());
            info.put(decryptString("", new int[]{}, false).intern(), networkInfo.getTypeName());
            info.put(decodeString("", -16777211 - Color.rgb(0, 0, 0)).intern(), networkInfo.getSubtype());
            info.put(decryptString("", new int[]{}, true).intern(), networkInfo.getSubtypeName());
            info.put(decodeString("", 3 - (byte) KeyEvent.getModifierMetaStateMask()).intern(), telephonyManager.getNetworkOperator());
            info.put(decryptString("", new int[]{}, false).intern(), telephonyManager.getNetworkOperatorName());
            info.put(decryptString("", new int[]{}, true).intern(), telephonyManager.getNetworkCountryIso());
            if (!includeSim) {
                return;
            }
            info.put(decryptString("", new int[]{}, false).intern(), telephonyManager.getSimOperator());
            info.put(decryptString("", new int[]{}, true).intern(), telephonyManager.getSimOperatorName());
            int i5 = sequence + 67;
            cursor = i5 % 128;
        } catch (Throwable e) {
            ErrorLogger2.logException(decryptString("", new int[]{}, false).intern(), decodeString("", View.combineMeasuredStates(0, 0) + 33).intern(), e);
        }
    }

    public static String getOsVersion() {
        int i1 = sequence + 75;
        cursor = i1 % 128;
        String str = Build.VERSION.RELEASE;
        int i3 = cursor + 91;
        sequence = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 97 / 0;
        }
        return str;
    }

    public static boolean isWithinScreen(int x, int y) {
        int i1 = sequence + 13;
        cursor = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        if (x >= 0 && y >= 0 && x <= getScreenWidth() && y <= getScreenHeight()) {
            int i2 = cursor + 101;
            sequence = i2 % 128;
            return true;
        }
        int i2 = sequence + 93;
        cursor = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 8 / 0;
        }
        return false;
    }

    public static void putPendingInfo(JSONObject info) {
        int i1 = sequence + 123;
        cursor = i1 % 128;
        JSONObject pendingCopy;
        if (i1 % 2 != 0) {
            pendingCopy = getPendingCopy();
            int i2 = 32 / 0;
            if (pendingCopy == null) {
                return;
            }
        } else {
            pendingCopy = getPendingCopy();
            if (pendingCopy == null) {
                return;
            }
        }
        JsonUtils.merge(pendingCopy, info, false);
        int i3 = sequence + 21;
        cursor = i3 % 128;
    }

    private static synchronized void setPendingInfo(JSONObject info) {
        int i1 = sequence;
        int i2 = i1 + 1;
        cursor = i2 % 128;
        pendingInfo = info;
        int i3 = i1 + 67;
        cursor = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 81 / 0;
        }
    }

    private static JSONObject getPendingCopy() {
        int i1 = cursor + 73;
        sequence = i1 % 128;
        int i2 = i1 % 2;
        JSONObject pending = getPendingInfo();
        if (i2 == 0) {
            JsonUtils.copy(pending);
            throw null;
        }
        return JsonUtils.copy(pending);
    }

    public static void putScreenInfo(JSONObject info) {
        int i1 = sequence + 55;
        cursor = i1 % 128;
        try {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            info.put(decodeString("", 5 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)).intern(), getCachedCopy());
        } catch (JSONException e) {
            return;
        }
        int i2 = cursor + 123;
        sequence = i2 % 128;
    }

    public static void putRxRate(JSONObject info) {
        try {
            long startRxBytes = TrafficStats.getTotalRxBytes();
            long startTime = System.currentTimeMillis();
            SystemClock.sleep(1000L);
            long endTime = System.currentTimeMillis();
            if (startRxBytes != -1L) {
                long endRxBytes = TrafficStats.getTotalRxBytes();
                int rxRate = Math.round((endRxBytes - startRxBytes) * (1000.0F / (endTime - startTime)));
                info.put(decryptString("", new int[]{}, true).intern(), rxRate);
                info.put(decryptString("", new int[]{}, false).intern(), endRxBytes);
                int i1 = cursor + 93;
                sequence = i1 % 128;
            }
        } catch (Throwable e) {
            ErrorLogger2.logException(decryptString("", new int[]{}, false).intern(), decodeString("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35).intern(), e);
            return;
        }
        int i2 = cursor + 73;
        sequence = i2 % 128;
    }

    public static void putMemoryInfo(Context context, JSONObject info) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decodeString("", TextUtils.indexOf("", '0', 0, 0) + 9).intern());
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            info.put(decryptString("", new int[]{}, true).intern(), memoryInfo.availMem / 1048576L);
            info.put(decryptString("", new int[]{}, false).intern(), memoryInfo.threshold / 1048576L);
            if (memoryInfo.lowMemory) {
                int i1 = sequence + 95;
                cursor = i1 % 128;
                String key;
                if (i1 % 2 != 0) {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    key = decodeString("", (zoomControlsTimeout < 1L ? -1 : zoomControlsTimeout == 1L ? 0 : 1) + 4).intern();
                } else {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    key = decodeString("", (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 3).intern();
                }
                info.put(key, memoryInfo.lowMemory);
            }
            int i2 = cursor + 81;
            sequence = i2 % 128;
            info.put(decodeString("", Gravity.getAbsoluteGravity(0, 0) + 4).intern(), memoryInfo.totalMem / 1048576L);
            int i3 = sequence + 79;
            cursor = i3 % 128;
            int i4 = cursor + 125;
            sequence = i4 % 128;
        } catch (Throwable th) {
            ErrorLogger2.log(decryptString("", new int[]{}, false).intern(), decryptString("", new int[]{}, false).intern() + th.getLocalizedMessage());
        }
    }

    public static synchronized void refreshScreenInfo(Activity activity) {
        int i1 = sequence + 113;
        cursor = i1 % 128;
        if (activity != null) {
            updateWindowSize(activity.getApplicationContext());
            int i2 = sequence + 67;
            cursor = i2 % 128;
        }
        int i3 = sequence + 67;
        cursor = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 15 / 0;
        }
    }

    public static void putBatteryInfo(Intent intent) {
        JSONObject info = IronSourceNetworkBridge.jsonObjectInit();
        if (intent != null) {
            int i1 = sequence + 23;
            cursor = i1 % 128;
            boolean z = i1 % 2 != 0;
            try {
                int maximum = -1;
                int intExtra = (z
                        ? intent.hasExtra(decryptString("", new int[]{}, false).intern())
                        : intent.hasExtra(decryptString("", new int[]{}, true).intern()))
                        ? intent.getIntExtra(decryptString("", new int[]{}, true).intern(), -1) : -1;
                info.put(decryptString("", new int[]{}, false).intern(), intExtra);
                int current = -1;
                if (intent.hasExtra(decryptString("\u0001\u0001\u0001\u0001\u0001", new int[]{}, false).intern())) {
                    int i2 = sequence + 9;
                    cursor = i2 % 128;
                    current = intent.getIntExtra(i2 % 2 != 0
                            ? decryptString("\u0001\u0001\u0001\u0001\u0001", new int[]{}, true).intern()
                            : decryptString("\u0001\u0001\u0001\u0001\u0001", new int[]{}, false).intern(), -1);
                }
                if (intent.hasExtra(decodeString("", (byte) KeyEvent.getModifierMetaStateMask() + 6).intern())) {
                    int i2 = sequence + 55;
                    cursor = i2 % 128;
                    maximum = intent.getIntExtra(i2 % 2 != 0
                            ? decodeString("", 5 >>> (ViewConfiguration.getTouchSlop() << 39)).intern()
                            : decodeString("", (ViewConfiguration.getTouchSlop() >> 8) + 5).intern(), -1);
                    int i3 = sequence + 95;
                    cursor = i3 % 128;
                }
                info.put(decodeString("", Color.blue(0) + 4).intern(), Math.round(current * 100.0F / maximum));
            } catch (Throwable th) {
                ErrorLogger2.log(decryptString("", new int[]{}, false).intern(), decodeString("", Color.rgb(0, 0, 0) + 16777253).intern() + th.getLocalizedMessage());
            }
        }
        setPendingInfo(info);
    }

    public static void attach(Application application) {
        int i1 = cursor + 29;
        sequence = i1 % 128;
        if (application != null) {
            updateWindowSize(application.getApplicationContext());
        }
        int i2 = cursor + 19;
        sequence = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    // Decrypts an encoded string with a 16-round XTEA-style cipher.
    private static String decodeString(String str, int i) {
        char[] charArray = str != null ? str.toCharArray() : null;
        synchronized (XteaCipherState.lock) {
            char[] cArr = new char[charArray.length];
            XteaCipherState.position = 0;
            char[] cArr2 = new char[2];
            while (XteaCipherState.position < charArray.length) {
                cArr2[0] = charArray[XteaCipherState.position];
                cArr2[1] = charArray[XteaCipherState.position + 1];
                int i3 = 58224;
                for (int round = 0; round < 16; round++) {
                    cArr2[1] = (char) (cArr2[1] - ((cArr2[0] + i3) ^ (((cArr2[0] << 4) + saltA) ^ ((cArr2[0] >>> 5) + saltB))));
                    cArr2[0] = (char) (cArr2[0] - (((cArr2[1] + i3) ^ (cArr2[1] << 4) + saltD) ^ ((cArr2[1] >>> 5) + saltC)));
                    i3 -= 40503;
                }
                cArr[XteaCipherState.position] = cArr2[0];
                cArr[XteaCipherState.position + 1] = cArr2[1];
                XteaCipherState.position += 2;
            }
            String str2 = new String(cArr, 0, i);
            return str2;
        }
    }

    private static synchronized JSONObject getOrCreateCache() {
        int i1 = sequence + 101;
        cursor = i1 % 128;
        if (i1 % 2 == 0) {
            if (cachedInfo == null) {
                JSONObject jsonObjectInit = cachedInfo = IronSourceNetworkBridge.jsonObjectInit();
                try {
                    jsonObjectInit.put(decryptString("", new int[]{}, true).intern(), -1);
                    cachedInfo.put(decodeString("", 1 - TextUtils.getTrimmedLength("")).intern(), -1);
                } catch (JSONException e) {
                    return cachedInfo;
                }
                int i2 = sequence + 67;
                cursor = i2 % 128;
            }
            return cachedInfo;
        }
        throw null;
    }

    private static void storeDisplayMetrics(DisplayMetrics displayMetrics) {
        int i1 = cursor + 91;
        sequence = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        if (displayMetrics != null) {
            storeScreenSize(displayMetrics.heightPixels, displayMetrics.widthPixels);
            int i2 = cursor + 25;
            sequence = i2 % 128;
        }
    }

    private static void storeScreenSize(int height, int width) {
        if (height > 0) {
            int i1 = sequence;
            int i2 = i1 + 5;
            cursor = i2 % 128;
            try {
                if (i2 % 2 == 0) {
                    if (width > 0) {
                        int i3 = i1 + 11;
                        cursor = i3 % 128;
                        JSONObject orCreateCache = getOrCreateCache();
                        orCreateCache.put(decryptString("", new int[]{}, true).intern(), width);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        orCreateCache.put(decodeString("", uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1).intern(), height);
                    }
                    return;
                }
                throw null;
            } catch (Throwable th) {
                ErrorLogger2.logException(decryptString("", new int[]{}, false).intern(), decryptString("", new int[]{}, true).intern(), th);
            }
        }
    }

    private static synchronized void updateWindowSize(Context context) {
        int i1 = cursor + 113;
        sequence = i1 % 128;
        if (context == null) {
            int i2 = cursor + 107;
            sequence = i2 % 128;
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(decodeString("", 6 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern());
            if (windowManager != null) {
                int i2 = cursor + 99;
                sequence = i2 % 128;
                if (Build.VERSION.SDK_INT >= 30) {
                    int i3 = sequence + 15;
                    cursor = i3 % 128;
                    try {
                        Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
                        if (i3 % 2 != 0) {
                            int i4 = 9 / 0;
                        }
                        if (bounds != null) {
                            int i5 = cursor + 55;
                            sequence = i5 % 128;
                            if (i5 % 2 == 0) {
                                storeScreenSize(bounds.height(), bounds.width());
                                throw null;
                            }
                            storeScreenSize(bounds.height(), bounds.width());
                            return;
                        }
                    } catch (Throwable th) {
                        ErrorLogger2.logException(decryptString("", new int[]{}, false).intern(), decryptString("", new int[]{}, true).intern(), th);
                    }
                }
            }
            Resources resources = context.getResources();
            if (resources != null) {
                int i6 = sequence + 49;
                cursor = i6 % 128;
                storeDisplayMetrics(resources.getDisplayMetrics());
                int i7 = sequence + 59;
                cursor = i7 % 128;
            }
            int i8 = cursor + 107;
            sequence = i8 % 128;
        } catch (Throwable th) {
            ErrorLogger2.logException(decryptString("", new int[]{}, false).intern(), decodeString("", TextUtils.indexOf("", "", 0) + 44).intern(), th);
        }
    }

    static void initKeys() {
        saltA = '\u26de';
        saltC = '\u4ab9';
        saltB = '\u3c22';
        saltD = '\u3a38';
        charTable = new char[]{};
    }

    // Rebuilds an encoded string from a slice of the shared character table.
    private static String decryptString(String str, int[] iArr, boolean z) {
        String str2;
        byte[] bytes;
        try {
            bytes = str != null ? str.getBytes("") : null;
        } catch (UnsupportedEncodingException e) {
            throw rethrow(e);
        }
        synchronized (DecodeState.lock) {
            int i = iArr[0];
            int i2 = iArr[1];
            int i3 = iArr[2];
            int i4 = iArr[3];
            char[] cArr = new char[i2];
            System.arraycopy(charTable, i, cArr, 0, i2);
            if (bytes != null) {
                char[] cArr2 = new char[i2];
                DecodeState.position = 0;
                char c = '\0';
                while (DecodeState.position < i2) {
                    if (bytes[DecodeState.position] == 1) {
                        cArr2[DecodeState.position] = (char) ((cArr[DecodeState.position] << 1) + 1 - c);
                    } else {
                        cArr2[DecodeState.position] = (char) ((cArr[DecodeState.position] << 1) - c);
                    }
                    c = cArr2[DecodeState.position];
                    DecodeState.position++;
                }
                cArr = cArr2;
            }
            if (i4 > 0) {
                char[] cArr3 = new char[i2];
                System.arraycopy(cArr, 0, cArr3, 0, i2);
                System.arraycopy(cArr3, 0, cArr, i2 - i4, i4);
                System.arraycopy(cArr3, i4, cArr, 0, i2 - i4);
            }
            if (z) {
                char[] cArr4 = new char[i2];
                DecodeState.position = 0;
                while (DecodeState.position < i2) {
                    cArr4[DecodeState.position] = cArr[i2 - DecodeState.position - 1];
                    DecodeState.position++;
                }
                cArr = cArr4;
            }
            if (i3 > 0) {
                DecodeState.position = 0;
                while (DecodeState.position < i2) {
                    cArr[DecodeState.position] = (char) (cArr[DecodeState.position] - iArr[2]);
                    DecodeState.position++;
                }
            }
            str2 = new String(cArr);
        }
        return str2;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
